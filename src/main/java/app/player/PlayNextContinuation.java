/*
 * Saves the locals of PlaybackFragment.prepareMediaSource across suspension points: fragment
 * references, MediaInfo, player, URL, Uri, upstream factory, and the counters state and step.
 */
package app.player;

import android.net.Uri;

import app.cast.receiver.MediaInfo;

import coroutines.ContinuationImpl;

import datasource.DataSourceFactory;

import exoplayer.ExoPlayer;

public final class PlayNextContinuation extends ContinuationImpl {
    public final PlaybackFragment fragment;
    public PlaybackFragment fragment2;
    public PlaybackFragment fragment3;
    public MediaInfo mediaInfo;
    public ExoPlayer player;
    public Object result;
    public int state;
    public int step;
    public String url;
    public DataSourceFactory upstreamFactory;
    public Uri uri;

    public PlayNextContinuation(PlaybackFragment playbackFragment, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.fragment = playbackFragment;
    }

    @Override // coroutines.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // On resume the result is stored and the sign bit of state is set. prepareMediaSource is
        // then called again with null and this object, so it reads its locals back from these
        // fields.
        this.state |= Integer.MIN_VALUE;
        return this.fragment.prepareMediaSource(null, this);
    }
}
