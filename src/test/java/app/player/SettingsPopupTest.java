package app.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import app.settings.UserPreferences;

import callbacks.FragmentCallback;

import com.garvelin.android.receiver.R;
import com.google.android.material.slider.Slider;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The settings popup (J16): its three items, the cache size and the cache clear. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPopupTest {
    private AppCompatActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        prefs = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        UserPreferences.instance = new UserPreferences(prefs);
    }

    @Test
    public void popupItemsStoreTheTogglesAndOpenTheCacheDialog() {
        DemoModeFragment fragment = new DemoModeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        AppCompatImageButton button = new AppCompatImageButton(activity);
        ControlImageButtonListener listener = new ControlImageButtonListener(fragment, button, 1);

        listener.onClick(button);
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(3, menu.size());
        assertFalse(menu.findItem(1).isChecked());
        assertTrue(menu.findItem(2).isChecked());
        menu.performIdentifierAction(1, 0);
        menu.performIdentifierAction(2, 0);
        assertTrue(prefs.getBoolean("debug_info_show", false));
        assertFalse(prefs.getBoolean("dash_mpd_fix_query_string_propagate", true));

        listener.onClick(button);
        menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(1).isChecked());
        assertFalse(menu.findItem(2).isChecked());
        menu.performIdentifierAction(3, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog, CacheDialogHolder.dialog);
    }

    @Test
    public void savesTheCacheSizeAndClearsTheCacheFolder() throws Exception {
        PlaybackFragment player = new PlaybackFragment();
        AppCompatImageButton button = new AppCompatImageButton(activity);
        openCacheDialog(player, button);
        Slider slider = CacheDialogHolder.dialog.findViewById(R.id.size_slider);
        assertEquals(1f, slider.getValue(), 0f);
        slider.setValue(2f);
        CacheDialogHolder.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, prefs.getInt("cache_max_size", 1));

        openCacheDialog(player, button);
        slider = CacheDialogHolder.dialog.findViewById(R.id.size_slider);
        assertEquals(2f, slider.getValue(), 0f);

        File folder = new File(activity.getCacheDir(), "media");
        assertTrue(folder.mkdirs() && new File(folder, "span.exo").createNewFile());
        CacheDialogHolder.dialog.findViewById(R.id.cache_clear_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.clear_dialog_message_player),
                ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(activity.getString(R.string.clear_dialog_success), ShadowToast.getTextOfLatestToast());
        String[] left = folder.list();
        assertTrue(left == null || left.length == 0);
    }

    private void openCacheDialog(PlaybackFragment player, AppCompatImageButton button) {
        com.bumptech.glide.d_2.o(activity, button, true, new ShowControlsAction(player, null),
                new FragmentCallback(player, 3));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(3, 0);
    }
}
