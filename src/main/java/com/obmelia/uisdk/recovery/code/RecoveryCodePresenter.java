package com.obmelia.uisdk.recovery.code;

import android.content.Context;

import app.auth.net.ManagedSession;
import app.auth.net.AuthenticatorSdk;
import app.auth.net.RequestCallback;
import util.ConnectivityHelper;
import android.util.Patterns;

public final class RecoveryCodePresenter {

    public RecoveryCallback listener;
    public ConnectivityHelper connectivityHelper;
    public ManagedSession request;
    public Context context;

    /**
     * The recovery code request starts as soon as the presenter is built. When offline, the
     * listener gets onNoInternetConnection from inside this constructor, so it must already be
     * ready for calls.
     */
    public RecoveryCodePresenter(RecoveryCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
        connectivityHelper = ConnectivityHelper.getInstance(context);
        if (connectivityHelper.isConnected()) {
            request = AuthenticatorSdk.CachedCall.execute(AuthenticatorSdk.pukCall, null,
                    (RequestCallback<String>) this::onCodeReceived);
        } else {
            listener.onNoInternetConnection();
        }
    }

    private void onVerifyFinished(ManagedSession session, Boolean result, Exception error) {
        // Only a send that the server confirmed counts; a failed or refused one is reported.
        if (Boolean.TRUE.equals(result)) {
            listener.onCodeSent();
        } else {
            listener.onRequestFailed(session);
        }
    }

    /**
     * Expects either null or a code of at least 16 characters, and characters past 16 are dropped.
     * A null code (the request failed) is reported as a failure, and no code is shown.
     */
    private void onCodeReceived(final ManagedSession session, final String code, final Exception error) {
        // Shows the 16-character code in dash-separated groups of four
        StringBuilder recoveryCode = new StringBuilder();
        if (code != null) {
            recoveryCode.append(code.substring(0, 4)).append("-")
                    .append(code.substring(4, 8)).append("-")
                    .append(code.substring(8, 12)).append("-")
                    .append(code.substring(12, 16));
        } else {
            listener.onRequestFailed(session);
            return;
        }
        listener.showMessage(recoveryCode.toString());
    }

    public final void submitCode(String email) {
        // The email check runs before the connectivity check, so an invalid address reports
        // onInvalidEmail even when offline.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).find()) {
            listener.onInvalidEmail();
            return;
        }
        if (connectivityHelper.isConnected()) {
            AuthenticatorSdk.CachedCall.execute(AuthenticatorSdk.safetyCodeCall, email,
                    (RequestCallback<Boolean>) this::onVerifyFinished);
            return;
        }
        listener.onNoInternetConnection();
    }
}
