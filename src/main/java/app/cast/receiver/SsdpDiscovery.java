package app.cast.receiver;

import C0.J_2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.discovery.DiscoveryListener;
import app.discovery.FoundDevice;

import d6.A_2;
import d6.E_2;
import d6.P_2;
import d6.d0_2;

import j$.util.DesugarCollections;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds cast receivers on the local network over SSDP and keeps each one found with the time it
 * last announced itself.
 */
public final class SsdpDiscovery {
    public final String lineSeparator = "\r\n";
    public final int port = 1900;
    public final String searchTarget = "urn:garvelin.com:service:WVCReceiver:1";
    /**
     * Captures the text after "uuid:" up to "::" or the end of the string, so "uuid:abc::urn:x"
     * gives "abc".
     */
    public final Pattern uuidPattern = Pattern.compile("(?<=uuid:)(.+?)(?=(::)|$)");
    /**
     * Keyed by FoundDevice, with the last announcement time in milliseconds as the value; the
     * synchronized wrapper lets more than one thread read and write it.
     */
    public final Map devices = DesugarCollections.synchronizedMap(new HashMap<>());
    public DiscoveryListener listener;
    public MulticastGroup channel;
    public final Timer timer = new Timer();
    public A_2 sendJob;
    public A_2 receiveJob;
    public LooperThread looper;
    public final P_2 scheduler = new P_2(Executors.newScheduledThreadPool(1, new J_2(new AtomicInteger())));
    public final String multicastAddress = "239.255.255.250";

    /**
     * Only packets whose ST or NT equals searchTarget are handled; all others are logged and
     * dropped.
     */
    public static final void handlePacket(SsdpDiscovery ssdpDiscovery, SsdpMessage ssdpMessage) {
        ssdpDiscovery.getClass();
        HashMap<String, String> headers = ssdpMessage.headers;
        String st = headers.get("ST");
        String nt = headers.get("NT");
        Log.i(android.support.v4.media.session.b_2.t(ssdpDiscovery), "Packet " + headers);
        if (ssdpDiscovery.searchTarget.equals(st) || ssdpDiscovery.searchTarget.equals(nt)) {
            // Fallback key, used when the USN has no "uuid:" part.
            String uuid = UUID.randomUUID().toString();
            V5.g_2.d(uuid, "toString(...)");
            String usnkey = headers.get("USN");
            if (usnkey == null || usnkey.length() == 0) {
                Log.w(android.support.v4.media.session.b_2.t(ssdpDiscovery), "Did not get usnkey");
                return;
            }

            Matcher uuidMatcher = ssdpDiscovery.uuidPattern.matcher(usnkey);
            V5.g_2.d(uuidMatcher, "matcher(...)");
            if (uuidMatcher.find()) {
                uuid = uuidMatcher.group();
            } else {
                Log.w(android.support.v4.media.session.b_2.t(ssdpDiscovery), "Did not find uuid in " + usnkey);
            }

            CharSequence deviceUrl = headers.get("LOCATION");
            Map devices = ssdpDiscovery.devices;
            if (deviceUrl == null || deviceUrl.length() == 0) {
                // Without a location only a "byebye" notification is of interest.
                CharSequence nts = headers.get("NTS");
                // Only an NTS of "ssdp:byebye", in any case, removes a device; other location-less
                // packets are ignored.
                if (nts != null && nts.length() != 0 && "ssdp:byebye".equalsIgnoreCase(headers.get("NTS"))) {
                    Log.w(android.support.v4.media.session.b_2.t(ssdpDiscovery), "Removing " + uuid);
                    DiscoveryListener discoveryListener = ssdpDiscovery.listener;
                    if (discoveryListener != null) {
                        discoveryListener.onError(uuid);
                    }
                    // This key holds only the uuid, so it matches a stored entry only if
                    // FoundDevice equality is decided by the uuid.
                    devices.remove(new FoundDevice(uuid, "", "", null));
                }
            } else {
                Log.i(android.support.v4.media.session.b_2.t(ssdpDiscovery), "Got " + ssdpMessage);
                String deviceName = headers.get("X-NAME");
                if (deviceName == null || deviceName.length() == 0) {
                    Log.w(android.support.v4.media.session.b_2.t(ssdpDiscovery), "Did not get name");
                    deviceName = "";
                }
                String deviceImageUrl = headers.get("X-ICON");
                String location = headers.get("LOCATION");
                if (location == null || location.length() == 0) {
                    Log.w(android.support.v4.media.session.b_2.t(ssdpDiscovery), "Did not get name");
                    return;
                }
                FoundDevice device = new FoundDevice(uuid, deviceName, location, deviceImageUrl);
                // Each new announcement replaces the stored time, so the value is always the
                // latest sighting.
                devices.put(device, System.currentTimeMillis());
                DiscoveryListener discoveryListener = ssdpDiscovery.listener;
                if (discoveryListener != null) {
                    discoveryListener.onDeviceFound(device);
                }
            }
        }
    }

    /**
     * Does nothing until a channel is open, and starts each loop only when it is not already
     * active, so repeated calls never run two copies.
     */
    public static final void startSearching(SsdpDiscovery ssdpDiscovery) {
        d0_2 job;
        if (ssdpDiscovery.channel == null) {
            Log.w(android.support.v4.media.session.b_2.t(ssdpDiscovery), "SSDP client is null");
            return;
        }
        d0_2 sendJob = ssdpDiscovery.sendJob;
        if (sendJob == null || !sendJob.a()) {
            k6.e_2 coroutineContexts = E_2.a;
            ssdpDiscovery.sendJob = d6.x_2.k(d6.x_2.a(k6.d_2.x), new MulticastReceiveLoop(ssdpDiscovery, null));
        }
        job = ssdpDiscovery.receiveJob;
        if (job != null && job.a()) {
            return;
        }
        k6.e_2 coroutineContexts = E_2.a;
        ssdpDiscovery.receiveJob = d6.x_2.k(d6.x_2.a(k6.d_2.x), new DatagramReceiveLoop(ssdpDiscovery, null));
    }

    /**
     * The multicast socket listens on port 1900, and the datagram socket is bound to the given
     * interface on a free port chosen by the system.
     */
    public static MulticastGroup openMulticastChannel(InetAddress interfaceAddress) throws IOException {
        Object joinThread = MulticastGroup.joinThread;
        MulticastSocket multicastSocket = new MulticastSocket(1900);
        DatagramSocket datagramSocket = new DatagramSocket(null);
        MulticastGroup multicastChannel = new MulticastGroup();
        multicastChannel.multicastSocket = multicastSocket;
        multicastChannel.datagramSocket = datagramSocket;
        multicastChannel.group = new InetSocketAddress("239.255.255.250", 1900);
        multicastChannel.networkInterface = NetworkInterface.getByInetAddress(interfaceAddress);
        Looper looper = MulticastGroup.joinThread.getLooper();
        // The posted task runs later on joinThread's looper and may not have run when this method
        // returns.
        new Handler(looper).post(new TaskRunnable(multicastChannel, 0));
        Log.i("m", "bind " + interfaceAddress);
        // Must be set before bind to have any effect.
        datagramSocket.setReuseAddress(true);
        datagramSocket.bind(new InetSocketAddress(interfaceAddress, 0));
        return multicastChannel;
    }
}
