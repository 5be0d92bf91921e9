/*
 * Tests the demo-mode flow of ConnectedActivity with its DemoFragment. openDemo resets the static
 * listeners and user preferences and starts the activity, and tearDown takes it down after each
 * test. One test types the demo code in MainActivity and follows the started intent while a
 * recording ProxySelector watches for outgoing connections. Another feeds a content provider's WAV
 * through the document picker. A third drives pause, resume, stop and disconnect against a player
 * streaming from a local server that never finishes sending.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cast.receiver.DemoConstants;
import app.MainLoop;
import app.discovery.ControlMessages;
import app.settings.UserPreferences;

import com.garvelin.android.receiver.MainActivity;
import com.garvelin.android.receiver.R;
import com.garvelin.cast.receiver.connected.ConnectedActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Demo mode: the entry by code, the local-file picker, and the buttons on the player. */
@RunWith(RobolectricTestRunner.class)
public class DemoFragmentTest {
    /**
     * Static so the provider instance Robolectric creates and the test share the count of opened
     * files; the test resets it before the click.
     */
    private static final AtomicInteger opened = new AtomicInteger();
    private ActivityController<ConnectedActivity> controller;

    /** The host's side of the document picker: content://demo.files/clip is a WAV file. */
    public static class PickedFiles extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File file = File.createTempFile("clip", ".wav");
                // Every open writes a fresh 10-second silent WAV to a temp file and hands it out
                // read-only.
                Files.write(file.toPath(), wav(10));
                opened.incrementAndGet();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                // openFile cannot declare IOException, so a write failure is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "audio/wav"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** seconds of silence as 8 kHz 16-bit mono PCM WAV. */
    private static byte[] wav(int seconds) {
        // 16000 bytes per second is 8000 samples of 2 bytes each, so 10 seconds gives 160000 data
        // bytes.
        int bytes = 16000 * seconds;
        // Little-endian 44-byte WAV header: the RIFF size is 36 plus the data, then a 16-byte PCM
        // fmt chunk (format 1, one channel, 8000 Hz, 16000 bytes/s, block 2, 16 bits), then the
        // data chunk. The array's zeroed remainder is the silence.
        return ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(bytes).array();
    }

    @After
    public void tearDown() {
        // controller is set only by openDemo, so every test must open the demo screen before
        // tearDown runs.
        controller.pause().stop().destroy();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        assertTrue(what, MainLoop.runUntil(condition, 1000));
    }

    private Fragment current() {
        // Returns the fragment the activity shows under the CURRENT_FRAGMENT tag, which is the
        // player or the waiting screen.
        return controller.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
    }

    private DemoFragment openDemo(Intent intent) {
        // Models of screens other tests left open would also take the commands.
        ControlMessages.listeners.clear();
        // A fresh UserPreferences on the user preferences file replaces the static instance before
        // the activity starts.
        UserPreferences.instance = new UserPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0));
        controller = Robolectric.buildActivity(ConnectedActivity.class, intent).setup();
        return (DemoFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.demo_fragment_container);
    }

    @Test
    public void demomodeOpensTheDemoScreenWithoutNetwork() throws Exception {
        List<URI> connections = new CopyOnWriteArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        // Every URI a connection asks the default selector about is recorded and sent direct;
        // connectFailed does nothing.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                connections.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).visible().get();
            // The code still counts as demo mode with spaces around it and in mixed case.
            main.binding.codeInput.setText(" demoMode ");
            main.binding.connectButton.performClick();
            waitFor("connected screen", () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent started = shadowOf(main).getNextStartedActivity();
            // The url extra is DemoConstants.demoIpAddress, and openDemo then hands the same
            // intent to ConnectedActivity.
            assertEquals(DemoConstants.demoIpAddress, started.getStringExtra("url"));
            // The code is stored upper-cased but with its spaces kept.
            assertEquals(" DEMOMODE ", main.getPreferences(0).getString("pref_last_code", null));
            assertEquals(View.GONE, main.binding.progressIndicator.getVisibility());
            DemoFragment demo = openDemo(started);
            assertTrue(demo.binding.playVideoButton.isShown() && demo.binding.disconnectButton.isShown());
            TextView status = controller.get().findViewById(R.id.waiting_status);
            String connected = main.getString(R.string.status_connected);
            waitFor("connected state", () -> connected.contentEquals(status.getText()));
            // The list stays empty only if no connection asked the selector for a proxy during the
            // whole demo start.
            assertEquals(Collections.emptyList(), connections);
        } finally {
            // The default selector is process-wide, so it is restored even when an assert fails.
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void localFileButtonLoadsThePickedFile() throws Exception {
        DemoFragment demo = openDemo(new Intent().putExtra("url", DemoConstants.demoIpAddress));
        // Registers PickedFiles under the demo.files authority so the picked content URI resolves
        // to it.
        Robolectric.setupContentProvider(PickedFiles.class, "demo.files");
        opened.set(0);
        demo.binding.localFileButton.performClick();
        // The button starts the document picker for a result, and the test answers it with the
        // provider's URI.
        ShadowActivity.IntentForResult picker = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(controller.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://demo.files/clip")));
        waitFor("player opened", () -> current() instanceof PlaybackFragment);
        assertEquals("content://demo.files/clip", ((PlaybackFragment) current()).mediaInfo.url);
        // The provider's count shows the player actually opened the content URI.
        waitFor("file read", () -> opened.get() > 0);
    }

    @Test
    public void demoButtonsPausePlayStopAndDisconnect() throws Exception {
        // Serves 5 s of a 60 s clip and then holds the rest, so the player never reaches its end.
        CountDownLatch done = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.wav", exchange -> {
            // The Content-Length is the full 60-second file (44 + 960000 bytes), so the player
            // sees a 60000 ms duration.
            exchange.sendResponseHeaders(200, wav(60).length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Writes the header and the first 80000 bytes (5 s at 16000 bytes/s), then blocks
                // on the latch for up to 30 s, keeping the response open.
                out.write(wav(60), 0, 44 + 16000 * 5);
                out.flush();
                done.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException | IOException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        try {
            DemoFragment demo = openDemo(new Intent().putExtra("url", DemoConstants.demoIpAddress));
            ControlMessages.sendLoadMediaUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.wav");
            waitFor("player opened", () -> current() instanceof PlaybackFragment);
            PlaybackFragment fragment = (PlaybackFragment) current();
            // The player is created asynchronously, so the wait checks it for null before reading
            // the duration.
            waitFor("loading", () -> fragment.player != null && fragment.player.getDuration() == 60000);
            demo.binding.pauseButton.performClick();
            waitFor("paused", () -> !fragment.player.getPlayWhenReady());
            demo.binding.resumeButton.performClick();
            waitFor("playing", () -> fragment.player.getPlayWhenReady());
            demo.binding.stopButton.performClick();
            // stop must both switch back to DemoModeFragment and clear the fragment's player.
            waitFor("stopped: waiting screen", () -> current() instanceof DemoModeFragment && fragment.player == null);
            demo.binding.disconnectButton.performClick();
            waitFor("closed", controller.get()::isFinishing);
        } finally {
            // Releasing the latch frees the server thread still inside the handler, so server.stop
            // can finish.
            done.countDown();
            server.stop(0);
        }
    }
}
