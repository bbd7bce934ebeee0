package com.obmelia.uisdk.recovery.code;

/**
 * Results that the recovery-code presenter reports back to the screen after an email submission.
 */
public interface RecoveryCallback {
    void onCodeSent();

    void onInvalidEmail();

    void onNoInternetConnection();

    void showMessage(String str);
}
