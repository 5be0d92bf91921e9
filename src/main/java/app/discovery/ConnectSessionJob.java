package app.discovery;

import android.support.v4.media.session.b_2;
import android.util.Log;

import app.cast.receiver.NetworkHelper;

import com.google.android.gms.internal.measurement.C1_2;

import continuations.Continuation;

import coroutines.SuspendLambda;

import functions.Function2;

import lang.Unit;

import scope.CoroutineScope;

/**
 * Coroutine body that dispatches one command message through ControlMessages.
 */
public final class ConnectSessionJob extends SuspendLambda implements Function2 {
    public Object L$0;
    public final String $message;

    public ConnectSessionJob(String str, Continuation continuation) {
        super(2, continuation);
        this.$message = str;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        ConnectSessionJob job = (ConnectSessionJob) create((Continuation) continuation, coroutineScope);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        ConnectSessionJob controlMessages$connectSession$1 = new ConnectSessionJob(this.$message, continuation);
        // L$0 keeps the scope so invokeSuspend can derive a log tag from it.
        controlMessages$connectSession$1.L$0 = obj;
        return controlMessages$connectSession$1;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        C1_2.s(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        // Any failure, including unchecked ones, is logged and recorded rather than propagated, so
        // the job always ends with Unit.
        try {
            ControlMessages controlMessages = ControlMessages.instance;
            ControlMessages.dispatchCommand(this.$message);
        } catch (Throwable th) {
            Log.w(b_2.t(coroutineScope), th);
            NetworkHelper.INSTANCE.recordException(th);
        }
        return Unit.INSTANCE;
    }
}
