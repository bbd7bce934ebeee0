/*
 * Draws a segment 30% of the box perimeter long that travels clockwise around the reticle box, on
 * top of the base reticle. On each draw the animator's value, cast to float, sets where the
 * segment starts along the perimeter. The first loop finds the edge and point of that start, and
 * the second walks corner to corner from there until the segment length is used up.
 */
package app.camera.overlay;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import com.prilarix.bank_demo.connect_to_service.scan.camera.GraphicOverlay;

/**
 * A line segment that will run around the outline of the reticle
 */
public class AnimatedReticle extends ReticleGraphic {
    public final ValueAnimator animator;

    public final PointF cursor = new PointF();

    /**
     * Box corners in clockwise screen order from top-left, taken from boxRect once, at
     * construction; offsets[i] is the unit step from corners[i] toward the next corner.
     */
    public final PointF[] corners;

    public final Point[] offsets;

    public AnimatedReticle(GraphicOverlay overlay, ValueAnimator animator) {
        super(overlay);
        this.animator = animator;

        corners = new PointF[]{
                new PointF(boxRect.left, boxRect.top),
                new PointF(boxRect.right, boxRect.top),
                new PointF(boxRect.right, boxRect.bottom),
                new PointF(boxRect.left, boxRect.bottom),
        };

        offsets = new Point[]{
                new Point(1, 0),
                new Point(0, 1),
                new Point(-1, 0),
                new Point(0, -1)
        };
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        float perimeter = 2f * (boxRect.width() + boxRect.height());
        Path mPath = new Path();

        // A segment 30% of the perimeter long runs around the outline of the box.

        float ratio = perimeter * (float) animator.getAnimatedValue() % perimeter;
        int i;
        for (i = 0; i < 4; i++) {
            // Even edges (top, bottom) are the box width long and odd edges its height. Example:
            // for a 200×100 box the perimeter is 600, and a value of 0.5 gives 300; minus the 200
            // top edge leaves 100, which puts the start at the end of edge 1, the bottom-right
            // corner.
            float side = i % 2 == 0 ? boxRect.width() : boxRect.height();
            if (ratio <= side) {
                cursor.x = corners[i].x + (ratio * offsets[i].x);
                cursor.y = corners[i].y + (ratio * offsets[i].y);
                mPath.moveTo(cursor.x, cursor.y);
                break;
            } else {
                ratio -= side;
            }
        }

        ratio = .3f * perimeter;
        for (int k = 0; k < 4; k++) {
            int corner = (i + k) % 4;
            int nextCorner = (corner + 1) % 4;
            // Since the cursor lies on the edge leading to nextCorner, this sum equals the remaining
            // length of that edge.
            float travel = Math.abs(corners[nextCorner].x - cursor.x) + Math.abs(corners[nextCorner].y - cursor.y);
            // Continuing the example, the 180-long segment finds 0 left on edge 1 and moves to the
            // bottom-right corner, then ends 180 along the 200-wide bottom edge.
            if (travel >= ratio) {
                mPath.lineTo(cursor.x + ratio * offsets[corner].x, cursor.y + ratio * offsets[corner].y);
                break;
            } else {
                cursor.x = corners[nextCorner].x;
                cursor.y = corners[nextCorner].y;
                mPath.lineTo(cursor.x, cursor.y);
                ratio -= travel;
            }
        }

        canvas.drawPath(mPath, outlinePaint);
    }

}
