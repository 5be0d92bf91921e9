/*
 * Resume frame for DeviceFinder.findDevice: it stores the resumed result in input, sets the top
 * bit of labelBits, and calls findDevice again, passing itself.
 */
package app.cast.receiver;

import coroutines.ContinuationFrame;

public final class SuspendContinuation extends ContinuationFrame {
    public Object input;
    public int labelBits;
    public DeviceFinder finder;
    public final DeviceFinder source;

    public SuspendContinuation(DeviceFinder castReceiverRepository, ContinuationFrame frame) {
        super(frame);
        this.source = castReceiverRepository;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.input = object;
        this.labelBits |= 0x80000000;
        return this.source.findDevice(null, this);
    }
}
