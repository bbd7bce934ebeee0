package app.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeAnimation {

    public AlphaAnimation fadeAnimation;

    public FadeAnimation() {
        //fade in fade out animation
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        // Alpha goes from 0 to 1 over 2000 ms, once, unless startPulsing is called.
        fadeAnimation.setDuration(2000L);
    }

    /**
     * Only sets repeat behaviour and must run before the animation starts. Each cycle then fades
     * in for 2 s and back out for 2 s.
     */
    public void startPulsing() {
        // Reverse direction on each repeat
        fadeAnimation.setRepeatMode(Animation.REVERSE);

        // Repeat indefinitely
        fadeAnimation.setRepeatCount(Animation.INFINITE);
    }
}
