/*
 * A ClickHandler that calls proceed on the owning listener's activity when its action fires, and
 * returns false from both onAction and keepOpen.
 */
package pellemex.ridpho.togrid;

import pellemex.ridpho.togrid.callback.ClickHandler;

class NewStartBackHandler implements ClickHandler {
    final NewStartActivity.NewStartActivityListener owner;
    NewStartBackHandler(NewStartActivity.NewStartActivityListener owner) { this.owner = owner; }
    @Override
    public boolean onAction() { owner.activity.proceed(); return false; }
    @Override
    public boolean keepOpen() { return false; }
}
