/*
 * Material corner treatment that draws a corner as one straight segment instead of a curve.
 */
package app.util3;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public class ArcSegmentShape extends CornerTreatment {
    public ArcSegmentShape() {
        super();
    }

    public void getCornerPath(ShapePath shapePath, float angle, float radius, float si) {
        // The path starts radius*si down the edge, with start and end shadow angles of 180 and 180
        // minus angle.
        shapePath.reset(0.0F, radius * si, 180.0F, 180.0F - angle);
        double sin = Math.sin(Math.toRadians(angle));
        double d5 = si;
        Double.isNaN(d5);
        double d6 = radius;
        Double.isNaN(d6);
        double d7 = Math.sin(Math.toRadians((float)(90.0F - angle)));
        Double.isNaN(d5);
        Double.isNaN(d6);
        // Endpoint is (sin angle, cos angle) times radius*si; for angle 90 the line runs from (0,
        // r*s) to (r*s, 0), a straight chamfer.
        shapePath.lineTo((float)(sin * d5 * d6), (float)(d7 * d5 * d6));
    }
}
