/*
 * Records a corner as a start point, a current end and two shadow angles; the class draws nothing
 * itself.
 */
package unnamed;

/**
 * The path of a shape's corner: it restarts at (0, startY) and each lineTo moves its end.
 * startAngle and endAngle give the direction of the shadow at each end.
 */
public class EdgePath {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float startAngle;
    public float endAngle;

    /**
     * Puts both ends on the same point, so the path has zero length until lineTo is called.
     */
    public void rotateTo(float startY, float startAngle, float endAngle) {
        this.startX = 0.0F;
        this.startY = startY;
        this.endX = 0.0F;
        this.endY = startY;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    /**
     * Only the latest point is kept; earlier lineTo calls are overwritten.
     */
    public void lineTo(float x, float y) {
        endX = x;
        endY = y;
    }
}
