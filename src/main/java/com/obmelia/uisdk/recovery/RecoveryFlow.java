package com.obmelia.uisdk.recovery;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;


import app.auth.net.ManagedSession;
import app.auth.net.AuthenticatorSdk;
import app.auth.net.ResponseData;
import app.core.setup.SetupBuilder;
import app.core.setup.SetupProgress;
import app.res.StringIds;
import app.state.AuthState;
import util.ConnectivityHelper;
import util.PreferencesManager;

import androidx.appcompat.app.AlertDialog;

/**
 * Account recovery: checks the nickname and PUK, resets the device and recovers the account
 */
public class RecoveryFlow {

    public static final String TAG = "pQee";
    public RecoverAccountView callback;
    /**
     * When true, recover skips the confirmation dialog and resets the device even if it is already
     * registered.
     */
    public boolean forceReset = false;
    public String nickname;

    public ConnectivityHelper connectivityHelper;

    public Context context;

    public SetupBuilder.PhaseListener phaseListener;
    public SetupBuilder.SuccessListener successListener;
    public SetupBuilder.ErrorListener errorListener;

    /**
     * Instance initiation
     *
     * @param callback   view that receives the recovery results
     * @param context    {@link Context} of the activity
     * @param forceReset boolean
     */
    public RecoveryFlow(RecoverAccountView callback, Context context, boolean forceReset) {
        this.callback = callback;
        this.context = context;
        connectivityHelper = ConnectivityHelper.getInstance(context);
        this.forceReset = forceReset;
    }

    /**
     * OnCancel
     *
     * @param dialog DialogInterface
     * @param which  int
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        callback.showError("cancelled");
    }

    /**
     * Handles the recoverAccount reply, including success (code 0). A null session or response (the
     * request failed, or the status was none of the four) is reported to the view as an error.
     */
    private void onRecoveryError(ManagedSession session, ResponseData result, Exception e) {
        if (session != null && result != null) {
            new StringBuilder("recovery: last error ").append(session.getErrorCode());
            new StringBuilder("recovery: result ").append(result.code);
            switch (result.code) {
                case 1: {
                    String s = context.getString(StringIds.uisdk_recover_status_conflict);
                    callback.showError(s);
                    break;
                }
                case 2: {
                    String s = context.getString(StringIds.uisdk_recover_status_in_use);
                    callback.showError(s);
                    break;
                }
                case 3: {
                    String s = context.getString(StringIds.uisdk_recover_status_error);
                    // The response is passed on so the view can attach it to a support request
                    // later.
                    callback.showRecoveryResult(s, result);
                    break;
                }
                case 0: {
                    // Account recovered: set the device up again
                    final String s = context.getString(StringIds.uisdk_recover_status_success);
                    // After a successful recovery, setup runs again with no nickname or MSISDN,
                    // with enrolment and auto-discovery on. Success and failure are reported only
                    // through the listeners below.
                    SetupBuilder setup = new SetupBuilder();
                    setup.nickname = null;
                    setup.msisdn = null;
                    setup.changeCode = 2;
                    setup.enroll = true;
                    setup.autoDiscover = true;
                    // SetupBuilder holds its listeners softly: the fields keep them alive.
                    setup.setOnPhaseUpdateListener(phaseListener = RecoveryFlow::onPhaseUpdated);
                    setup.setOnSuccessListener(successListener = () -> onSuccess(s));
                    setup.setOnErrorListener(errorListener = RecoveryFlow::logRecoveryError);
                    setup.start(context.getApplicationContext());
                    break;
                }
            }
        } else {
            callback.showError(context.getString(StringIds.uisdk_recover_status_error));
        }
    }

    public static void onPhaseUpdated(SetupProgress progress) {
        new StringBuilder("Phase updated: ").append(progress.phaseName);
    }

    /**
     * Runs when post-recovery setup succeeds. It resets enrollment_status to 0 in MC_DATA, stores
     * the SIM operator and then notifies the view.
     */
    private void onSuccess(String resStr) {
        AuthState.visible = true;
        AuthState.enabled = false;
        PreferencesManager shared = PreferencesManager.getNamedInstance(context.getApplicationContext(), "MC_DATA");
        shared.putInt("enrollment_status", 0);
        new StringBuilder("onSuccess ").append(AuthenticatorSdk.getEnrollmentStatus());
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null on devices without telephony. In that case sim_operator
        // keeps its previous value.
        if (telephonyManager != null) {
            String operator = telephonyManager.getSimOperator();
            PreferencesManager.getNamedInstance(context.getApplicationContext(), "MC_DATA").putString("sim_operator", operator);
        }
        AuthState.visible = true;
        AuthState.enabled = false;
        callback.onRecoveryFinished(resStr);
    }

    /**
     * Start or Verify new recovery
     *
     * @param nickname  String
     * @param puk       String
     * @param dialog    DialogInterface
     * @param which    int
     */
    private void onConfirmReset(String nickname, String puk, DialogInterface dialog, int which) {
        verifyAndRecover(nickname, puk);
    }

    /**
     * On Recovery callback Result
     *
     * @param nickname String
     * @param puk      String
     * @param session  {@link ManagedSession}
     * @param result   {@link Boolean}
     * @param e        {@link Exception}
     */
    private void onRecoveryResult(String nickname, String puk, ManagedSession session, Boolean result, Exception e) {
        if (session != null) {
            new StringBuilder("recovery: last error ").append(session.getErrorCode());
        }
        if (result != null) {
            new StringBuilder("recovery: result ").append(result);
        }

        // Dashes are stripped from the PUK before sending, e.g. "1234-5678" becomes "12345678".
        // The recovery request is sent whatever invalidateDevice returned, because its session and
        // result are only logged.
        AuthenticatorSdk.recoverAccount(nickname, puk.replaceAll("-", ""), (recoverySession, response, error) -> {
            onRecoveryError(recoverySession, response, error);
        });
    }

    /**
     * Called when setup fails. It leaves AuthState in the same visible and disabled state as
     * onSuccess. error and state must not be null.
     */
    public static void logRecoveryError(Throwable error, int currentTask, SetupProgress state) {
        AuthState.visible = true;
        AuthState.enabled = false;
        new StringBuilder("ERROR: ").append(error.getMessage()).append(" ").append(state.fraction);
    }

    /**
     * Checks that nickname and PUK are set, then resets the device and starts the recovery
     *
     * @param nickname String
     * @param puk      String
     */
    private void verifyAndRecover(String nickname, String puk) {
        // The field is assigned before validation, so it holds the rejected value when an
        // exception follows.
        this.nickname = nickname;
        // Invalid input throws on the caller's thread. A null or empty nickname or PUK never
        // reaches the SDK.
        if (null == nickname) {
            throw new RuntimeException("nickname is null");
        } else if (nickname.isEmpty()) {
            throw new RuntimeException("nickname is empty");
        }
        if (null == puk) {
            throw new RuntimeException("puk is null");
        } else if (puk.isEmpty()) {
            throw new RuntimeException("puk is empty");
        }
        boolean connected = connectivityHelper.isConnected();
        if (connected) {
            // Order matters: local reset, then device invalidation, and only in its callback the
            // account recovery.
            AuthState.visible = false;
            AuthenticatorSdk.reset(context);
            AuthenticatorSdk.invalidateDevice((session, result, e) -> onRecoveryResult(nickname, puk, session, result, e), false);
        } else {
            // When offline, the device is not reset and no request is made.
            callback.showNoInternet();
        }
    }

    /**
     * Starts the recovery; if this device is already registered and no reset is forced, it first prompts a dialog
     * to confirm or cancel
     *
     * @param nickname String
     * @param puk      String
     */
    public final void recover(String nickname, String puk) {
        // A registered device needs explicit confirmation. Cancel reports "cancelled" through
        // showError, and confirm runs the same checks as the unforced path.
        if (AuthenticatorSdk.isRegistered() && !forceReset) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringIds.uisdk_title_delete_account);
            builder.setMessage(StringIds.uisdk_message_delete_account);
            builder.setNegativeButton(context.getString(android.R.string.cancel), (dialog, which) -> onCancelClicked(dialog, which));
            DialogInterface.OnClickListener confirmListener = (dialog, which) -> onConfirmReset(nickname, puk, dialog, which);
            builder.setPositiveButton("Ok", confirmListener);
            builder.create().show();
        } else {
            new StringBuilder("Doing recovery, mForceReset = ").append(forceReset);
            verifyAndRecover(nickname, puk);
        }
    }
}
