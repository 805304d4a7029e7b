/*
 * Abstract Matrix subtype that marks the matrix as Serializable.
 */
package bridefen.view;

import android.graphics.Matrix;

import java.io.Serializable;

public abstract class SerializableMatrix extends Matrix implements Serializable {
    
}
