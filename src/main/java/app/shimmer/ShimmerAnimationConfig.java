/*
 * Settings that ShimmerAnimationStarter reads when it builds the animator. While the animation
 * runs, the starter stores the animator back here.
 */
package app.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public final class ShimmerAnimationConfig {
    public Animator.AnimatorListener listener;
    
    public ObjectAnimator animator;
    
    public int repeatCount;
    
    public long duration;
    
    public long startDelay;
    
    public int direction;

    public ShimmerAnimationConfig() {
        // By default the sweep repeats forever, one pass per second with no delay, moving left to
        // right (direction 0).
        this.repeatCount = ValueAnimator.INFINITE;
        this.duration = 1000L;
        this.startDelay = 0L;
        this.direction = 0;
    }
}
