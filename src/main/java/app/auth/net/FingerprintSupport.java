/*
 * Holds one shared FingerprintSupport that wraps a FingerprintManagerCompat and an optional
 * BiometricPrompt.
 */
package app.auth.net;

import android.content.Context;

import androidx.biometric.BiometricPrompt;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public final class FingerprintSupport {

    public static FingerprintSupport instance;

    public final FingerprintManagerCompat fingerprintManager;
    public BiometricPrompt prompt;

    public FingerprintSupport(FingerprintManagerCompat fingerprintManager) {
        this.fingerprintManager = fingerprintManager;
    }

    public static FingerprintSupport getInstance() {
        // The first call creates the instance from SdkContext.appContext, so that context must be
        // set before then.
        if (null == instance) {
            Context appContext = SdkContext.appContext;
            instance = new FingerprintSupport(FingerprintManagerCompat.from(appContext));
        }

        return instance;
    }

    public interface BiometricCallback {

    }

}
