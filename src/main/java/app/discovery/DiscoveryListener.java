package app.discovery;

/**
 * Callbacks for discovery: either a failure reason, or each device as it is found.
 */
public interface DiscoveryListener {
    void onError(String reason);
    void onDeviceFound(FoundDevice foundDevice);
}
