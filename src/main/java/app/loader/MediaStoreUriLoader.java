/*
 * Routes Uri models to a MediaStoreUriFetcher, which receives a File loader, a Uri loader, the
 * requested size and the options. handles accepts a Uri only on API level 29 and later, and only
 * when an extra check on that Uri also passes.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import options.Options;

import model.LoadData;
import model.ModelLoader;

import signature.ObjectKey;

public final class MediaStoreUriLoader implements ModelLoader {
    public final ModelLoader uriLoader;
    public final ModelLoader fileLoader;
    public final Context context;
    public final Class modelClass;

    public MediaStoreUriLoader(
        Context context,
        ModelLoader fileLoader,
        ModelLoader uriLoader,
        Class modelClass) {
        // Keeps the application context, so the loader does not hold on to a shorter-lived context
        // passed in.
        this.context = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.uriLoader = uriLoader;
        this.modelClass = modelClass;
    }

    @Override
    public final boolean handles(Object obj) {
        Uri uri = (Uri) obj;
        return Build.VERSION.SDK_INT >= 29 && com.bumptech.glide.e_2.n(uri);
    }

    @Override
    public final LoadData buildLoadData(Object obj, int width, int height, Options options) {
        Uri uri = (Uri) obj;
        return new LoadData(
            new ObjectKey(uri),
            new MediaStoreUriFetcher(context, fileLoader, uriLoader, uri, width, height, options, modelClass));
    }
}
