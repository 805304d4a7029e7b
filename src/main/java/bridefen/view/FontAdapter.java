/*
 * Shows one row per font name, styling each row's text view with that font's typeface. Typefaces
 * are loaded once, in the constructor, through TypefaceCache, and getView looks them up by
 * position.
 */
package bridefen.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pellemex.ridpho.togrid.R;

public class FontAdapter extends ArrayAdapter<ClipData.Item> {
	public String[] fontNames;
	public Typeface[] typefaces;
	
	public FontAdapter(Context context, int resource, String[] fontNames) {
	    super(context, resource);
		this.fontNames = fontNames;
		int fontCount = fontNames.length;
		this.typefaces = new Typeface[fontCount];
		for (int i = 0; i < fontCount; i++) {
			// TypefaceCache returns null for a null or empty name, and caches each font file after
			// its first load.
			typefaces[i] = TypefaceCache.getTypeface(context, this.fontNames[i]);	
		}
	}
	
	@Override
	public int getCount() {
		// The count comes from fontNames, not from the adapter's own item list.
		return fontNames.length;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
        	LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        	row = inflater.inflate(R.layout.row_grid, parent, false);
        }
        	// Only the typeface is set here, on both new and reused rows.
        	TextView tv = (TextView)row.findViewById(R.id.item_text);
        	tv.setTypeface(typefaces[position]);
        return row;
    }
	

}
