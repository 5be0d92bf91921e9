/*
 * Calls setUpPlayer with forceSetUp false, so setup is not forced.
 */
package app.player

private suspend fun PlaybackFragment.sessionStopCoroutine() {
    setUpPlayer(forceSetUp = false)
}
