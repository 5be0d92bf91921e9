/*
 * Checks one candidate receiver URL and emits it into the flow that DeviceFinder.probeAll merges,
 * but only if the receiver answers.
 */
package app.cast.receiver

import app.Helpers
import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

class WebReceiverProbe(
    private val owner: DeviceFinder,
    private val address: String,
) {
    // Emits the address when the receiver answers the discovery request.
    suspend operator fun invoke(collector: FlowCollector<String>) {
        Log.i(Helpers.logTag(collector), "find: run $address")
        // The check runs on Dispatchers.IO in the owner's viewModelScope, so when another probe
        // wins, cancelling this one stops only the await, not the check. The t parameter holds the
        // current time, so each request URL differs.
        val result = owner.viewModelScope
            .async(
                Dispatchers.IO,
                block = IpReachabilityCheck(owner, null, "$address/web-receiver/discover.gif?t=${System.currentTimeMillis()}") as suspend CoroutineScope.() -> Boolean
            ).await()
        Log.i(Helpers.logTag(collector), "find: ran $address")
        if (!result) {
            Log.w(Helpers.logTag(collector), "find: failed for $address")
            return
        } else {
            collector.emit(address)
        }
    }
}
