package app.player;

import android.os.Bundle;

import com.garvelin.cast.receiver.connected.ConnectedActivity;

import app.cast.receiver.MediaInfo;

/**
 * Picks the fragment by the media type's enum ordinal, so reordering the MediaType constants
 * changes the routing.
 */
public final class MediaTypeObserver implements androidx.lifecycle.Observer {

    public final ConnectedActivity activity;

    public final boolean demoMode;

    public MediaTypeObserver(ConnectedActivity connectedActivity, boolean z) {
        this.activity = connectedActivity;
        this.demoMode = z;
    }

    @Override
    public void onChanged(Object obj) {
        PlaybackFragment playbackFragment;
        MediaInfo mediaInfo = (MediaInfo) obj;
        int ordinal = mediaInfo.mediaType.ordinal();
        ConnectedActivity connectedActivity = this.activity;
        // Ordinal 0 gets CastPlayerFragment under "param1" without the demo flag. Ordinals 1 and 2
        // get PlaybackFragment as VIDEO and MUSIC, and any other ordinal throws.
        if (ordinal != 0) {
            boolean z = this.demoMode;
            if (ordinal == 1) {
                playbackFragment = new PlaybackFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("mediaInfo", mediaInfo);
                // This is the same "inDemoMode" key that DemoModeFragment reads from its bundle.
                bundle.putBoolean("inDemoMode", z);
                playbackFragment.setArguments(bundle);
                connectedActivity.showFragment(playbackFragment, ContentType.VIDEO);
            } else if (ordinal != 2) {
                throw new kotlin.NoWhenBranchMatchedException();
            } else {
                playbackFragment = new PlaybackFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("mediaInfo", mediaInfo);
                bundle2.putBoolean("inDemoMode", z);
                playbackFragment.setArguments(bundle2);
                connectedActivity.showFragment(playbackFragment, ContentType.MUSIC);
            }
        } else {
            CastPlayerFragment castPlayerFragment = new CastPlayerFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putSerializable("param1", mediaInfo);
            castPlayerFragment.setArguments(bundle3);
            connectedActivity.showFragment(castPlayerFragment, ContentType.IMAGE);
        }
    }
}
