package app.discovery;

/**
 * Callbacks for discovery: either a failure reason, or each device as it is found.
 */
public interface DiscoveryListener {
    void onError(String reason);
    void onDeviceFound(FoundDevice foundDevice);

    /** Stops the discovery behind this listener; only DeviceFinder has one to stop. */
    default void stopDiscovery() {
    }
}
