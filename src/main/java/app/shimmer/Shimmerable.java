/*
 * Lets the shimmer code switch a view's shimmering state and hand the view its setup callback.
 */
package app.shimmer;

public interface Shimmerable {
    void setAnimationSetupCallback(final ShimmerDrawer.AnimationSetupCallback animationSetupCallback);

    void setShimmering(final boolean isShimmering);

    boolean isShimmering();
}
