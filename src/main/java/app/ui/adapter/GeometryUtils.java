package app.ui.adapter;

public class GeometryUtils {

    /**
     * Calculates the angle of the line from p2 to p1, as atan2(dx, dy).
     *
     * @param p1 Vertex point
     * @param p2 End point
     *
     * @return Angle in degrees (0 &le; angle &lt; 360)
     */
    public static double angle(final float[] p1, final float[] p2) {
        return snappedAngle(p1[0], p1[1], p2[0], p2[1], 0f);
    }

    /**
     * Calculates the angle of the line from (v2x, v2y) to (v1x, v1y), as atan2(dx, dy).
     * If snap is positive, the result is in radians, rounded to the nearest multiple of snap;
     * otherwise it is in degrees (0 &le; angle &lt; 360).
     *
     * @param v1x Vertex x coordinate
     * @param v1y Vertex y coordinate
     * @param v2x End point x coordinate
     * @param v2y End point y coordinate
     * @param snap The desired snap angle
     *
     * @return the angle, or 0 if both points are equal
     */
    public static double snappedAngle(final float v1x, final float v1y, final float v2x, final float v2y, final float snap) {
        if (v1x == v2x && v1y == v2y) {
            return 0;
        }

        // The arguments are swapped from the usual atan2(dy, dx) order, so 0 points along +y and
        // the angle grows toward +x.
        double tmpAngle = Math.atan2(v1x - v2x, v1y - v2y);

        // Snapped results stay in radians. Only the unsnapped path is converted to degrees.
        if (snap > 0) {
            // Snap the angle in radians to the nearest multiple of snap
            tmpAngle = Math.round(tmpAngle / snap) * snap;
        } else {
            tmpAngle = normalizeDegrees(toDegrees(tmpAngle));
        }

        return tmpAngle;
    }

    public static double toDegrees(final double angRad) {
        // The factor is 180/π.
        return 57.29577951308232 * angRad;
    }

    public static double normalizeDegrees(final double angle) {
        if (angle < 0) {
            // Brings negative angles into the positive range. Example: -90 gives -90 % -360 + 360
            // = 270.
            return angle % -360 + 360;
        }

        return angle % 360;
    }

    public static double distance(final float[] v1, final float[] v2) {
        return distance(v1[0], v1[1], v2[0], v2[1]);
    }

    public static double distance(final float x1, final float y1, final float x2, final float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }
}
