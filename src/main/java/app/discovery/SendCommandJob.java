/*
 * Coroutine body that sends one request to a URL for ControlMessages. It makes a POST with the
 * JSON payload when one is given, and otherwise uses whatever method ControlMessages.newRequest
 * sets up. URLs that begin with DemoConstants.demoIpAddress are skipped with a log line and not
 * sent. invoke makes a copy through create, which records the scope for log tags, and runs
 * invokeSuspend once. The blocking execute call then holds whichever thread runs the body, and I/O
 * failures are logged rather than rethrown.
 */
package app.discovery;

import app.Helpers;
import android.util.Log;

import app.cast.receiver.DemoConstants;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import device.DeviceInfo;

import kotlin.jvm.functions.Function2;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;

import kotlin.Unit;

import okhttp3.Request;

import kotlin.io.CloseableKt;

import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;

import kotlin.text.StringsKt;

public final class SendCommandJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String url;
    public final JSONObject payload;

    public SendCommandJob(String url, JSONObject payload, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        SendCommandJob job = (SendCommandJob) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        SendCommandJob job = new SendCommandJob(this.url, this.payload, continuation);
        job.scope = scope;
        return job;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String demoAddress = DemoConstants.demoIpAddress;
        String url = this.url;
        // Case-sensitive prefix check, so any path under the demo address counts as demo.
        boolean isDemo = StringsKt.startsWith(url, demoAddress, false);
        Unit unit = Unit.INSTANCE;
        if (isDemo) {
            Log.i(Helpers.logTag(coroutineScope), "Ignoring network command on demo mode");
            return unit;
        }
        final OkHttpClient client = ControlMessages.INSTANCE.getHttpClient();
        Request.Builder requestBuilder = ControlMessages.newRequest(url);
        JSONObject payload = this.payload;
        // A null payload leaves the method as newRequest set it.
        if (payload != null) {
            final MediaType jsonType = MediaType.get("application/json; charset=utf-8");
            String json = payload.toString();
            requestBuilder.method("POST", RequestBody.create(json, jsonType));
        }
        Request request = requestBuilder.build();
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            Log.w(Helpers.logTag(coroutineScope), "Error sending data", e);
            return unit;
        }
        try {
            try {
                ResponseBody body;
                // Non-2xx replies and replies with no body are closed without reading.
                if (response.isSuccessful() && (body = response.body()) != null) {
                    try {
                        if (!StringsKt.isBlank(body.string())) {
                            DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
                        }
                    } catch (Throwable th) {
                        // The nested closes release the body and then the response even when
                        // reading throws, and they keep the first exception.
                        CloseableKt.closeFinally(body, th);
                        throw th;
                    }
                    body.close();
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            response.close();
        } catch (IOException e) {
            Log.w(Helpers.logTag(coroutineScope), "Error sending data", e);
        }
        return unit;
    }
}
