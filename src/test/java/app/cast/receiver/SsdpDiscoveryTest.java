package app.cast.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.MainLoop;
import app.discovery.FoundDevice;
import app.discovery.ReceiverState;
import app.ui.MainViewModel;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On 127.0.0.1: DeviceFinder's resume starts the discovery, whose search round sends the
 * M-SEARCH and drops a 20-minute-old device; a reply adds the sender to the list and a byebye
 * removes it, each through the receive loops, SsdpMessage and handleMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class SsdpDiscoveryTest {
    private static final String ST = "urn:garvelin.com:service:WVCReceiver:1";

    /**
     * Fails the test when MainLoop.runUntil returns false for the condition with a limit of 500.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(MainLoop.runUntil(done, 500));
    }

    private static void send(DatagramSocket socket, String text, java.net.SocketAddress to) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(bytes, bytes.length, to));
    }

    @Test
    public void searchReplyAndByebyeReachTheList() throws Exception {
        ReceiverState.searchEnabled = false; // no DeviceSearchThread here (DeviceSearchThreadTest has its own)
        MainViewModel finder = new MainViewModel(RuntimeEnvironment.getApplication());
        SsdpDiscovery discovery = finder.discoveryHelper.discoveryService;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Bound to an ephemeral loopback port; the 5000 ms timeout makes receive throw instead of
        // hanging if no M-SEARCH ever arrives.
        DatagramSocket sender = new DatagramSocket(new InetSocketAddress(loopback, 0));
        sender.setSoTimeout(5000);
        // The sockets a search round would open, on loopback; the "group" is the sender.
        MulticastGroup channel = new MulticastGroup();
        channel.multicastSocket = new MulticastSocket(new InetSocketAddress(loopback, 0));
        channel.datagramSocket = new DatagramSocket(new InetSocketAddress(loopback, 0));
        // Making the sender's own address the group sends the M-SEARCH straight to the sender
        // socket instead of to a multicast group.
        channel.group = (InetSocketAddress) sender.getLocalSocketAddress();
        discovery.channel = channel;
        FoundDevice old = new FoundDevice("old", "Old", "http://127.0.0.1:1", null);
        finder.getFoundDevices().put("old", old);
        // Stamped 1,300,000 ms (about 21.7 minutes) ago so the search round drops it; it sits in
        // both the finder's map and discovery.foundDevices, and the wait below needs the finder's
        // map emptied.
        discovery.foundDevices.put(old, System.currentTimeMillis() - 1_300_000L);

        finder.onResume();
        DatagramPacket search = new DatagramPacket(new byte[1024], 1024);
        // Blocks until the search round's request reaches the sender, so onResume must run first.
        sender.receive(search);
        String text = new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8);
        // The packet text is the failure message, so a malformed request shows in the report; the
        // request must end with MX: 5 and the blank line.
        assertTrue(text, text.startsWith("M-SEARCH * HTTP/1.1\r\n") && text.contains("\r\nST: " + ST + "\r\n") && text.endsWith("MX: 5\r\n\r\n"));
        waitFor(() -> finder.devicesLiveData.getValue() != null && finder.getFoundDevices().isEmpty());

        // Sent back to the address the M-SEARCH came from; the part of the USN between uuid: and
        // :: becomes the device uuid, here sender-1.
        send(sender, "HTTP/1.1 200 OK\r\nST: " + ST + "\r\nUSN: uuid:sender-1::" + ST + "\r\nLOCATION: http://10.77.0.2:30001\r\n"
                + "X-NAME: Stand-in\r\nX-ICON: http://10.77.0.2:30001/icon.png\r\n\r\n", search.getSocketAddress());
        waitFor(() -> finder.devicesLiveData.getValue().size() == 1);
        FoundDevice device = finder.devicesLiveData.getValue().get(0);
        assertEquals("sender-1", device.uuid);
        assertEquals("Stand-in", device.name);
        assertEquals("http://10.77.0.2:30001", device.address);
        assertEquals("http://10.77.0.2:30001/icon.png", device.iconUrl);
        assertEquals(NetworkHelper.INSTANCE.encodeAddress("10.77.0.2"), device.host);

        // The byebye goes to the multicast socket rather than the socket that sent the search, so
        // both receive loops are exercised; its USN matches the added device.
        send(sender, "NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nNT: " + ST + "\r\nNTS: ssdp:byebye\r\nUSN: uuid:sender-1::" + ST + "\r\n\r\n",
                channel.multicastSocket.getLocalSocketAddress());
        waitFor(() -> finder.devicesLiveData.getValue().isEmpty());
        assertTrue(discovery.foundDevices.isEmpty());

        finder.stopDiscovery();
        // stopDiscovery completes asynchronously, so the test waits for the channel to go null
        // before checking the sockets and the search task.
        waitFor(() -> discovery.channel == null);
        assertTrue(channel.datagramSocket.isClosed() && channel.multicastSocket.isClosed());
        assertNull(discovery.searchTask);
        sender.close();
        ReceiverState.searchEnabled = true;
    }
}
