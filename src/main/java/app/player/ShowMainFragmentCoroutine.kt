/*
 * Yields once, then replaces the content of player_fragment_container with the activity's
 * waitingFragment under the tag CURRENT_FRAGMENT and commits the transaction.
 */
package app.player

import com.garvelin.android.receiver.R
import com.garvelin.cast.receiver.connected.ConnectedActivity
import kotlinx.coroutines.yield

internal suspend fun ConnectedActivity.showMainFragmentCoroutine() {
    yield()
    val transaction = supportFragmentManager
        .beginTransaction()
    transaction.replace(
        R.id.player_fragment_container,
        waitingFragment(),
        "CURRENT_FRAGMENT"
    )
    transaction.commit()
}
