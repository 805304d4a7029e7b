package bridefen.gesture;

import android.graphics.PointF;

/**
 * A PointF used as a 2D vector; the detector's span vector is of this type.
 */
public class Vector2D extends PointF {

    /**
     * Calculates the angle between two vectors. Both vectors are normalized in place.
     *
     * @param a the first vector.
     * @param b the second vector.
     * @return the angle from the first to the second vector in degrees.
     */
	public static float angleBetween(Vector2D a, Vector2D b) {
        a.normalize();
        b.normalize();
        // The result is a difference of absolute angles and is not wrapped, so it lies between
        // -360 and 360. For example, a at 170° and b at -170° gives -340, not 20.
        final double ang = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);

        return (float)((ang) * (180 / Math.PI));
    }

    /**
     * Normalize the provided vector to length 1. A zero vector gets NaN components.
     */
    public void normalize() {
        final float length = (float) Math.sqrt(this.x * this.x + this.y * this.y);
        this.x /= length;
        this.y /= length;
    }
}
