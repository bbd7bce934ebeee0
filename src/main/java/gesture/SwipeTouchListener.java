/*
 * Turns raw touch events on a view into a right-swipe callback. onTouch feeds every event to a
 * GestureDetector, and its inner listener inspects flings and calls onSwipeRight. A subclass
 * overrides onSwipeRight to act on the gesture.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    /**
     * Empty hook that does nothing unless a subclass overrides it.
     */
    public void onSwipeRight() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            float x = moveEvent.getX() - downEvent.getX();
            float y = moveEvent.getY() - downEvent.getY();
            // A mostly horizontal fling, far and fast enough
            if (Math.abs(x) > Math.abs(y) && Math.abs(x) > 30.0f && Math.abs(velocityX) > 30.0f) {
                // Example: a fast fling from x=100 to x=160 with little vertical movement gives
                // x=60 and calls onSwipeRight. From 160 to 100 it gives x=-60, which is consumed
                // but does nothing.
                if (x > 0.0f) {
                    SwipeTouchListener.this.onSwipeRight();
                }
                return true;
            }
            return false;
        }
    }
}
