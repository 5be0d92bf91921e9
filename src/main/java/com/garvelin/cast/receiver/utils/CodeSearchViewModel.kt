/*
 * Turns what the user types into candidate receiver URLs and races probes against all of them,
 * while also mirroring the discoverer's device list into LiveData. findDevice checks for a dotted
 * IPv4 address; otherwise it decodes a code, builds four addresses per spelling variant and hands
 * the URL list to probeAll. The discoverer reports to this object through onDeviceAdded and
 * onDeviceLost, which update foundDevices and republish it to results.
 */
package com.garvelin.cast.receiver.utils

import discovery.DeviceDiscoverer
import discovery.DeviceListener
import discovery.DiscoveredDevice
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import java.util.Collections
import java.util.Locale
import java.util.NoSuchElementException
import java.util.regex.Pattern
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge

/**
 * ViewModel that turns a pairing code or an IPv4 address into candidate receiver URLs
 * and probes them, and keeps the list of devices reported by the discoverer.
 *
 * A pairing code is read as a base-36 number. If it contains a dot, the part after the
 * first dot is a base-36 offset added to `30000` to get the port; ports above `65535`
 * fall back to the default port `30001`.
 */
abstract class CodeSearchViewModel(application: Application) : AndroidViewModel(application), DeviceListener,
    LifecycleObserver {
    /**
     * Accepts only a full dotted quad with every octet from 0 to 255, so trailing text such as a
     * port must be stripped before matching.
     */
    private val ipPattern =
        Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$")
    /**
     * Only the first value of each pair is read here, as a base that the decoded code is added to.
     */
    val privateRanges = arrayOf(
        longArrayOf(0xC0A80000L, 0xC0A8FFFFL),      // 192.168.0.0/16
        longArrayOf(0x0A000000L, 0x0AFFFFFFL),      // 10.0.0.0/8
        longArrayOf(0xAC100000L, 0xAC1FFFFFL)       // 172.16.0.0/12
    )
    
    // LiveData to hold the list of discovered devices.
    val results = MutableLiveData<List<DiscoveredDevice>>()

    /**
     * Passes this object as the listener, so discovery events arrive at onDeviceAdded and
     * onDeviceLost.
     */
    private val discoverer = DeviceDiscoverer(this)

    /**
     * Keyed by device uuid, so a device reported twice replaces its earlier entry instead of
     * appearing twice.
     */
    private val foundDevices =
        Collections.synchronizedMap(mutableMapOf<String, DiscoveredDevice>())

    val defaultPort = 30001

    /**
     * An address that already holds a colon keeps its own port, so a typed "host:port" is never
     * given a second port.
     */
    private fun addAddress(port: Int, address: String, addresses: ArrayList<String>) {
        val builder = StringBuilder("http://")
            .append(address)
        if (!address.contains(":")) {
            builder.append(":")
                .append(port)
        }
        addresses.add(builder.toString())
    }

    /**
     * Only the low 32 bits are used; higher bits of a large decoded code are masked away.
     */
    private fun addIpAddress(port: Int, addresses: ArrayList<String>, ip: Long) {
        val octet1 = (ip shr 24) and 0xFF
        val octet2 = (ip shr 16) and 0xFF
        val octet3 = (ip shr 8) and 0xFF
        val octet4 = ip and 0xFF
        
        val address = "$octet1.$octet2.$octet3.$octet4"
        addAddress(port, address, addresses)
    }

    override fun onDeviceAdded(device: DiscoveredDevice) {
        foundDevices[device.uuid] = device
        publishDevices()
    }

    override fun onDeviceLost(uuid: String) {
        Log.w(this::class.java.simpleName, "Lost device $uuid")
        foundDevices.remove(uuid)
        publishDevices()
    }

    override fun startDiscovery() {
        discoverer.state.runDiscovery(owner = null)
    }

    /**
     * Replaces every occurrence at once and always starts from the unsubstituted code, so variants
     * are never chained; for example "o0o" with '0' to 'o' gives only "ooo".
     */
    private fun addCharSubstitutedAddress(
        workingAddress: String,
        port: Int,
        addresses: ArrayList<String>,
        from: Char,
        to: Char
    ) {
        if (workingAddress.indexOf(from) >= 0) {
            val substitutedAddress = workingAddress.replace(from, to)
            addBase36Addresses(port, substitutedAddress, addresses)
        }
    }

    private fun addBase36Addresses(port: Int, workingAddress: String, addresses: ArrayList<String>) {
        val digits = workingAddress.toLong(Character.MAX_RADIX)
        addIpAddress(port, addresses, digits)
        for (privateRange in privateRanges) {
            addIpAddress(port, addresses, privateRange[0] + digits)
        }
    }

    /**
     * All URLs are probed at once and the first value emitted wins; if no probe emits anything,
     * first() throws NoSuchElementException, which findDevice handles.
     */
    private suspend fun probeAll(toProbe: List<String>): String {
        return toProbe.asFlow()
            .flatMapMerge(concurrency = toProbe.size) { ip ->
                probeHost(ip)
            }
            .first()
    }

    suspend fun findDevice(toFind: String): String? {
        var trimmed = toFind
        // The port is cut off only so the IP pattern can match; the untrimmed input is what gets
        // added below.
        if (toFind.contains(":")) {
            trimmed = toFind.substring(0, toFind.indexOf(":"))
        }

        val matcher = ipPattern.matcher(trimmed)
        val defaultPort = defaultPort

        val addresses = arrayListOf<String>()

        if (matcher.matches()) {
            addAddress(defaultPort, toFind.trim(), addresses)
        } else {
            try {
                var port = defaultPort
                var workingAddress = toFind.lowercase(Locale.getDefault())
                // Only the first two dot-separated parts are read; for "abc.a" the code is "abc"
                // and the port is 30000 + 10 = 30010.
                val subAddressparts = workingAddress.split('.')
                if (subAddressparts.size > 1) {
                    workingAddress = subAddressparts[0].lowercase(Locale.getDefault())
                    port = subAddressparts[1].toInt(Character.MAX_RADIX)
                    port += 30000
                    if (port > 65535) {
                        Log.w(
                            this::class.java.simpleName,
                            "Port is too large $port"
                        )
                        port = defaultPort
                    }
                }

                // Convert to int
                addBase36Addresses(port, workingAddress, addresses)

                // Each pair covers a commonly misread character, so one mistyped character can
                // still reach the receiver.
                addCharSubstitutedAddress(workingAddress, port, addresses, '0', 'o')
                addCharSubstitutedAddress(workingAddress, port, addresses, 'o', '0')

                addCharSubstitutedAddress(workingAddress, port, addresses, 'l', 'i')
                addCharSubstitutedAddress(workingAddress, port, addresses, 'i', 'l')

                addCharSubstitutedAddress(workingAddress, port, addresses, '1', 'i')
                addCharSubstitutedAddress(workingAddress, port, addresses, 'i', '1')


                addCharSubstitutedAddress(workingAddress, port, addresses, '1', 'l')
                addCharSubstitutedAddress(workingAddress, port, addresses, 'l', '1')

            } catch (e: NumberFormatException) {
                Log.w(
                    this::class.java.simpleName,
                    "Error parsing $toFind",
                    e
                )
                return null
            }
        }
        if (addresses.isEmpty()) {
            return null
        }
        val scanned: String
        try {
            // Returns the URL reported by the first probe to succeed.
            scanned = probeAll(addresses)
        } catch (_: NoSuchElementException) {
            Log.w(this::class.java.simpleName, "find: not found")
            return null
        }
        Log.w(
            this::class.java.simpleName,
            "find: Got something $scanned"
        )

        return scanned
    }
    
    /**
     * Publishes the current list of discovered devices to the [results] LiveData.
     * Handles concurrent modification by synchronizing access to [foundDevices].
     */
    private fun publishDevices() {
        // Synchronized block to ensure thread-safe access to foundDevices
        val currentList = synchronized(foundDevices) {
            // Iterating the values of a synchronized map needs the map's own lock held; otherwise
            // a concurrent add or remove could break the copy.
            if (foundDevices.isNotEmpty()) {
                foundDevices.values.toList()
            } else {
                emptyList()
            }
        }
        results.value = currentList
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Unlike startDiscovery, this passes the discoverer itself as the owner.
        discoverer.state.runResume(owner = discoverer)
    }
}
