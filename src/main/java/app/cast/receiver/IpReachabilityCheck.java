/*
 * Coroutine body that sends a blocking GET to the stored URL with the finder's shared HTTP client
 * and turns the outcome into a Boolean. invoke builds a fresh copy through create and runs it at
 * once, so one instance can be launched many times.
 */
package app.cast.receiver;

import android.util.Log;

import player.DiscoveryHelper;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Request;
import app.Helpers;

/**
 * Suspending check that requests url. It yields true only for a successful response.
 */
public final class IpReachabilityCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceFinder finder;
    public final String url;

    public IpReachabilityCheck(DeviceFinder finder, Continuation continuation, String url) {
        super(2, continuation);
        this.finder = finder;
        this.url = url;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call runs a new instance with the given continuation; finder and url are the only
        // state the runs share.
        return ((IpReachabilityCheck) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // The scope argument is ignored. The copy shares finder and url.
        return new IpReachabilityCheck(this.finder, continuation, this.url);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure passed in by the resuming caller is rethrown before any request is made.
        ResultKt.throwOnFailure(result);
        DiscoveryHelper helper = this.finder.discoveryHelper;
        String url = this.url;
        boolean reachable;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            OkHttpClient client = helper.clientLazy.getValue();
            // execute blocks the current thread until the response arrives or an I/O error is
            // thrown.
            Response response = client.newCall(request).execute();
            try {
                reachable = response.isSuccessful();
            } catch (Throwable throwable) {
                // Closes the response without hiding the original failure.
                CloseableKt.closeFinally(response, throwable);
                throw throwable;
            }
            // The body is never read; closing the response releases its connection back to the
            // client.
            response.close();
        } catch (IOException e) {
            Log.w(Helpers.logTag(helper), "Error getting ".concat(url), e);
            reachable = false;
        }
        return reachable;
    }
}
