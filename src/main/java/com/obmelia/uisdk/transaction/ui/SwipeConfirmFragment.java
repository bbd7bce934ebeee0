/*
 * Confirms a transaction with a right swipe on a shimmering text view. onViewCreated installs the
 * swipe listener and starts the shimmer, either at once or through a setup callback if the text
 * view is not ready yet. A right swipe raises TransactionFlag, shows progress and sends the
 * confirm request, and SwipeConfirmCallback then calls onDone. The animator in shimmerHelper
 * belongs to the fragment, not the view, and is cancelled in onDestroy.
 */
package com.obmelia.uisdk.transaction.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmelia.uisdk.common.utils.shimmer.ShimmerTextView;
import com.obmelia.uisdk.transaction.EventForwardFragment;
import com.obmelia.uisdk.transaction.TransactionFlag;

import com.client.ui.R;
import gesture.SwipeTouchListener;
import app.shimmer.ShimmerAnimationConfig;
import app.shimmer.ShimmerAnimationStarter;
import app.shimmer.RunnableCallback;
import app.auth.net.ProviderView;
import app.auth.net.RequestBase;

import java.util.HashMap;

/**
 * Handles the swipe-to-confirm transaction view.
 */
public final class SwipeConfirmFragment extends EventForwardFragment {
    public HashMap viewCache;
    /**
     * Created with the fragment, so its animator survives view recreation until onDestroy.
     */
    public ShimmerAnimationConfig shimmerHelper = new ShimmerAnimationConfig();
    public SwipeConfirmFragment() {
    }

    public SwipeConfirmFragment(ProviderView transaction) {
        super(transaction);
    }
    @SuppressWarnings({"all"})
    private View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();
        View v = (View) viewCache.get(id);
        if (v == null) {
            View view = getView();
            if (view == null) return null;
            v = view.findViewById(id);
            viewCache.put(id, v);
        }
        return v;
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_swipe, container, false);
    }
    @Override
    public final void onDestroy() {
        ObjectAnimator animator = shimmerHelper.animator;
        // Cancelling before super.onDestroy stops a running shimmer from continuing after the
        // fragment is gone.
        if (animator != null) animator.cancel();
        super.onDestroy();
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) viewCache.clear();
    }
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ShimmerTextView) findCachedView(R.id.textSwipe)).setOnTouchListener(new SwipeTouchListener(getContext()) {
            @Override
            public final void onSwipeRight() {
                super.onSwipeRight();
                TransactionFlag.raise();
                SwipeConfirmFragment.confirm(SwipeConfirmFragment.this);
            }
        });
        ShimmerAnimationConfig shimmer = shimmerHelper;
        ShimmerTextView swipeText = (ShimmerTextView) findCachedView(R.id.textSwipe);
        ObjectAnimator animator = shimmer.animator;
        // Starting is skipped when an animator already exists and is running, so a recreated view
        // does not start a second animation on the same config.
        if (!(animator != null && animator.isRunning())) {
            ShimmerAnimationStarter starter = new ShimmerAnimationStarter(shimmer, swipeText);
            // If the text view is not set up yet, the starter is deferred until its setup callback
            // fires.
            if (swipeText.isSetUp()) {
                starter.run();
            } else {
                swipeText.setAnimationSetupCallback(new RunnableCallback(shimmer, starter));
            }
        }
    }

    public static void confirm(SwipeConfirmFragment fragment) {
        // Progress is shown before the request goes out; the 1 passed to sendRequest differs from
        // the 0 that tap confirmation sends.
        fragment.onProgressShown();
        RequestBase.sendRequest(fragment.transaction, 1, new SwipeConfirmCallback(fragment));
    }
}
