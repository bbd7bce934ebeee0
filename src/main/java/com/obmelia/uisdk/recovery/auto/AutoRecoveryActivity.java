/*
 * Runs account recovery without asking the user anything. onCreate hands the nickname and PUK from
 * AuthState.autoRecoveryData to a RecoveryFlow built with forceReset true, so the flow skips its
 * delete-account prompt and goes straight to reset and recovery. The flow reports back through the
 * RecoverAccountView methods. An error or a lost connection shows a toast and closes the screen. A
 * status-3 reply opens a dialog that offers to send a support request by email. Success opens the
 * main screen.
 */
package com.obmelia.uisdk.recovery.auto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obmelia.uisdk.recovery.RecoverAccountView;
import com.obmelia.uisdk.recovery.RecoveryFlow;
import com.obmelia.uisdk.recovery.UISDKEnterEmailDialogFragment;

import androidx.appcompat.app.AlertDialog;

import util.SdkHelpers;
import app.res.LayoutIds;
import app.res.StringIds;
import app.ui.activity.AnimatedActivity;
import app.ui.activity.BaseUisdkActivity;
import app.auth.net.ManagedSession;
import app.auth.net.AuthenticatorSdk;
import app.auth.net.RequestCallback;
import app.auth.net.ResponseData;
import app.state.AuthState;

public final class AutoRecoveryActivity extends BaseUisdkActivity implements RecoverAccountView,
        UISDKEnterEmailDialogFragment.EmailListener {

    public static final Companion Companion = new Companion();
    public RecoveryFlow recoveryFlow;
    public AutoRecoveryData autoRecoveryData;
    public ResponseData recoveryResult;

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Builds the start intent through AnimatedActivity.newIntentWithoutHistory from the caller and
     * the given target class; nothing here requires cls to be this activity.
     */
    public static final Intent createIntent(Activity activity, Class cls) {
        return AnimatedActivity.newIntentWithoutHistory(activity, cls);
    }

    @Override
    public final void showNoInternet() {
        showError(getString(StringIds.uisdk_dlg_offline_msg));
    }

    /**
     * Every failure path ends here, showNoInternet included: after the toast the activity
     * finishes, so a failed automatic recovery never leaves this screen open.
     */
    @Override
    public final void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // As on the other recovery screens: no transaction polling while the device is reset and
        // registered anew (the old registration would answer "revoked" and reset it again).
        mPollTransactions = false;
        setContentView(LayoutIds.uisdk_activity_auto_recovery);
        // AuthState.autoRecoveryData must be set before this screen starts. Its nickname and PUK
        // must also be non-empty, because verifyAndRecover throws a RuntimeException on a null or
        // empty value instead of reporting it to this view.
        autoRecoveryData = AuthState.autoRecoveryData;
        recoveryFlow = new RecoveryFlow(this, this, true);
        recoveryFlow.recover(autoRecoveryData.nickname, autoRecoveryData.puk);
    }

    @Override
    public final void showRecoveryResult(String resultMessage, ResponseData result) {
        // Kept so that onEmailEntered can attach the failed reply to the support request; it stays
        // null until a status-3 reply arrives.
        recoveryResult = result;
        DialogInterface.OnClickListener sendClickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                new UISDKEnterEmailDialogFragment().show(AutoRecoveryActivity.this.getSupportFragmentManager(), "enter_email");
            }
        };
        // The builder comes from SdkHelpers with the send listener attached; setMessage then adds
        // the status text chosen in RecoveryFlow.
        AlertDialog.Builder builder = SdkHelpers.recoveryFailedDialog(this, sendClickListener);
        builder.setMessage(resultMessage);
        builder.show();
    }

    @Override
    public final void onEmailEntered(String email) {
        // The confirmation dialog is shown when the request went through; a failed one shows why
        // instead.
        AuthenticatorSdk.sendSupportRequest(email, recoveryResult, new RequestCallback() {
            @Override
            public final void onRequestFinished(ManagedSession session, Object result, Exception error) {
                if (!Boolean.TRUE.equals(result)) {
                    SdkHelpers.showRequestError(AutoRecoveryActivity.this, session);
                    return;
                }
                AutoRecoveryActivity autoRecoveryActivity = AutoRecoveryActivity.this;
                // The shared listener only dismisses the dialog, so confirming leaves this
                // activity open on its current screen.
                DismissClickListener listener = DismissClickListener.INSTANCE;
                AlertDialog.Builder builder = new AlertDialog.Builder(autoRecoveryActivity);
                builder.setTitle(StringIds.uisdk_generic_dialog_title);
                builder.setMessage(StringIds.uisdk_success_support_request);
                builder.setPositiveButton(StringIds.uisdk_generic_continue_button, listener);
                builder.create().show();
            }
        });
    }

    @Override
    public final void onRecoveryFinished(String responseKey) {
        // Reached from RecoveryFlow.onSuccess after the new setup has finished and the enrollment
        // status and SIM operator have been saved. Calling finish keeps this screen off the back
        // stack.
        startMainActivity();
        finish();
    }
}
