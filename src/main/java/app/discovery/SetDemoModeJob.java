package app.discovery;

import com.google.android.gms.internal.measurement.C1_2;

import continuations.Continuation;

import coroutines.SuspendLambda;

import functions.Function2;

import lang.Unit;

import scope.CoroutineScope;

/**
 * Coroutine body that passes the captured enabled flag and state code to
 * ControlMessages.updateConnectionState. It never suspends and always finishes with Unit.
 */
public final class SetDemoModeJob extends SuspendLambda implements Function2 {
    public final boolean $enabled;
    public final int $state;

    public SetDemoModeJob(boolean enabled, int state, Continuation continuation) {
        super(2, continuation);
        this.$enabled = enabled;
        this.$state = state;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // A new copy is built through create so the captured values travel with the supplied
        // continuation.
        SetDemoModeJob job = (SetDemoModeJob) create((Continuation) continuation, coroutineScope);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        return new SetDemoModeJob(this.$enabled, this.$state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        C1_2.s(obj);
        ControlMessages controlMessages = ControlMessages.instance;
        boolean enabled = this.$enabled;
        ControlMessages.updateConnectionState(this.$state, enabled);
        return Unit.INSTANCE;
    }

}
