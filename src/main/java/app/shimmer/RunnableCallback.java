/*
 * Carries the Runnable that ShimmerDrawer runs on the view's first size change.
 */
package app.shimmer;

public final class RunnableCallback implements ShimmerDrawer.AnimationSetupCallback {
    public final Runnable runnable;

    public RunnableCallback(final ShimmerAnimationConfig config, final Runnable runnable) {
        this.runnable = runnable;
    }
}
