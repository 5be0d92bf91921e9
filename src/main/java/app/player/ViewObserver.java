/*
 * Reacts to one of three observed values on a CastPlayerFragment, chosen by the kind given at
 * construction. Kind 0 expects a Unit and reports the current media and its playback state through
 * ControlMessages; kind 1 expects a Float and scales the artwork view; any other kind expects a
 * Rotation and turns the artwork by 90 degrees. All three read the fragment's binding and throw
 * UninitializedPropertyAccessException if it is not set yet. The zoom and rotate paths end with
 * scrollToTop().
 */
package app.player;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import app.discovery.ControlMessages;
import app.discovery.PlaybackState;
import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import java.util.Collections;
import layouts.CastPlayerBinding;
import app.cast.receiver.MediaInfo;
import app.cast.receiver.Rotation;
import kotlin.jvm.internal.Intrinsics;

public final class ViewObserver implements Observer {
    public final int kind;
    public final CastPlayerFragment fragment;

    public ViewObserver(CastPlayerFragment castPlayerFragment, int kind) {
        this.kind = kind;
        this.fragment = castPlayerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CastPlayerFragment castPlayerFragment = this.fragment;
        switch (this.kind) {
            case 0:
                // The Unit value is not read; only the arrival of the event matters.
                Unit unit = (Unit) obj;
                castPlayerFragment.getViewModel();
                MediaInfo mediaInfo = castPlayerFragment.mediaInfo;
                if (mediaInfo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaInfo");
                    throw null;
                }
                CastPlayerBinding castPlayerBinding = castPlayerFragment.binding;
                if (castPlayerBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The artwork's current size is sent; before the first layout pass, getWidth() and
                // getHeight() return 0.
                int width = castPlayerBinding.artwork.getWidth();
                CastPlayerBinding castPlayerBinding2 = castPlayerFragment.binding;
                if (castPlayerBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ControlMessages.sendMediaInfo(mediaInfo, width, castPlayerBinding2.artwork.getHeight(), Collections.emptyList());
                PlayerViewModel viewModel = castPlayerFragment.getViewModel();
                MediaInfo mediaInfo2 = castPlayerFragment.mediaInfo;
                if (mediaInfo2 != null) {
                    // The reported state is taken from artworkReady at the moment this event
                    // arrives.
                    viewModel.updatePlaybackState(mediaInfo2, castPlayerFragment.artworkReady ? PlaybackState.PLAYING : PlaybackState.BUFFERING);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaInfo");
                    throw null;
                }
            case 1:
                Float scale = (Float) obj;
                CastPlayerBinding castPlayerBinding3 = castPlayerFragment.binding;
                if (castPlayerBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The existing layout params are changed in place and then set again at the end,
                // since setLayoutParams is what requests a new layout.
                ViewGroup.LayoutParams layoutParams = castPlayerBinding3.artwork.getLayoutParams();
                CastPlayerBinding castPlayerBinding4 = castPlayerFragment.binding;
                if (castPlayerBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                float currentWidth = castPlayerBinding4.artwork.getWidth();
                // A posted null fails here with a NullPointerException before any size is changed.
                Intrinsics.checkNotNull(scale);
                // Scales from the current size rather than a saved one, so repeated values
                // compound. scale 0.5 on a 200 px width gives 300, and again gives 450. scale -1 gives 0,
                // and the int cast truncates.
                layoutParams.width = (int) ((scale.floatValue() + 1) * currentWidth);
                CastPlayerBinding castPlayerBinding5 = castPlayerFragment.binding;
                if (castPlayerBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The height uses the same factor: scale 0.5 on a 100 px height gives 150.
                layoutParams.height = (int) ((scale.floatValue() + 1) * castPlayerBinding5.artwork.getHeight());
                CastPlayerBinding castPlayerBinding6 = castPlayerFragment.binding;
                if (castPlayerBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                castPlayerBinding6.artwork.setLayoutParams(layoutParams);
                castPlayerFragment.scrollToTop();
                return;
            default:
                Rotation rotation = (Rotation) obj;
                CastPlayerBinding castPlayerBinding7 = castPlayerFragment.binding;
                if (castPlayerBinding7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                float angle = castPlayerBinding7.artwork.getRotation();
                // RotationMap gives 1 for Rotation ordinal 1, which subtracts 90
                // (counterclockwise), and 2 for ordinal 0, which adds 90 (clockwise). A null
                // rotation gives -1 and any other ordinal gives 0, and both throw
                // NoWhenBranchMatchedException.
                int branch = rotation == null ? -1 : RotationMap.cases[rotation.ordinal()];
                if (branch != 1) {
                    if (branch != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    angle += 90;
                } else {
                    angle -= 90;
                }
                // The angle is reset to 0 once it reaches a full turn either way, rather than
                // wrapped: 270 plus 90 gives 360 and -270 minus 90 gives -360, both of which
                // become 0, the same visual position.
                if (angle >= 360.0f || angle <= -360.0f) {
                    angle = 0.0f;
                }
                CastPlayerBinding castPlayerBinding8 = castPlayerFragment.binding;
                if (castPlayerBinding8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // setRotation turns the view about its pivot, by default its centre, without
                // changing its layout size.
                castPlayerBinding8.artwork.setRotation(angle);
                castPlayerFragment.scrollToTop();
                return;
        }
    }
}
