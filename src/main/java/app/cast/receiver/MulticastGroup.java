/*
 * Plain holder for one channel's multicast socket, datagram socket, group address and network
 * interface; loading the class also starts one HandlerThread named join_thread shared by all
 * instances.
 */
package app.cast.receiver;

import android.os.HandlerThread;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

public final class MulticastGroup {
    public static final HandlerThread joinThread;

    public DatagramSocket datagramSocket;

    public InetSocketAddress group;

    public MulticastSocket multicastSocket;

    public NetworkInterface networkInterface;

    static {
        HandlerThread handlerThread = new HandlerThread("join_thread");
        joinThread = handlerThread;
        handlerThread.start();
    }
}
