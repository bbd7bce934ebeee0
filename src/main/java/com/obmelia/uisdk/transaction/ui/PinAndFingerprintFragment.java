/*
 * Offers two ways to approve a transaction: PIN entry and fingerprint. pinButtonConfirm reveals
 * the PIN layout. There the Keypad writes into the PinView, and the PinView reports to this
 * fragment as its ResultListener. onPinEntered passes the PIN to the CheckpointPresenter built in
 * onCreateView with this fragment as its CheckpointCallbacks. submitPin sends the PIN with the
 * transaction, and showPinError resets entry and shows an attempts message. fpButtonConfirm starts
 * fingerprint authentication, whose callback swaps fpButtonConfirm and fpButtonLayout. Both paths
 * raise TransactionFlag and call onDone when their request finishes.
 */
package com.obmelia.uisdk.transaction.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelia.uisdk.checkpoint.CheckpointCallbacks;
import com.obmelia.uisdk.checkpoint.CheckpointPresenter;
import com.obmelia.uisdk.keypad.Keypad;
import com.obmelia.uisdk.keypad.pinview.PinView;
import com.obmelia.uisdk.transaction.EventForwardFragment;
import com.obmelia.uisdk.transaction.TransactionFlag;

import app.auth.net.FingerprintAuthenticator;
import app.auth.net.FingerprintCallback;
import app.auth.net.ManagedSession;
import app.auth.net.ProviderView;
import app.auth.net.RequestBase;
import app.auth.net.RequestCallback;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.event.BackEvent;
import app.event.PinProtectionEvent;
import app.keypad.callback.ResultListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class PinAndFingerprintFragment extends EventForwardFragment implements CheckpointCallbacks, ResultListener {
    public static final Companion companion = new Companion();
    /**
     * Set in onCreateView with this fragment as its callbacks, and replaced by a new presenter
     * each time the view is recreated.
     */
    public CheckpointPresenter mPresenter;
    /**
     * Lazy map from view id to found view, emptied in onDestroyView.
     */
    public HashMap viewCache;

    public static final class PinFingerprintResultCallback implements FingerprintCallback {
        public final PinAndFingerprintFragment fragment;

        public PinFingerprintResultCallback(PinAndFingerprintFragment fragment2) {
            this.fragment = fragment2;
        }

        @Override
        public final void onRequestFinished(ManagedSession session, Object result, Exception error) {
            // Any result or error leads to the same outcome: the flag is raised first, then the
            // fragment finishes.
            TransactionFlag.raise();
            this.fragment.onDone();
        }

        @Override
        public final void onFingerprintAuthenticationResult(boolean success, String message, int errorCode, boolean canceled) {
            StringBuilder sb = new StringBuilder("onFingerprintAuthenticationResult(");
            sb.append(success);
            sb.append(',');
            sb.append(message);
            sb.append(',');
            sb.append(errorCode);
            sb.append(',');
            sb.append(canceled);
            sb.append(')');
            if (success) {
                // The catch covers both calls. A NullPointerException, such as one from
                // getActivity() being null once the fragment is detached, is printed and the
                // callback returns normally.
                try {
                    updateFingerprintState(this.fragment, true);
                    this.fragment.onProgressShown();
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
            } else if (errorCode == 13) {
                updateFingerprintState(this.fragment, false);
            } else if (errorCode == 7) {
                EventBus.getDefault().post(new PinProtectionEvent(true));
            }
        }
    }

    public PinAndFingerprintFragment() {
    }

    public PinAndFingerprintFragment(ProviderView transaction) {
        super(transaction);
    }

    /**
     * Called from the click listener on pinButtonConfirm. It hides that button and shows
     * pinLayout, and throws if either view is not found.
     */
    public static final void showPinLayout(PinAndFingerprintFragment fragment) {
        RelativeLayout pinButtonConfirm = (RelativeLayout) fragment .getCachedView(ResourceIds.pinButtonConfirm);
        Intrinsics.checkNotNullExpressionValue(pinButtonConfirm, "pinButtonConfirm");
        pinButtonConfirm.setVisibility(View.GONE);

        View pinLayout = fragment.getCachedView(ResourceIds.pinLayout);
        Intrinsics.checkNotNullExpressionValue(pinLayout, "pinLayout");
        pinLayout.setVisibility(View.VISIBLE);
    }

    /**
     * true shows the processing layout fpButtonLayout, and false restores fpButtonConfirm.
     */
    public static final void updateFingerprintState(PinAndFingerprintFragment fragment, boolean fingerprintStart) {
        fragment.setFingerprintButtons(fingerprintStart);
    }

    private void setFingerprintButtons(boolean fingerprintStart) {
        // getActivity() must be non-null. runOnUiThread runs the runnable at once on the UI thread
        // and queues it from any other thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // If either view is gone, as after onDestroyView when getView() returns null, the
                // swap is skipped instead of throwing.
                if (PinAndFingerprintFragment.this.getCachedView(ResourceIds.fpButtonConfirm) != null && PinAndFingerprintFragment.this.getCachedView(ResourceIds.fpButtonLayout) != null) {
                    if (fingerprintStart) {
                        RelativeLayout fpButtonConfirm = (RelativeLayout) PinAndFingerprintFragment.this.getCachedView(ResourceIds.fpButtonConfirm);
                        Intrinsics.checkNotNullExpressionValue(fpButtonConfirm, "fpButtonConfirm");
                        fpButtonConfirm.setVisibility(View.GONE);

                        RelativeLayout fpButtonLayout = (RelativeLayout) PinAndFingerprintFragment.this.getCachedView(ResourceIds.fpButtonLayout);
                        Intrinsics.checkNotNullExpressionValue(fpButtonLayout, "fpButtonLayout");
                        fpButtonLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    RelativeLayout fpButtonConfirm = (RelativeLayout) PinAndFingerprintFragment.this.getCachedView(ResourceIds.fpButtonConfirm);
                    Intrinsics.checkNotNullExpressionValue(fpButtonConfirm, "fpButtonConfirm");
                    fpButtonConfirm.setVisibility(View.VISIBLE);

                    RelativeLayout fpButtonLayout = (RelativeLayout) PinAndFingerprintFragment.this.getCachedView(ResourceIds.fpButtonLayout);
                    Intrinsics.checkNotNullExpressionValue(fpButtonLayout, "fpButtonLayout");
                    fpButtonLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The click listener calls this on the UI thread, so the swap runs at once and fpButtonConfirm
     * is hidden before authenticate is called. A new callback is made for each tap.
     */
    public static final void startFingerprint(PinAndFingerprintFragment fragment) {
        fragment.setFingerprintButtons(true);
        FingerprintAuthenticator.authenticate(fragment.transaction, fragment.getActivity(), new PinFingerprintResultCallback(fragment));
    }

    @Override
    public final void submitPin() {
        // Progress is shown before the request is sent. The callback raises the flag and finishes
        // without inspecting result or error.
        onProgressShown();
        // Reads the PIN currently held by the PinView. The view must exist, or the lookup is null
        // and getPin throws.
        RequestBase.submit(this.transaction, ((PinView) getCachedView(ResourceIds.pinView)).getPin(), new RequestCallback() {
            @Override
            public final void onRequestFinished(ManagedSession session, Object result, Exception error) {
                TransactionFlag.raise();
                PinAndFingerprintFragment.this.onDone();
            }
        });
    }

    @Override
    public final void showPinError(int statusCode) {
        ((PinView) getCachedView(ResourceIds.pinView)).clearPin();
        ((Keypad) getCachedView(ResourceIds.keypadPin)).clearDigits();

        // The PIN and keypad digits have just been cleared, so the next attempt starts empty.
        // statusCode becomes the format argument of the attempts string; for example, 2 is
        // formatted into its placeholder.
        TextView pinError = (TextView) getCachedView(ResourceIds.pinError);
        Intrinsics.checkNotNullExpressionValue(pinError, "pinError");
        pinError.setVisibility(View.VISIBLE);
        pinError.setText(getString(StringIds.uisdk_security_pin_attempts, Integer.valueOf(statusCode)));
    }

    /**
     * The presenter is created here; onPinEntered depends on this having run. A null inflater throws.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (inflater != null) {
            this.mPresenter = new CheckpointPresenter(this);
            return inflater.inflate(LayoutIds.fragment_transaction_pin_and_fp, container, false);
        }
        Intrinsics.checkNotNullParameter(null, "inflater");
        throw null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing stops views of the destroyed hierarchy from being returned once the view is
        // recreated.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (view != null) {
            super.onViewCreated(view, bundle);
            ((Keypad) getCachedView(ResourceIds.keypadPin)).setEditableView((PinView) getCachedView(ResourceIds.pinView));
            ((PinView) getCachedView(ResourceIds.pinView)).setPinViewListener(this);

            // At this point the keypad feeds the PIN view and the PIN view reports to
            // onPinEntered. Both buttons must be in the layout, since a null lookup throws on
            // setOnClickListener.
            getCachedView(ResourceIds.pinButtonConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PinAndFingerprintFragment.showPinLayout(PinAndFingerprintFragment.this);
                }
            });
            getCachedView(ResourceIds.fpButtonConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PinAndFingerprintFragment.startFingerprint(PinAndFingerprintFragment.this);
                }
            });
            return;
        }
        Intrinsics.checkNotNullParameter(null, "view");
        throw null;
    }

    @Override
    public final void onPinEntered() {
        CheckpointPresenter checkpointPresenter = this.mPresenter;
        // The PIN is read at the moment entry completes and handed to the presenter for checking.
        PinView pinView = (PinView) getCachedView(ResourceIds.pinView);
        Intrinsics.checkNotNullExpressionValue(pinView, "pinView");
        checkpointPresenter.verifyPin(pinView.getPin());
    }

    @Override
    public final void onAbort() {

    }

    /**
     * Returns null without caching when getView() is null. A null findViewById result is stored
     * but reads back as a miss, so the id is looked up again next time.
     */
    public final View getCachedView(int id){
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
    public final void postRefreshEvent() {
        // Posted on the default EventBus for BackEvent subscribers to handle.
        EventBus.getDefault().post(new BackEvent());
    }

    public static final class Companion {
        public Companion() {
        }

    }
}
