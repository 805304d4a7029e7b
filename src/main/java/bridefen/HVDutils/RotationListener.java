/*
 * One callback, called with a RotationEvent for each reported turn.
 */
package bridefen.HVDutils;

/** Receives the turn of a two-finger gesture. */
public interface RotationListener {
    void onRotate(RotationEvent e);
}
