/*
 * A no-argument callback that runs after the debug-info setting changes. With kind 3 it refreshes
 * the player's debug overlay. With any other kind, invoke does nothing and just returns Unit.
 */
package callbacks;

import app.player.PlaybackFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs after the debug-info setting changes: kind 3 shows or hides the player's debug overlay. */
public final class FragmentCallback implements Function0<Unit> {
    public final PlaybackFragment fragment;
    public final int kind;

    public FragmentCallback(PlaybackFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        if (this.kind == 3) {
            this.fragment.updateDebugInfo();
        }
        return Unit.INSTANCE;
    }
}
