/*
 * The three kinds of media a MediaInfo can hold: image, video or audio.
 */
package app.cast.receiver;

public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO;
}
