package app.cast.receiver

import kotlinx.coroutines.CoroutineScope

/** The probe of one candidate URL (IpReachabilityCheck) as the block that async runs: true iff it answers 2xx. */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun WebProbeRequest(owner: DeviceFinder, url: String): suspend CoroutineScope.() -> Boolean =
    IpReachabilityCheck(owner, null, url) as suspend CoroutineScope.() -> Boolean
