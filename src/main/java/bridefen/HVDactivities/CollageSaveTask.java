/*
 * Decides what follows a collage save once the file is at owner.path. With a selected photo path
 * and a loaded shareAd, it shows the ad and CollageAdCallback opens the share screen on dismissal.
 * Otherwise it opens SaveShareImageActivity directly, but only while saveRequested is set.
 */
package bridefen.HVDactivities;

import android.content.Intent;

class CollageSaveTask implements Runnable {
    final CreateCollageActivity.CollageSaveRunner owner;

    CollageSaveTask(CreateCollageActivity.CollageSaveRunner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.activity.photoSource.getSelectedPath().equalsIgnoreCase("")) {
            if (CreateCollageActivity.shareAd != null) {
                if (owner.activity.adHelper.isReady()) owner.activity.adHelper.showAd();
                // Both fields must be set before show, because the dismissal callback reads them
                // to choose and fill the next screen.
                owner.activity.planChoice = "no";
                owner.activity.savedPath = owner.path;
                CreateCollageActivity.shareAd.show(owner.activity);
            } else {
                if (owner.activity.saveRequested) {
                    if (owner.activity.adHelper.isReady()) owner.activity.adHelper.showAd();
                    // Cleared before the activity starts, so a repeated run does not open the
                    // share screen twice.
                    owner.activity.saveRequested = false;
                    Intent intent = new Intent(owner.activity, SaveShareImageActivity.class);
                    intent.putExtra("imagePath", owner.path);
                    owner.activity.startActivity(intent);
                }
            }
        } else {
            if (owner.activity.saveRequested) {
                if (owner.activity.adHelper.isReady()) owner.activity.adHelper.showAd();
                owner.activity.saveRequested = false;
                Intent intent = new Intent(owner.activity, SaveShareImageActivity.class);
                intent.putExtra("imagePath", owner.path);
                owner.activity.startActivity(intent);
            }
        }
    }
}
