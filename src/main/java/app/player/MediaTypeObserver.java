/*
 * Opens the fragment that matches each MediaInfo posted to the observed LiveData. The choice
 * follows the MediaType ordinal. Ordinal 0 opens CastPlayerFragment as IMAGE content, with the
 * MediaInfo under param1. Ordinals 1 and 2 open PlaybackFragment as VIDEO or MUSIC content, with
 * the MediaInfo under mediaInfo and the demo flag under inDemoMode. Any other ordinal throws.
 */
package app.player;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.garvelin.cast.receiver.connected.ConnectedActivity;

import app.cast.receiver.MediaInfo;

import kotlin.NoWhenBranchMatchedException;

public final class MediaTypeObserver implements Observer {

    public final ConnectedActivity activity;

    public final boolean demoMode;

    public MediaTypeObserver(ConnectedActivity activity, boolean demoMode) {
        this.activity = activity;
        this.demoMode = demoMode;
    }

    @Override
    public void onChanged(Object value) {
        PlaybackFragment playbackFragment;
        MediaInfo mediaInfo = (MediaInfo) value;
        // Branching on the ordinal ties each fragment to MediaType's declaration order, so
        // reordering its constants changes which fragment opens for each type.
        int ordinal = mediaInfo.mediaType.ordinal();
        ConnectedActivity activity = this.activity;
        if (ordinal != 0) {
            boolean demoMode = this.demoMode;
            if (ordinal == 1) {
                playbackFragment = new PlaybackFragment();
                Bundle videoBundle = new Bundle();
                videoBundle.putSerializable("mediaInfo", mediaInfo);
                videoBundle.putBoolean("inDemoMode", demoMode);
                playbackFragment.setArguments(videoBundle);
                activity.showFragment(playbackFragment, ContentType.VIDEO);
            } else if (ordinal != 2) {
                // A MediaType constant with ordinal 3 or higher reaches this throw, and the
                // exception escapes from onChanged.
                throw new NoWhenBranchMatchedException();
            } else {
                playbackFragment = new PlaybackFragment();
                Bundle musicBundle = new Bundle();
                musicBundle.putSerializable("mediaInfo", mediaInfo);
                musicBundle.putBoolean("inDemoMode", demoMode);
                playbackFragment.setArguments(musicBundle);
                activity.showFragment(playbackFragment, ContentType.MUSIC);
            }
        } else {
            CastPlayerFragment castPlayerFragment = new CastPlayerFragment();
            Bundle imageBundle = new Bundle();
            // The image fragment gets a different key and no inDemoMode flag.
            imageBundle.putSerializable("param1", mediaInfo);
            castPlayerFragment.setArguments(imageBundle);
            activity.showFragment(castPlayerFragment, ContentType.IMAGE);
        }
    }
}
