/*
 * Starts the shimmer on a view. It marks the view as shimmering and runs an ObjectAnimator on its
 * gradientX property across the view's width, using the timing from ShimmerAnimationConfig. When
 * the animation ends, the view is marked as not shimmering and redrawn, and the config's animator
 * slot is cleared.
 */
package app.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public final class ShimmerAnimationStarter implements Runnable {
    public final ShimmerAnimationConfig config;
    public final View view;

    @Override
    public final void run() {
        ((Shimmerable) this.view).setShimmering(true);
        // The width is read at run time, so this must run after layout. The view must be a
        // Shimmerable and must offer setGradientX(float), which ObjectAnimator calls by property
        // name.
        float end = this.view.getWidth();
        float start = 0.0f;
        // direction 1 sweeps the gradient from right to left
        if (this.config.direction == 1) {
            start = this.view.getWidth();
            end = 0.0f;
        }
        // With a width of 200, the animated value runs from 0 to 200, or from 200 to 0 for
        // direction 1.
        this.config.animator = ObjectAnimator.ofFloat(this.view, "gradientX", start, end);
        this.config.animator.setRepeatCount(this.config.repeatCount);
        this.config.animator.setDuration(this.config.duration);
        this.config.animator.setStartDelay(this.config.startDelay);
        this.config.animator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(final Animator animator) {
            }
            
            @Override
            public final void onAnimationRepeat(final Animator animator) {
            }
            
            // This runs when the animation finishes or is cancelled; with an infinite repeat
            // count, it is reached only once the animation is stopped. The posted redraw lets the
            // view paint itself after shimmering is switched off.
            @Override
            public final void onAnimationEnd(final Animator animator) {
                ((Shimmerable) ShimmerAnimationStarter.this.view).setShimmering(false);
                ShimmerAnimationStarter.this.view.postInvalidateOnAnimation();
                ShimmerAnimationStarter.this.config.animator = null;
            }
            
            @Override
            public final void onAnimationCancel(final Animator animator) {
            }
        });
        // A caller's own listener is added after the internal one, so both receive the animation
        // events.
        if (this.config.listener != null) {
            this.config.animator.addListener(this.config.listener);
        }
        this.config.animator.start();
    }

    public ShimmerAnimationStarter(final ShimmerAnimationConfig config, final View view) {
        this.config = config;
        this.view = view;
    }
}
