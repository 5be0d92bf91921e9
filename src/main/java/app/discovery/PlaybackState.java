/*
 * Six playback state constants with no fields or behaviour of their own.
 */
package app.discovery;

public enum PlaybackState {
    ERROR,LOADED,PLAYING,BUFFERING,PAUSED,IDLE
}
