/*
 * Immutable description of one media track: its id, name, source, enabled flag and type.
 */
package app.cast.receiver;

import kotlin.jvm.internal.Intrinsics;

public final class Track {
    public final String id;
    public final String name;
    public final String source;
    public final boolean enabled;
    public final TrackType type;

    public Track(String id, String name, String source, boolean enabled, TrackType trackType) {
        // Only id is checked for null; name, source and the track type may be null.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.name = name;
        this.source = source;
        this.enabled = enabled;
        this.type = trackType;
    }
}
