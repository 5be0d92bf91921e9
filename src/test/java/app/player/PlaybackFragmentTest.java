package app.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.fragment.app.Fragment;
import androidx.media3.ui.CaptionStyleCompat;

import app.discovery.ControlMessages;
import app.settings.UserPreferences;

import com.garvelin.cast.receiver.connected.ConnectedActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Video/audio playback (J13), the commands on the player (J14) and a playback error (J17), through
 * a session with a local stand-in on 127.0.0.1 that serves a generated WAV.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {
    private HttpServer server;
    private String base;
    private final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private ActivityController<ConnectedActivity> controller;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.instance = new UserPreferences(context.getSharedPreferences("user", 0));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Intent intent = new Intent(context, ConnectedActivity.class).putExtra("url", base);
        controller = Robolectric.buildActivity(ConnectedActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
        int code = 200;
        if (path.equals("/audio.wav")) {
            sendWav(exchange);
            return;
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

    /**
     * Robolectric's AudioTrack plays whatever it is given at once, so the WAV is sent in real time
     * (from a range's start, for seeks) to keep the player playing.
     */
    private static void sendWav(HttpExchange exchange) throws java.io.IOException {
        byte[] wav = wav();
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        exchange.getResponseHeaders().add("Content-Type", "audio/wav");
        if (range != null) {
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + start + "-" + (wav.length - 1) + "/" + wav.length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, wav.length - start);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = start; at < wav.length; at += 1600) {
                out.write(wav, at, Math.min(1600, wav.length - at));
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException | java.io.IOException e) {
            // the player closed the stream or the test ended
        }
    }

    /** 20 s of a 440 Hz tone, 8 kHz 16-bit mono PCM. */
    private static byte[] wav() {
        int samples = 8000 * 20;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return buffer.array();
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(what + "; posts: " + posts, condition.getAsBoolean());
    }

    private boolean posted(String channel, String text) {
        for (String post : posts) {
            if (post.startsWith(channel + " ") && post.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
    }

    private PlaybackFragment loadAudio(String file) throws Exception {
        commands.add("{\"cmd\":\"loadMedia\",\"media\":\"audio\",\"url\":\"" + base + file
                + "\",\"mimeType\":\"audio/wav\",\"position\":0}");
        waitFor("player shown", () -> current() instanceof PlaybackFragment);
        return (PlaybackFragment) current();
    }

    @Test
    public void loadMediaPlaysTheAudioAndPostsItsState() throws Exception {
        PlaybackFragment fragment = loadAudio("/audio.wav");
        waitFor("state playing", () -> posted("state", "\"playing\""));
        waitFor("media info", () -> posted("media", "\"width\""));
        assertTrue(fragment.player.getPlayWhenReady());
    }

    @Test
    public void commandsAndButtonsActOnThePlayer() throws Exception {
        PlaybackFragment fragment = loadAudio("/audio.wav");
        waitFor("state playing", () -> posted("state", "\"playing\""));
        commands.add("{\"cmd\":\"pause\"}");
        waitFor("state paused", () -> posted("state", "\"paused\""));
        assertFalse(fragment.player.getPlayWhenReady());
        fragment.customControls.playPauseButton.performClick();
        assertTrue(fragment.player.getPlayWhenReady());
        commands.add("{\"cmd\":\"positionSet\",\"position\":12000}");
        waitFor("seeked", () -> fragment.player.getCurrentPosition() >= 12000);
        fragment.customControls.skipPrevButton.performClick();
        assertTrue(fragment.player.getCurrentPosition() < 12000);
        commands.add("{\"cmd\":\"pause\"}");
        waitFor("paused", () -> !fragment.player.getPlayWhenReady());
        commands.add("{\"cmd\":\"play\"}");
        waitFor("played", () -> fragment.player.getPlayWhenReady());
        commands.add("{\"cmd\":\"stop\"}");
        waitFor("waiting screen", () -> current() instanceof DemoModeFragment);
        assertNull(fragment.player);
    }

    @Test
    public void aMissingFileReportsTheErrorAndShowsTheWaitingScreen() throws Exception {
        PlaybackFragment fragment = loadAudio("/missing.wav");
        waitFor("error posted", () -> posted("error", "\"videoPlayback\""));
        waitFor("waiting screen", () -> current() instanceof DemoModeFragment);
        assertNull(fragment.player);
    }

    @Test
    public void subtitleStyleIsParsed() throws Exception {
        PlayerControlViewModel model = new PlayerControlViewModel(controller.get().getApplication());
        ControlMessages.dispatchCommand(new JSONObject().put("cmd", "subtitlesStyleSet")
                .put("textColor", "FFFF00").put("backgroundColor", "0000FF").put("backgroundOpacity", 0.5)
                .put("edgeStyle", "outline").put("edgeColor", "FF0000").put("textFont", "monospace")
                .put("textStyle", "bold").put("textSize", 1.5).toString());
        shadowOf(getMainLooper()).idle();
        model.onCleared();
        CaptionStyleCompat style = (CaptionStyleCompat) model.subtitleStyleEvent.getValue();
        assertEquals(Color.YELLOW, style.foregroundColor);
        assertEquals(Color.argb(127, 0, 0, 255), style.backgroundColor);
        assertEquals(CaptionStyleCompat.EDGE_TYPE_OUTLINE, style.edgeType);
        assertEquals(Color.RED, style.edgeColor);
        assertEquals(Typeface.BOLD, style.typeface.getStyle());
        assertEquals(1.5, (Double) model.subtitleSizeEvent.getValue(), 0);
    }
}
