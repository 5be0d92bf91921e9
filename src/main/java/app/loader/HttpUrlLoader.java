/*
 * Turns a GlideUrl model into a load request whose fetcher reads it over HTTP, using the timeout
 * taken from the options. When the ScreenSize holder is present, buildLoadData first looks the URL
 * up in that holder's model cache, so a URL already cached is replaced by the cached instance.
 */
package app.loader;

import lrucache.LruCache;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.util.ArrayDeque;

import options.Option;
import options.Options;

import screen.ScreenSize;

import model.GlideUrl;
import model.LoadData;
import model.ModelKey;
import model.ModelLoader;
import model.ModelLruCache;

public final class HttpUrlLoader implements ModelLoader {
    public static final Option TIMEOUT =
            Option.of(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

    public final ScreenSize modelLoader;

    public HttpUrlLoader(ScreenSize screenSize) {
        this.modelLoader = screenSize;
    }

    @Override
    public final boolean handles(Object obj) {
        // Every argument is accepted; one that is not a GlideUrl fails this cast with
        // ClassCastException instead of returning false.
        GlideUrl glideUrl = (GlideUrl) obj;
        return true;
    }

    @Override
    public final LoadData buildLoadData(Object obj, int width, int height, Options options) {
        GlideUrl glideUrl = (GlideUrl) obj;

        ScreenSize modelLoader = this.modelLoader;
        if (modelLoader != null) {
            ModelKey key = ModelKey.obtain(glideUrl);
            LruCache cache = (ModelLruCache) modelLoader.cache;
            // The lookup uses a pooled key, which goes back to the pool right after the get, so
            // that key must never be stored in the cache.
            Object cached = cache.get(key);
            // Return the lookup key to the pool.
            ArrayDeque queue = ModelKey.KEY_QUEUE;
            synchronized (queue) {
                queue.offer(key);
            }
            GlideUrl cachedUrl = (GlideUrl) cached;
            if (cachedUrl == null) {
                // On a miss a fresh key is obtained for the put, because the lookup key was
                // already returned to the pool and may be handed out again.
                cache.put(ModelKey.obtain(glideUrl), glideUrl);
            } else {
                // On a hit the cached instance replaces the argument, so later loads of the same
                // URL share one object.
                glideUrl = cachedUrl;
            }
        }
        // The timeout option is unboxed as an Integer, and the URL itself serves as the LoadData
        // key.
        return new LoadData(glideUrl, new HttpUrlFetcher(glideUrl, ((Integer) options.get(TIMEOUT)).intValue()));
    }
}
