package app.discovery;

/**
 * Callbacks for discovery: each device as it is found, and the uuid of each one lost.
 */
public interface DiscoveryListener {
    void onDeviceLost(String uuid);
    void onDeviceFound(FoundDevice foundDevice);

    /** Stops the discovery behind this listener; only DeviceFinder has one to stop. */
    default void stopDiscovery() {
    }
}
