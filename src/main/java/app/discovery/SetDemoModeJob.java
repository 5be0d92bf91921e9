/*
 * invoke builds a fresh copy through create and runs invokeSuspend on it once. create ignores the
 * scope it is given, because nothing in the body uses it, and copies the two captured values.
 */
package app.discovery;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that passes the captured connected flag and status code to
 * ControlMessages.updateConnectionState. It never suspends and always finishes with Unit.
 */
public final class SetDemoModeJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean connected;
    /**
     * Passed through unchanged; no range is checked here.
     */
    public final int statusCode;

    public SetDemoModeJob(boolean connected, int statusCode, Continuation continuation) {
        super(2, continuation);
        this.connected = connected;
        this.statusCode = statusCode;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        SetDemoModeJob job = (SetDemoModeJob) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetDemoModeJob(this.connected, this.statusCode, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown here, before the connection state changes.
        ResultKt.throwOnFailure(result);
        boolean connected = this.connected;
        // The arguments go in the order status code then flag, the reverse of this class's
        // constructor.
        ControlMessages.updateConnectionState(this.statusCode, connected);
        return Unit.INSTANCE;
    }

}
