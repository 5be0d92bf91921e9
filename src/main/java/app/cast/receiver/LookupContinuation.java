/*
 * Coroutine step that takes an address string and returns a BlockFlow wrapping a DeviceLookupBlock
 * for that address and repository. invoke goes through create, which stores the address in value
 * on a fresh copy, and then runs invokeSuspend on that copy.
 */
package app.cast.receiver;

import com.google.android.gms.internal.measurement.C1_2;

import context.Resumable;
import core.VoidResult;
import coroutines.SuspendingBlock;
import flow.BlockFlow;
import functions.BinaryFunction;

public final class LookupContinuation extends SuspendingBlock implements BinaryFunction {
    public Object value;
    public final DeviceFinder repository;

    public LookupContinuation(DeviceFinder castReceiverRepository, Resumable continuation) {
        super(2, continuation);
        this.repository = castReceiverRepository;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Arguments arrive as (address, continuation), but create takes them in the reverse order.
        return ((LookupContinuation) create((Resumable) o1, (String) o)).invokeSuspend(VoidResult.INSTANCE);
    }

    @Override
    public final Resumable create(Resumable continuation, Object object) {
        final LookupContinuation inner = new LookupContinuation(this.repository, continuation);
        inner.value = object;
        return inner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        C1_2.s(object);
        String address = (String) this.value;
        DeviceLookupBlock block = new DeviceLookupBlock(this.repository, null, address);
        return new BlockFlow(block);
    }
}
