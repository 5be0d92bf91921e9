package app.discovery;

import android.support.v4.media.session.b_2;
import android.util.Log;

import app.cast.receiver.DemoConstants;

import call.HttpCall;

import checks.Checks;

import com.google.android.gms.internal.measurement.C1_2;

import continuations.Continuation;

import coroutines.SuspendLambda;

import device.DeviceInfo;

import functions.Function2;

import http.ContentType;
import http.HttpClient;
import http.HttpResponse;
import http.RequestContent;
import http.ResponseContent;

import java.io.IOException;
import java.util.regex.Pattern;

import lang.Unit;

import motion.layout.Request;

import net.ralmero.Closeables;

import org.json.JSONObject;

import request.HttpRequest;

import scope.CoroutineScope;

import text.StringMatcher;
import text.StringUtils;

/**
 * Sends one command over HTTP. With data it posts the JSON; otherwise the request keeps the method
 * buildRequest set.
 */
public final class SendCommandJob extends SuspendLambda implements Function2 {
    public Object L$0;
    public final String $command;
    public final JSONObject $data;

    public SendCommandJob(String str, JSONObject jSONObject, Continuation continuation) {
        super(2, continuation);
        this.$command = str;
        this.$data = jSONObject;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        SendCommandJob job = (SendCommandJob) create((Continuation) continuation, coroutineScope);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        SendCommandJob controlMessages$sendCommand$1 = new SendCommandJob(this.$command, this.$data, continuation);
        controlMessages$sendCommand$1.L$0 = obj;
        return controlMessages$sendCommand$1;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        C1_2.s(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        String demoAddress = DemoConstants.demoIpAddress;
        String str = this.$command;
        // Commands that start with the demo address are dropped, so demo mode makes no network
        // call.
        boolean isDemo = StringMatcher.startsWith(str, demoAddress, false);
        Unit unit = Unit.INSTANCE;
        if (isDemo) {
            Log.i(b_2.t(coroutineScope), "Ignoring network command on demo mode");
            return unit;
        }
        final HttpClient client = (HttpClient) ControlMessages.sharedPool.getValue();
        HttpRequest httpRequest = ControlMessages.buildRequest(str);
        JSONObject jSONObject = this.$data;
        // A null payload leaves the request without a body.
        if (jSONObject != null) {
            final Pattern pattern = ContentType.TYPE_PATTERN;
            final ContentType j2 = b_2.j("application/json; charset=utf-8");
            String jSONObject2 = jSONObject.toString();
            Checks.checkExpression(jSONObject2, "toString(...)");
            httpRequest.method("POST", RequestContent.create(jSONObject2, j2));
        }
        Request k = httpRequest.build();
        HttpResponse f4;
        // A failure while executing is logged, and the job ends without rethrowing.
        try {
            client.getClass();
            f4 = new HttpCall(client, k).execute();
        } catch (IOException e4) {
            Log.w(b_2.t(coroutineScope), "Error sending data", e4);
            return unit;
        }
        try {
            try {
                ResponseContent body;
                // The body is only read on a successful response. It is read inside its own guard,
                // so a failure while reading still closes it before the response is closed.
                if (f4.isSuccessful() && (body = f4.body) != null) {
                    try {
                        if (!StringUtils.isBlank(body.text())) {
                            DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
                        }
                    } catch (Throwable th) {
                        // Closes the body with th kept as the primary failure, then rethrows.
                        Closeables.closeFinally(body, th);
                        throw th;
                    }
                    body.close();
                }
            } catch (Throwable th) {
                Closeables.closeFinally(f4, th);
                throw th;
            }
            // The response is closed on every path that reaches here, whether the status was a
            // success or not.
            f4.close();
        } catch (IOException e4) {
            Log.w(b_2.t(coroutineScope), "Error sending data", e4);
        }
        return unit;
    }
}
