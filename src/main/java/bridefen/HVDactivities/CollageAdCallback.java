/*
 * Handles the full-screen events of CreateCollageActivity's shared shareAd. A failed show clears
 * the ad and then takes exactly the same route as a dismissal, so the next screen is chosen in one
 * place.
 */
package bridefen.HVDactivities;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class CollageAdCallback extends FullScreenContentCallback {
    final CreateCollageActivity.CollageAdHandler owner;
    CollageAdCallback(CreateCollageActivity.CollageAdHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared first so CollageSaveTask's shareAd check sees no loaded ad and the used ad is
        // not shown again.
        CreateCollageActivity.shareAd = null;
        // Reset so CollageSaveTask's fallback branch, which acts only while saveRequested is true,
        // cannot open the share screen a second time.
        owner.activity.saveRequested = false;

        // planChoice picks the next screen. "yes" opens MyPlanActivity with PLAN_REQUEST,
        // "no" opens SaveShareImageActivity with savedPath, and any other value opens nothing.
        if (owner.activity.planChoice.equalsIgnoreCase("yes")) {
            Intent intent = new Intent(owner.activity, MyPlanActivity.class);
            owner.activity.startActivityForResult(intent, CreateCollageActivity.PLAN_REQUEST);
        } else if (owner.activity.planChoice.equalsIgnoreCase("no")) {
            Intent intent = new Intent(owner.activity, SaveShareImageActivity.class);
            intent.putExtra("imagePath", owner.activity.savedPath);
            owner.activity.startActivity(intent);
        }
    }
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        CreateCollageActivity.shareAd = null;
        onAdDismissedFullScreenContent();
    }
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
