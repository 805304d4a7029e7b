package bridefen.view;

import android.view.View;
import android.widget.RelativeLayout;

public abstract class ClickableLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Hands RelativeLayout a null Context; only subclasses can construct this.
     */
    protected ClickableLayout() {
    	super(null);
    }
}
