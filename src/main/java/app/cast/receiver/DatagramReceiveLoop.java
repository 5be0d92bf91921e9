package app.cast.receiver;

import android.util.Log;

import com.google.android.gms.internal.measurement.C1_2;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Receives datagrams on the unicast socket that sends the searches, while the scope is active.
 */
public final class DatagramReceiveLoop extends N5.i implements U5.p_2 {
    public Object scope;
    public final SsdpDiscovery client;

    public DatagramReceiveLoop(SsdpDiscovery ssdpDiscovery, L5.d_2 continuation) {
        super(2, continuation);
        this.client = ssdpDiscovery;
    }

    @Override
    public final Object i(Object scope, Object continuation) {
        d6.u_2 coroutineScope = (d6.u_2) scope;
        DatagramReceiveLoop loop = (DatagramReceiveLoop) j((L5.d_2) continuation, coroutineScope);
        H5.i unit = H5.i.a;
        loop.n(unit);
        return unit;
    }

    @Override
    public final L5.d_2 j(L5.d_2 continuation, Object scope) {
        DatagramReceiveLoop loop = new DatagramReceiveLoop(this.client, continuation);
        loop.scope = scope;
        return loop;
    }

    @Override
    public final Object n(Object result) {
        SsdpDiscovery ssdpDiscovery = this.client;
        C1_2.s(result);
        d6.u_2 coroutineScope = (d6.u_2) this.scope;
        while (d6.x_2.j(coroutineScope)) {
            try {
                MulticastGroup channel = ssdpDiscovery.channel;
                if (channel != null) {
                    // Datagrams longer than 1024 bytes are cut to 1024.
                    byte[] buffer = new byte[1024];
                    DatagramPacket datagramPacket = new DatagramPacket(buffer, 1024);
                    channel.datagramSocket.receive(datagramPacket);
                    SsdpDiscovery.handleMessage(ssdpDiscovery, new SsdpMessage(datagramPacket));
                    continue;
                }
                Log.w(android.support.v4.media.session.b_2.t(coroutineScope), "Client was null but " + d6.x_2.j(coroutineScope));
            } catch (IOException e) {
                Log.w(android.support.v4.media.session.b_2.t(coroutineScope), e);
                continue;
            }
            break;
        }
        return H5.i.a;
    }
}
