/*
 * Receives bitmaps from Glide for two screens, chosen by kind. Kind 0 fills CastPlayerFragment's
 * artwork view, and kind 1 sets the default artwork of PlaybackFragment's player view. For kind 0,
 * a failed load sends an error and returns to the home fragment. A successful load sizes the view,
 * hides the progress bar and reports the state to the view model.
 */
package app.player

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.Helpers
import android.view.View
import android.util.Log
import app.discovery.ControlMessages
import app.discovery.PlaybackState
import com.bumptech.glide.request.target.CustomTarget
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.transition.Transition
import com.garvelin.cast.receiver.connected.ConnectedActivity

private val Any.TAG get() = Helpers.logTag(this)

private fun View.visible(visible: Boolean) = Helpers.setVisible(this, visible)

class ImageLoadTarget(val kind: Int, val owner: Fragment) :
    CustomTarget<Bitmap>() {
    /** Kind 0 loads the image screen's image; kind 1 the poster of PlaybackFragment's audio. */
    constructor(fragment: CastPlayerFragment) : this(0, fragment)

    // Casts on each read, so it is used only on paths where kind is 0.
    val fragment get() = owner as CastPlayerFragment

    override fun onLoadCleared(placeholder: Drawable?) {
        Log.w(TAG, "Load was cleared")
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        Log.w(TAG, "Error loading")
        // A poster that fails leaves the audio playing.
        if (kind == 1) return
        fragment.viewModel
        // The error is sent before the screen is left. The activity must be a ConnectedActivity,
        // or the cast below throws.
        ControlMessages.sendError("Unable to load image", -2)
        fragment.activity?.let {
            ((it as ConnectedActivity).showHomeFragment(false))
        }
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Returns here before fragment is read, because the owner of kind 1 is a PlaybackFragment
        // and that cast would fail.
        if (kind == 1) {
            (owner as PlaybackFragment).binding.playerView.defaultArtwork =
                BitmapDrawable(owner.resources, resource)
            return
        }
        val params = fragment.binding.artwork.layoutParams
        val imageHeight = resource.height
        val imageWidth = resource.width
        var finalWidth = imageWidth
        var finalHeight = imageHeight
        //original image hight and Weight  get and assign to final
        val containerWidth = fragment.binding.imageContainer.width
        val containerHeight = fragment.binding.imageContainer.height

        //if the image is wider or taller than its container, use the container's size
        if (finalHeight > containerHeight || finalWidth > containerWidth) {
            finalWidth = containerWidth
            finalHeight = containerHeight
        }

        params.height = finalHeight
        params.width = finalWidth
        fragment.binding.progressBar.visible(false)
        fragment.binding.artwork.setImageBitmap(resource)

        fragment.artworkReady = true
        fragment.scrollToTop()

        // artworkReady was set just above, so the state sent is PLAYING.
        fragment.viewModel.updatePlaybackState(
            fragment.mediaInfo,
            if (fragment.artworkReady)
                PlaybackState.PLAYING
            else
                PlaybackState.BUFFERING
        )
    }

    private fun clearPlaceholder(placeholder: Drawable?) {
    }
}
