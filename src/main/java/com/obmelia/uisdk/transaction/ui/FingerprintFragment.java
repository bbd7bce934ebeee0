/*
 * Runs fingerprint authentication for a transaction step. A tap on tapButtonConfirm calls
 * startFingerprint, which swaps that button for tapButtonLayout and passes the transaction and
 * activity to FingerprintAuthenticator with a FingerprintResultCallback. The callback acts on the
 * outcome. Success shows progress, error code 13 swaps the buttons back so the user can retry, and
 * error code 7 posts a PinProtectionEvent. A finished request raises TransactionFlag before
 * calling onDone. Button swaps go through setFingerprintButtons, which posts to the UI thread and
 * reads views from the shared viewCache.
 */
package com.obmelia.uisdk.transaction.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obmelia.uisdk.transaction.EventForwardFragment;
import com.obmelia.uisdk.transaction.TransactionFlag;

import app.auth.net.FingerprintAuthenticator;
import app.auth.net.FingerprintCallback;
import app.auth.net.ManagedSession;
import app.auth.net.ProviderView;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.event.PinProtectionEvent;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class FingerprintFragment extends EventForwardFragment {
    public static final Companion companion = new Companion();
    public HashMap viewCache;

    /**
     * Keeps a reference to its fragment and is handed to FingerprintAuthenticator by
     * startFingerprint, with one new instance per tap.
     */
    public static final class FingerprintResultCallback implements FingerprintCallback {
        public final FingerprintFragment fragment;

        public FingerprintResultCallback(FingerprintFragment fragment2) {
            this.fragment = fragment2;
        }

        @Override
        public final void onFingerprintAuthenticationResult(boolean success, String str, int errorCode, boolean cancelled) {
            StringBuilder sb = new StringBuilder("onFingerprintAuthenticationResult(");
            sb.append(success);
            sb.append(',');
            sb.append(str);
            sb.append(',');
            sb.append(errorCode);
            sb.append(',');
            sb.append(cancelled);
            sb.append(')');
            // Any other failing error code changes nothing, so the processing layout stays
            // visible.
            if (success) {
                this.fragment.onProgressShown();
            } else if (errorCode == 13) {
                FingerprintFragment.resetFingerprintButtons(this.fragment);
            } else if (errorCode == 7) {
                EventBus.getDefault().post(new PinProtectionEvent(true));
            }
        }

        /**
         * result must be an Integer or null. Any other type throws ClassCastException before the
         * flag is raised or the fragment finishes.
         */
        @Override
        public final void onRequestFinished(ManagedSession session, Object result, Exception error) {
            Integer statusCode = (Integer) result;
            StringBuilder sb = new StringBuilder("onRequestFinished(,");
            sb.append(statusCode);
            sb.append(",)");
            // The flag is raised before onDone whatever result or error holds. Apart from the
            // cast, neither value is inspected.
            TransactionFlag.raise();
            this.fragment.onDone();
        }
    }

    public FingerprintFragment() {
    }

    public FingerprintFragment(ProviderView transaction) {
        super(transaction);
    }

    public static final void startFingerprint(FingerprintFragment fragment) {
        // The click listener calls this on the UI thread, where runOnUiThread runs the swap at
        // once, so the confirm button is hidden before authenticate is called.
        fragment.setFingerprintButtons(true);
        FingerprintAuthenticator.authenticate(fragment.transaction, fragment.getActivity(), new FingerprintResultCallback(fragment));
    }

    public static final void resetFingerprintButtons(FingerprintFragment fragment) {
        fragment.setFingerprintButtons(false);
    }

    /**
     * true shows tapButtonLayout and hides tapButtonConfirm, and false does the reverse.
     * getActivity() must be non-null, and both views must exist when the runnable runs, or the
     * null checks throw.
     */
    private void setFingerprintButtons(boolean processingOnClick) {
        // runOnUiThread runs the runnable at once on the UI thread and otherwise queues it, so
        // callbacks arriving on other threads can call this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (processingOnClick) {
                    RelativeLayout tapButtonConfirm = (RelativeLayout) FingerprintFragment.this.getCachedView(ResourceIds.tapButtonConfirm);
                    Intrinsics.checkNotNullExpressionValue(tapButtonConfirm, "tapButtonConfirm");
                    tapButtonConfirm.setVisibility(View.GONE);
                    RelativeLayout tapButtonLayout = (RelativeLayout) FingerprintFragment.this.getCachedView(ResourceIds.tapButtonLayout);
                    Intrinsics.checkNotNullExpressionValue(tapButtonLayout, "tapButtonLayout");
                    tapButtonLayout.setVisibility(View.VISIBLE);
                    return;
                }
                RelativeLayout tapButtonConfirm = (RelativeLayout) FingerprintFragment.this.getCachedView(ResourceIds.tapButtonConfirm);
                Intrinsics.checkNotNullExpressionValue(tapButtonConfirm, "tapButtonConfirm");
                tapButtonConfirm.setVisibility(View.VISIBLE);
                RelativeLayout tapButtonLayout = (RelativeLayout) FingerprintFragment.this.getCachedView(ResourceIds.tapButtonLayout);
                Intrinsics.checkNotNullExpressionValue(tapButtonLayout, "tapButtonLayout");
                tapButtonLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks the id up under the current root and caches the result. It returns null without
     * caching while getView() is null, and a null lookup is stored but retried on the next call.
     */
    public final View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (inflater != null) {
            return inflater.inflate(LayoutIds.fragment_transaction_fp, container, false);
        }
        Intrinsics.checkNotNullParameter(null, "inflater");
        throw null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache keeps views of the destroyed hierarchy from being returned after the
        // view is recreated.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (view != null) {
            super.onViewCreated(view, bundle);
            // The confirm button must be in the inflated layout, because a null result here throws
            // on setOnClickListener.
            getCachedView(ResourceIds.tapButtonConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FingerprintFragment.startFingerprint(FingerprintFragment.this);
                }
            });
            return;
        }
        Intrinsics.checkNotNullParameter(null, "view");
        throw null;
    }

    public static final class Companion {
        public Companion() {
        }

    }
}
