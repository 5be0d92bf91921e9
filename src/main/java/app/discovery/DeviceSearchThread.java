/*
 * Daemon thread that keeps POSTing this receiver's info as JSON to one found device's
 * /web-receiver-io/connect endpoint, and tells the current activity about the device when the
 * reply asks it to connect. run loops while the volatile running flag and
 * ReceiverState.searchEnabled both hold. Each failed call or non-2xx reply goes through
 * pauseAfterError, which waits five seconds or, after a minute with no success, ends the search.
 * stopSearch clears the flag and removes the device's entry from the shared ReceiverState.devices
 * map, and it runs on every way out of run.
 */
package app.discovery;

import android.util.Log;

import app.cast.receiver.NetworkHelper;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

import com.garvelin.cast.receiver.utils.BaseActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class DeviceSearchThread extends Thread {

    /**
     * Time in ms of the last successful reply, seeded with construction time so the one-minute
     * error window starts there.
     */
    public long lastSeen;
    public final FoundDevice device;
    /**
     * Volatile so a stopSearch call from another thread is seen by the loop at its next check.
     */
    public volatile boolean running;

    public DeviceSearchThread(FoundDevice device) {
        Intrinsics.checkNotNullParameter(device, "device");
        this.device = device;
        this.running = true;
        this.lastSeen = System.currentTimeMillis();
        setDaemon(true);
    }

    public final void pauseAfterError() {
        // Example: last success at t=0 and an error at t=60001 ms stops the search, while an error
        // at t=30000 just sleeps 5000 ms before the loop retries.
        if (this.lastSeen + 60000 < System.currentTimeMillis()) {
            stopSearch();
            Log.w(ReceiverState.getLogTag(), "Stopping search for " + this.device.address + " because of it has given errors too long");
            return;
        }
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked, which reaches the outer catch in run and stops
            // the search.
            throw sneakyThrow(e);
        }
    }

    public final void stopSearch() {
        this.running = false;
        // Can run twice for one thread, because a stop from pauseAfterError is followed by another
        // at the loop's exit.
        ReceiverState.devices.remove(this.device.uuid);
    }

    @Override
    public void run() {
        FoundDevice device = this.device;
        super.run();
        while (true) {
            try {
                if (!this.running || !ReceiverState.searchEnabled) {
                    break;
                }
                String baseUrl = device.address;
                if (StringsKt.isBlank(baseUrl)) {
                    break;
                }
                Request.Builder requestBuilder = new Request.Builder();
                final String url = baseUrl + "/web-receiver-io/connect";
                try {
                    requestBuilder.url(url);
                } catch (IllegalArgumentException e) {
                    Log.w(ReceiverState.getLogTag(), e);
                    NetworkHelper.INSTANCE.recordException(new Exception("Bad url " + url, e));
                    stopSearch();
                    return;
                }
                // Receiver info is rebuilt on every pass, so a changed device label shows up in
                // the next request.
                final String receiverInfo = ReceiverState.getReceiverInfo().toString();
                requestBuilder.method("POST", RequestBody.create(receiverInfo, MediaType.get("application/json; charset=utf-8")));
                final Request request = requestBuilder.build();
                Response response;
                try {
                    final OkHttpClient client = (OkHttpClient) ReceiverState.httpClient.getValue();
                    response = client.newCall(request).execute();
                } catch (IOException e) {
                    Log.w(ReceiverState.getLogTag(), e);
                    pauseAfterError();
                    continue;
                }
                try {
                    try {
                        if (response.isSuccessful()) {
                            // Any 2xx reply resets the one-minute error window, even when its body
                            // is empty or not JSON.
                            this.lastSeen = System.currentTimeMillis();
                            ResponseBody body = response.body();
                            String text = body != null ? body.string() : null;
                            if (text != null && !StringsKt.isBlank(text)) {
                                try {
                                    JSONObject json = new JSONObject(text);
                                    String action = json.optString("action");
                                    // optString gives an empty string when action is missing, so
                                    // only an explicit connectToSender reaches the activity, and
                                    // it is dropped when no activity is set.
                                    if (Intrinsics.areEqual(action, "connectToSender")) {
                                        BaseActivity baseActivity = ReceiverState.currentActivity;
                                        if (baseActivity != null) {
                                            baseActivity.onDeviceFound(device);
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.w(ReceiverState.getLogTag(), e);
                                    NetworkHelper.INSTANCE.recordException(e);
                                }
                            }
                        } else {
                            int code = response.code();
                            Log.w(ReceiverState.getLogTag(), "Got bad response " + code + " from " + baseUrl);
                            pauseAfterError();
                        }
                    } catch (Throwable th) {
                        // Closes the response while keeping the original exception, then rethrows
                        // it to the IOException handler or the outer stop.
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    response.close();
                } catch (IOException e) {
                    Log.w(ReceiverState.getLogTag(), e);
                    pauseAfterError();
                }
            } catch (Throwable th) {
                // Any other throwable, including the rethrown interrupt, ends the search before it
                // propagates.
                stopSearch();
                throw th;
            }
        }
        stopSearch();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
