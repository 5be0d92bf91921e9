package app.cast.receiver;

import android.util.Log;

import binding.PlayerViewBinding;

import call.HttpCall;

import com.google.android.gms.internal.measurement.C1_2;

import context.Resumable;
import core.LazyChannel;
import core.VoidResult;
import coroutines.SuspendingBlock;
import functions.BinaryFunction;
import http.HttpClient;
import http.HttpResponse;

import java.io.IOException;

import motion.layout.RequestSpec;

import net.ralmero.Closeables;

import request.HttpRequest;

import tasks.TaskScope;

/**
 * Suspending check that requests ip as a URL. It yields true only for a successful response.
 */
public final class IpReachabilityCheck extends SuspendingBlock implements BinaryFunction {
    public final DeviceFinder service;
    public final String ip;

    public IpReachabilityCheck(DeviceFinder repositoryReflectionHelper, Resumable continuation, String string) {
        super(2, continuation);
        this.service = repositoryReflectionHelper;
        this.ip = string;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((IpReachabilityCheck) create((Resumable) object2, (TaskScope) object)).invokeSuspend(VoidResult.INSTANCE);
    }

    @Override
    public final Resumable create(Resumable continuation, Object object) {
        // The scope argument is ignored. The copy shares service and ip.
        return new IpReachabilityCheck(this.service, continuation, this.ip);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        C1_2.s(object);
        PlayerViewBinding view = this.service.resumeHelper;
        String url = this.ip;
        boolean reachable;
        try {
            HttpRequest encoder = new HttpRequest();
            encoder.url(url);
            RequestSpec variant = encoder.build();
            HttpClient client = (HttpClient) ((LazyChannel) view.clientLazy).getValue();
            HttpResponse response = new HttpCall(client, variant).execute();
            // The response is closed on both paths. After a failure it is closed and the error
            // rethrown; after success it is closed once the status is read.
            try {
                reachable = response.isSuccessful();
            } catch (Throwable throwable) {
                // Closes the response without hiding the original failure.
                Closeables.closeFinally(response, throwable);
                throw throwable;
            }
            response.close();
        } catch (IOException io) {
            Log.w(android.support.v4.media.session.b_2.t(view), "Error getting ".concat(url), io);
            reachable = false;
        }
        return reachable;
    }
}
