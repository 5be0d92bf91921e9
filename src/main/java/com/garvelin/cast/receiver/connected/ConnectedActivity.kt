/*
 * Hosts one session screen. onCreate reads the URL, wires the view model's events to observers,
 * and on a fresh start adds the waiting screen and launches the connection coroutine in the view
 * model's scope. Screens are swapped by replacing one tagged fragment in the player container,
 * while the demo panel lives in its own container. On a real finish, onDestroy posts a disconnect
 * message if a disconnect URL is known.
 */
package com.garvelin.cast.receiver.connected

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.cast.receiver.DemoConstants
import app.discovery.ControlMessages
import app.player.ContentType
import app.player.DemoFragment
import app.player.DemoModeFragment
import app.player.FinishOnEventObserver
import app.player.MediaRequestViewModel
import app.player.MediaTypeObserver
import app.player.connectionInitCoroutine
import app.player.showMainFragmentCoroutine
import com.garvelin.android.receiver.R
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The connected screen, started with the sender's base URL as extra "url" (or the demo address).
 * It runs the session (register, long poll, commands) and shows the waiting screen, the player or
 * the image screen in its container. Leaving it ends the session.
 */
class ConnectedActivity : AppCompatActivity() {
    lateinit var viewModel: MediaRequestViewModel
    var demoMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connected)
        val url = intent.getStringExtra("url")
        if (url == null) {
            // Without the URL there is no session to run, so the screen closes before creating the
            // view model or any fragment.
            finish()
            return
        }
        // Demo mode is chosen only by exact equality with the demo address.
        demoMode = url == DemoConstants.demoIpAddress
        viewModel = ViewModelProvider(this).get(MediaRequestViewModel::class.java)
        viewModel.mediaInfoEvent.observe(this, MediaTypeObserver(this, demoMode))
        viewModel.disconnectEvent.observe(this, FinishOnEventObserver(this, 1))
        // This runs only on a fresh start. After recreation, the fragment manager restores the
        // fragments, and the view model, kept by ViewModelProvider, still has its running
        // coroutine.
        if (savedInstanceState == null) {
            if (demoMode) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.demo_fragment_container, DemoFragment())
                    .commit()
            }
            showHomeFragment(true)
            viewModel.viewModelScope.launch { viewModel.connectionInitCoroutine(url) }
        }
    }

    override fun onDestroy() {
        // Leaving the screen tells the sender; the model's onCleared then ends the long poll.
        val target = ControlMessages.disconnectUrl
        // isFinishing separates a real exit from a configuration change, so rotating the screen
        // keeps the session.
        if (isFinishing && target != null) {
            ControlMessages.postJson(target, JSONObject().put("type", "disconnect"))
        }
        super.onDestroy()
    }

    /** The waiting screen that showMainFragmentCoroutine puts up; in demo mode it has no settings. */
    fun waitingFragment(): Fragment {
        val fragment = DemoModeFragment()
        fragment.arguments = Bundle().apply { putBoolean("inDemoMode", demoMode) }
        return fragment
    }

    /**
     * Shows the waiting screen: at once for the first screen, else on the main thread after
     * pending work (a screen that ends calls this from its own callbacks).
     */
    fun showHomeFragment(first: Boolean) {
        if (first) {
            showFragment(waitingFragment(), ContentType.WAITING)
        } else if (!supportFragmentManager.isStateSaved) {
            viewModel.viewModelScope.launch { showMainFragmentCoroutine() }
        }
    }

    /** Puts [fragment] into the container in place of the current screen. */
    fun showFragment(fragment: Fragment, type: ContentType) {
        // The fixed tag marks whichever screen is current, so it can be found with
        // findFragmentByTag.
        supportFragmentManager.beginTransaction()
            .replace(R.id.player_fragment_container, fragment, "CURRENT_FRAGMENT")
            .commit()
    }
}
