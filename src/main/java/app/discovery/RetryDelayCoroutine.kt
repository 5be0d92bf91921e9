package app.discovery

/**
 * Suspends until the next command arrives on the channel, then discards it.
 */
internal suspend fun retryDelayCoroutine() {
    ControlMessages.commandChannel.receive()
}
