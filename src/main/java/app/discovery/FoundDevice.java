/*
 * Value object for one discovered device that is equal and hashed by uuid alone, so two records
 * with the same uuid but different names or addresses count as the same device. The constructor
 * also parses address as a URL and stores its host, passed through NetworkHelper.encodeAddress, in
 * the mutable host field.
 */
package app.discovery;

import app.Helpers;
import android.util.Log;

import app.cast.receiver.NetworkHelper;

import kotlin.jvm.internal.Intrinsics;

import java.net.MalformedURLException;
import java.net.URL;

public final class FoundDevice {

    public final String address;

    /**
     * The only constructor argument without a null check, so it may be null.
     */
    public final String iconUrl;

    public String host;

    public final String name;

    public final String uuid;

    public FoundDevice(String uuid, String name, String address, String iconUrl) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(address, "address");
        this.uuid = uuid;
        this.name = name;
        this.address = address;
        this.iconUrl = iconUrl;
        // An empty address, or one that fails to parse, leaves host null; the parse error is only
        // logged, so construction still succeeds.
        if (address.length() > 0) {
            try {
                URL url = new URL(address);
                NetworkHelper networkHelper = NetworkHelper.INSTANCE;
                String host = url.getHost();
                Intrinsics.checkNotNullExpressionValue(host, "getHost(...)");
                this.host = networkHelper.encodeAddress(host);
            } catch (MalformedURLException e) {
                String tag = Helpers.logTag(this);
                StringBuilder sb = new StringBuilder();
                sb.append("Error parsing ");
                sb.append(this.address);
                Log.w(tag, sb.toString(), e);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FoundDevice)) {
            return false;
        }
        String uuid = this.uuid;
        String otherUuid = ((FoundDevice) other).uuid;
        return Intrinsics.areEqual(uuid, otherUuid);
    }

    @Override
    public int hashCode() {
        return this.uuid.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out host and iconUrl.
        return "FoundDevice(uuid='" + this.uuid + "', name='" + this.name + "', address='" + this.address + "')";
    }
}
