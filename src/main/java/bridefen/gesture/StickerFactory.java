/*
 * The type argument is ignored: every call returns a new StickerView for the given context.
 */
package bridefen.gesture;

import android.content.Context;
import android.view.View;

import bridefen.HVDutils.StickerView;

/**
 * Makes the sticker views of the editors. Type 0, the only one used, is an image sticker.
 */
public class StickerFactory {
    public static View create(int type, Context context) {
        return new StickerView(context);
    }
}
