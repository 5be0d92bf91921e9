/*
 * Wraps a call to releasePlayer(true) on the fragment as a one-argument suspend lambda, in the
 * form passed to the settings popup.
 */
package app.player;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class ShowControlsAction extends SuspendLambda implements Function1<Object, Object> {
    public final PlaybackFragment fragment;

    public ShowControlsAction(PlaybackFragment playbackFragment, Continuation continuation) {
        super(1, continuation);
        this.fragment = playbackFragment;
    }

    @Override
    public final Object invoke(Object continuation) {
        ShowControlsAction action = new ShowControlsAction(this.fragment, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before the player is touched.
        ResultKt.throwOnFailure(result);
        this.fragment.releasePlayer(true);
        return Unit.INSTANCE;
    }
}
