/*
 * A coroutine body, written as an explicit suspend lambda, that hands a found device's address to
 * MainActivity.setCodeAndSubmit. The coroutine machinery calls invoke with a scope and a
 * completion. invoke builds a fresh copy with create, carrying the same address, activity and
 * flag, and runs it at once. The body never suspends, so it finishes in its first step and returns
 * Unit.
 */
package app.ui;

import com.garvelin.android.receiver.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** Connects to a chosen found device: its address goes into the code field and is submitted. */
public final class ConnectCodeContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String address;
    public final MainActivity activity;
    public final boolean onlyOnFirstLoad;

    public ConnectCodeContinuation(String address, MainActivity activity, boolean onlyOnFirstLoad, Continuation continuation) {
        // Arity 2 counts the receiver scope and the completion continuation.
        super(2, continuation);
        this.address = address;
        this.activity = activity;
        this.onlyOnFirstLoad = onlyOnFirstLoad;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ConnectCodeContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ConnectCodeContinuation(this.address, this.activity, this.onlyOnFirstLoad, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the resumed result is a failure, so the submit runs only on a successful
        // resume.
        ResultKt.throwOnFailure(result);
        this.activity.setCodeAndSubmit(this.address, this.onlyOnFirstLoad);
        return Unit.INSTANCE;
    }
}
