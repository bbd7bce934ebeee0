package biometric;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

public final class DefaultAvailabilityChecker implements AvailabilityChecker {

    public final Context context;

    public DefaultAvailabilityChecker(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isAvailable() {

        Context context = this.context;
        int sdkInt = Build.VERSION.SDK_INT;
        androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = null;
        BiometricManager biometricManager = null;
        // Exactly one manager is created, chosen by the same API-level test that is used below.
        if (sdkInt >= 29) {
            biometricManager = context.getSystemService(BiometricManager.class);
        } else {
            fingerprintManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(context);
        }

        // Below API 29: 12 = no hardware, 11 = nothing enrolled, 0 = success
        int canAuthenticate;
        if (Build.VERSION.SDK_INT >= 29) {
            // A result of 0 means success here too, so a single comparison covers both paths.
            canAuthenticate = biometricManager.canAuthenticate();
        } else {
            if (!fingerprintManager.isHardwareDetected()) {
                canAuthenticate = 12;
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                canAuthenticate = 11;
            } else {
                canAuthenticate = 0;
            }
        }
        // Any other code, including an unknown one, counts as unavailable.
        return canAuthenticate == 0;
    }
}
