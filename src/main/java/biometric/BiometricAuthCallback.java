/*
 * Turns biometric prompt outcomes into the two calls of an AuthListener: onResult for a definite
 * yes or no, and onFailed with a message for anything else. The fragment only supplies the
 * localized text shown for an unrecognized fingerprint.
 */
package biometric;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import app.res.StringIds;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final BiometricPromptHelper.AuthListener listener;
    public final Fragment fragment;

    /**
     * The helper argument is not stored; only the listener and the fragment are kept.
     */
    public BiometricAuthCallback(BiometricPromptHelper biometricPromptHelper, BiometricPromptHelper.AuthListener authListener, Fragment fragment) {

        this.listener = authListener;
        this.fragment = fragment;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {

        new StringBuilder("onAuthenticationError(").append(errorCode).append(",").append(errString).append(")");

        // Pressing the prompt's negative button counts as a plain "no", so the listener gets
        // onResult(false) instead of a failure message.
        if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            this.listener.onFailed(errString.toString());
            return;
        }
        this.listener.onResult(false);
    }

    @Override
    public final void onAuthenticationFailed() {

        // Called for each rejected attempt, so onFailed may fire several times before a final
        // result.
        this.listener.onFailed(this.fragment.getString(StringIds.uisdk_fingerprint_not_recognized));
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {

        new StringBuilder("onAuthenticationSucceeded(").append(result).append(")");
        this.listener.onResult(true);
    }
}
