package bridefen.HVDactivities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Callback for the cartoon result image. Failure shows a toast and success sets effectImage; both
 * paths dismiss loadingHelper so the dialog does not stay open.
 */
class CartoonImageTarget extends com.bumptech.glide.z.l.g<android.graphics.Bitmap> {
    final CartoonActivity.ResultHandler owner;
    CartoonImageTarget(CartoonActivity.ResultHandler owner) {
        this.owner = owner;
    }
    @Override
    public void c(Drawable errorDrawable) {
        // image could not be loaded
        super.c(errorDrawable);
        Toast.makeText(owner.activity.context, "Sorry Image Load Fail", Toast.LENGTH_SHORT).show();
        owner.activity.loadingHelper.dismiss();
    }
    @Override
    public void b(Bitmap resource, com.bumptech.glide.z.m.d_2<? super Bitmap> transition) {
        // called with the new image
        owner.activity.effectImage.setImageBitmap(resource);
        owner.activity.loadingHelper.dismiss();
    }
}
