package app.auth.net;

import android.content.Context;

import androidx.biometric.BiometricPrompt;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public final class BiometricManager2 {

    public static BiometricManager2 instance;

    public final FingerprintManagerCompat helper;
    public BiometricPrompt prompt;

    public BiometricManager2(FingerprintManagerCompat helper) {
        this.helper = helper;
    }

    /**
     * Created on first call from SdkContext.appContext, which must already be set by then. Later
     * calls return the same instance.
     */
    public static BiometricManager2 getInstance() {
        if (null == instance) {
            Context appContext = SdkContext.appContext;
            instance = new BiometricManager2(FingerprintManagerCompat.from(appContext));
        }

        return instance;
    }

    public interface BiometricCallback {

    }

}
