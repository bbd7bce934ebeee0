/*
 * Drives a PIN-only transaction step whose tap button takes its colour from the saved theme.
 * onCreateView builds the CheckpointPresenter with this fragment as its callbacks. onViewCreated
 * links the Keypad to the PinView and registers this fragment as the PinView's listener. It also
 * colours tapButtonConfirm and makes it reveal the PIN layout. When the request sent by submitPin
 * finishes, TransactionFlag is raised and onDone is called. showPinError resets entry for another
 * attempt. All view access goes through getCachedView, whose map onDestroyView empties.
 */
package com.obmelia.uisdk.transaction.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obmelia.uisdk.checkpoint.CheckpointCallbacks;
import com.obmelia.uisdk.checkpoint.CheckpointPresenter;
import com.obmelia.uisdk.keypad.Keypad;
import com.obmelia.uisdk.keypad.pinview.PinView;
import com.obmelia.uisdk.transaction.EventForwardFragment;
import com.obmelia.uisdk.transaction.TransactionFlag;

import app.auth.net.ManagedSession;
import app.auth.net.ProviderView;
import app.auth.net.RequestBase;
import app.auth.net.RequestCallback;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.event.BackEvent;
import util.PreferencesManager;
import app.keypad.callback.ResultListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Transaction step that asks for a PIN. A tap button is shown first and is swapped for the PIN
 * layout when tapped. The PIN is verified through the presenter in onPinEntered and submitted
 * with the transaction in submitPin.
 */
public final class PinTransactionFragment extends EventForwardFragment implements CheckpointCallbacks, ResultListener {
    public static final Companion companion = new Companion();
    /**
     * Replaced with a new presenter each time onCreateView runs.
     */
    public CheckpointPresenter mPresenter;
    public HashMap viewCache;

    public PinTransactionFragment() {
    }

    public PinTransactionFragment(ProviderView transaction) {
        super(transaction);
    }

    /**
     * The tap button leaves the layout and the PIN entry takes its place. The views must already exist; this is called from the tap
     * button's click listener.
     */
    public static final void showPinLayout(PinTransactionFragment fragment) {
        RelativeLayout tapButtonConfirm = (RelativeLayout) fragment.getCachedView(ResourceIds.tapButtonConfirm);
        Intrinsics.checkNotNullExpressionValue(tapButtonConfirm, "tapButtonConfirm");
        tapButtonConfirm.setVisibility(View.GONE);

        View pinLayout = fragment.getCachedView(ResourceIds.pinLayout);
        Intrinsics.checkNotNullExpressionValue(pinLayout, "pinLayout");
        pinLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Looks the id up under the current root and caches the result. It returns null without
     * caching while getView() is null, and a null lookup is stored but retried next time.
     */
    private View getCachedView(int id){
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
    public final void submitPin() {
        // Progress is shown before the request goes out. The callback raises the flag and finishes
        // without inspecting result or error.
        onProgressShown();
        ProviderView transaction = this.transaction;
        // Throws if the PIN view is not in the current layout, since the check rejects null.
        PinView pinView = (PinView) getCachedView(ResourceIds.pinView);
        Intrinsics.checkNotNullExpressionValue(pinView, "pinView");
        RequestBase.submit(transaction, pinView.getPin(), new RequestCallback() {
            @Override
            public final void onRequestFinished(ManagedSession session, Object result, Exception error) {
                TransactionFlag.raise();
                PinTransactionFragment.this.onDone();
            }
        });
    }

    @Override
    public final void showPinError(int statusCode) {
        ((PinView) getCachedView(ResourceIds.pinView)).clearPin();
        ((Keypad) getCachedView(ResourceIds.keypadPin)).clearDigits();
        // The PIN view and keypad have just been cleared, so the next attempt starts empty.
        // statusCode is the format argument of the attempts string; for example, 3 is formatted
        // into its placeholder.
        TextView pinError = (TextView) getCachedView(ResourceIds.pinError);
        Intrinsics.checkNotNullExpressionValue(pinError, "pinError");
        pinError.setVisibility(View.VISIBLE);
        pinError.setText(getString(StringIds.uisdk_security_pin_attempts, Integer.valueOf(statusCode)));
    }

    /**
     * The presenter is created here, so onPinEntered must not run before the view is created. A null
     * inflater throws.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (inflater != null) {
            this.mPresenter = new CheckpointPresenter(this);
            return inflater.inflate(LayoutIds.fragment_transaction_pin, container, false);
        }
        Intrinsics.checkNotNullParameter(null, "inflater");
        throw null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache keeps views of the destroyed hierarchy from being returned after
        // recreation.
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

            // Without an activity the colour step is skipped and the button keeps its layout
            // background.
            if (getActivity() != null) {
                // The button colour resource is derived from the theme name, e.g. "AppThemeMain" -> "appmainButtonBackground"
                String themeMain = PreferencesManager.getInstance(getActivity().getApplicationContext()).getStringWithDefault("themeMain", "AppThemeMain");

                // The default applies only when no themeMain value is stored.
                Intrinsics.checkNotNullExpressionValue(themeMain, "themeMain");
                // Removes every occurrence of "Theme", not just a prefix. A value that is empty or
                // only "Theme" leaves an empty string, and substring(0, 1) below then throws.
                String removedSubstring = themeMain.replace("Theme", "");
                String first = removedSubstring.substring(0, 1);
                Intrinsics.checkNotNullExpressionValue(first, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                String firstLower = first.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(firstLower, "(this as java.lang.String).toLowerCase()");

                String rest = removedSubstring.substring(1);
                Intrinsics.checkNotNullExpressionValue(rest, "(this as java.lang.String).substring(startIndex)");
                // Both halves are lowercased, so the prefix is the whole remainder in lower case.
                String restLower = rest.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(restLower, "(this as java.lang.String).toLowerCase()");
                // getIdentifier searches the colour resources of the activity's package for this
                // name and returns 0 when none exists.
                int colorId = getResources().getIdentifier(firstLower + restLower + "ButtonBackground", "color", getActivity().getPackageName());
                // With no matching colour the button keeps its layout background.
                if (colorId != 0) {
                    ((RelativeLayout) getCachedView(ResourceIds.tapButtonConfirm)).setBackgroundColor(ContextCompat.getColor(getActivity(), colorId));
                }
            }
            // The listener is set whether or not a colour was applied, and the button must exist
            // in the layout.
            getCachedView(ResourceIds.tapButtonConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PinTransactionFragment.showPinLayout(PinTransactionFragment.this);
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
        // The PIN is read when entry completes and passed to the presenter for checking.
        PinView pinView = (PinView) getCachedView(ResourceIds.pinView);
        Intrinsics.checkNotNullExpressionValue(pinView, "pinView");
        checkpointPresenter.verifyPin(pinView.getPin());
    }

    @Override
    public final void onAbort() {
    }


    @Override
    public final void postRefreshEvent() {
        // Posted on the default EventBus for BackEvent subscribers.
        EventBus.getDefault().post(new BackEvent());
    }

    public static final class Companion {
        public Companion() {
        }

    }
}
