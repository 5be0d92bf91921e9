/*
 * Timer task whose kind picks one of two jobs: kind 0 runs one SSDP search round for an
 * SsdpDiscovery, and any other kind asks a CastPlayerFragment's activity, when still attached, to
 * go full screen on the UI thread. A search round makes sure a channel exists, calls
 * startSearching, sends an M-SEARCH request to the group address from the datagram socket, then
 * removes devices whose recorded time is over 1200000 ms (20 minutes) old and tells the listener
 * about each one.
 */
package app.cast.receiver;

import android.app.Activity;
import android.util.Log;

import app.player.CastPlayerFragment;
import app.discovery.DiscoveryListener;
import app.discovery.FoundDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import app.Helpers;

public final class SsdpSearchTask extends TimerTask {
    public final int kind;
    public final Object target;

    public SsdpSearchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SsdpDiscovery ssdpDiscovery = (SsdpDiscovery) this.target;
                MulticastGroup channel = ssdpDiscovery.channel;
                reopen: {
                    // A channel is opened only while none exists; a null local address or an
                    // IOException leaves it null, the send below is then skipped, and the next
                    // timer run tries again.
                    if (channel == null) {
                        if (channel != null) {
                            DatagramSocket datagramSocket = channel.datagramSocket;
                            DatagramSocket multicastSocket = channel.multicastSocket;
                            if (datagramSocket.isConnected() && multicastSocket.isConnected()) {
                                break reopen;
                            }
                        }
                        try {
                            InetAddress localIpv4 = NetworkHelper.INSTANCE.findLocalAddress();
                            if (localIpv4 == null) {
                                Log.w(Helpers.logTag(ssdpDiscovery), "Got null address");
                            } else {
                                ssdpDiscovery.channel = SsdpDiscovery.openMulticastChannel(localIpv4);
                            }
                        } catch (IOException e) {
                            Log.w(Helpers.logTag(ssdpDiscovery), e);
                        }
                    }
                }
                SsdpDiscovery.startSearching(ssdpDiscovery);
                String separator = ssdpDiscovery.lineSeparator;
                String host = ssdpDiscovery.multicastAddress;
                int port = ssdpDiscovery.port;
                String header = "ST: " + ssdpDiscovery.searchTarget;
                // Lines are joined with the discovery's separator, and the two separators at the
                // end form the blank line that ends the headers; MX: 5 lets responders spread
                // their replies over up to 5 seconds.
                String message = "M-SEARCH * HTTP/1.1" + separator + "HOST: " + host + ":" + port + separator
                        + "MAN: \"ssdp:discover\"" + separator + header + separator + "MX: 5" + separator + separator;
                try {
                    MulticastGroup sendChannel = ssdpDiscovery.channel;
                    if (sendChannel != null) {
                        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
                        int length = message.length();
                        InetSocketAddress group = sendChannel.group;
                        DatagramPacket datagramPacket = new DatagramPacket(bytes, length, group);
                        // The request leaves from the datagram socket, so replies sent back to its
                        // source address reach the socket DatagramReceiveLoop reads.
                        sendChannel.datagramSocket.send(datagramPacket);
                    }
                } catch (IOException e) {
                    Log.w(Helpers.logTag(this), "Error sending search broadcast");
                }
                // Stale devices are collected under the map lock and removed afterwards, since
                // removing from foundDevices while iterating its keySet would break the iteration;
                // listener calls also happen after the lock is released.
                ArrayList<FoundDevice> staleDevices = new ArrayList<>();
                Map foundDevices = ssdpDiscovery.foundDevices;
                synchronized (foundDevices) {
                    for (FoundDevice device : (Set<FoundDevice>) ssdpDiscovery.foundDevices.keySet()) {
                        Long addedAt = (Long) ssdpDiscovery.foundDevices.get(device);
                        // Stale means addedAt + 1200000 is before now: added at 1000000 and
                        // checked at 2300000 gives 2200000 < 2300000, so it is removed; entries
                        // with a null time are kept.
                        if (addedAt != null && addedAt + 1200000 < System.currentTimeMillis()) {
                            String tag = Helpers.logTag(this);
                            long currentTimeMillis = System.currentTimeMillis();
                            Log.w(tag, "Removing " + device + " because it was added at " + addedAt + " and it is "
                                    + currentTimeMillis);
                            staleDevices.add(device);
                        }
                    }
                }
                for (FoundDevice foundDevice : staleDevices) {
                    Log.w(Helpers.logTag(this), "Removing " + foundDevice);
                    ssdpDiscovery.foundDevices.remove(foundDevice);
                    DiscoveryListener listener = ssdpDiscovery.listener;
                    if (listener != null) {
                        listener.onDeviceLost(foundDevice.uuid);
                    }
                }
                return;
            default:
                Activity activity = ((CastPlayerFragment) this.target).getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> NetworkHelper.setFullScreen(activity));
                }
                return;
        }
    }
}
