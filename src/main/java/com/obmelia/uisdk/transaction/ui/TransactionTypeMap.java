package com.obmelia.uisdk.transaction.ui;

import app.auth.net.BiometricStatus;

/**
 * The error message case of each BiometricStatus (indexed by ordinal) for ConfirmFragmentFactory:
 * 1 no PIN, 2 no fingerprint, 3 to 5 face, 0 anything else.
 */
public final class TransactionTypeMap {
    public static final int[] $EnumSwitchMapping$3 = new int[BiometricStatus.values().length];

    static {
        $EnumSwitchMapping$3[BiometricStatus.NO_PIN_SET.ordinal()] = 1;
        $EnumSwitchMapping$3[BiometricStatus.NO_FP_AVAILABLE.ordinal()] = 2;
        $EnumSwitchMapping$3[BiometricStatus.FACE_NOT_ENABLED.ordinal()] = 3;
        $EnumSwitchMapping$3[BiometricStatus.FACE_NOT_ENROLLED.ordinal()] = 4;
        $EnumSwitchMapping$3[BiometricStatus.FACE_NOT_SUPPORTED.ordinal()] = 5;
    }
}
