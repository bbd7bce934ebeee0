/*
 * Shows a single transaction in three holders (header, content and policy, where the user
 * confirms) over a background image and an expiry progress bar. On resume, if the screen was
 * opened with a callback URL, it shows a loading fragment and waits for a TransactionEvent to
 * supply the transaction. Otherwise it shows the pending or first queued transaction directly.
 * Child fragments report back through the TransactionEvents.Listener methods, which swap a
 * TransactionStatusFragment into the policy holder; after onDone, finishWithCallback runs one
 * second later. The fingerprint-exhausted flag is set by PinProtectionEvent, forces PIN entry, and
 * survives recreation through the saved state.
 */
package com.obmelia.uisdk.transaction;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import com.obmelia.uisdk.transaction.content.ContentFragmentFactory;
import com.obmelia.uisdk.transaction.content.LoadingFragment;
import com.obmelia.uisdk.transaction.headers.HeaderFactory;
import com.obmelia.uisdk.transaction.ui.ConfirmFragmentFactory;
import com.obmelia.uisdk.transaction.ui.PinAndFingerprintFragment;
import com.obmelia.uisdk.transaction.ui.PinTransactionFragment;

import app.auth.net.ProviderView;
import app.auth.net.RequestBase;
import app.auth.net.TransactionDetails;
import com.mobile.app.R;
import app.theme.ThemeManager;
import biometric.DefaultAvailabilityChecker;
import app.event.PinProtectionEvent;
import app.event.TransactionEvent;
import util.PreferencesManager;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class UISDKTransactionActivity extends BaseTransactionActivity implements TransactionEvents.Listener {

    public static final ConstructorMarker companion = new ConstructorMarker();
    public HashMap viewCache;

    /**
     * Once true, showTransaction no longer offers PinAndFingerprintFragment and passes the flag to
     * ConfirmFragmentFactory; it is saved under "out_of_fp_attempts".
     */
    public boolean outOfFingerprintAttempts;
    /** True when the activity was not restored from a saved state. */
    public boolean isFreshStart = true;

    @Override
    public final void onCancelled() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.transaction_policy_holder, TransactionStatusFragment.Companion.create("ARG_CANCELED"));
        // commitAllowingStateLoss lets the swap happen even after the state has been saved, at the
        // cost of the swap not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final void onDone() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.transaction_policy_holder, TransactionStatusFragment.Companion.create("ARG_DONE"));
        fragmentTransaction.commitAllowingStateLoss();
        // Handler() binds to the calling thread's looper; the one-second delay keeps the confirmed
        // state visible before the screen finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                UISDKTransactionActivity.this.finishWithCallback();
            }
        }, 1000L);
    }

    @Override
    public final void updateProgress(int progress) {
        // Receives remainingTime in thirtieths of a second from the countdown thread, for example
        // 60 when two seconds remain.
        ProgressBar progressTimer = (ProgressBar) findCachedView(R.id.progressTimer);
        progressTimer.setProgress(progress);
    }

    @Override
    public final void onProgressShown() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.transaction_policy_holder, TransactionStatusFragment.Companion.create("ARG_PROGRESS"));
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showTransaction(ProviderView providerView) {
        // Made visible here because the callback flow hides it in onResume.
        ProgressBar progressTimer = (ProgressBar) findCachedView(R.id.progressTimer);
        progressTimer.setVisibility(View.VISIBLE);
        // On the queue path activeTransaction was set by the base onResume just before, so it is
        // non-null there.
        if (providerView == null) {
            throw new NullPointerException();
        }
        String backgroundImageUrl = providerView.getBackgroundUrl();
        // An empty URL leaves both the background and ThemeColors unchanged; a URL containing
        // "darktext" selects black text, and any other URL selects white, before the fragments
        // below are built.
        if (backgroundImageUrl.length() > 0) {
            if (backgroundImageUrl.contains("darktext")) {
                ThemeColors.setDarkText(true);
            } else {
                ThemeColors.setDarkText(false);
            }
            Picasso.get().load(providerView.getBackgroundUrl()).into((ImageView) findCachedView(R.id.transactionBackground), null);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        new StringBuilder("onResume: ").append(providerView.getPolicy());
        new StringBuilder("onResume: ").append(((TransactionDetails) providerView.transaction).transactionId);
        // Reads the "pin_or_os_bio" preference from the "MC_DATA" store, which defaults to false.
        boolean usePinOrBiometric = PreferencesManager.getNamedInstance(getApplicationContext(), "MC_DATA").getBoolean("pin_or_os_bio", false);
        EventForwardFragment headerFragment = HeaderFactory.createHeader(providerView);
        if (headerFragment != null) {
            fragmentTransaction.replace(R.id.transaction_header_holder, headerFragment);
        }
        // Each factory may return null, and the holder then keeps whatever it already showed.
        EventForwardFragment contentFragment = ContentFragmentFactory.create(providerView);
        if (contentFragment != null) {
            fragmentTransaction.replace(R.id.transaction_content_holder, contentFragment);
        }
        DefaultAvailabilityChecker defaultAvailabilityChecker = new DefaultAvailabilityChecker(this);
        // With the preference on, available biometrics and attempts left, PIN plus fingerprint is
        // used; with the preference on and no biometrics, PIN only; every other case, including
        // exhausted attempts, is decided by ConfirmFragmentFactory.
        if (usePinOrBiometric && defaultAvailabilityChecker.isAvailable() && !this.outOfFingerprintAttempts) {
            fragmentTransaction.replace(R.id.transaction_policy_holder, new PinAndFingerprintFragment(providerView));
        } else if (usePinOrBiometric && !defaultAvailabilityChecker.isAvailable()) {
            fragmentTransaction.replace(R.id.transaction_policy_holder, new PinTransactionFragment(providerView));
        } else {
            EventForwardFragment policyFragment = ConfirmFragmentFactory.create(providerView, defaultAvailabilityChecker, this.outOfFingerprintAttempts);
            if (policyFragment != null) {
                fragmentTransaction.replace(R.id.transaction_policy_holder, policyFragment);
            }
        }
        // A restored screen keeps the fragments restored with it; in the callback flow a transaction
        // event brings the transaction that replaces the loading screen, restored or not.
        if (!this.isFreshStart && (this.callbackUrl == null || this.callbackUrl.isEmpty())) {
            return;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the "transaction:test" extra; when the extra is absent this clears any
        // earlier value, so the base onResume falls back to the queue.
        BaseTransactionActivity.pendingTransaction = (ProviderView) (Object) getIntent().getParcelableExtra("transaction:test");
        boolean outOfAttempts = false;
        // False after recreation, which makes showTransaction skip its commit outside the callback
        // flow.
        this.isFreshStart = savedInstanceState == null;
        ThemeManager instance = ThemeManager.getInstance();
        // The theme must be set before setContentView so the inflated views pick it up; a resource
        // id of 0 keeps the manifest theme.
        instance.loadTheme(this);
        int themeResId = instance.themeConfig.transactionThemeRes;
        if (themeResId != 0) {
            new StringBuilder("getThemeTransaction() : ").append(getResources().getResourceName(themeResId));
            setTheme(themeResId);
        }
        // Restores the fingerprint flag after recreation; a fresh start begins with attempts
        // available.
        if (savedInstanceState != null && savedInstanceState.getBoolean("out_of_fp_attempts", false)) {
            outOfAttempts = true;
        }
        this.outOfFingerprintAttempts = outOfAttempts;
        setContentView(R.layout.uisdk_activity_transaction);
        TypedArray attributes = obtainStyledAttributes(new int[]{R.attr.UISDKTransactionBackgroundLight});
        attributes.getBoolean(0, false);
        attributes.recycle();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (BaseTransactionActivity.activeTransaction != null) {
            StringBuilder lengthBuilder = new StringBuilder("bg: ");
            ProviderView providerView = BaseTransactionActivity.activeTransaction;
            lengthBuilder.append(providerView.getBackgroundUrl().length());
            StringBuilder urlBuilder = new StringBuilder("bg: ");
            ProviderView currentTransaction = BaseTransactionActivity.activeTransaction;
            urlBuilder.append(currentTransaction.getBackgroundUrl());
        }
        String callback = this.callbackUrl;
        // Callback flow: the timer is hidden, the theme's colorPrimary fills the background in
        // place of an image, and a LoadingFragment waits for onTransactionEvent.
        if (callback != null && callback.length() > 0) {
            ProgressBar progressTimer = (ProgressBar) findCachedView(R.id.progressTimer);
            progressTimer.setVisibility(View.GONE);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            ((ImageView) findCachedView(R.id.transactionBackground)).setBackgroundColor(typedValue.data);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.transaction_content_holder, new LoadingFragment());
            fragmentTransaction.commitAllowingStateLoss();
            return;
        }
        // A pending transaction wins over the queue, matching the choice made in the base
        // onResume.
        ProviderView pending = BaseTransactionActivity.pendingTransaction;
        if (pending != null) {
            showTransaction(pending);
            return;
        }
        // An empty queue shows nothing here, because the base onResume has already cancelled and
        // finished the screen.
        ProviderView[] transactions = RequestBase.getTransactions();
        if (!(transactions.length == 0)) {
            showTransaction(BaseTransactionActivity.activeTransaction);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stored before super saves the rest, so onCreate can read the flag back from the same
        // bundle.
        outState.putBoolean("out_of_fp_attempts", this.outOfFingerprintAttempts);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unlike the fragment's cache, this one is never cleared and lives as long as the activity.
     */
    private View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null result is cached too, but since null counts as a miss, that lookup repeats on
        // later calls.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTransactionEvent(TransactionEvent transactionEvent) {
        String callback = this.callbackUrl;
        // Events are ignored outside the callback flow; inside it, showTransaction commits even
        // after a restore.
        if (callback != null && callback.length() > 0) {
            showTransaction(transactionEvent.transaction);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onChangeToPinProtection(PinProtectionEvent pinProtectionEvent) {
        try {
            // Switches the policy holder to PIN entry for the transaction on screen, pending
            // first; any exception is printed and the current fragments stay.
            this.outOfFingerprintAttempts = pinProtectionEvent.isOutOfAttempts;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.transaction_policy_holder, new PinTransactionFragment(BaseTransactionActivity.pendingTransaction != null ? BaseTransactionActivity.pendingTransaction : BaseTransactionActivity.activeTransaction));
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class ConstructorMarker {
        public ConstructorMarker() {
        }
    }
}
