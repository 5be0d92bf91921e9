/*
 * Keeps the suspended state of PlaybackFragment.setUpPlayer and resumes that method with the last
 * result.
 */
package app.player;

import coroutines.ContinuationImpl;

public final class MediaInfoContinuation extends ContinuationImpl {
    public final PlaybackFragment fragment;
    public PlaybackFragment fragment2;
    public Object result;
    public int state;

    public MediaInfoContinuation(PlaybackFragment playbackFragment, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.fragment = playbackFragment;
    }

    @Override // coroutines.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resume, and setUpPlayer is re-entered with false and
        // this object.
        this.state |= Integer.MIN_VALUE;
        return PlaybackFragment.setUpPlayer(this.fragment, false, this);
    }
}
