/*
 * Keeps at most one gallery fragment per activity, found by a fixed tag. showGalleryFragment looks
 * it up first, so repeated calls reuse the existing fragment instead of stacking new ones;
 * findGalleryFragment performs the same lookup on its own.
 */
package bridefen.HVDutils;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bridefen.gallery.GalleryFragment;

public class FragmentHelper {
    /**
     * The tag both methods use to find the gallery.
     */
    private static final String GALLERY_TAG = "GalleryFragment";

    /**
     * Adds the gallery to the container, or shows the one already there. arguments (a Bundle) go to
     * a newly added gallery.
     */
    public static GalleryFragment showGalleryFragment(FragmentActivity activity, int containerId, boolean allowStateLoss, Object arguments) {
        FragmentManager manager = activity.getSupportFragmentManager();
        GalleryFragment gallery = findGalleryFragment(activity);
        FragmentTransaction transaction = manager.beginTransaction();
        if (gallery == null) {
            gallery = new GalleryFragment();
            // Arguments reach only a newly created gallery, and only when they are a Bundle;
            // anything else is ignored.
            if (arguments instanceof Bundle) gallery.setArguments((Bundle) arguments);
            transaction.add(containerId, gallery, GALLERY_TAG);
        } else {
            transaction.show(gallery);
        }
        // commit throws once the activity's state has been saved, while commitAllowingStateLoss
        // does not, at the cost of losing this change if that state is later restored.
        if (allowStateLoss) transaction.commitAllowingStateLoss();
        else transaction.commit();
        // The commit is asynchronous, so a newly created gallery returned here is not yet
        // attached.
        return gallery;
    }

    public static GalleryFragment findGalleryFragment(FragmentActivity activity) {
        // Null when no gallery has been added with this tag.
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag(GALLERY_TAG);
    }
}
