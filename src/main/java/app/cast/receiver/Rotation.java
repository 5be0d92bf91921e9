/*
 * Two rotation directions: clockwise and counter-clockwise.
 */
package app.cast.receiver;

public enum Rotation {
    CLOCKWISE,
    COUNTER_CLOCKWISE;
}
