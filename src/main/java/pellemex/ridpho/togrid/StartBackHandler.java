/*
 * A ClickHandler that, when triggered, calls proceed on its owner's activity and returns false
 * from both onAction and keepOpen.
 */
package pellemex.ridpho.togrid;

import pellemex.ridpho.togrid.callback.ClickHandler;

class StartBackHandler implements ClickHandler {
    final StartActivity.StartActivityListener owner;
    StartBackHandler(StartActivity.StartActivityListener owner) { this.owner = owner; }
    @Override
    public boolean onAction() { owner.activity.proceed(); return false; }
    @Override
    public boolean keepOpen() { return false; }
}
