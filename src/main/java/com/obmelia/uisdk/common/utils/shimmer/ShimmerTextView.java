/*
 * Draws its text through a ShimmerDrawer that shares the view's own Paint. The view passes size
 * changes and every draw to the drawer, and exposes the drawer's enabled flag and gradient
 * position as view properties.
 */
package com.obmelia.uisdk.common.utils.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.shimmer.ShimmerDrawer;
import app.shimmer.Shimmerable;

/**
 * A text whose light reflection sweeps across it (ShimmerAnimationStarter animates "gradientX").
 * The drawing is ShimmerDrawer's; the view is set up once it has a size.
 */
public class ShimmerTextView extends AppCompatTextView implements Shimmerable {
    public ShimmerDrawer drawer;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawer = new ShimmerDrawer(this, getPaint(), attrs);
        // The base colour is read only once, here, so a text colour set later with setTextColor
        // does not reach the drawer through this class.
        drawer.setBaseColor(getCurrentTextColor());
    }

    public boolean isSetUp() {
        return drawer.initialized;
    }

    @Override
    public void setAnimationSetupCallback(ShimmerDrawer.AnimationSetupCallback animationSetupCallback) {
        drawer.setupCallback = animationSetupCallback;
    }

    @Override
    public void setShimmering(boolean isShimmering) {
        drawer.enabled = isShimmering;
    }

    @Override
    public boolean isShimmering() {
        return drawer.enabled;
    }

    /**
     * The getGradientX and setGradientX pair must keep these names, because a property animator on
     * "gradientX" finds them by name.
     */
    public float getGradientX() {
        return drawer.gradientPosition;
    }

    public void setGradientX(float gradientX) {
        drawer.setGradientX(gradientX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawer.onSizeChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before super.onDraw, so any change the drawer makes to the shared paint applies to
        // the text drawn in the same frame.
        drawer.onDraw();
        super.onDraw(canvas);
    }
}
