/*
 * A static slot shared between the code that opens the cache dialog and the code that finishes the
 * clear. It holds at most one dialog, and a new one overwrites the old.
 */
package app.player;

import androidx.appcompat.app.AlertDialog;

import kotlin.Lazy;
import kotlin.LazyKt;

/** Holds the open cache dialog, so a finished cache clear can close it. */
public final class CacheDialogHolder {
    public static AlertDialog dialog;
    public static final Lazy<String> logTag = LazyKt.lazy(() -> "CacheDialogHolder");

    private CacheDialogHolder() {
    }
}
