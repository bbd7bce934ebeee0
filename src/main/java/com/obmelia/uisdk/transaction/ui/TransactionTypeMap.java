package com.obmelia.uisdk.transaction.ui;

import app.auth.net.BiometricStatus;

/**
 * The error message case of each BiometricStatus (indexed by ordinal) for ConfirmFragmentFactory:
 * 1 no PIN, 2 no fingerprint, 3 to 5 face, 0 anything else.
 */
public final class TransactionTypeMap {
    public static final int[] ERROR_MESSAGE_CASE = new int[BiometricStatus.values().length];

    static {
        ERROR_MESSAGE_CASE[BiometricStatus.NO_PIN_SET.ordinal()] = 1;
        ERROR_MESSAGE_CASE[BiometricStatus.NO_FP_AVAILABLE.ordinal()] = 2;
        ERROR_MESSAGE_CASE[BiometricStatus.FACE_NOT_ENABLED.ordinal()] = 3;
        ERROR_MESSAGE_CASE[BiometricStatus.FACE_NOT_ENROLLED.ordinal()] = 4;
        ERROR_MESSAGE_CASE[BiometricStatus.FACE_NOT_SUPPORTED.ordinal()] = 5;
    }
}
