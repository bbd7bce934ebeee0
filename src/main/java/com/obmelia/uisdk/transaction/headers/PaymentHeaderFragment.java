/*
 * Shows the header for payment transactions. It inflates its layout, always tints the title and
 * cancel button with the theme colour, and wires cancel. Cancelling shows progress and sends a
 * response with false for the transaction's code. When the request finishes, progress is hidden
 * and the hosting UISDKTransactionActivity is finished after a one-second delay. findView caches
 * looked-up views per id until onDestroyView clears them.
 */
package com.obmelia.uisdk.transaction.headers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.auth.net.ManagedSession;
import app.auth.net.ProviderView;
import app.auth.net.RequestBase;
import app.auth.net.RequestCallback;
import app.res.LayoutIds;
import app.res.ResourceIds;

import com.obmelia.uisdk.transaction.EventForwardFragment;
import com.obmelia.uisdk.transaction.ThemeColors;
import com.obmelia.uisdk.transaction.UISDKTransactionActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class PaymentHeaderFragment extends EventForwardFragment {
    public HashMap viewCache;

    /**
     * Ends the cancel flow whatever the outcome: result and error are ignored and the activity is
     * closed.
     */
    public final static class PaymentRequestCallback<T> implements RequestCallback {
        private final PaymentHeaderFragment fragment;

        public PaymentRequestCallback(PaymentHeaderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onRequestFinished(ManagedSession session, Object result, Exception error) {
            fragment.onProgressHidden();
            Handler handler = new Handler();
            UISDKTransactionActivity activity = (UISDKTransactionActivity) fragment.getActivity();
            // Handler() uses the current thread's Looper, so the finish runs 1000 ms later on the
            // thread that delivered the callback. The activity was read before the delay; if it is
            // null, the fragment had been detached and nothing is finished.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (activity != null) {
                        activity.finishWithCallback();
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Lazily creates the cache, then serves views by id; it returns null and caches nothing when
     * the fragment has no root view.
     */
    private final View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public PaymentHeaderFragment() {
    }

    public PaymentHeaderFragment(ProviderView providerView) {
        super(providerView);
    }

    public static final void onCancelClicked(PaymentHeaderFragment paymentHeaderFragment) {
        paymentHeaderFragment.onProgressShown();
        ProviderView transaction = paymentHeaderFragment.transaction;
        Intrinsics.checkNotNullExpressionValue(transaction, "transaction");
        // checkNotNullExpressionValue throws if the fragment has no transaction, so sendResponse
        // always receives one, with that transaction's code and false.
        RequestBase.sendResponse(transaction, transaction.getCode(), false, new PaymentRequestCallback(paymentHeaderFragment));
    }

    public final View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {

        if (layoutInflater != null) {
            return layoutInflater.inflate(LayoutIds.fragment_payment_header, viewGroup, false);
        }
        Intrinsics.checkNotNullParameter(null, "inflater");
        throw null;
    }

    public final void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = viewCache;
        // Emptying the cache on destroy stops views of the old hierarchy from being returned after
        // the view is recreated.
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final void onViewCreated(View view, Bundle bundle) {
        if (view != null) {
            // Unlike the normal header, the theme colour is applied here regardless of any
            // background URL.
            super.onViewCreated(view, bundle);
            ((TextView) findView(ResourceIds.tapTextTitle)).setTextColor(ThemeColors.getThemeColor());
            ((Button) findView(ResourceIds.tapButtonCancel)).setTextColor(ThemeColors.getThemeColor());
            findView(ResourceIds.tapButtonCancel).setOnClickListener(
                    new View.OnClickListener() {
                        public final void onClick(View view) {
                            PaymentHeaderFragment.onCancelClicked(PaymentHeaderFragment.this);
                        }
                    });
            return;
        }
        Intrinsics.checkNotNullParameter(null, "view");
        throw null;
    }
}
