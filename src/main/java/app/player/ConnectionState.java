/*
 * Three connection states that BaseCastViewModel.stateEvent carries to its observers.
 */
package app.player;

public enum ConnectionState {
    NOT_READY,
    IN_USE,
    CONNECTED
}
