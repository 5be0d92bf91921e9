/*
 * Polls done, and each step advances Robolectric's main looper by 10 ms and sleeps 10 ms, so both
 * posted main-thread work and background threads get time.
 */
package app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tests' one wait: runs the main looper and real time in 10 ms steps until done holds. */
public final class MainLoop {
    private MainLoop() {
    }

    /** Returns whether done held within the given number of steps. */
    public static boolean runUntil(BooleanSupplier done, int steps) throws InterruptedException {
        // done is checked before each step, so with 0 steps the method returns done's current
        // value without waiting. With 100 steps it waits at most about one second.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
