/*
 * Runs the shared lifecycle of transaction approval screens: it picks which transaction to show,
 * runs an expiry countdown, and decides how the screen ends. Two static fields hold the
 * transaction chosen for display, shared by all instances. onResume prefers pendingTransaction,
 * otherwise copies the first queued transaction into activeTransaction, and otherwise cancels. A
 * callback query parameter on the launch URI switches to a flow with no countdown, in which
 * finishWithCallback opens that URL instead of returning RESULT_OK. onCreate registers the
 * activity in RequestBase.activities; cancelAndFinish, finishWithCallback and the BackEvent
 * handler each remove it, and the countdown timer exists only between onResume and onPause.
 */
package com.obmelia.uisdk.transaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;

import app.auth.net.AuthenticatorSdk;
import app.auth.net.PinStatus;
import app.auth.net.ProviderView;
import app.auth.net.RequestBase;
import app.auth.net.TransactionDetails;
import app.auth.net.TransactionListener;
import app.event.BackEvent;
import app.ui.activity.PinProtectedActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Base class for transaction activities. */
public abstract class BaseTransactionActivity extends PinProtectedActivity implements TransactionListener {
    /**
     * Takes precedence over the queue in onResume, in EventForwardFragment's no-argument
     * constructor and in the switch to PIN protection; being static, it outlives any single
     * screen.
     */
    public static ProviderView pendingTransaction;
    /**
     * Filled by onResume with the first queued transaction when nothing is pending.
     */
    public static ProviderView activeTransaction;
    /**
     * Null while paused: onPause cancels and clears it, and a cancelled java.util.Timer cannot
     * schedule again, so startCountdown must build a new one after each resume.
     */
    public Timer countdownTimer;
    public TimerTask countdownTask;
    public String callbackUrl;
    /**
     * When true, onTransactionsRefreshed keeps the screen open even with nothing left to show.
     */
    public boolean handled = false;
    /** Time left until the transaction expires, in thirtieths of a second. */
    public int remainingTime;

    public abstract void updateProgress(int progress);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A protect level of 2 keeps the default PIN policy, and any other level turns PIN
        // protection off; the policy is set before super.onCreate runs.
        setPolicy((util.SdkHelpers.getProtectLevel() != 2) ? PinPolicy.NONE : PinPolicy.DEFAULT);
        super.onCreate(savedInstanceState);

        RequestBase.activities.add(this);

        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            // A launch URI with a callback query parameter selects the callback flow; without one,
            // callbackUrl stays null.
            callbackUrl = intentUri.getQueryParameter("callback");

            new StringBuilder("callback: ").append(callbackUrl);
        }
    }

    @Override
    public void onPause() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        setPrilarixInitialized(AuthenticatorSdk.isRegistered());
        setPinStatus(PinStatus.current());
        setProtectLevel(util.SdkHelpers.getProtectLevel());
        super.onResume();

        // In the callback flow no transaction is known yet, so neither the countdown nor the
        // cancel-when-empty check runs.
        if (callbackUrl != null && !callbackUrl.isEmpty()) return;

        if (pendingTransaction != null) {
            startCountdown(pendingTransaction);
        } else if (RequestBase.getTransactions().length > 0) {
            activeTransaction = RequestBase.getTransactions()[0];
            startCountdown(activeTransaction);
        } else {
            // With nothing to show, the screen closes with RESULT_CANCELED.
            cancelAndFinish();
        }
    }

    private void cancelAndFinish() {
        RequestBase.activities.remove(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    private void startCountdown(ProviderView transaction) {
        long currentDate = new Date().getTime();
        long expirationDate = ((TransactionDetails) transaction.transaction).expiresAt.getTime();
        // Milliseconds left are scaled by 30/1000, so 10 s left gives 10000 * 30 / 1000 = 300,
        // while an already expired transaction gives zero or less.
        remainingTime = (int)((expirationDate - currentDate) * 30 / 1000);

        // A second onResume before onPause keeps the running timer and only refreshes
        // remainingTime, so timers never stack.
        if (countdownTimer == null) {
            synchronized (Timer.class) {
                if (countdownTimer == null) {
                    countdownTimer = new Timer();
                    countdownTask = new TimerTask() {
                        // Runs on the timer's background thread every 50 ms, starting at once, and
                        // recomputes the time left before handing it to updateProgress.
                        @Override
                        public final void run() {
                            if (transaction != null) {
                                long currentDate = new Date().getTime();
                                long expirationDate = ((TransactionDetails) transaction.transaction).expiresAt.getTime();
                                remainingTime = (int)((expirationDate - currentDate) * 30 / 1000);
                                updateProgress(remainingTime);
                            }

                            // Once time runs out, the timer stops and RequestBase.finishAll is
                            // called; any exception it throws is caught and dropped.
                            if (remainingTime <= 0 && countdownTimer != null) {
                                countdownTimer.cancel();

                                try {
                                    RequestBase.finishAll();
                                } catch (Exception e) {
                                    new StringBuilder("run: ").append(e.toString());
                                }
                            }
                        }
                    };
                    countdownTimer.scheduleAtFixedRate(countdownTask, 0, 50);
                }
            }
        }
    }

    @Override
    public Intent getPinCodeIntent(boolean pinStatus, PinPolicy policy) {
        // pinStatus and policy are both ignored, so the same PIN screen intent comes back every
        // time.
        return UISDKPinCodeActivity.Companion.newIntent(this, false, false);
    }

    @Override
    public void onTransactionCompleted() {
    }

    @Override
    public void onTransactionRefreshFailed(Exception exception) {
    }

    @Override
    public void onTransactionsRefreshed() {
        // Closes only when there is no callback flow, no pending or queued transaction, and
        // handled is false.
        if ((callbackUrl == null || callbackUrl.isEmpty()) && pendingTransaction == null && RequestBase.getTransactions().length == 0 && !handled) {
            cancelAndFinish();
        }
    }

    @Override
    public void onTransactionCancelled() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZeroInteractionsAvailable(BackEvent event) {
        // Ignored in the callback flow or while a pending transaction is shown; unlike
        // cancelAndFinish, it sets no result.
        if (pendingTransaction == null && (callbackUrl == null || callbackUrl.isEmpty())) {
            RequestBase.activities.remove(this);
            finish();
        }
    }

    public final void finishWithCallback() {
        RequestBase.activities.remove(this);

        // Clearing component and selector leaves the target to be resolved from the URL and the
        // browsable category alone; without a callback, the caller gets RESULT_OK.
        if (callbackUrl != null && !callbackUrl.isEmpty()) {
            Intent callbackIntent = new Intent(Intent.ACTION_VIEW);
            callbackIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            callbackIntent.setComponent(null);
            callbackIntent.setSelector(null);
            callbackIntent.setData(Uri.parse(callbackUrl));
            startActivity(callbackIntent);
        } else {
            setResult(RESULT_OK);
        }

        finish();
    }

    /**
     * super is not called, so Back does nothing and the screen leaves only through the finish
     * paths above.
     */
    @Override
    public void onBackPressed() {
    }
}
