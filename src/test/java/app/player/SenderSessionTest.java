/*
 * Base for player tests that run a ConnectedActivity against an in-process HTTP server on
 * loopback. Before each test it clears the control-message listeners, installs fresh user
 * preferences, starts the server on a free port and builds the activity with that server's address
 * as its "url" extra. Every request goes through handle. The subclass's serve gets the first pick.
 * Long polls drain the commands queue, and posts under /web-receiver-io/ are appended to posts as
 * "channel body". Tests queue commands, then use waitFor with posted or current to check what the
 * screen sent or shows.
 */
package app.player;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.MainLoop;
import app.discovery.ControlMessages;
import app.settings.UserPreferences;

import com.garvelin.cast.receiver.connected.ConnectedActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A connected screen with a local sender on 127.0.0.1: queued commands go out on longPoll, the
 * posts are kept, and the subclass serves its media.
 */
public abstract class SenderSessionTest {
    protected String base;
    /**
     * Tests fill this queue and each long poll takes one item from it; a poll that finds nothing
     * within 200 ms answers "{}".
     */
    protected final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    /**
     * Copy-on-write because the server's pool threads append while the test thread reads through
     * posted and waitFor.
     */
    protected final List<String> posts = new CopyOnWriteArrayList<>();
    protected ActivityController<ConnectedActivity> controller;
    private HttpServer server;

    /** Serves path if it is one of the test's media; false for any other path. */
    protected abstract boolean serve(HttpExchange exchange, String path) throws IOException;

    @Before
    public void setUp() throws Exception {
        // Models of screens other tests left open would also take the commands.
        ControlMessages.listeners.clear();
        Context context = RuntimeEnvironment.getApplication();
        // Replaces the shared preferences instance so each test reads the "user" file of its own
        // fresh application.
        UserPreferences.instance = new UserPreferences(context.getSharedPreferences("user", 0));
        // Port 0 lets the OS pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // A cached pool lets a held long poll run beside posts and media requests instead of
        // queueing ahead of them.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Intent intent = new Intent(context, ConnectedActivity.class).putExtra("url", base);
        controller = Robolectric.buildActivity(ConnectedActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        // The screen is destroyed first, while the server is still up to answer any requests it
        // makes while closing.
        controller.pause().stop().destroy();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (serve(exchange, path)) {
            return;
        }
        byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
        int code = 200;
        if (path.endsWith("/longPoll")) {
            // The request body is consumed before answering, and the command wait is capped at 200
            // ms so the server thread is never held for long.
            exchange.getRequestBody().readAllBytes();
            try {
                String command = commands.poll(200, TimeUnit.MILLISECONDS);
                if (command != null) {
                    body = command.getBytes(StandardCharsets.UTF_8);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (path.startsWith("/web-receiver-io/")) {
            // substring(17) strips "/web-receiver-io/", which is 17 characters, so a post to
            // /web-receiver-io/state with body {"state":"idle"} is stored as state
            // {"state":"idle"}.
            posts.add(path.substring(17) + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else {
            // Any other path gets 404, still with the "{}" body.
            code = 404;
        }
        send(exchange, code, body);
    }

    protected static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        // Declares the exact body length, and closing the stream ends the exchange.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        boolean held = MainLoop.runUntil(condition, 1000);
        // The failure message carries every post so far, to show what the screen did send.
        assertTrue(what + "; posts: " + posts, held);
    }

    protected boolean posted(String channel, String text) {
        // The channel must be followed by a space, so "state" does not match a channel such as
        // "stateX"; the text may appear anywhere after it.
        return posts.stream().anyMatch(post -> post.startsWith(channel + " ") && post.contains(text));
    }

    protected Fragment current() {
        // Returns null when no fragment has that tag.
        return controller.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
    }
}
