/*
 * The two kinds a Track can be: audio or text.
 */
package app.cast.receiver;

public enum TrackType {
    AUDIO,
    TEXT
}
