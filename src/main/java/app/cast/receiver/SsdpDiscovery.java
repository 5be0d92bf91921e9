package app.cast.receiver;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.discovery.DiscoveryListener;
import app.discovery.FoundDevice;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;

import java.util.Collections;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import app.Helpers;

public final class SsdpDiscovery {
    public final String lineSeparator = "\r\n";
    public final int port = 1900;
    public final String searchTarget = "urn:garvelin.com:service:WVCReceiver:1";
    /**
     * Captures the text after "uuid:" up to the first "::" or the end of the string. For example,
     * "uuid:abc-1::urn:x" gives "abc-1", and "uuid:abc-1" gives "abc-1".
     */
    public final Pattern uuidPattern = Pattern.compile("(?<=uuid:)(.+?)(?=(::)|$)");
    /**
     * Synchronized because entries are added and removed from coroutines. Each key is a
     * FoundDevice and each value the millisecond time at which its announcement was handled.
     */
    public final Map foundDevices = Collections.synchronizedMap(new HashMap<>());
    public DiscoveryListener listener;
    public MulticastGroup channel;
    public final Timer timer = new Timer();
    public Job multicastReceiveJob;
    public Job datagramReceiveJob;
    public TimerTask searchTask;
    /**
     * A scheduled pool of one thread, so blocks launched by start and stop never execute in
     * parallel.
     */
    public final ExecutorCoroutineDispatcher dispatcher = ExecutorsKt.from(Executors.newScheduledThreadPool(1));
    public final String multicastAddress = "239.255.255.250";

    public static final void handleMessage(SsdpDiscovery ssdpDiscovery, SsdpMessage ssdpMessage) {
        HashMap<String, String> headers = ssdpMessage.headers;
        String st = headers.get("ST");
        String nt = headers.get("NT");
        Log.i(Helpers.logTag(ssdpDiscovery), "Packet " + headers);
        if (ssdpDiscovery.searchTarget.equals(st) || ssdpDiscovery.searchTarget.equals(nt)) {
            // Used only when the USN holds no "uuid:" part, in which case each such packet gets a
            // new random identity.
            String uuid = UUID.randomUUID().toString();
            String usn = headers.get("USN");
            if (usn == null || usn.length() == 0) {
                Log.w(Helpers.logTag(ssdpDiscovery), "Did not get usnkey");
                return;
            }

            Matcher uuidMatcher = ssdpDiscovery.uuidPattern.matcher(usn);
            if (uuidMatcher.find()) {
                uuid = uuidMatcher.group();
            } else {
                Log.w(Helpers.logTag(ssdpDiscovery), "Did not find uuid in " + usn);
            }

            CharSequence deviceUrl = headers.get("LOCATION");
            Map devices = ssdpDiscovery.foundDevices;
            if (deviceUrl == null || deviceUrl.length() == 0) {
                // Without a location only a "byebye" notification is of interest.
                CharSequence nts = headers.get("NTS");
                if (nts != null && nts.length() != 0 && "ssdp:byebye".equalsIgnoreCase(headers.get("NTS"))) {
                    Log.w(Helpers.logTag(ssdpDiscovery), "Removing " + uuid);
                    DiscoveryListener discoveryListener = ssdpDiscovery.listener;
                    if (discoveryListener != null) {
                        discoveryListener.onDeviceLost(uuid);
                    }
                    // The removal key carries only the uuid, with an empty name and location and a
                    // null icon.
                    devices.remove(new FoundDevice(uuid, "", "", null));
                }
            } else {
                Log.i(Helpers.logTag(ssdpDiscovery), "Got " + ssdpMessage);
                String deviceName = headers.get("X-NAME");
                if (deviceName == null || deviceName.length() == 0) {
                    Log.w(Helpers.logTag(ssdpDiscovery), "Did not get name");
                    deviceName = "";
                }
                String iconUrl = headers.get("X-ICON");
                String location = headers.get("LOCATION");
                if (location == null || location.length() == 0) {
                    Log.w(Helpers.logTag(ssdpDiscovery), "Did not get name");
                    return;
                }
                FoundDevice device = new FoundDevice(uuid, deviceName, location, iconUrl);
                devices.put(device, System.currentTimeMillis());
                DiscoveryListener discoveryListener = ssdpDiscovery.listener;
                if (discoveryListener != null) {
                    // The listener is called on every announcement that carries a location, not
                    // only on the first one for a device.
                    discoveryListener.onDeviceFound(device);
                }
            }
        }
    }

    public static final void startSearching(SsdpDiscovery ssdpDiscovery) {
        Job datagramReceiveJob;
        if (ssdpDiscovery.channel == null) {
            Log.w(Helpers.logTag(ssdpDiscovery), "SSDP client is null");
            return;
        }
        Job multicastReceiveJob = ssdpDiscovery.multicastReceiveJob;
        // A job is relaunched only when it is absent or no longer active, so repeated calls do not
        // start a second copy of a loop.
        if (multicastReceiveJob == null || !multicastReceiveJob.isActive()) {
            ssdpDiscovery.multicastReceiveJob = launch(Dispatchers.getIO(), new MulticastReceiveLoop(ssdpDiscovery, null));
        }
        datagramReceiveJob = ssdpDiscovery.datagramReceiveJob;
        if (datagramReceiveJob != null && datagramReceiveJob.isActive()) {
            return;
        }
        ssdpDiscovery.datagramReceiveJob = launch(Dispatchers.getIO(), new DatagramReceiveLoop(ssdpDiscovery, null));
    }

    public static MulticastGroup openMulticastChannel(InetAddress interfaceAddress) throws IOException {
        // The multicast socket listens on the SSDP port. The datagram socket is created unbound so
        // that address reuse can be set before it binds, since the setting is not defined after
        // binding.
        MulticastSocket multicastSocket = new MulticastSocket(1900);
        DatagramSocket datagramSocket = new DatagramSocket(null);
        MulticastGroup multicastChannel = new MulticastGroup();
        multicastChannel.multicastSocket = multicastSocket;
        multicastChannel.datagramSocket = datagramSocket;
        multicastChannel.group = new InetSocketAddress("239.255.255.250", 1900);
        // A failed lookup or bind closes both sockets, so none is left open.
        try {
            multicastChannel.networkInterface = NetworkInterface.getByInetAddress(interfaceAddress);
            Looper looper = MulticastGroup.joinThread.getLooper();
            // The join is posted to joinThread's looper, so this method returns before the join
            // has run.
            new Handler(looper).post(() -> joinGroup(multicastChannel));
            Log.i("m", "bind " + interfaceAddress);
            datagramSocket.setReuseAddress(true);
            // Port 0 lets the system choose a free local port on the given interface address.
            datagramSocket.bind(new InetSocketAddress(interfaceAddress, 0));
        } catch (IOException e) {
            multicastSocket.close();
            datagramSocket.close();
            throw e;
        }
        return multicastChannel;
    }

    /** The join runs on joinThread; a failed join leaves the socket outside the group. */
    private static void joinGroup(MulticastGroup multicastGroup) {
        try {
            multicastGroup.multicastSocket.joinGroup(multicastGroup.group, multicastGroup.networkInterface);
        } catch (IOException e) {
            Log.w("m", e);
        }
    }

    private static Job launch(CoroutineContext dispatcher, Function2 block) {
        // Each launch builds a fresh scope from the given dispatcher, so the returned job has no
        // parent and cancelling one job leaves the others running.
        return BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    public final void start() {
        launch(dispatcher, new SearchScheduler(this, null));
    }

    public final void stop() {
        launch(dispatcher, new CloseSocketsCoroutine(this, null));
    }
}
