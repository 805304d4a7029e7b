/*
 * Checks that OptionActivity, given a "type" extra, lets the user pick a photo, copies it, starts
 * the editor for that type and finishes. pickFor clicks the pick button, answers the picker
 * request it started with the given result, and returns whatever started next. The cartoon editor
 * receives a plain file path, while the others receive a URI string.
 */
package bridefen.HVDactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pellemex.ridpho.togrid.R;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    private static Intent pickFor(OptionActivity a, Intent result) {
        a.findViewById(R.id.btnPickPhoto).performClick();
        // The intent taken here is the picker request itself, and answering it with RESULT_OK runs
        // the activity's result handling.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
        return shadowOf(a).getNextStartedActivity();
    }

    private static OptionActivity start(String type) {
        return Robolectric.buildActivity(OptionActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void eachTypeOpensItsEditorWithTheExtraItReads() throws Exception {
        // Each row gives the type extra, the editor class expected, and the name of the extra
        // holding the copied image.
        Object[][] cases = {{"glitter", GlitterActivity.class, "image"}, {"pixel", PixelActivity.class, "image"},
                {"smoke", SmokeActivity.class, "image"}, {"cartoon", CartoonActivity.class, "imageUri"}};
        for (Object[] c : cases) {
            OptionActivity a = start((String) c[0]);
            Intent editor = pickFor(a, HomeScreenTest.pick("photo.png", true));
            assertEquals(((Class<?>) c[1]).getName(), editor.getComponent().getClassName());
            String value = editor.getStringExtra((String) c[2]);
            // For cartoon the value is a path. For the others it is a URI string whose path names
            // the copy.
            File copy = c[0].equals("cartoon") ? new File(value) : new File(Uri.parse(value).getPath());
            assertTrue(copy.length() > 0);
            // The smoke value must open as a URL through the JDK, the way SmokeActivityTest passes
            // its image.
            if (c[0].equals("smoke")) assertTrue(new URL(value).getContent() instanceof InputStream);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void unreadablePickToastsAndStays() throws Exception {
        OptionActivity a = start("glitter");
        // After an unreadable pick nothing starts, a toast shows, and the screen stays open.
        assertNull(pickFor(a, HomeScreenTest.pick("bad.png", false)));
        assertEquals(a.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
