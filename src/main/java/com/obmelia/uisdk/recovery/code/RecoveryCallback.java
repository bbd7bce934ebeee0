package com.obmelia.uisdk.recovery.code;

import app.auth.net.ManagedSession;

/**
 * Results that the recovery-code presenter reports back to the screen: the code, and the outcome of
 * an email submission.
 */
public interface RecoveryCallback {
    void onCodeSent();

    void onInvalidEmail();

    void onNoInternetConnection();

    void showMessage(String str);

    void onRequestFailed(ManagedSession session);
}
