package app.player;

import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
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

/**
 * One observer class serving three observed streams. kind decides how onChanged reads its value.
 */
public final class ViewObserver implements Observer {
    public final int kind;
    public final CastPlayerFragment player;

    /**
     * kind 0 expects a Unit, 1 a Float, and anything else a Rotation. A value of the wrong type
     * throws ClassCastException.
     */
    public ViewObserver(CastPlayerFragment castPlayerFragment, int i) {
        this.kind = i;
        this.player = castPlayerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CastPlayerFragment castPlayerFragment = this.player;
        switch (this.kind) {
            case 0:
                Unit unit = (Unit) obj;
                castPlayerFragment.getViewModel();
                // Needs mediaInfo and binding set. The artwork's current pixel size is sent along
                // with the media info.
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
                int width = ((AppCompatImageView) castPlayerBinding.artwork).getWidth();
                CastPlayerBinding castPlayerBinding2 = castPlayerFragment.binding;
                if (castPlayerBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ControlMessages.sendMediaInfo(mediaInfo, width, ((AppCompatImageView) castPlayerBinding2.artwork).getHeight(), Collections.emptyList());
                PlayerViewModel viewModel = castPlayerFragment.getViewModel();
                MediaInfo mediaInfo2 = castPlayerFragment.mediaInfo;
                if (mediaInfo2 != null) {
                    // PLAYING only once artworkReady is set, otherwise BUFFERING.
                    viewModel.updatePlaybackState(mediaInfo2, castPlayerFragment.artworkReady ? PlaybackState.PLAYING : PlaybackState.BUFFERING);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaInfo");
                    throw null;
                }
            case 1:
                Float f = (Float) obj;
                CastPlayerBinding castPlayerBinding3 = castPlayerFragment.binding;
                if (castPlayerBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ViewGroup.LayoutParams layoutParams = ((AppCompatImageView) castPlayerBinding3.artwork).getLayoutParams();
                CastPlayerBinding castPlayerBinding4 = castPlayerFragment.binding;
                if (castPlayerBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                float width2 = ((AppCompatImageView) castPlayerBinding4.artwork).getWidth();
                // A null value throws here before any size changes.
                Intrinsics.checkNotNull(f);
                // Scales from the current size rather than a saved one, so repeated values
                // compound. f 0.5 on a 200 px width gives 300, and again gives 450. f -1 gives 0,
                // and the int cast truncates.
                layoutParams.width = (int) ((f.floatValue() + 1) * width2);
                CastPlayerBinding castPlayerBinding5 = castPlayerFragment.binding;
                if (castPlayerBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                layoutParams.height = (int) ((f.floatValue() + 1) * ((AppCompatImageView) castPlayerBinding5.artwork).getHeight());
                CastPlayerBinding castPlayerBinding6 = castPlayerFragment.binding;
                if (castPlayerBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((AppCompatImageView) castPlayerBinding6.artwork).setLayoutParams(layoutParams);
                // Called after the new size is applied.
                castPlayerFragment.scrollToTop();
                return;
            default:
                Rotation rotation = (Rotation) obj;
                CastPlayerBinding castPlayerBinding7 = castPlayerFragment.binding;
                if (castPlayerBinding7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                float rotation2 = ((AppCompatImageView) castPlayerBinding7.artwork).getRotation();
                // Mapped through RotationMap. Null gives -1 and an unmapped ordinal gives 0, and
                // both throw below.
                int i = rotation == null ? -1 : RotationMap.$WhenMappings[rotation.ordinal()];
                // Case 1 turns 90 degrees back, case 2 turns 90 degrees forward.
                if (i != 1) {
                    if (i != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    rotation2 += 90;
                } else {
                    rotation2 -= 90;
                }
                // Keeps the angle inside (-360, 360). 270 plus 90 gives 360, which resets to 0.
                if (rotation2 >= 360.0f || rotation2 <= -360.0f) {
                    rotation2 = 0.0f;
                }
                CastPlayerBinding castPlayerBinding8 = castPlayerFragment.binding;
                if (castPlayerBinding8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((AppCompatImageView) castPlayerBinding8.artwork).setRotation(rotation2);
                castPlayerFragment.scrollToTop();
                return;
        }
    }
}
