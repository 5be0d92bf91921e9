/*
 * Coroutine body that keeps periodic SSDP searches going for an SsdpDiscovery, using searchTask as
 * the shared marker of whether the repeating task exists. CloseSocketsCoroutine cancels that task
 * and nulls the field, so a run after closing starts a fresh schedule.
 */
package app.cast.receiver;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import java.util.TimerTask;

public final class SearchScheduler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SsdpDiscovery discovery;

    public SearchScheduler(SsdpDiscovery ssdpDiscovery, Continuation continuation) {
        super(2, continuation);
        this.discovery = ssdpDiscovery;
    }

    /**
     * invoke builds a new instance through create and runs the body at once; the body never
     * suspends, so Unit is always returned.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        SearchScheduler scheduler = (SearchScheduler) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        scheduler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SearchScheduler(this.discovery, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        SsdpDiscovery ssdpDiscovery = this.discovery;
        // Only the first run creates the timer task, which searches at once and then every 30000
        // ms. Later runs call startSearching without adding a second task, until closing nulls
        // searchTask.
        if (ssdpDiscovery.searchTask == null) {
            // Kind 0 selects the search-round branch of SsdpSearchTask.run.
            TimerTask timerTask = new SsdpSearchTask(ssdpDiscovery, 0);
            ssdpDiscovery.searchTask = timerTask;
            ssdpDiscovery.timer.scheduleAtFixedRate(timerTask, 0L, 30000L);
        } else {
            SsdpDiscovery.startSearching(ssdpDiscovery);
        }
        return Unit.INSTANCE;
    }
}
