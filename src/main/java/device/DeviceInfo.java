/*
 * A stateless singleton: the one eager instance and the private constructor allow no other
 * instance.
 */
package device;

/**
 * The device-info holder the receiver code names only for its log tag (Helpers.logTag(DeviceInfo.INSTANCE)).
 */
public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }
}
