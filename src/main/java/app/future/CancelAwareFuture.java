/*
 * Wraps a Sync delegate as a listenable future that, when cancelled, also clears the value, error
 * and LiveData of a weakly held owner. Every method except cancel and isCancelled forwards
 * straight to the delegate. The weak reference lets the owner be collected while the future is
 * still alive.
 */
package app.future;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import futures.CallbackFuture;

public final class CancelAwareFuture implements CallbackFuture {
    public final Sync delegate = new Sync(this);
    public final WeakReference<FutureOwner> ownerRef;

    public CancelAwareFuture(FutureOwner owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean z) {
        // The owner is fetched before cancelling. If it has already been collected, the cancel
        // still goes through but nothing is cleared.
        FutureOwner futureOwner = (FutureOwner) this.ownerRef.get();
        boolean cancel = this.delegate.cancel(z);
        // Owner state is reset only when the delegate reports that this call cancelled it.
        if (cancel && futureOwner != null) {
            futureOwner.value = null;
            futureOwner.error = null;
            futureOwner.liveData.setValue(null);
        }
        return cancel;
    }

    @Override
    public final Object get() throws InterruptedException {
        return this.delegate.get();
    }

    @Override
    public final boolean isCancelled() {
        // Cancellation is read from the delegate's stored value being a CancelledValue marker, not
        // from a method call.
        return this.delegate.value instanceof CancelledValue;
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }

    @Override
    public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, TimeoutException {
        return this.delegate.get(j, timeUnit);
    }
}
