/*
 * Coroutine body that hands one captured control message to ControlMessages.dispatchCommand and
 * catches whatever that throws. invoke builds a fresh copy through create, which stores the scope
 * on the copy, then runs invokeSuspend once on it. A failed dispatch is logged under a tag derived
 * from that scope and passed to NetworkHelper.recordException, and it is not rethrown, so the body
 * always finishes with Unit.
 */
package app.discovery;

import app.Helpers;
import android.util.Log;

import app.cast.receiver.NetworkHelper;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

public final class ConnectSessionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String message;

    public ConnectSessionJob(String message, Continuation continuation) {
        super(2, continuation);
        this.message = message;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        ConnectSessionJob job = (ConnectSessionJob) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        ConnectSessionJob job = new ConnectSessionJob(this.message, continuation);
        // The scope is kept so invokeSuspend can derive a log tag from it.
        job.scope = scope;
        return job;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown here, before any dispatch is tried.
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            ControlMessages.dispatchCommand(this.message);
        } catch (Throwable th) {
            Log.w(Helpers.logTag(coroutineScope), th);
            NetworkHelper.INSTANCE.recordException(th);
        }
        return Unit.INSTANCE;
    }
}
