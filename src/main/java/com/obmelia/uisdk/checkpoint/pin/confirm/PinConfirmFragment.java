/*
 * Checks that the PIN typed on the confirmation screen equals the PIN passed in from the create
 * screen, and on a match may store it through the mpnd native handle before finishing with an OK
 * result. The create screen supplies the repeat PIN, previous PIN and reset flag as arguments,
 * which onCreate copies into fields. onViewCreated wires the keypad to the PIN view and registers
 * this fragment as the PIN view's listener, whose onDone callback drives the outcome. On a
 * mismatch the fragment is replaced by a new create screen flagged with an error, carrying the
 * previous PIN and reset flag forward so the cycle can repeat.
 */
package com.obmelia.uisdk.checkpoint.pin.confirm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.net.PinStatus;
import app.keypad.callback.ResultListener;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.state.AuthState;
import app.ui.fragment.ResultFragment;

import com.obmelia.uisdk.checkpoint.CheckpointCallbacks;
import com.obmelia.uisdk.checkpoint.CheckpointPresenter;
import com.obmelia.uisdk.checkpoint.pin.create.PinCreateFragment;
import com.obmelia.uisdk.keypad.Keypad;
import com.obmelia.uisdk.keypad.pinview.PinView;
import com.prilarix.sdk.mpnd;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/** Fragment showing the PIN confirmation screen and processing user entry. */
public final class PinConfirmFragment extends ResultFragment implements CheckpointCallbacks, ResultListener {

    /**
     * These keys must match what PinCreateFragment writes: it uses the same strings for the
     * previous PIN and reset flag and the literal "repeat-pin" for the entered PIN, so renaming
     * one side alone leaves the field null or false.
     */
    private static final String ARG_PREVIOUS_PIN = "previous-pin";
    private static final String ARG_REPEAT_PIN = "repeat-pin";
    private static final String ARG_RESET = "reset";

    /**
     * Views looked up by resource id, created lazily by findView and emptied in onDestroyView so
     * views of a destroyed layout are not handed out again.
     */
    public HashMap viewCache;
    public String mPreviousPin;
    public String mRepeatPin;
    public boolean mReset;
    public CheckpointPresenter mPresenter;

    public static final Companion Companion = new Companion();
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the PIN fields stay null and mReset stays false.
        if (getArguments() != null) {
            final Bundle arguments = getArguments();

            if (arguments == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            mPreviousPin = arguments.getString(ARG_PREVIOUS_PIN);
            mRepeatPin = arguments.getString(ARG_REPEAT_PIN);
            // getBoolean yields false when the key is absent.
            mReset = arguments.getBoolean(ARG_RESET);
        }
    }

    @Override   public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (inflater == null) {
            Intrinsics.checkNotNullParameter(null, "inflater");
            throw null;
        }

        // The presenter gets this fragment as its callbacks, but every callback here is empty, so
        // nothing it reports changes this screen.
        mPresenter = new CheckpointPresenter(this);
        return inflater.inflate(LayoutIds.fragment_confirm_pin, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }

        super.onViewCreated(view, savedInstanceState);

        ((Keypad)findView(ResourceIds.pinKeypad)).setEditableView((PinView)findView(ResourceIds.pinView));
        ((PinView)findView(ResourceIds.pinView)).setPinViewListener(this);
    }

    // Stores the new PIN when the repeated entry matches, otherwise
    // returns to the PIN create screen with the error shown.
    @Override
    public void onDone() {
        // Intrinsics.areEqual compares with equals and treats two nulls as equal, so the two
        // entries are compared by text.
        if (Intrinsics.areEqual(((PinView)findView(ResourceIds.pinView)).getPin(), mRepeatPin)) {
            StringBuilder sb = new StringBuilder();

            sb.append("savePin: old: ");
            sb.append(mPreviousPin);
            sb.append(", new pin: ");
            sb.append(((PinView)findView(ResourceIds.pinView)).getPin());

            // A non-empty AuthState.token selects the first branch; both null and "" fall through
            // to the previous-PIN branch.
            final String token = AuthState.token;
            final boolean hasToken;
            if (token != null) {
                Intrinsics.checkNotNullExpressionValue(token, "Defaults.TEMP_PUK");
                if (token.length() > 0) {
                    hasToken = true;
                } else {
                    hasToken = false;
                }
            } else {
                hasToken = false;
            }

            if (hasToken) {
                final String newPin = ((PinView)findView(ResourceIds.pinView)).getPin();
                // The new PIN is written only when PinStatus accepts the token; either way the
                // token is cleared and the screen finishes OK.
                final boolean isTempPuk = PinStatus.isTempPuk(AuthState.token);

                if (isTempPuk) {
                    final mpnd instance = mpnd.getInstanceOrNull();

                    // setPin is followed by commit on the same handle, and the status is set only
                    // after both.
                    mpnd.setPin(instance.nativeHandle, newPin);
                    mpnd.commit(instance.nativeHandle);

                    PinStatus.setStatus(6);
                }

                // Resetting the token to "" means a later onDone takes the else branch, since the
                // empty check above counts "" as no token.
                AuthState.token = "";

                finishWithResultOk();
            } else {
                final String newPin = ((PinView)findView(ResourceIds.pinView)).getPin();
                // Without a token, writing depends on PinStatus.isPrevious accepting mPreviousPin;
                // if it does not, the screen still finishes OK but nothing is stored.
                final boolean isPrevious = PinStatus.isPrevious(mPreviousPin);

                if (isPrevious) {
                    final mpnd instance = mpnd.getInstanceOrNull();

                    mpnd.setPin(instance.nativeHandle, newPin);
                    mpnd.commit(instance.nativeHandle);

                    PinStatus.setStatus(6);
                }

                finishWithResultOk();
            }
        } else {
            final FragmentTransaction transaction;
            FragmentManager fragmentManager;

            // getFragmentManager is null when the fragment is not attached, which ends in the
            // thrown NPE below.
            fragmentManager = getFragmentManager(); //  new fragment transaction

            if (fragmentManager != null) {
                transaction = fragmentManager.beginTransaction();

                Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager!!.beginTransaction()");

                // replace removes this confirm screen from the navigation frame; hasError true
                // makes the new create screen show its error text.
                transaction.replace(ResourceIds.frame_fragment_navigation,
                    PinCreateFragment.Companion.newInstance(true, mPreviousPin, mReset));

                transaction.commit();
            } else {
                Intrinsics.throwNpe();

                throw null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is null if findView was never called.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up a view of the fragment's layout, caching it by id.
    private View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        // A null lookup covers both an uncached id and a cached null, so an id absent from the
        // layout is searched again on every call.
        View cacheView = (View) viewCache.get(id);
        if (cacheView == null) {
            final View view = this.getView();
            // Before the layout exists or after it is gone, null is returned and nothing is
            // cached.
            if (view == null) {
                return null;
            }
            cacheView = view.findViewById(id);
            viewCache.put(id, cacheView);
        }
        return cacheView;
    }

    /**
     * All four checkpoint callbacks are empty here, so abort, attempt counts, proceed and recover
     * events do nothing on this screen.
     */
    @Override public void onAbort() { }

    @Override public void onAttemptsLeft(int attemptsLeft) { }

    @Override public void proceed() { }

    @Override public void onRecover() { }

    /**
     * Has only its constructor; PinCreateFragment builds this fragment directly with new and its
     * own Bundle.
     */
    public static final class Companion {

        public Companion() { }

    }

}
