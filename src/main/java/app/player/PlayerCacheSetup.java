/*
 * Builds the player's on-disk media cache as a coroutine body and returns a CacheDataSourceFactory
 * that reads through it. create copies the size, context, fragment and upstream factory into a
 * fresh instance and keeps the coroutine scope. invoke does the same and runs the body at once.
 * The body stores the new SimpleCache on the fragment before it returns the factory.
 */
package app.player;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.measurement.C1_2;

import continuations.Continuation;

import coroutines.SuspendLambda;

import database.DatabaseProvider;

import datasource.DataSourceFactory;
import datasource.FileDataSourceFactory;

import functions.Function2;

import java.io.File;

import lang.Unit;

import mediacache.CacheDataSourceFactory;
import mediacache.CacheEvictor;
import mediacache.SimpleCache;

import scope.CoroutineScope;
import app.Helpers;

public final class PlayerCacheSetup extends SuspendLambda implements Function2 {
    public final Context context;
    public final int cacheSizeMb;
    public final DataSourceFactory upstreamFactory;
    public Object scope;
    public final PlaybackFragment fragment;

    public PlayerCacheSetup(int i, Context context, PlaybackFragment playbackFragment, DataSourceFactory upstreamFactory, Continuation continuation) {
        super(2, continuation);
        this.cacheSizeMb = i;
        this.context = context;
        this.fragment = playbackFragment;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public final Continuation create(Continuation completion, Object obj) {
        PlayerCacheSetup loadContent = new PlayerCacheSetup(
            cacheSizeMb,
            context,
            fragment,
            upstreamFactory,
            completion);
        loadContent.scope = obj;
        return loadContent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlayerCacheSetup) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        C1_2.s(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        File cacheDir = com.bumptech.glide.c_2.j().getCacheDir();
        // The cache uses a fixed player_cache folder under the app cache directory, so later
        // builds point at the same folder.
        File file = new File(cacheDir, "player_cache");
        Log.d(Helpers.logTag(coroutineScope), "Cache location: " + file);
        // The cast to long comes before the multiplications, so large sizes do not overflow int:
        // 100 MB gives 104857600 bytes, and 2048 MB gives 2147483648, one more than an int can
        // hold.
        long kilobytes = (long) this.cacheSizeMb * 1024;
        long maxBytes = kilobytes * 1024;
        CacheEvictor evictor = new CacheEvictor(maxBytes);
        Log.d(Helpers.logTag(coroutineScope), "Evictor with max size: " + maxBytes + " bytes");
        DatabaseProvider databaseProvider = new DatabaseProvider(
            this.context.getApplicationContext(),
            "exoplayer_internal.db",
            null,
            1);
        SimpleCache cache = new SimpleCache(
            file,
            evictor,
            databaseProvider);
        // The fragment keeps its own reference to the cache, separate from the factory returned to
        // the caller.
        this.fragment.mediaCache = cache;
        CacheDataSourceFactory factory = new CacheDataSourceFactory();
        factory.cacheReadDataSourceFactory = new FileDataSourceFactory();
        factory.cache = cache;
        factory.upstreamDataSourceFactory = upstreamFactory;
        // Cached data is read through a FileDataSourceFactory, and data missing from the cache is
        // fetched through the upstream factory.
        factory.flags = 6;
        return factory;
    }
}
