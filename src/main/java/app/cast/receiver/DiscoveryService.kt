package app.cast.receiver

/** DeviceFinder's name for the SSDP discovery it drives. */
typealias DiscoveryService = SsdpDiscovery
