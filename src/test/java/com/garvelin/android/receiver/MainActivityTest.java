package com.garvelin.android.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.garvelin.cast.receiver.connected.ConnectedActivity;
import com.sun.net.httpserver.HttpServer;

import app.MainLoop;
import app.discovery.FoundDevice;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen and connecting from it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Shown but not resumed: a resumed screen starts SSDP discovery on the host's network. */
    private static MainActivity open(Intent intent) {
        // postCreate and visible attach the views, so isShown can be true without a resume.
        return Robolectric.buildActivity(MainActivity.class, intent).create().start().postCreate(null).visible().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails the test when runUntil reports that the condition never held within its limit of
        // 500.
        assertTrue(MainLoop.runUntil(done, 500));
    }

    @Test
    public void showsItsControlsAndVersion() {
        MainActivity main = open(null);
        for (int id : new int[] {R.id.code_input, R.id.connect_button, R.id.help_button, R.id.video_tutorial_button, R.id.dark_mode_button, R.id.empty_text}) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertEquals("2.1.0 r1200", main.binding.versionText.getText().toString());
        main.binding.codeInput.setText("ab1");
        // The field itself upper-cases what is typed: "ab1" reads back as "AB1".
        assertEquals("AB1", main.binding.codeInput.getText().toString());
    }

    @Test
    public void helpButtonOpensTheHelpScreen() {
        MainActivity main = open(null);
        main.findViewById(R.id.help_button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
        // The help text is the first child of the first child of the content view; it must be
        // shown and must begin with the first step.
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(text.isShown() && text.getText().toString().startsWith("1. Open the sender page in a browser"));
    }

    @Test
    public void darkModeButtonFlipsAndSavesTheMode() {
        MainActivity main = open(null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Each click flips the mode, stores it under pref.dark.mode and applies it app-wide: the
        // first click gives MODE_NIGHT_NO and the second MODE_NIGHT_YES.
        main.findViewById(R.id.dark_mode_button).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, prefs.getInt("pref.dark.mode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        main.findViewById(R.id.dark_mode_button).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getInt("pref.dark.mode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /** A local sender that answers the probe and records each probe's path. */
    private static HttpServer sender(List<String> probes) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/web-receiver/discover.gif", exchange -> {
            // The full URI is kept, query included, so tests can check the probe's t= parameter.
            probes.add(exchange.getRequestURI().toString());
            // Length -1 answers 200 with no body, and close ends the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static Intent nextStarted(MainActivity main) throws InterruptedException {
        // The launch may come after the click returns, so it is polled for; peek leaves the intent
        // in place for getNextStartedActivity to take.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ConnectedActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aReachableAddressOpensTheConnectedScreenAndIsSaved() throws Exception {
        List<String> probes = new CopyOnWriteArrayList<>();
        HttpServer server = sender(probes);
        try {
            MainActivity main = open(null);
            main.binding.connectButton.performClick();
            // Connecting with an empty field sets the field_is_empty error on the input layout.
            assertEquals(main.getString(R.string.field_is_empty), main.binding.codeInputLayout.getError());

            String address = "127.0.0.1:" + server.getAddress().getPort();
            main.binding.codeInput.setText(address);
            // The keyboard's Go action submits the code just as the connect button does.
            main.binding.codeInput.onEditorAction(EditorInfo.IME_ACTION_GO);
            assertEquals("http://" + address, nextStarted(main).getStringExtra("url"));
            // Exactly one probe is sent, and it carries a t= query.
            assertEquals(1, probes.size());
            assertTrue(probes.get(0).startsWith("/web-receiver/discover.gif?t="));
            assertEquals(address, main.getPreferences(0).getString("pref_last_code", null));
            assertEquals(View.GONE, main.binding.progressIndicator.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    /** Resuming starts SSDP discovery: run it through tools/test, where only loopback exists. */
    @Test
    public void resumeSubmitsTheSavedCodeOnce() throws Exception {
        List<String> probes = new CopyOnWriteArrayList<>();
        HttpServer server = sender(probes);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
            MainActivity main = controller.get();
            String address = "127.0.0.1:" + server.getAddress().getPort();
            // commit writes synchronously, so the saved code is in place before resume runs.
            main.getPreferences(0).edit().putString("pref_last_code", address).commit();
            controller.resume();
            // Resuming fills the field from the saved code and submits it.
            assertEquals(address, main.binding.codeInput.getText().toString());
            assertEquals("http://" + address, nextStarted(main).getStringExtra("url"));
            main.binding.codeInput.setText("");
            // A second pause and resume refills the emptied field, but it must not probe again.
            controller.pause().resume();
            assertEquals(address, main.binding.codeInput.getText().toString());
            // The real sleep gives a late probe on a server thread time to arrive, and idleFor
            // runs main-thread work delayed by up to a second; only then is the count of one
            // checked.
            Thread.sleep(1000);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, probes.size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void choosingAFoundDeviceConnectsToIt() throws Exception {
        HttpServer server = sender(new CopyOnWriteArrayList<>());
        try {
            MainActivity main = open(null);
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            // Pushes one found device into the view model's list, then waits for the list to show
            // exactly one row.
            main.mainViewModel.devicesLiveData.setValue(Collections.singletonList(new FoundDevice("uuid:1", "Sender", url, null)));
            waitFor(() -> main.binding.deviceList.getChildCount() == 1);
            main.binding.deviceList.getChildAt(0).performClick();
            assertEquals(url, nextStarted(main).getStringExtra("url"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void launchIntentsAreReducedToTheirHost() throws Exception {
        MainActivity main = open(new Intent().putExtra("com.amazon.extra.DIAL_PARAM", "http://127.0.0.1:30001"));
        waitFor(() -> main.binding.codeInput.length() > 0);
        assertEquals("127.0.0.1", main.binding.codeInput.getText().toString());
        waitFor(() -> main.binding.progressIndicator.getVisibility() == View.GONE);

        main.onNewIntent(new Intent().putExtra("found_device_address", "http://127.0.0.2:30001"));
        waitFor(() -> main.binding.codeInput.getText().toString().equals("127.0.0.2"));
        assertEquals("127.0.0.2", main.binding.codeInput.getText().toString());
        waitFor(() -> main.binding.progressIndicator.getVisibility() == View.GONE);
    }
}
