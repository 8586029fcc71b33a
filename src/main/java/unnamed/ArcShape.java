/*
 * Traces one corner of an edge path: rotateTo with fraction·size, 180 and 90, then a line to
 * (size·fraction, 0), since sin 90° is 1 and sin 0° is 0.
 */
package unnamed;

public final class ArcShape extends CloseableUtils {
    public ArcShape() {
    }

    @Override
    public final void applyArc(EdgePath path, float fraction, float size) {
        path.rotateTo(fraction * size, 180.0F, 90.0F);
        double radius = (double) size;
        path.lineTo((float) (Math.sin(Math.toRadians(90.0)) * radius * (double) fraction), (float) (Math.sin(Math.toRadians(0.0)) * radius * (double) fraction));
    }
}
