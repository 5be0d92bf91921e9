/*
 * Coroutine body that reads datagrams arriving on the channel's multicast socket and passes each,
 * as an SsdpMessage, to SsdpDiscovery.handleMessage, alongside the datagram-socket loop of
 * DatagramReceiveLoop. It repeats while the scope saved by create is active, logs and retries
 * after an IOException, and stops when the channel is null.
 */
package app.cast.receiver;

import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import java.io.IOException;
import java.net.DatagramPacket;
import app.Helpers;

public final class MulticastReceiveLoop extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SsdpDiscovery discovery;

    public MulticastReceiveLoop(SsdpDiscovery ssdpDiscovery, Continuation continuation) {
        super(2, continuation);
        this.discovery = ssdpDiscovery;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        MulticastReceiveLoop loop = (MulticastReceiveLoop) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        loop.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        MulticastReceiveLoop loop = new MulticastReceiveLoop(this.discovery, continuation);
        loop.scope = scope;
        return loop;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SsdpDiscovery ssdpDiscovery = this.discovery;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        while (CoroutineScopeKt.isActive(coroutineScope)) {
            try {
                MulticastGroup channel = ssdpDiscovery.channel;
                if (channel != null) {
                    // Each read gets its own 1024-byte buffer; a longer datagram is truncated to
                    // 1024 bytes.
                    byte[] buffer = new byte[1024];
                    DatagramPacket datagramPacket = new DatagramPacket(buffer, 1024);
                    // receive blocks until a datagram arrives; when CloseSocketsCoroutine closes
                    // the socket, the resulting IOException is logged and the isActive test, false
                    // after the job's cancellation, ends the loop.
                    channel.multicastSocket.receive(datagramPacket);
                    SsdpDiscovery.handleMessage(ssdpDiscovery, new SsdpMessage(datagramPacket));
                    continue;
                }
                Log.w(Helpers.logTag(coroutineScope), "Client was null but " + CoroutineScopeKt.isActive(coroutineScope));
            } catch (IOException e) {
                Log.w(Helpers.logTag(coroutineScope), e);
                continue;
            }
            break;
        }
        return Unit.INSTANCE;
    }
}
