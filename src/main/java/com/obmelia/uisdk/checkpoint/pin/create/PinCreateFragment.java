/*
 * Collects a new PIN and hands it to the confirmation screen, which replaces this fragment in the
 * navigation frame. Arguments set by Companion.newInstance (error flag, previous PIN, reset flag)
 * are read in onCreate. onViewCreated wires the keypad to the PIN view, registers this fragment as
 * the PIN view's listener, and shows or hides the error text from the error flag. onDone packs the
 * entered PIN with the previous PIN and reset flag into the confirmation screen's arguments, and
 * that screen sends back a new instance with the error flag set when the entries differ.
 */
package com.obmelia.uisdk.checkpoint.pin.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.keypad.callback.ResultListener;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.ui.fragment.ConnectivityFragment;

import com.obmelia.uisdk.checkpoint.CheckpointCallbacks;
import com.obmelia.uisdk.checkpoint.CheckpointPresenter;
import com.obmelia.uisdk.checkpoint.pin.confirm.PinConfirmFragment;
import com.obmelia.uisdk.keypad.Keypad;
import com.obmelia.uisdk.keypad.pinview.PinView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/** Fragment showing the PIN create screen and processing user entry. */
public final class PinCreateFragment extends ConnectivityFragment implements CheckpointCallbacks, ResultListener {

    public static final Companion Companion = new Companion();

    /**
     * These keys must equal the ones PinConfirmFragment reads, or the values are lost on the way.
     */
    private static final String ARG_PREVIOUS_PIN = "previous-pin";
    private static final String ARG_HAS_ERROR = "has-error";
    private static final String ARG_RESET = "reset";

    public HashMap viewCache;
    public CheckpointPresenter mPresenter;
    public String mPreviousPin;
    /**
     * True when PinConfirmFragment sent this instance back after a mismatch;
     * PinEntryFragment.proceed passes false.
     */
    public boolean mHasError;
    public boolean mReset;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            final Bundle arguments = getArguments();

            if (arguments == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            mPreviousPin = arguments.getString(ARG_PREVIOUS_PIN);
            mReset = arguments.getBoolean(ARG_RESET);
            // Absent keys give false, so a fragment built without arguments shows no error.
            mHasError = arguments.getBoolean(ARG_HAS_ERROR);
        }
    }

    @Override public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (inflater == null) {
            Intrinsics.checkNotNullParameter(null, "inflater");
            throw null;
        }

        // The presenter is kept but not called in this class.
        mPresenter = new CheckpointPresenter(this);
        return inflater.inflate(LayoutIds.fragment_create_pin, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }

        super.onViewCreated(view, savedInstanceState);

        ((Keypad)findView(ResourceIds.pinKeypad)).setEditableView((PinView)findView(ResourceIds.pinView));
        ((PinView)findView(ResourceIds.pinView)).setPinViewListener(this);

        // Visibility is set in both cases, and GONE also frees the error text's layout space.
        if (mHasError) {
            findView(ResourceIds.textPinError).setVisibility(View.VISIBLE);
        } else {
            findView(ResourceIds.textPinError).setVisibility(View.GONE);
        }
    }

    // Updates the pin fragment to the confirmation fragment
    @Override
    public void onDone() {
        final FragmentTransaction transaction;
        FragmentManager fragmentManager;

        fragmentManager = getFragmentManager(); //  new fragment transaction

        if (fragmentManager != null) {
            transaction = fragmentManager.beginTransaction();

            Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager!!.beginTransaction()");

            // The PIN read at completion becomes the value the confirm screen compares its own
            // entry against.
            final String pin = ((PinView)findView(ResourceIds.pinView)).getPin();
            final Fragment fragment = new PinConfirmFragment();
            final Bundle bundle = new Bundle();

            // This literal is the confirm screen's repeat-pin key; there is no constant for it
            // here, so both sides must change together.
            bundle.putString("repeat-pin", pin);
            bundle.putString(ARG_PREVIOUS_PIN, mPreviousPin);
            bundle.putBoolean(ARG_RESET, mReset);

            fragment.setArguments(bundle);

            // Replacing in the navigation frame removes this create screen, so a mismatch has to
            // build a fresh one through newInstance.
            transaction.replace(ResourceIds.frame_fragment_navigation, fragment);

            transaction.commit();
        } else {
            Intrinsics.throwNpe();

            throw null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up a view of the fragment's layout, caching it by id.
    private View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View cacheView = (View) viewCache.get(id);
        if (cacheView == null) {
            final View view = this.getView();
            if (view == null) {
                return null;
            }
            cacheView = view.findViewById(id);
            viewCache.put(id, cacheView);
        }
        return cacheView;
    }

    @Override public void onAbort() {
        // Only abort has an effect here: it hides the OK button; the other callbacks are empty.
        findView(ResourceIds.buttonOk).setVisibility(View.GONE);
    }

    @Override public void onAttemptsLeft(int attemptsLeft) {
    }

    @Override public void proceed() {
    }

    @Override public void onRecover() {
    }

    public static final class Companion {

        public Companion() { }

        /**
         * Called with hasError true by PinConfirmFragment after a mismatch, and with hasError
         * false, the just-entered PIN and reset true by PinEntryFragment.proceed.
         */
        public static PinCreateFragment newInstance(boolean hasError, String previousPin, boolean reset) {
            final PinCreateFragment fragment = new PinCreateFragment();
            final Bundle bundle = new Bundle();

            bundle.putBoolean(ARG_HAS_ERROR, hasError);
            bundle.putString(ARG_PREVIOUS_PIN, previousPin);
            bundle.putBoolean(ARG_RESET, reset);

            fragment.setArguments(bundle);

            return fragment;
        }

    }

}
