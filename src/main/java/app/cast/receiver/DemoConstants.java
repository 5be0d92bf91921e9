/*
 * Holds the tutorial video id, resolved through ConfigValues kind 0 as soon as the class
 * initialises, and a fixed demo address string.
 */
package app.cast.receiver;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class DemoConstants {
    public static final Lazy videoIdLazy;
    public static final String demoIpAddress;

    static {
        ConfigValues videoIdSource = new ConfigValues(0);
        videoIdLazy = LazyKt.lazy(videoIdSource);
        // Resolves the tutorial video id eagerly.
        videoIdLazy.getValue();
        demoIpAddress = "DEMO_IP_ADDRESS";
    }
}
