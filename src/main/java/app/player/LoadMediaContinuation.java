/*
 * Holds the suspended state of PlaybackFragment.bindMediaInfo between resumptions: the saved
 * fragment, the MediaInfo, the last result and the state counter.
 */
package app.player;

import app.cast.receiver.MediaInfo;

import coroutines.ContinuationImpl;

public final class LoadMediaContinuation extends ContinuationImpl {
    public final PlaybackFragment fragment;
    public PlaybackFragment fragment2;
    public MediaInfo mediaInfo;
    public Object result;
    public int state;

    public LoadMediaContinuation(PlaybackFragment playbackFragment, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.fragment = playbackFragment;
    }

    @Override // coroutines.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks a resume, and bindMediaInfo is re-entered with this
        // object in place of a real argument.
        this.state |= Integer.MIN_VALUE;
        return this.fragment.bindMediaInfo(null, this);
    }
}
