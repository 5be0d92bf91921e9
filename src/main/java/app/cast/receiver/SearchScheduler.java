package app.cast.receiver;

import com.google.android.gms.internal.measurement.C1_2;

import java.util.TimerTask;

/**
 * Starts discovery searching for the client.
 */
public final class SearchScheduler extends N5.i implements U5.p_2 {
    public final SsdpDiscovery client;

    public SearchScheduler(SsdpDiscovery ssdpDiscovery, L5.d_2 continuation) {
        super(2, continuation);
        this.client = ssdpDiscovery;
    }

    @Override
    public final Object i(Object scope, Object continuation) {
        d6.u_2 coroutineScope = (d6.u_2) scope;
        SearchScheduler scheduler = (SearchScheduler) j((L5.d_2) continuation, coroutineScope);
        H5.i unit = H5.i.a;
        scheduler.n(unit);
        return unit;
    }

    @Override
    public final L5.d_2 j(L5.d_2 continuation, Object value) {
        return new SearchScheduler(this.client, continuation);
    }

    @Override
    public final Object n(Object result) {
        C1_2.s(result);
        SsdpDiscovery ssdpDiscovery = this.client;
        // Only the first run creates the timer task, which searches at once and then every 30000
        // ms. Later runs call startSearching without adding a second task, until closing nulls
        // looper.
        if (ssdpDiscovery.looper == null) {
            TimerTask timerTask = new SsdpSearchTask(ssdpDiscovery, 0);
            ssdpDiscovery.looper = timerTask;
            ssdpDiscovery.timer.scheduleAtFixedRate(timerTask, 0L, 30000L);
        } else {
            SsdpDiscovery.startSearching(ssdpDiscovery);
        }
        return H5.i.a;
    }
}
