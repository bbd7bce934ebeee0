/*
 * Reports whether the device can perform biometric authentication right now. It uses the platform
 * BiometricManager on API 29 and above and the fingerprint compat manager below that. Both paths
 * reduce to a BiometricManager status code, which is then compared against success.
 */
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

        int sdkInt = Build.VERSION.SDK_INT;
        androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = null;
        BiometricManager biometricManager = null;
        // Only the manager that matches the running API level is fetched. The other one stays null
        // and is never used, because the second branch tests the same condition.
        if (sdkInt >= 29) {
            biometricManager = context.getSystemService(BiometricManager.class);
        } else {
            fingerprintManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(context);
        }

        int canAuthenticate;
        if (Build.VERSION.SDK_INT >= 29) {
            // Below API 29 the fingerprint checks give the same codes, so a single comparison covers
            // both paths.
            canAuthenticate = biometricManager.canAuthenticate();
        } else {
            // Hardware is checked before enrollment, so a device with no sensor reports
            // no-hardware even though nothing is enrolled either.
            if (!fingerprintManager.isHardwareDetected()) {
                canAuthenticate = BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                canAuthenticate = BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
            } else {
                canAuthenticate = BiometricManager.BIOMETRIC_SUCCESS;
            }
        }
        // No-hardware and none-enrolled both give false; true needs a sensor with at least one
        // enrolled fingerprint or biometric.
        return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
