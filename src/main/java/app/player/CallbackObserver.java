/*
 * Adapts a Kotlin function to a LiveData Observer and passes each changed value straight to it.
 */
package app.player;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackObserver implements Observer {
    public final Function1 callback;

    public CallbackObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        this.callback.invoke(value);
    }

    /**
     * Equality and hashing follow the wrapped function, so two wrappers around the same function
     * count as one observer in any equals-based lookup.
     */
    @Override
    public final boolean equals(Object value) {
        if (value instanceof CallbackObserver) {
            return Intrinsics.areEqual(this.callback, ((CallbackObserver) value).callback);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.callback.hashCode();
    }
}
