/*
 * A ClickHandler whose action tells the owning listener's activity to proceed; both onAction and
 * keepOpen report false.
 */
package pellemex.ridpho.togrid;

import pellemex.ridpho.togrid.callback.ClickHandler;

class ContiBackHandler implements ClickHandler {
    final ContiActivity.ContiActivityListener owner;
    ContiBackHandler(ContiActivity.ContiActivityListener owner) { this.owner = owner; }
    @Override
    public boolean onAction() { owner.activity.proceed(); return false; }
    @Override
    public boolean keepOpen() { return false; }
}
