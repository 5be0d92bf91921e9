/*
 * Drives the settings popup of a ConnectedActivity set up by SenderSessionTest. The first test
 * opens the popup on the waiting screen and checks its three items and their default checks. It
 * toggles both and reads the stored preferences, then reopens the popup to see the checks follow.
 * The second test loads a WAV through a queued loadMedia command and waits for the playing state
 * and a cached file. It then sets the cache size in the dialog and reopens the dialog to read it
 * back. Last, it confirms a clear, which must show a toast, empty the media cache folder and
 * return to the waiting screen.
 */
package app.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvelin.android.receiver.R;
import com.google.android.material.slider.Slider;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings popup from the settings buttons of the waiting screen and the player, in a
 * session with a local sender on 127.0.0.1: its three items, the cache size and the cache clear.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPopupTest extends SenderSessionTest {
    @Override
    protected boolean serve(HttpExchange exchange, String path) throws IOException {
        // Only /audio.wav is served here, by PlaybackFragmentTest.sendWav; returning false hands
        // every other path back to the base handler.
        if (!path.equals("/audio.wav")) {
            return false;
        }
        PlaybackFragmentTest.sendWav(exchange);
        return true;
    }

    /** Clicks the screen's settings button (the player's shows on a key) and returns its popup. */
    private Menu clickSettings() {
        View screen = current().requireView(), button = screen.findViewById(R.id.settings_button);
        // When the button is hidden, a center key press on the focused video view must bring it
        // up; both key down and key up are sent, as a real press would.
        if (!button.isShown()) {
            screen.findViewById(R.id.video_view).requestFocus();
            screen.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            screen.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        }
        assertTrue(button.isShown());
        button.performClick();
        // The popup is read from Robolectric's record of the latest shown popup menu.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private AlertDialog openCacheDialog() {
        // Id 3 is the cache item; ids 1 and 2 are the debug info and DASH fix toggles, as the
        // first test shows.
        clickSettings().performIdentifierAction(3, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void popupItemsStoreTheTogglesAndOpenTheCacheDialog() throws Exception {
        waitFor("waiting screen", () -> current() instanceof DemoModeFragment);
        SharedPreferences prefs = controller.get().getSharedPreferences("user", 0);
        Menu menu = clickSettings();
        assertEquals(3, menu.size());
        assertEquals(controller.get().getString(R.string.popup_debug_info), menu.getItem(0).getTitle().toString());
        assertEquals(controller.get().getString(R.string.popup_dash_fix), menu.getItem(1).getTitle().toString());
        assertEquals(controller.get().getString(R.string.popup_cache), menu.getItem(2).getTitle().toString());
        // Defaults: debug info off, DASH fix on.
        assertFalse(menu.getItem(0).isChecked());
        assertTrue(menu.getItem(1).isChecked());
        // Each action flips its stored toggle. The getBoolean defaults below are the opposite of
        // the expected values, so a key that was never written fails the check.
        menu.performIdentifierAction(1, 0);
        menu.performIdentifierAction(2, 0);
        assertTrue(prefs.getBoolean("debug_info_show", false));
        assertFalse(prefs.getBoolean("dash_mpd_fix_query_string_propagate", true));

        // A freshly opened popup must show the stored values.
        menu = clickSettings();
        assertTrue(menu.getItem(0).isChecked());
        assertFalse(menu.getItem(1).isChecked());
        AlertDialog dialog = openCacheDialog();
        // The slider starts at 1 when no size has been saved.
        assertEquals(1f, ((Slider) dialog.findViewById(R.id.size_slider)).getValue(), 0f);
    }

    @Test
    public void savesTheCacheSizeAndClearsTheCacheFolder() throws Exception {
        // The next long poll hands out the queued command; base makes the media URL point at this
        // test's own server.
        commands.add("{\"cmd\":\"loadMedia\",\"media\":\"audio\",\"url\":\"" + base
                + "/audio.wav\",\"mimeType\":\"audio/wav\",\"position\":0}");
        waitFor("state playing", () -> posted("state", "\"playing\""));
        File folder = new File(controller.get().getCacheDir(), "media");
        // list() is null while the folder does not exist, so both checks are needed.
        waitFor("audio cached", () -> folder.list() != null && folder.list().length > 0);

        AlertDialog dialog = openCacheDialog();
        Slider slider = dialog.findViewById(R.id.size_slider);
        slider.setValue(2f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets queued main-thread work from the click run before the
        // checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The getInt default of 1 equals the starting value, so only a saved 2 passes.
        assertEquals(2, controller.get().getSharedPreferences("user", 0).getInt("cache_max_size", 1));

        dialog = openCacheDialog();
        assertEquals(2f, ((Slider) dialog.findViewById(R.id.size_slider)).getValue(), 0f);
        dialog.findViewById(R.id.cache_clear_button).performClick();
        // The clear button opens a second, confirming dialog, which is taken as the latest dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.clear_dialog_message_player),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("cleared", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(controller.get().getString(R.string.clear_dialog_success), ShadowToast.getTextOfLatestToast());
        // Confirming also closes the cache dialog underneath.
        assertFalse(dialog.isShowing());
        waitFor("cache folder emptied", () -> folder.list() == null || folder.list().length == 0);
        // After the clear, the screen must be back on the waiting fragment.
        waitFor("waiting screen", () -> current() instanceof DemoModeFragment);
    }
}
