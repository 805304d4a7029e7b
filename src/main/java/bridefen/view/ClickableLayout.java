/*
 * Abstract RelativeLayout that is its own click listener, leaving onClick to subclasses.
 */
package bridefen.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class ClickableLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Only subclasses can construct this.
     */
    protected ClickableLayout(Context context) {
    	super(context);
    }
}
