/*
 * Kinds of content shown; MediaTypeObserver passes VIDEO, IMAGE or MUSIC to showFragment.
 */
package app.player;

public enum ContentType {
    WAITING,
    VIDEO,
    IMAGE,
    MUSIC
}
