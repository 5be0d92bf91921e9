/*
 * Coroutine body that shuts down an SsdpDiscovery's networking: it stops the periodic search task,
 * cancels both receive-loop jobs, then leaves the multicast group and closes the multicast and
 * datagram sockets. Each field is set to null once stopped, so a later run skips what is already
 * gone and SearchScheduler can install a new search task. invoke runs the body straight through
 * and returns Unit.
 */
package app.cast.receiver;

import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.util.TimerTask;

public final class CloseSocketsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SsdpDiscovery discovery;

    public CloseSocketsCoroutine(SsdpDiscovery ssdpDiscovery, Continuation continuation) {
        super(2, continuation);
        this.discovery = ssdpDiscovery;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        CloseSocketsCoroutine coroutine = (CloseSocketsCoroutine) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CloseSocketsCoroutine(this.discovery, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        SsdpDiscovery ssdpDiscovery = this.discovery;
        // Stopping the timer task first keeps later timer runs from reopening a channel or sending
        // a search while the sockets below are being closed.
        TimerTask searchTask = ssdpDiscovery.searchTask;
        if (searchTask != null) {
            searchTask.cancel();
            ssdpDiscovery.searchTask = null;
        }
        Job multicastReceiveJob = ssdpDiscovery.multicastReceiveJob;
        // Cancelling a receive job only makes its scope inactive; a loop blocked in receive wakes
        // when the sockets below are closed and receive throws, then it sees isActive false and
        // exits.
        if (multicastReceiveJob != null) {
            multicastReceiveJob.cancel(null);
            ssdpDiscovery.multicastReceiveJob = null;
        }
        Job datagramReceiveJob = ssdpDiscovery.datagramReceiveJob;
        if (datagramReceiveJob != null) {
            datagramReceiveJob.cancel(null);
            ssdpDiscovery.datagramReceiveJob = null;
        }
        MulticastGroup group = ssdpDiscovery.channel;
        if (group != null) {
            String tag = "m";
            Log.i(tag, "close");
            MulticastSocket multicastSocket = group.multicastSocket;
            // A failed leaveGroup is only logged, so both sockets are still closed when leaving
            // the group fails.
            try {
                multicastSocket.leaveGroup(group.group, group.networkInterface);
            } catch (IOException e) {
                Log.w(tag, e);
            }
            multicastSocket.close();
            DatagramSocket datagramSocket = group.datagramSocket;
            if (datagramSocket.isConnected()) {
                datagramSocket.disconnect();
            }
            if (!datagramSocket.isClosed()) {
                datagramSocket.close();
            }
            ssdpDiscovery.channel = null;
        }
        return Unit.INSTANCE;
    }
}
