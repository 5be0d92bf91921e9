/*
 * Runs a local HTTP server in place of the sender's connect endpoint and hands a FoundDevice to
 * the discovery helper. The test then waits for the resulting DeviceSearchThread to start
 * MainActivity from the current HelpActivity. The server answers the first post with an empty
 * object and the second with connectToSender, so the thread must keep posting after an answer
 * without that action. Afterwards the thread is stopped and joined, and it must also be gone from
 * ReceiverState.devices.
 */
package app.discovery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvelin.android.receiver.HelpActivity;
import com.garvelin.android.receiver.MainActivity;
import com.sun.net.httpserver.HttpServer;

import app.ui.MainViewModel;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * On 127.0.0.1: a device handed to the discovery helper gets its thread, which posts the
 * receiver info to /web-receiver-io/connect until the answer is connectToSender, which brings the
 * main screen up for that device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchThreadTest {
    @Test
    public void connectToSenderReachesOnDeviceFound() throws Exception {
        // The handler runs on the server's own thread, so the bodies are collected in a
        // thread-safe list.
        List<String> bodies = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/web-receiver-io/connect", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The count of bodies decides the answer: post one gets {}, post two gets
            // connectToSender, and any later post gets {} again.
            byte[] answer = (bodies.size() == 2 ? "{\"action\":\"connectToSender\"}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        HelpActivity current = Robolectric.buildActivity(HelpActivity.class).create().get();
        // The thread starts the next screen from ReceiverState.currentActivity, so the test
        // activity is put there and searchEnabled is switched on.
        ReceiverState.currentActivity = current;
        ReceiverState.searchEnabled = true;
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        FoundDevice device = new FoundDevice("uuid-8", "Stand-in", address, null);
        MainViewModel finder = new MainViewModel(current.getApplication());
        finder.discoveryHelper.onDeviceFound(device);
        // Idling the main looper lets the helper register the thread in ReceiverState.devices
        // under the device uuid.
        shadowOf(getMainLooper()).idle();
        DeviceSearchThread thread = ReceiverState.devices.get(device.uuid);

        Intent started = null;
        // Polls every 10 ms, up to 500 times (about 5 s), for the started intent.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(current).getNextStartedActivity();
        }
        // Stopped, joined and shut down before the asserts, so a failing assert leaves neither the
        // thread nor the server running.
        thread.stopSearch();
        thread.join(5000);
        server.stop(0);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(address, started.getStringExtra("found_device_address"));
        assertEquals("uuid-8", started.getStringExtra("found_device_uuid"));
        assertEquals("Stand-in", started.getStringExtra("found_device_name"));
        // The first post's JSON carries the receiver's deviceId, label and an https icon URL.
        JSONObject receiver = new JSONObject(bodies.get(0)).getJSONObject("receiver");
        assertFalse(receiver.getString("deviceId").isEmpty());
        assertFalse(receiver.getString("label").isEmpty());
        assertTrue(receiver.getString("icon").startsWith("https://"));
        assertFalse(thread.isAlive() || ReceiverState.devices.containsKey("uuid-8"));
    }
}
