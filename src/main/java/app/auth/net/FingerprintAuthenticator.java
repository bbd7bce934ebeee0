package app.auth.net;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.prilarix.android3.R;

/**
 * Fingerprint confirmation of a transaction.
 */
public final class FingerprintAuthenticator {

    /**
     * Shows the biometric prompt; a recognised finger confirms the transaction (update_transaction
     * with allow, confirmation "fp"), and the callback then gets the Integer status.
     */
    public static void authenticate(ProviderView transaction, FragmentActivity activity, FingerprintCallback callback) {
        FingerprintResultHandler handler = new FingerprintResultHandler();
        handler.resultListener = callback;
        handler.transaction = transaction;
        FingerprintSupport manager = FingerprintSupport.getInstance();
        manager.prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                new FingerprintAuthCallback(manager, handler, activity));
        manager.prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.uisdk_fingerprint_title))
                .setNegativeButtonText(activity.getString(R.string.uisdk_generic_cancel_button_dialog))
                .build());
    }

    /**
     * Receives the outcome of the biometric prompt and reports it to resultListener.
     */
    public static class FingerprintResultHandler implements FingerprintSupport.BiometricCallback {
        public FingerprintCallback resultListener;
        public ProviderView transaction;

        /** Success sends the confirmation; a failure (13 = the negative button) is passed on. */
        public void notifyResult(boolean success, int errorCode) {
            if (!success) {
                resultListener.onFingerprintAuthenticationResult(false, null, errorCode, true);
                return;
            }
            resultListener.onFingerprintAuthenticationResult(true, null, -1, false);
            RequestBase.sendResponse(transaction, 4, true, new RequestCallback() {
                @Override
                public void onRequestFinished(ManagedSession session, Object status, Exception error) {
                    resultListener.onRequestFinished(session, status, error);
                }
            });
        }
    }
}
