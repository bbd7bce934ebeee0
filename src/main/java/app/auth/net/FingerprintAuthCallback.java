/*
 * Translates BiometricPrompt events into calls on a
 * FingerprintAuthenticator.FingerprintResultHandler. Each callback casts the stored listener to
 * that type, so any other listener type fails with ClassCastException. Hard errors and
 * unrecognized fingerprints go straight to the handler's resultListener with a message. Success
 * and the negative button go through its notifyResult.
 */
package app.auth.net;

import androidx.biometric.BiometricPrompt;

import androidx.fragment.app.FragmentActivity;

import com.prilarix.android3.R;

/**
 * Default fingerprint authentication callback for fingerprint events
 */
public class FingerprintAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final FingerprintSupport.BiometricCallback listener;
    public final FragmentActivity activity;

    /**
     * The fingerprintSupport argument is not stored.
     */
    public FingerprintAuthCallback(FingerprintSupport fingerprintSupport, FingerprintSupport.BiometricCallback listener, FragmentActivity source) {
        this.listener = listener;
        this.activity = source;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Pressing the prompt's negative button reports a plain failure with its code and no
        // message text.
        if(errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            ((FingerprintAuthenticator.FingerprintResultHandler) listener).resultListener.onFingerprintAuthenticationResult(false, errString.toString(), errorCode, false);
        } else {
            ((FingerprintAuthenticator.FingerprintResultHandler) listener).notifyResult(false, errorCode);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        ((FingerprintAuthenticator.FingerprintResultHandler) listener).resultListener.onFingerprintAuthenticationResult(false, activity.getString(R.string.fingerprint_not_recognized), -1, false);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        ((FingerprintAuthenticator.FingerprintResultHandler) listener).notifyResult(true, -1);
    }
}
