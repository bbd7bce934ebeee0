/*
 * Asks for the current PIN, hands it to CheckpointPresenter, and reacts through the
 * CheckpointCallbacks implemented here. A completed entry or a tap on OK calls onDone, which
 * passes the PIN to the presenter unless an error is pending. onAttemptsLeft clears the entry and
 * shows the remaining count, onAbort hides OK, onRecover opens LocalUnlockActivity, and proceed
 * either finishes OK or, in reset mode, moves to the create screen with the just-entered PIN as
 * the previous PIN. The mError flag links these: onAttemptsLeft sets it and the OK button clears
 * it.
 */
package com.obmelia.uisdk.checkpoint.pin.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.keypad.callback.ResultListener;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.ui.fragment.ResultFragment;

import com.obmelia.uisdk.checkpoint.CheckpointCallbacks;
import com.obmelia.uisdk.checkpoint.CheckpointPresenter;
import com.obmelia.uisdk.checkpoint.pin.create.PinCreateFragment;
import com.obmelia.uisdk.keypad.Keypad;
import com.obmelia.uisdk.keypad.pinview.PinView;
import com.obmelia.uisdk.recovery.code.LocalUnlockActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/** Fragment presenting the PIN entry screen and processing user entry. */
public final class PinEntryFragment extends ResultFragment implements CheckpointCallbacks, ResultListener {

    public static final Companion Companion = new Companion();

    /**
     * Same key as the PIN create and confirm screens use for the reset flag.
     */
    private static final String ARG_RESET = "reset";

    public HashMap viewCache;
    public CheckpointPresenter mPresenter;
    public boolean mReset;
    public boolean mError;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            final Bundle arguments = getArguments();

            if (arguments == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // Without arguments mReset stays false, so proceed finishes instead of opening the
            // create screen.
            mReset = arguments.getBoolean(ARG_RESET);
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (inflater == null) {
            Intrinsics.checkNotNullParameter(null, "inflater");
            throw null;
        }

        mPresenter = new CheckpointPresenter(this);

        return inflater.inflate(LayoutIds.fragment_check_pin, container, false);
    }

    /**
     * Sets an on click listener on OK button
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }

        super.onViewCreated(view, savedInstanceState);

        ((Keypad)findView(ResourceIds.pinKeypad)).setEditableView((PinView)findView(ResourceIds.pinView));
        ((PinView)findView(ResourceIds.pinView)).setPinViewListener(this);

        findView(ResourceIds.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View button) {
                // Clearing mError first makes the onDone call below submit the current PIN instead
                // of taking the error branch.
                mError = false;

                onDone();
            }

        });

    }

    /**
     * After an error shows the OK button and hides the error text,
     * otherwise lets the presenter check the entered PIN.
     */
    @Override
    public void onDone() {
        // While mError is set, completing an entry only reveals OK and hides the error text;
        // nothing is checked until OK is tapped. Example: after onAttemptsLeft(2), typing a full
        // PIN shows OK, and tapping OK submits that PIN.
        if (mError) {
            findView(ResourceIds.buttonOk).setVisibility(View.VISIBLE);
            findView(ResourceIds.textPinError).setVisibility(View.GONE);

            return;
        }

        final CheckpointPresenter presenter = mPresenter;

        // mPresenter is null only if onCreateView has not run.
        if (presenter != null) {
            presenter.checkPin(((PinView)findView(ResourceIds.pinView)).getPin());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
            throw null;
        }
    }

    @Override
    public void onAbort() {
        findView(ResourceIds.buttonOk).setVisibility(View.GONE);
    }

    @Override
    public void onAttemptsLeft(int attemptsLeft) {
        // Set first so the next completed entry is held back by onDone until OK is tapped.
        mError = true;

        ((PinView)findView(ResourceIds.pinView)).clearPin();

        ((Keypad)findView(ResourceIds.pinKeypad)).clearDigits();

        ((TextView)findView(ResourceIds.textPinError)).setText(getString(StringIds.uisdk_security_pin_attempts,
                attemptsLeft));

        findView(ResourceIds.textPinError).setVisibility(View.VISIBLE);
    }

    @Override public void onRecover() {
        // The unlock activity is started on top; this fragment is not finished here.
        startActivity(new Intent(getActivity(), LocalUnlockActivity.class));
    }

    @Override public void proceed() {
        // In reset mode a correct PIN leads to choosing a new one rather than finishing.
        if (mReset) {
            final FragmentTransaction transaction;
            FragmentManager fragmentManager;

            fragmentManager = getFragmentManager(); // new fragment transaction

            if (fragmentManager != null) {
                transaction = fragmentManager.beginTransaction();

                Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager!!.beginTransaction()");

                // hasError false, the PIN just entered as the previous PIN, and reset true, which
                // the create and confirm screens carry forward.
                transaction.replace(ResourceIds.frame_fragment_navigation,
                    PinCreateFragment.Companion.newInstance(false, ((PinView)findView(ResourceIds.pinView)).getPin(),
                        true));

                transaction.commit();
            } else {
                Intrinsics.throwNpe();

                throw null;
            }
        } else {
            // Outside reset mode a correct PIN simply finishes this screen with an OK result.
            finishWithResultOk();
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

    public static final class Companion {

        public Companion() { }

        /**
         * Only the reset flag is passed; the error flag starts false in each new instance.
         */
        public static PinEntryFragment newInstance(boolean reset) {
            final PinEntryFragment fragment = new PinEntryFragment();

            final Bundle bundle = new Bundle();

            bundle.putBoolean(ARG_RESET, reset);

            fragment.setArguments(bundle);

            return fragment;
        }

    }

}
