/*
 * Click handler that StickerAdapter attaches to each bound image. It reads the adapter's listener
 * at click time, so a listener set after binding is still used, and passes the stored position
 * with the adapter's mode.
 */
package bridefen.adapter;

import android.view.View;

class StickerClickListener implements View.OnClickListener {

    final StickerAdapter owner;
    final int position;

    StickerClickListener(StickerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onStickerClicked(position, owner.mode);
        }
    }
}
