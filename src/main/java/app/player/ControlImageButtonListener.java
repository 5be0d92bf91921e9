/*
 * Opens the settings popup anchored on the clicked image button, with arguments chosen by the
 * action code. Code 0 treats the fragment as a PlaybackFragment and passes true, a
 * ShowControlsAction and a FragmentCallback. Any other code treats the fragment as a
 * DemoModeFragment and passes false, a SuspendTask and a ConfigValues.
 */
package app.player;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import app.cast.receiver.ConfigValues;

import callbacks.FragmentCallback;

import tasks.SuspendTask;

import androidx.fragment.app.Fragment;
import app.settings.Settings;

public final class ControlImageButtonListener implements View.OnClickListener {

    public final Fragment fragment;
    public final int action;
    public final AppCompatImageButton button;

    public ControlImageButtonListener(Fragment fragment, AppCompatImageButton button, int action) {
        this.action = action;
        this.fragment = fragment;
        this.button = button;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // A code that does not match the fragment's real type fails this cast with
                // ClassCastException.
                PlaybackFragment playbackFragment = (PlaybackFragment) this.fragment;
                Settings.showPopup(playbackFragment.requireContext(), this.button, true, new ShowControlsAction(playbackFragment, null), new FragmentCallback(playbackFragment, 3));
                break;
            default:
                DemoModeFragment demoModeFragment = (DemoModeFragment) this.fragment;
                Settings.showPopup(demoModeFragment.requireContext(), this.button, false, new SuspendTask(1, null, 1), new ConfigValues(9));
                break;
        }
    }
}
