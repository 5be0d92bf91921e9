/*
 * A one-argument suspend lambda whose body does nothing. invoke makes a fresh copy with the given
 * completion and runs it, and that copy returns Unit at once without suspending. This fits
 * CacheClearer's suspend () -> Unit step.
 */
package tasks;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

/** The waiting screen's step before a cache clear (kind 1): there is no player to release. */
public final class SuspendTask extends SuspendLambda implements Function1<Object, Object> {
    public final int kind;

    public SuspendTask(int arity, Continuation continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object completion) {
        return new SuspendTask(1, (Continuation) completion, this.kind).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }
}
