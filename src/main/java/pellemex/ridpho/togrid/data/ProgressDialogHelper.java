/*
 * Shows a transparent, untitled, non-cancellable dialog with the progress layout and dismisses it
 * on request.
 */
package pellemex.ridpho.togrid.data;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import pellemex.ridpho.togrid.R;

public class ProgressDialogHelper {
    public Context context;
    public Dialog dialog;
    public ProgressDialogHelper(Context context) {
        this.context=context;
    }

    public void dismiss() {

        // Clearing the field after dismissing lets a repeated call do nothing.
        if(dialog!=null){
            dialog.dismiss();
            dialog=null;
        }

    }

    /**
     * Each call builds a new dialog and overwrites the field, so call dismiss before showing again
     * or the earlier dialog stays on screen.
     */
    public void show() {
        dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prgrs);
        dialog.setCancelable(false);
        dialog.show();
    }



}
