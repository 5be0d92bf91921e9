/*
 * Turns taps on the main screen's controls into actions, choosing what to do from the action code
 * fixed when each listener is built. The help and tutorial codes only open their screens. The
 * connect code hides the keyboard and checks the typed code. It then runs a coroutine in the view
 * model's scope that either takes the demo path or asks the view model for a device URL, saves the
 * code, and opens the connected screen with a "url" extra. Any other code flips the saved
 * night-mode preference and has the application reapply its theme.
 */
package app.ui

import android.content.Context
import android.content.Intent
import app.Helpers
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.viewModelScope
import android.preference.PreferenceManager
import com.garvelin.android.receiver.HelpActivity
import com.garvelin.android.receiver.MainActivity
import com.garvelin.android.receiver.R
import com.garvelin.android.receiver.ReceiverApp
import com.garvelin.cast.receiver.connected.ConnectedActivity
import com.garvelin.cast.webvideo.TutorialVideoActivity
import app.cast.receiver.DemoConstants
import kotlinx.coroutines.launch

/**
 * Each listener holds one action code, so every control needs its own instance; the activity
 * supplies the view binding, view model and preferences used below.
 */
class ActionClickListener(private val activity: MainActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        with(activity) {
            when (action) {
                ACTION_HELP -> {
                    startActivity(Intent(this, HelpActivity::class.java))
                }

                ACTION_CONNECT -> {
                    // When no view has focus, a new View stands in so there is still something to
                    // read a window token from.
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Hide the keyboard
                    imm.hideSoftInputFromWindow(
                        (currentFocus ?: View(this)).windowToken,
                        0
                    )
                    val text = binding.codeInput.text
                    // Null or empty input sets a field error and starts no lookup, so the progress
                    // indicator is never shown for it.
                    if (text.isNullOrEmpty()) {
                        binding.codeInputLayout.error = getString(R.string.field_is_empty)
                    } else {
                        binding.codeInputLayout.error = null
                        Helpers.setVisible(binding.progressIndicator, true)
                        val code = text.toString()
                        // Runs in the view model's scope so that findDevice can suspend; the work
                        // belongs to the view model's lifetime, not to this click.
                        mainViewModel.viewModelScope.launch {
                            // Surrounding spaces and case are ignored, so " DemoMode " takes this
                            // path, but the saved code keeps the raw text, spaces included.
                            if (code.trim().equals("demomode", ignoreCase = true)) {
                                val intent = Intent(this@with, ConnectedActivity::class.java)
                                getPreferences(Context.MODE_PRIVATE).edit()
                                    .putString("pref_last_code", code).apply()
                                intent.putExtra(
                                    "url",
                                    DemoConstants.demoIpAddress
                                )
                                Helpers.setVisible(binding.progressIndicator, false)
                                startActivity(intent)
                            } else {
                                // A null result means no device matched. The progress indicator is
                                // hidden on both outcomes before the result is checked.
                                val url = mainViewModel.findDevice(code)
                                Helpers.setVisible(binding.progressIndicator, false)
                                if (url == null) {
                                    binding.codeInputLayout.error =
                                        getString(R.string.cant_find_chromecast)
                                } else {
                                    binding.codeInputLayout.error = null
                                    val intent = Intent(this@with, ConnectedActivity::class.java)
                                    // The code is saved only after a URL was found, so a failed
                                    // lookup leaves the previously saved code in place.
                                    getPreferences(Context.MODE_PRIVATE).edit()
                                        .putString("pref_last_code", code).apply()
                                    intent.putExtra("url", url)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }

                ACTION_TUTORIAL -> {
                    startActivity(Intent(this, TutorialVideoActivity::class.java))
                }

                else -> {
                    // Toggle between dark and light mode
                    val app = application as ReceiverApp
                    // An unset preference counts as MODE_NIGHT_YES, so the first tap picks NO; a
                    // stored YES becomes NO, and a stored NO or any other value becomes YES.
                    val mode = if (PreferenceManager.getDefaultSharedPreferences(app).getInt(
                            "pref.dark.mode",
                            AppCompatDelegate.MODE_NIGHT_YES
                        ) != AppCompatDelegate.MODE_NIGHT_YES
                    )
                        AppCompatDelegate.MODE_NIGHT_YES else
                        AppCompatDelegate.MODE_NIGHT_NO
                    PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putInt("pref.dark.mode", mode).apply()
                    // The new mode is written to preferences before the theme is reapplied.
                    app.applySavedTheme()
                }
            }
        }
    }

    /**
     * Any code not listed here, such as 3, falls through to the theme toggle.
     */
    companion object {
        const val ACTION_HELP = 0
        const val ACTION_CONNECT = 1
        const val ACTION_TUTORIAL = 2
    }
}
