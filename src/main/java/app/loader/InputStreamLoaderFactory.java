/*
 * Builds a loader for InputStream results by asking the multi-factory for the
 * GlideUrl-to-InputStream loader and wrapping it in a DelegatingLoader.
 */
package app.loader;

import java.io.InputStream;

import model.DelegatingLoader;
import model.GlideUrl;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

public final class InputStreamLoaderFactory implements ModelLoaderFactory {

    public InputStreamLoaderFactory() {
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory multiFactory) {
        ModelLoader urlLoader = multiFactory.build(GlideUrl.class, InputStream.class);
        return new DelegatingLoader(urlLoader, 1);
    }
}
