/*
 * Sends measurement events to one of two targets, chosen by which constructor was used. With a
 * bridge, only events named in the bridge's name set go through: their name may be renamed by the
 * name mapping, and they are dispatched with code 2. With a config holder, events with an origin
 * and a name outside the excluded set are dispatched with code 3 to the holder's delegate.
 */
package app.analytics;

import android.os.Bundle;

import collect.NameSet;

import config.RemoteConfigHolder;

import j$.util.Objects;

import java.util.HashSet;

import measurement.EventListener;
import measurement.EventNames;

public final class EventForwarder implements EventListener {
    // 0: target is an EventBridge, 1: target is a RemoteConfigHolder
    public final int mode;
    public final Object target;

    public EventForwarder(EventBridge eventBridge) {
        this.mode = 0;
        Objects.requireNonNull(eventBridge);
        this.target = eventBridge;
    }

    public EventForwarder(RemoteConfigHolder callback) {
        this.mode = 1;
        Objects.requireNonNull(callback);
        this.target = callback;
    }

    @Override
    public final void onEvent(long timestampMillis, Bundle bundle, String origin, String name) {
        // The mode fixed in the constructor picks both the target's runtime type and the branch,
        // so the casts below match; any mode other than 0 takes the config-holder branch.
        switch (this.mode) {
            case 0: {
                EventBridge bridge = (EventBridge) this.target;
                if (((HashSet) bridge.eventNames).contains(name)) {
                    Bundle bundle2 = new Bundle();
                    NameSet allow = EventFilter.EXCLUDED_EVENTS;
                    // When the mapping returns null for a name, the original name is sent
                    // unchanged.
                    String mapped = EventNames.map(name, EventNames.SOURCE_NAMES, EventNames.TARGET_NAMES);
                    if (mapped != null) {
                        name = mapped;
                    }
                    bundle2.putString("events", name);
                    ((EventBridge) bridge.receiver).dispatch(2, bundle2);
                }
                return;
            }
            default:
                // Events without an origin are dropped, and so are excluded names; the incoming
                // parameter bundle is nested as a whole under "params" instead of being copied key
                // by key.
                if (origin != null && !EventFilter.EXCLUDED_EVENTS.contains(name)) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("name", name);
                    bundle3.putLong("timestampInMillis", timestampMillis);
                    bundle3.putBundle("params", bundle);
                    ((EventBridge) ((RemoteConfigHolder) this.target).delegate).dispatch(3, bundle3);
                }
                return;
        }
    }
}
