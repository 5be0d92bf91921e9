/*
 * Builds a MediaStoreUriLoader for one result class by asking the multi-factory for the File
 * loader and the Uri loader that produce that class.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

public final class UriLoaderFactory implements ModelLoaderFactory {

    public final Context context;
    public final Class modelClass;

    public UriLoaderFactory(Context context, Class modelClass) {
        this.context = context;
        this.modelClass = modelClass;
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // Both loaders target modelClass, so whichever one the fetcher uses yields the same output
        // type.
        ModelLoader fileLoader = multiFactory.build(File.class, modelClass);
        ModelLoader uriLoader = multiFactory.build(Uri.class, modelClass);
        Context context = this.context;
        return new MediaStoreUriLoader(context, fileLoader, uriLoader, modelClass);
    }
}
