/*
 * Tests PlaybackFragment through the SenderSessionTest session against a local server. serve gives
 * /subs.vtt a one-cue WebVTT file and /audio.wav a generated 20-second tone, streamed in real time
 * with Range support. loadAudio queues a loadMedia audio command and waits for the player screen.
 * The tests then send further commands or click the player controls, and check the player's state
 * and the state, media and error posts. The last test dispatches a subtitle style straight to a
 * PlayerControlViewModel.
 */
package app.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;

import androidx.media3.common.C;
import androidx.media3.ui.CaptionStyleCompat;

import app.cast.receiver.MediaType;
import app.discovery.ControlMessages;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Video/audio playback, the commands on the player and a playback error, through
 * a session with a local stand-in on 127.0.0.1 that serves a generated WAV.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest extends SenderSessionTest {
    @Override
    protected boolean serve(HttpExchange exchange, String path) throws IOException {
        // The cue spans the first 10 s, so a text track exists right after the subtitle is added.
        if (path.equals("/subs.vtt")) {
            send(exchange, 200, "WEBVTT\n\n00:00.000 --> 00:10.000\nHello\n".getBytes());
            return true;
        }
        // Any other path returns false, so /missing.wav is left to the base class and fails to
        // load.
        if (!path.equals("/audio.wav")) {
            return false;
        }
        sendWav(exchange);
        return true;
    }

    /**
     * Robolectric's AudioTrack plays whatever it is given at once, so the WAV is sent in real time
     * (from a range's start, for seeks) to keep the player playing.
     */
    static void sendWav(HttpExchange exchange) throws java.io.IOException {
        byte[] wav = wav();
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Takes the first number of a header such as bytes=192044- as the start offset, here
        // 192044; with no Range header the whole file is sent from 0.
        int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        exchange.getResponseHeaders().add("Content-Type", "audio/wav");
        if (range != null) {
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + start + "-" + (wav.length - 1) + "/" + wav.length);
        }
        // A ranged request gets 206 with a Content-Range from start to the last byte; in both
        // cases the body length is the bytes from start to the end.
        exchange.sendResponseHeaders(range == null ? 200 : 206, wav.length - start);
        try (OutputStream out = exchange.getResponseBody()) {
            // 1600 bytes every 100 ms is 16000 bytes per second, the tone's own rate of 8000
            // two-byte samples per second.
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
        // 160000 samples make 20 s at 8000 Hz, so the data chunk is 320000 bytes after the 44-byte
        // header.
        int samples = 8000 * 20;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 stays well inside the 16-bit range of ±32767.
            buffer.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return buffer.array();
    }

    private PlaybackFragment loadAudio(String file) throws Exception {
        // position 0 starts the audio at its beginning.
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
    public void aLoadWithoutAMediaTypePlaysAsVideo() throws Exception {
        // The command has no media field and still opens the player, typed as video.
        commands.add("{\"cmd\":\"loadMedia\",\"url\":\"" + base + "/audio.wav\",\"mimeType\":\"audio/wav\"}");
        waitFor("player shown", () -> current() instanceof PlaybackFragment);
        assertEquals(MediaType.VIDEO, ((PlaybackFragment) current()).mediaInfo.mediaType);
    }

    @Test
    public void commandsAndButtonsActOnThePlayer() throws Exception {
        PlaybackFragment fragment = loadAudio("/audio.wav");
        waitFor("state playing", () -> posted("state", "\"playing\""));
        commands.add("{\"cmd\":\"pause\"}");
        waitFor("state paused", () -> posted("state", "\"paused\""));
        assertFalse(fragment.player.getPlayWhenReady());
        // The button changes the play state at once, so the assert needs no wait.
        fragment.customControls.playPauseButton.performClick();
        assertTrue(fragment.player.getPlayWhenReady());
        commands.add("{\"cmd\":\"positionSet\",\"position\":12000}");
        // The seek is served through a Range request by sendWav, so playback continues from the
        // new offset.
        waitFor("seeked", () -> fragment.player.getCurrentPosition() >= 12000);
        fragment.customControls.skipBackButton.performClick();
        // Skip back moves the position below the 12000 ms reached by the seek, checked without a
        // wait.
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
    public void aReloadOrARestartLeavesNoListenerOrCacheBehind() throws Exception {
        PlaybackFragment fragment = loadAudio("/audio.wav");
        waitFor("state playing", () -> posted("state", "\"playing\""));
        // A new subtitle prepares the item again on the same player.
        commands.add("{\"cmd\":\"subtitlesSet\",\"url\":\"" + base + "/subs.vtt\"}");
        // isPlaying together with a text track shows the item was prepared again with the subtitle
        // and kept playing.
        waitFor("playing with the subtitle", () -> fragment.player.isPlaying()
                && fragment.player.getCurrentTracks().containsType(C.TRACK_TYPE_TEXT));
        // From here every player listener still registered would post its own state, so the count
        // below catches one left over from the reload.
        posts.clear();
        fragment.player.pause();
        waitFor("state paused", () -> posted("state", "\"paused\""));
        fragment.player.play();
        waitFor("state playing", () -> posted("state", "\"playing\""));
        // Exactly one paused post after one pause means the reload did not add a second listener.
        assertEquals(1, posts.stream().filter(post -> post.contains("\"paused\"")).count());
        posts.clear();
        // Takes the activity through pause, stop, start and resume; playback must come back and
        // the fragment must still hold a media cache.
        controller.pause().stop().start().resume();
        waitFor("playing after a restart", () -> posted("state", "\"playing\""));
        assertNotNull(fragment.getMediaCache());
    }

    @Test
    public void aMissingFileReportsTheErrorAndShowsTheWaitingScreen() throws Exception {
        PlaybackFragment fragment = loadAudio("/missing.wav");
        // The failed load must post an error naming videoPlayback, then drop the player and show
        // the waiting screen.
        waitFor("error posted", () -> posted("error", "\"videoPlayback\""));
        waitFor("waiting screen", () -> current() instanceof DemoModeFragment);
        assertNull(fragment.player);
    }

    @Test
    public void subtitleStyleIsParsed() throws Exception {
        // Built directly on the activity's application, not by a screen, and it still receives the
        // dispatched command.
        PlayerControlViewModel model = new PlayerControlViewModel(controller.get().getApplication());
        ControlMessages.dispatchCommand(new JSONObject().put("cmd", "subtitlesStyleSet")
                .put("textColor", "FFFF00").put("backgroundColor", "0000FF").put("backgroundOpacity", 0.5)
                .put("edgeStyle", "outline").put("edgeColor", "FF0000").put("textFont", "monospace")
                .put("textStyle", "bold").put("textSize", 1.5).toString());
        // The parsed style reaches the model's events only after the main looper runs.
        shadowOf(getMainLooper()).idle();
        model.onCleared();
        CaptionStyleCompat style = (CaptionStyleCompat) model.subtitleStyleEvent.getValue();
        assertEquals(Color.YELLOW, style.foregroundColor);
        // backgroundOpacity 0.5 comes out as alpha 127 on the blue background, half of 255 rounded
        // down.
        assertEquals(Color.argb(127, 0, 0, 255), style.backgroundColor);
        assertEquals(CaptionStyleCompat.EDGE_TYPE_OUTLINE, style.edgeType);
        assertEquals(Color.RED, style.edgeColor);
        // textFont monospace and textStyle bold combine into one bold monospace typeface.
        assertEquals(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), style.typeface);
        // textSize 1.5 reaches subtitleSizeEvent unchanged rather than going into the caption
        // style.
        assertEquals(1.5, (Double) model.subtitleSizeEvent.getValue(), 0);
    }
}
