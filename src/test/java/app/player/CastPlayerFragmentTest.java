package app.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.discovery.ControlMessages;

import com.garvelin.cast.receiver.connected.ConnectedActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import layouts.CastPlayerBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The image screen (J13, J14, J17) through a session with a local sender on 127.0.0.1 that serves
 * PNGs made here: one larger than the screen, one small, and a 404.
 */
@RunWith(RobolectricTestRunner.class)
public class CastPlayerFragmentTest {
    private HttpServer server;
    private String base;
    private final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private ActivityController<ConnectedActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Models of screens other tests left open would also take the commands.
        ControlMessages.listeners.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Intent intent = new Intent().putExtra("url", base);
        controller = Robolectric.buildActivity(ConnectedActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
        int code = 200;
        if (path.equals("/big.png")) {
            body = png(2000, 1500);
        } else if (path.equals("/small.png")) {
            body = png(40, 30);
        } else if (path.endsWith("/longPoll")) {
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
            posts.add(path.substring(17) + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else {
            code = 404;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A PNG, red on the left half and blue on the right. */
    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x < width / 2 ? 0xFF0000 : 0x0000FF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(what + "; posts: " + posts, condition.getAsBoolean());
    }

    private boolean posted(String channel, String text) {
        return posts.stream().anyMatch(post -> post.startsWith(channel + " ") && post.contains(text));
    }

    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
    }

    private CastPlayerBinding loadImage(String file) throws Exception {
        commands.add("{\"cmd\":\"loadMedia\",\"media\":\"image\",\"url\":\"" + base + file
                + "\",\"mimeType\":\"image/png\"}");
        waitFor("image screen", () -> current() instanceof CastPlayerFragment);
        return ((CastPlayerFragment) current()).binding;
    }

    @Test
    public void loadMediaShowsTheImageFittedAndPostsPlaying() throws Exception {
        CastPlayerBinding binding = loadImage("/big.png");
        waitFor("image shown", () -> binding.artwork.getDrawable() != null);
        waitFor("state playing", () -> posted("state", "big.png\",\"state\":\"playing\"}"));
        assertEquals(View.GONE, binding.progressBar.getVisibility());
        int width = binding.imageContainer.getWidth();
        int height = binding.imageContainer.getHeight();
        assertTrue(width > 0 && width < 2000);
        assertEquals(width, binding.artwork.getLayoutParams().width);
        assertEquals(height, binding.artwork.getLayoutParams().height);
        waitFor("laid out", () -> binding.artwork.getWidth() == width);
        commands.add("{\"cmd\":\"getMedia\"}");
        waitFor("media info", () -> posted("media", "\"width\":" + width + ",\"height\":" + height));
    }

    @Test
    public void zoomAndRotationChangeTheImageAndStopLeaves() throws Exception {
        CastPlayerBinding binding = loadImage("/small.png");
        waitFor("small image laid out at its size", () -> binding.artwork.getWidth() == 40);
        assertEquals(30, binding.artwork.getHeight());
        commands.add("{\"cmd\":\"zoom\",\"scale\":0.5}");
        waitFor("zoomed", () -> binding.artwork.getWidth() == 60 && binding.artwork.getHeight() == 45);
        commands.add("{\"cmd\":\"rotateCW\"}");
        waitFor("turned clockwise", () -> binding.artwork.getRotation() == 90f);
        commands.add("{\"cmd\":\"rotateCCW\"}");
        waitFor("turned back", () -> binding.artwork.getRotation() == 0f);
        commands.add("{\"cmd\":\"rotateCCW\"}");
        waitFor("turned counter-clockwise", () -> binding.artwork.getRotation() == -90f);
        commands.add("{\"cmd\":\"stop\"}");
        waitFor("waiting screen", () -> current() instanceof DemoModeFragment);
    }

    @Test
    public void aMissingImagePostsErrorAndShowsTheWaitingScreen() throws Exception {
        loadImage("/missing.png");
        waitFor("error -2", () -> posted("error", "\"code\":-2"));
        waitFor("waiting screen", () -> current() instanceof DemoModeFragment);
    }
}
