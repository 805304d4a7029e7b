/*
 * Finishes the Glide bitmap load started by CartoonActivity's result handler. A loaded bitmap goes
 * into effectImage and a failure shows a short toast. Both paths dismiss loadingHelper, so the
 * progress dialog never stays open after the load ends.
 */
package bridefen.HVDactivities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

class CartoonImageTarget extends com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap> {
    final CartoonActivity.ResultHandler owner;
    CartoonImageTarget(CartoonActivity.ResultHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // image could not be loaded
        super.onLoadFailed(errorDrawable);
        Toast.makeText(owner.activity.context, "Sorry Image Load Fail", Toast.LENGTH_SHORT).show();
        owner.activity.loadingHelper.dismiss();
    }
    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        // called with the new image
        owner.activity.effectImage.setImageBitmap(resource);
        owner.activity.loadingHelper.dismiss();
    }
}
