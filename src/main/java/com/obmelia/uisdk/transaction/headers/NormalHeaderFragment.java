/*
 * Shows the header for ordinary transactions. It inflates its layout, tints the title and cancel
 * button with the theme colour only when the transaction has a background image, and wires the
 * cancel button. Cancelling shows progress and sends a response with false for the transaction's
 * code. When that request finishes, the callback hides progress and, one second later, finishes
 * the hosting UISDKTransactionActivity. findView serves views through a per-fragment cache that
 * fills lazily and is emptied in onDestroyView.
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

public final class NormalHeaderFragment extends EventForwardFragment {
    public HashMap viewCache;

    /**
     * Completes the cancel flow; the result and error are not inspected, so the screen closes
     * whether the request succeeded or failed.
     */
    public final static class NormalRequestCallback<T> implements RequestCallback {
        private final NormalHeaderFragment fragment;

        public NormalRequestCallback(NormalHeaderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onRequestFinished(ManagedSession session, Object result, Exception error) {
            fragment.onProgressHidden();
            // Handler() binds to the calling thread's Looper, so this callback must arrive on a
            // thread that has one, and the delayed finish runs on that thread.
            Handler handler = new Handler();
            // The activity is read now, not when the delayed task runs; if the fragment is already
            // detached it is null and nothing is finished.
            UISDKTransactionActivity activity = (UISDKTransactionActivity) fragment.getActivity();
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
     * Returns the cached view for an id, or finds it in the fragment's root view and caches it. It
     * returns null, caching nothing, when there is no root view yet or any more.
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
            // A null lookup is stored too, but get then returns null again, so a missing view is
            // searched for anew on every call.
            viewCache.put(id, view);
        }
        return view;
    }

    public NormalHeaderFragment() {
    }

    public NormalHeaderFragment(ProviderView providerView) {
        super(providerView);
    }

    public static final void onCancelClicked(NormalHeaderFragment normalHeaderFragment) {
        normalHeaderFragment.onProgressShown();
        ProviderView transaction = normalHeaderFragment.transaction;
        Intrinsics.checkNotNullExpressionValue(transaction, "transaction");
        // checkNotNullExpressionValue throws if the fragment has no transaction; the response
        // carries that transaction's own code and false.
        RequestBase.sendResponse(transaction, transaction.getCode(), false, new NormalRequestCallback(normalHeaderFragment));
    }

    public final View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {

        if (layoutInflater != null) {
            return layoutInflater.inflate(LayoutIds.fragment_normal_header, viewGroup, false);
        }
        Intrinsics.checkNotNullParameter(null, "inflater");
        throw null;
    }

    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing drops views of the destroyed hierarchy, so a recreated view is never served
        // stale entries.
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final void onViewCreated(View view, Bundle bundle) {
        if (view != null) {
            super.onViewCreated(view, bundle);
            Intrinsics.checkNotNullExpressionValue(transaction, "transaction");
            if (transaction.getBackgroundUrl() != null) {
                Intrinsics.checkNotNullExpressionValue(transaction, "transaction");
                String backgroundImageURL = transaction.getBackgroundUrl();
                Intrinsics.checkNotNullExpressionValue(backgroundImageURL, "transaction.backgroundImageURL");
                // The theme colour is applied only for a non-empty background URL; a null or empty
                // URL keeps the layout's own colours.
                if (!(backgroundImageURL.length() == 0)) {
                    ((TextView) findView(ResourceIds.tapTextTitle)).setTextColor(ThemeColors.getThemeColor());
                    ((Button) findView(ResourceIds.tapButtonCancel)).setTextColor(ThemeColors.getThemeColor());
                }
            }
            findView(ResourceIds.tapButtonCancel).setOnClickListener(
                    new View.OnClickListener() {
                        public final void onClick(View view) {
                            NormalHeaderFragment.onCancelClicked(NormalHeaderFragment.this);
                        }
                    });
            return;
        }
        Intrinsics.checkNotNullParameter(null, "view");
        throw null;
    }
}
