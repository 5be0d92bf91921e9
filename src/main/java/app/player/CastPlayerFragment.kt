/*
 * Shows a cast image full screen. onStart loads mediaInfo.url through Glide into an
 * ImageLoadTarget, which sizes the artwork, hides the progress bar and reports the playback state
 * through viewModel. onCreate reads the MediaInfo argument and routes the view model's media, zoom
 * and rotate events to ViewObserver with codes 0, 1 and 2. A stop event returns the activity to
 * its home fragment. Each start schedules a fresh SsdpSearchTask on refreshTimer and each pause
 * cancels it, so at most one task is pending.
 */
package app.player

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.Helpers
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.cast.receiver.MediaInfo
import app.cast.receiver.NetworkHelper
import app.cast.receiver.SsdpSearchTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.garvelin.cast.receiver.connected.ConnectedActivity
import java.util.Timer
import layouts.CastPlayerBinding

private fun View.visible(visible: Boolean) = Helpers.setVisible(this, visible)

/**
 * A simple [Fragment] subclass.
 */
class CastPlayerFragment : Fragment() {
    // Set in onCreateView, so it is valid only from then on, which covers onStart and
    // ImageLoadTarget's callbacks.
    lateinit var binding: CastPlayerBinding
    lateinit var viewModel: PlayerViewModel
    // The pending task from the last onStart, or null once onPause has cancelled it.
    var refreshTask: SsdpSearchTask? = null
    // Timer
    val refreshTimer = Timer()
    // Must come in the arguments under "param1"; without it, onStart fails on the first read of
    // this property.
    lateinit var mediaInfo: MediaInfo

    // Set to true by ImageLoadTarget once the bitmap is on screen.
    @JvmField
    var artworkReady = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        arguments?.let {
            // A missing key gives null here, and the cast to MediaInfo then throws.
            mediaInfo = it.getSerializable("param1") as MediaInfo
        }

        // With the fragment as lifecycle owner, these subscriptions end when it is destroyed.
        viewModel.mediaRequestEvent.observe(this) {
            ViewObserver(this, 0).onChanged(it)
        }

        viewModel.zoomEvent.observe(this) {
            // zoom scales the image.
            ViewObserver(this, 1).onChanged(it)
        }

        viewModel.rotateEvent.observe(this) {
            ViewObserver(this, 2).onChanged(it)
        }

        // "stop" returns to the waiting screen.
        viewModel.stopEvent.observe(this) {
            (activity as ConnectedActivity?)?.showHomeFragment(false)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = CastPlayerBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        activity?.window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                );
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer's thread ends with the fragment.
        refreshTimer.cancel()
    }

    override fun onPause() {
        super.onPause()
        NetworkHelper.setFullScreen(activity)
        refreshTask?.cancel()
        refreshTask = null

    }
    override fun onStart() {
        super.onStart()
        binding.progressBar.visible(true)


        val resultTarget: CustomTarget<Bitmap> = ImageLoadTarget(this)
        activity?.let {
            Glide.with(this)
                .asBitmap().load(mediaInfo.url).into(resultTarget)
            refreshTask?.cancel()
            val task = SsdpSearchTask(this, 1)
            refreshTask = task
            // A TimerTask cannot be scheduled twice, so each start makes a new one. The delay is
            // 1200000 ms, which is twenty minutes. This call throws if onDestroy has already
            // cancelled the timer.
            refreshTimer.schedule(task, 1200000)
        }


    }

    fun scrollToTop() {
        // Posting waits until the scroll view has laid out the new image before scrolling.
        binding.scrollView.post { binding.scrollView.scrollTo(0, 0) }
    }

}
