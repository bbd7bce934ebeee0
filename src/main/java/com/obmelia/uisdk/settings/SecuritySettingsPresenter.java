/*
 * Loads the stored unlock method and protect level into an UnlockMethodView as soon as the
 * presenter is constructed, then tells the view whether biometric unlock can be offered. All of
 * this runs in the constructor, so the view must be ready to receive callbacks before the
 * presenter is created. saveNickname stands apart and pushes a changed nickname to the SDK without
 * waiting for the result.
 */
package com.obmelia.uisdk.settings;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.auth.net.AuthenticatorSdk;

import util.SdkHelpers;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SecuritySettingsPresenter {

    public static final SecuritySettingsCompanion companion = new SecuritySettingsCompanion();
    public final UnlockMethodView view;
    public final Context context;

    /**
     * A null argument makes the Kotlin intrinsic throw a NullPointerException naming the
     * parameter, so the throw null after it is never reached.
     */
    public SecuritySettingsPresenter(@NotNull UnlockMethodView mView, @NotNull Context mContext) {
        if (mView == null) {
            Intrinsics.checkNotNullParameter(null, "mView");
            throw null;
        }

        if (mContext == null) {
            Intrinsics.checkNotNullParameter(null, "mContext");
            throw null;
        }

        this.view = mView;
        this.context = mContext;
        // The messages are built but never emitted
        new StringBuilder("Unlock method : ").append(SdkHelpers.getUnlockMethod());
        new StringBuilder("Protect level : ").append(SdkHelpers.getProtectLevel());
        int setting = SdkHelpers.getUnlockMethod();
        // Values 0, 1 and 2 map to no preference, PIN and fingerprint; any other stored value
        // calls nothing on the view.
        switch (setting) {
            case 0:
                this.view.onNoPreference();
                break;
            case 1:
                this.view.onPin();
                break;
            case 2:
                this.view.onFingerprint();
        }

        setting = SdkHelpers.getProtectLevel();
        switch (setting) {
            case 0:
                this.view.onSettingsOnly();
                break;
            case 1:
                this.view.onAllViews();
                break;
            case 2:
                this.view.onAllViewsAndTransactions();
        }

        // Missing or unavailable hardware ends the check at once; any other non-success result,
        // such as no enrolled fingerprints, is caught by the second query below and reported the
        // same way.
        int result = canAuthenticate(this.context);
        if (result == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                || result == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
            this.view.onFingerprintNotAvailable();
            return;
        }

        if (canAuthenticate(this.context) != BiometricManager.BIOMETRIC_SUCCESS) {
            this.view.onFingerprintNotAvailable();
        }
    }

    // Platform biometric manager from API 29, fingerprint hardware and enrolment checks below it
    private static int canAuthenticate(Context context) {
        BiometricManager biometricManager;
        FingerprintManagerCompat fingerprintManager;
        if (Build.VERSION.SDK_INT >= 29) {
            biometricManager = context.getSystemService(BiometricManager.class);
            fingerprintManager = null;
        } else {
            fingerprintManager = FingerprintManagerCompat.from(context);
            biometricManager = null;
        }

        // Below API 29 the compat manager's answers are mapped onto BiometricManager codes, so the
        // caller compares one set of constants on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            return biometricManager.canAuthenticate();
        } else if (!fingerprintManager.isHardwareDetected()) {
            return BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            return BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
        } else {
            return BiometricManager.BIOMETRIC_SUCCESS;
        }
    }

    public static void saveNickname(@NotNull String nickname) {
        if (nickname == null) {
            Intrinsics.checkNotNullParameter(null, "nickname");
            throw null;
        }

        // Only a non-empty nickname that differs from the SDK's current one is sent; an empty
        // string or an unchanged name makes no call.
        if (!Intrinsics.areEqual(nickname, AuthenticatorSdk.getNickname()) && nickname.length() != 0) {
            AuthenticatorSdk.setNickname(nickname, NoOpRequestCallback.INSTANCE);
        }
    }

    public static final class SecuritySettingsCompanion {
        public SecuritySettingsCompanion() {
        }
    }
}
