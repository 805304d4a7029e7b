/*
 * Serializable holder for a collage element's origin, font, matrix and paint.
 */
package bridefen.view;

import java.io.Serializable;

public abstract class CollageItem implements Serializable {
    
	public float originX;
	public float originY;
	public String fontName;
	public SerializableMatrix matrix;
	public SerializablePaint paint;
}
