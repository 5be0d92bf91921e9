/*
 * Runs one ConnectedActivity session against an in-process loopback server that logs every request
 * under /web-receiver-io/ as "name body". The server fails the first long poll with 500 and
 * records when the first and second polls arrive. It answers later polls with the next queued
 * command, or with an empty body after 200 ms. The test checks, in order: one registration, one
 * idle state, one device info and more than one poll; a retry gap of over four seconds; the
 * connected status text; a device info sent on request; and a disconnect that finishes the screen
 * and posts a disconnect message once the screen is destroyed.
 */
package com.garvelin.cast.receiver.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.discovery.ControlMessages;

import com.garvelin.android.receiver.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Against a sender on 127.0.0.1: registration, the idle state, device info once, the
 * connected text, a failed poll retried after a bounded wait, a polled getDeviceInfo, and a
 * polled disconnect that closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedActivityTest {
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    /**
     * Counts long polls across the server's threads; getAndIncrement makes only the first poll
     * fail.
     */
    private final AtomicInteger polls = new AtomicInteger();
    /**
     * Volatile because a server thread writes these times and the test thread reads them; 0 means
     * not yet recorded.
     */
    private volatile long firstPoll, secondPoll;

    private long count(String prefix) {
        return posts.stream().filter(p -> p.startsWith(prefix)).count();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the main looper by 10 ms and sleeps 10 ms of real time so server
        // threads can run, for at most 1000 passes (about 10 s) before the final assert.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void sessionRegistersPollsAndPostsState() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/web-receiver-io/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/web-receiver-io/".length());
            posts.add(name + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = "";
            int status = 200;
            if (name.equals("longPoll") && polls.getAndIncrement() == 0) {
                status = 500;
                firstPoll = System.nanoTime();
            } else if (name.equals("longPoll")) {
                // Only the first successful poll's time is kept, so secondPoll - firstPoll
                // measures the wait that follows the failure.
                if (secondPoll == 0) secondPoll = System.nanoTime();
                try {
                    String next = commands.poll(200, TimeUnit.MILLISECONDS);
                    answer = next == null ? "" : next;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // -1 sends no body for an empty answer; otherwise the exact byte length is declared.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Models of other tests' screens (never destroyed there) would get the state and device info too.
        ControlMessages.listeners.clear();
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort());
        ActivityController<ConnectedActivity> controller =
                Robolectric.buildActivity(ConnectedActivity.class, intent).setup();
        ConnectedActivity activity = controller.get();
        try {
            // Counts match on prefixes, so a deviceInfo post counts whatever fields follow its
            // appVersion.
            await(() -> count("request-connection {\"receiver\"") == 1 && count("state {\"state\":\"idle\"}") == 1
                    && count("deviceInfo {\"appVersion\":\"2.1.0\"") == 1 && count("longPoll") > 1);
            // A failed poll (500) waits the bounded retry time, then the session polls again.
            assertTrue(secondPoll - firstPoll > TimeUnit.SECONDS.toNanos(4));
            await(() -> {
                TextView status = activity.findViewById(R.id.waiting_status);
                return status != null && activity.getString(R.string.status_connected).contentEquals(status.getText());
            });
            // Still exactly one device info before any is asked for.
            assertEquals(1, count("deviceInfo"));
            commands.add("{\"cmd\":\"getDeviceInfo\"}");
            await(() -> count("deviceInfo") == 2);
            commands.add("{\"cmd\":\"disconnect\"}");
            // The polled disconnect alone must finish the activity; destroy is called afterwards.
            await(activity::isFinishing);
            controller.pause().stop().destroy();
            // The disconnect post is looked for only after destroy.
            await(() -> count("disconnect {\"type\":\"disconnect\"}") == 1);
        } finally {
            server.stop(0);
        }
    }
}
