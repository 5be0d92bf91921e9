/*
 * Carries the suspended state of PlaybackFragment.createCache and resumes that method with the
 * last result.
 */
package app.player;

import coroutines.ContinuationImpl;

public final class PlaybackContinuation extends ContinuationImpl {
    public final PlaybackFragment fragment;
    public Object result;
    public int state;

    public PlaybackContinuation(PlaybackFragment playbackFragment, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.fragment = playbackFragment;
    }

    @Override // coroutines.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume, and createCache is re-entered with null, null and 0 plus
        // this object.
        this.state |= Integer.MIN_VALUE;
        return this.fragment.createCache(null, null, 0, this);
    }
}
