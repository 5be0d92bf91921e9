package app.cast.receiver;

import android.util.Log;

import com.google.android.gms.internal.measurement.C1_2;

import d6.d0_2;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.util.TimerTask;

/**
 * Cancels the search timer and both receive jobs, then leaves the group and closes both sockets.
 * Each field is nulled, so a repeat run does nothing.
 */
public final class CloseSocketsCoroutine extends N5.i implements U5.p_2 {
    public final SsdpDiscovery discovery;

    public CloseSocketsCoroutine(SsdpDiscovery ssdpDiscovery, L5.d_2 continuation) {
        super(2, continuation);
        this.discovery = ssdpDiscovery;
    }

    @Override
    public final Object i(Object scope, Object continuation) {
        d6.u_2 coroutineScope = (d6.u_2) scope;
        CloseSocketsCoroutine coroutine = (CloseSocketsCoroutine) j((L5.d_2) continuation, coroutineScope);
        H5.i unit = H5.i.a;
        coroutine.n(unit);
        return unit;
    }

    @Override
    public final L5.d_2 j(L5.d_2 continuation, Object value) {
        return new CloseSocketsCoroutine(this.discovery, continuation);
    }

    @Override
    public final Object n(Object result) {
        C1_2.s(result);
        SsdpDiscovery ssdpDiscovery = this.discovery;
        TimerTask looper = ssdpDiscovery.looper;
        if (looper != null) {
            looper.cancel();
            ssdpDiscovery.looper = null;
        }
        d0_2 sendJob = ssdpDiscovery.sendJob;
        if (sendJob != null) {
            sendJob.c(null);
            ssdpDiscovery.sendJob = null;
        }
        d0_2 receiveJob = ssdpDiscovery.receiveJob;
        if (receiveJob != null) {
            receiveJob.c(null);
            ssdpDiscovery.receiveJob = null;
        }
        MulticastGroup group = ssdpDiscovery.channel;
        if (group != null) {
            String channel = "m";
            Log.i(channel, "close");
            MulticastSocket multicastSocket = group.multicastSocket;
            try {
                // A failed leave is only logged, and the multicast socket is still closed.
                multicastSocket.leaveGroup(group.group, group.networkInterface);
            } catch (IOException e) {
                Log.w(channel, e);
            }
            multicastSocket.close();
            DatagramSocket datagramSocket = group.datagramSocket;
            // Disconnects first, and closes only a socket that is not already closed.
            if (datagramSocket.isConnected()) {
                datagramSocket.disconnect();
            }
            if (!datagramSocket.isClosed()) {
                datagramSocket.close();
            }
            ssdpDiscovery.channel = null;
        }
        return H5.i.a;
    }
}
