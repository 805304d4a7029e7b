package bridefen.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public abstract class TypefaceCache {
	// using a hashtable to store font objects
		// to prevent unnecessary/expensive I/O
		// from calling the Typeface.createFromAsset() factory method
    private static final Hashtable<String,Typeface> cache = new Hashtable<String,Typeface>();

    /**
     * Null or empty names return null and are never cached.
     */
    public static Typeface getTypeface(Context context,String fontFile) {
        // Locking the table means each font is created once, even with concurrent callers. Entries
        // are never removed.
        synchronized (cache) {
			if (fontFile == null || fontFile.length() == 0 || fontFile.compareTo("") == 0) 
				return null;
            if( !cache.containsKey(fontFile) ) {
            	Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
            	cache.put(fontFile, typeface);
            }
            return cache.get(fontFile);
        }
    }
}
