/*
 * Turns a typed IPv4 address or short base-36 code into a receiver URL that answers, and keeps the
 * list of devices reported by discovery. findDevice builds candidate URLs through
 * addBase36Candidate, addCharSwapCandidate, addIpv4Candidate and addUrlCandidate. probeAll then
 * runs a WebReceiverProbe on every candidate at once and returns the first that answers. Discovery
 * callbacks update foundDevices, and notifyDevicesChanged publishes a snapshot to devicesLiveData.
 * onResume starts the SSDP service and stopDiscovery stops it, both launched on the service's own
 * dispatcher.
 */
package app.cast.receiver

import android.app.Application
import app.Helpers
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.discovery.DiscoveryListener
import app.discovery.FoundDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import player.DiscoveryHelper
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.NoSuchElementException
import java.util.regex.Pattern

abstract class DeviceFinder(application: Application) : AndroidViewModel(application), DiscoveryListener,
    LifecycleObserver {
    @JvmField
    val devicesLiveData: MutableLiveData<List<FoundDevice>> = MutableLiveData()
    @JvmField
    val discoveryHelper = DiscoveryHelper(this)
    /**
     * Keyed by uuid: a repeated device replaces the old entry, and onDeviceLost removes it.
     */
    val foundDevices: MutableMap<String, FoundDevice> = Collections.synchronizedMap(HashMap<String, FoundDevice>())
    /**
     * Matches a bare dotted IPv4 address with each octet from 0 to 255; findDevice tests it only
     * after cutting off any ":port" suffix.
     */
    val ipv4Pattern: Pattern = Pattern.compile(
        "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$"
    )
    /**
     * Each pair is a range's start and end, but addBase36Candidate only adds the start to the
     * decoded value.
     */
    val privateRanges = arrayOf(
        longArrayOf(
            0xC0_A8_00_00,
            0xC0_A8_FF_FF
        ),
        longArrayOf(
            0x0A_00_00_00,
            0x0A_FF_FF_FF
        ),
        longArrayOf(
            0xAC_10_00_00,
            0xAC_1F_FF_FF
        ),
    )
    /**
     * Default port for candidates without one; a second label in a base-36 code replaces it.
     */
    val port: Int = 30001

    override fun onDeviceLost(uuid: String) {
        Log.w(Helpers.logTag(this), "Lost device $uuid")
        foundDevices.remove(uuid)
        notifyDevicesChanged()
    }

    override fun onDeviceFound(device: FoundDevice) {
        foundDevices[device.uuid] = device
        notifyDevicesChanged()
    }

    override fun stopDiscovery() {
        // The cast throws ClassCastException unless the helper's service is an SsdpDiscovery. The
        // listener is cleared first, and stop is only launched, so this returns before discovery
        // has ended.
        val discoveryService = discoveryHelper.discoveryService as SsdpDiscovery
        discoveryService.listener = null
        CoroutineScope(discoveryService.dispatcher).launch { discoveryService.stop() }
    }

    suspend fun findDevice(addressIn: String): String? {
        var addr = addressIn
        if(addr.contains(":")) {
            addr = addr.substring(0, addr.indexOf(":"))
        }
        val candidates = ArrayList<String>()
        if (ipv4Pattern.matcher(addr).matches()) {
            addUrlCandidate(port, addressIn.trim(), candidates)
        } else {
            // Any label that isn't valid base 36, an empty one included, throws
            // NumberFormatException, and the whole lookup returns null.
            try {
                var portOffset = port
                val lower = addressIn.lowercase(Locale.ENGLISH)
                val parts = lower.split('.')
                var domain = lower
                // "ab.z" gives domain "ab" and port 35 + 30000 = 30035. For "ab.zzzz" the port
                // would be 1679615 + 30000, above 65535, so it stays 30001. Labels after the
                // second are ignored.
                if(parts.size > 1) {
                    domain = parts[0].lowercase(Locale.ENGLISH)
                    // The second label is a base-36 offset from port 30000.
                    val parsedPort = parts[1].toInt(36) + 30000
                    if(parsedPort > 65535) {
                        Log.w(Helpers.logTag(this), "Port is too large $parsedPort")
                    } else {
                        portOffset = parsedPort
                    }
                }
                addBase36Candidate(portOffset, domain, candidates)
                // Also try variants with commonly confused characters swapped.
                addCharSwapCandidate(domain, portOffset, candidates, '0', 'o')
                addCharSwapCandidate(domain, portOffset, candidates, 'o', '0')
                addCharSwapCandidate(domain, portOffset, candidates, 'l', 'i')
                addCharSwapCandidate(domain, portOffset, candidates, 'i', 'l')
                addCharSwapCandidate(domain, portOffset, candidates, '1', 'i')
                addCharSwapCandidate(domain, portOffset, candidates, 'i', '1')
                addCharSwapCandidate(domain, portOffset, candidates, '1', 'l')
                addCharSwapCandidate(domain, portOffset, candidates, 'l', '1')
            } catch (e: NumberFormatException) {
                Log.w(Helpers.logTag(this), "Error parsing $addressIn", e)
                return null
            }
        }
        if(candidates.isEmpty()) {
            return null
        }
        // probeAll throws NoSuchElementException when every probe finishes without emitting, and
        // that becomes null.
        return try {
            probeAll(candidates).also { Log.w(Helpers.logTag(this), "find: Got something ${it}") }
        } catch (e: NoSuchElementException) {
            Log.w(Helpers.logTag(this), "find: not found")
            null
        }
    }

    // Probes all candidates in parallel and returns the first one that answers.
    @OptIn(FlowPreview::class)
    suspend fun probeAll(candidates: ArrayList<String>): String = candidates.asFlow().flatMapMerge(
        concurrency = candidates.size,
        transform = { address -> flow<String> { WebReceiverProbe(this@DeviceFinder, address)(this) } }
    ).first()

    fun addCharSwapCandidate(
        domain: String,
        port: Int,
        candidates: ArrayList<String>,
        currentCh: Char,
        replacement: Char
    ) {
        // Adds a variant only when the character is present, so the unchanged domain isn't decoded
        // twice. Every occurrence is replaced: "o0" with '0' to 'o' becomes "oo".
        if (domain.indexOf(currentCh) >= 0) {
            addBase36Candidate(port, domain.replace(currentCh, replacement), candidates)
        }
    }

    // Decodes the base-36 name into an address, raw and offset into each private range.
    fun addBase36Candidate(port: Int, domain: String, candidates: ArrayList<String>) {
        val v = domain.toLong(36)
        addIpv4Candidate(port, candidates, v)
        for (range in privateRanges) {
            addIpv4Candidate(port, candidates, v + range[0])
        }
    }

    fun addIpv4Candidate(port: Int, candidates: ArrayList<String>, v: Long) {
        // Splits the low 32 bits into four octets, most significant first; any higher bits of v
        // are dropped.
        addUrlCandidate(port, "${(v and 0xFF00_0000) shr 24}.${(v and 0x00FF_0000) shr 16}.${(v and 0x0000_FF00) shr 8}.${(v and 0x0000_00FF)}", candidates)
    }

    fun addUrlCandidate(port: Int, ipv4Address: String, candidates: ArrayList<String>) {
        val url = StringBuilder()
            .append("http://")
            .append(ipv4Address)
        if(!ipv4Address.contains(":")) {
            url.append(':')
                .append(port)
        }
        candidates.add(url.toString())
    }

    fun notifyDevicesChanged() {
        var list = emptyList<FoundDevice>()
        // Iterating a synchronizedMap's values needs the map's own lock, so the copy is taken
        // inside it. LiveData.setValue must run on the main thread, so onDeviceFound and
        // onDeviceLost must run there too.
        synchronized(foundDevices) {
            if(foundDevices.isNotEmpty() && foundDevices.values.isNotEmpty()) {
                list = foundDevices.values.toList()
            }
        }
        devicesLiveData.setValue(list)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val helper = discoveryHelper
        // Reverses stopDiscovery: the listener points back at the helper, and start is launched
        // without waiting for it.
        val discoveryService = helper.discoveryService as SsdpDiscovery
        discoveryService.listener = helper
        CoroutineScope(discoveryService.dispatcher).launch { discoveryService.start() }
    }
}
