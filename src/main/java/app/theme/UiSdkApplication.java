/*
 * Application base class that, at process start, initializes the authenticator SDK, records
 * whether biometric authentication is usable, registers an activity lifecycle tracker and
 * schedules a repeating refresh task. Subclasses supply the server API version and may override
 * the universal link domain. The three activity classes given through the setters decide which
 * intents the factory methods build, and each factory returns null until its class has been set.
 */
package app.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.text.TextUtils;

import app.auth.net.AuthenticatorSdk;
import biometric.BiometricPromptHelper;
import gesture.ActivityLifecycleTracker;
import transaction.RefreshTask;
import util.PreferencesManager;

import java.util.Timer;

public abstract class UiSdkApplication extends androidx.multidex.MultiDexApplication {

    public Timer    refreshTimer;
    public Class<?> enrollmentActivityClass;
    public Class<?> accountRecoveryActivityClass;
    public Class<?> mainActivityClass;

    /**
     * Called from onCreate, together with universalLinkDomain, to initialize AuthenticatorSdk.
     */
    public abstract String serverAPIVersion();
    /**
     * Empty by default; subclasses override it to pass a domain to AuthenticatorSdk.
     */
    public String universalLinkDomain() {
        return "";
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before code in them runs; it needs the base context that
        // was just attached.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Setup connection parameters
        AuthenticatorSdk.initialize(this, this.getFilesDir(), serverAPIVersion(), universalLinkDomain());

        // Check biometrics availability
        BiometricPromptHelper biometricPromptHelper = BiometricPromptHelper.getInstance();
        int canAuthenticate;
        // API 29 and later use the platform BiometricManager; older versions map fingerprint
        // hardware and enrolment onto the same result codes.
        if (Build.VERSION.SDK_INT >= 29) {
            canAuthenticate = getSystemService(BiometricManager.class).canAuthenticate();
        } else {
            androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(this);
            // Hardware is checked before enrolment, so a device with neither reports
            // BIOMETRIC_ERROR_NO_HARDWARE.
            canAuthenticate = !fingerprintManager.isHardwareDetected()
                    ? BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                    : !fingerprintManager.hasEnrolledFingerprints()
                    ? BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
                    : BiometricManager.BIOMETRIC_SUCCESS;
        }
        // state is set to 2 when authentication is possible and to 1 otherwise.
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            biometricPromptHelper.state = 2;
        } else {
            biometricPromptHelper.state = 1;
        }

        //register background refresh task
        Context applicationContext = getApplicationContext();
        // Reuses a RefreshTask already created in this process rather than building a second one.
        if (RefreshTask.instance == null) {
            RefreshTask.instance = new RefreshTask(applicationContext);
        }
        RefreshTask refreshTask = RefreshTask.instance;
        if (ActivityLifecycleTracker.instance == null) {
            ActivityLifecycleTracker.instance = new ActivityLifecycleTracker();
        }
        ActivityLifecycleTracker activityLifecycleTracker = ActivityLifecycleTracker.instance;
        registerActivityLifecycleCallbacks(activityLifecycleTracker);

        // Schedule the refresh task
        if (this.refreshTimer == null) {
            // The second null check inside the lock keeps two callers from each creating a Timer.
            synchronized (Timer.class) {
                if (refreshTimer == null) {
                    // A java.util.Timer runs its tasks on its own background thread, and
                    // fixed-rate scheduling tries to catch up on runs missed after a delay.
                    refreshTimer = new Timer();
                    // run the task immediately and repeat it every 10 seconds
                    refreshTimer.scheduleAtFixedRate(
                            refreshTask,
                            0L,
                            10000L
                    );
                }
            }
        }
        PreferencesManager.getInstance(getApplicationContext());
        isStoreVersion(getApplicationContext());
    }

    public void setEnrollmentActivity(Class<?> enrollmentActivityClass) {
        this.enrollmentActivityClass = enrollmentActivityClass;
    }

    public void setAccountRecoveryActivity(Class<?> accountRecoveryActivityClass) {
        this.accountRecoveryActivityClass = accountRecoveryActivityClass;
    }

    public void setMainActivity(Class<?> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    /**
     * Returns null when no enrollment class is set, so callers must check before starting the
     * intent.
     */
    public Intent enrollmentActivityWithoutHistory(Activity callerActivity) {
        if (enrollmentActivityClass != null) {
            Intent intent = new Intent(callerActivity, enrollmentActivityClass);
            // This excludes this activity from back stack
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        }
        return null;
    }

    /**
     * Clears the task only when withoutHistory is true; otherwise the recovery screen is placed on
     * top of the caller.
     */
    public Intent accountRecoveryActivity(Activity callerActivity, boolean withoutHistory) {
        if (accountRecoveryActivityClass != null) {
            Intent intent = new Intent(callerActivity, accountRecoveryActivityClass);
            if (withoutHistory) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            return intent;
        }
        return null;
    }

    public Intent mainActivityWithoutHistory(Activity callerActivity) {
        if (mainActivityClass != null) {
            Intent intent = new Intent(callerActivity, mainActivityClass);
            // This excludes this activity from back stack
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        }
        return null;
    }

    /**
     * Returns true when the package manager reports a non-empty installer package name, and false
     * when none is recorded or the lookup throws; any Throwable is caught and printed.
     */
    public static boolean isStoreVersion(Context context) {
        String installerPackageName = "";
        boolean isStoreVersion = false;
        try {
            // For an app installed without an installer, for example through adb, this returns
            // null, which TextUtils.isEmpty treats as empty.
            installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (!TextUtils.isEmpty(installerPackageName)) {
                isStoreVersion = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isStoreVersion;
    }
}
