/*
 * Abstract Paint subtype that marks the paint as Serializable.
 */
package bridefen.view;

import android.graphics.Paint;

import java.io.Serializable;

public abstract class SerializablePaint extends Paint implements Serializable {
	
}
