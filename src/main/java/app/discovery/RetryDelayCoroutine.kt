package app.discovery

/**
 * Suspends until killConnection signals that the connection loop is killed.
 */
internal suspend fun awaitKillSignal() {
    ControlMessages.killSignal.receive()
}
