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
 * Suspending check that requests ip as a URL. It yields true only for a successful response.
 */
public final class IpReachabilityCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceFinder service;
    public final String ip;

    public IpReachabilityCheck(DeviceFinder repositoryReflectionHelper, Continuation continuation, String string) {
        super(2, continuation);
        this.service = repositoryReflectionHelper;
        this.ip = string;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((IpReachabilityCheck) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // The scope argument is ignored. The copy shares service and ip.
        return new IpReachabilityCheck(this.service, continuation, this.ip);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        DiscoveryHelper view = this.service.discoveryHelper;
        String url = this.ip;
        boolean reachable;
        try {
            Request.Builder encoder = new Request.Builder();
            encoder.url(url);
            Request variant = encoder.build();
            OkHttpClient client = view.clientLazy.getValue();
            Response response = client.newCall(variant).execute();
            // The response is closed on both paths. After a failure it is closed and the error
            // rethrown; after success it is closed once the status is read.
            try {
                reachable = response.isSuccessful();
            } catch (Throwable throwable) {
                // Closes the response without hiding the original failure.
                CloseableKt.closeFinally(response, throwable);
                throw throwable;
            }
            response.close();
        } catch (IOException io) {
            Log.w(Helpers.logTag(view), "Error getting ".concat(url), io);
            reachable = false;
        }
        return reachable;
    }
}
