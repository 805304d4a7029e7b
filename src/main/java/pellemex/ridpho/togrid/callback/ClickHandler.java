/*
 * Screens build one per back press and finish unless keepOpen returns true.
 */
package pellemex.ridpho.togrid.callback;

/**
 * A screen's back step: onAction runs it, keepOpen tells whether the screen stays afterwards.
 */
public interface ClickHandler {
    boolean onAction();

    boolean keepOpen();
}
