/*
 * Picks the confirmation fragment for a transaction from its policy code and the biometric error
 * state in its TransactionDetails. When there is no biometric error, the policy selects tap,
 * swipe, PIN, fingerprint or PIN-plus-fingerprint confirmation, and PIN replaces the fingerprint
 * options when fingerprint is unavailable or skipped. When there is an error, it returns an
 * ErrorFragment whose message is chosen through TransactionTypeMap.
 */
package com.obmelia.uisdk.transaction.ui;

import com.obmelia.uisdk.transaction.EventForwardFragment;

import biometric.AvailabilityChecker;
import app.auth.net.BiometricStatus;
import app.auth.net.ProviderView;
import app.auth.net.TransactionDetails;

public final class ConfirmFragmentFactory {
    public static final ConfirmFragmentFactory instance = new ConfirmFragmentFactory();

    /**
     * fpDetails and skipFingerprint only affect policies 4 and 7; a policy outside 0 to 4 and 7,
     * such as 5, matches no case, so null is returned.
     */
    public static EventForwardFragment create(ProviderView transaction, AvailabilityChecker fpDetails, boolean skipFingerprint) {
        EventForwardFragment fragment = null;
        String message = null;

        int policy = transaction.getPolicy();

        new StringBuilder("Transaction policies, initial: ").append(transaction.getCode()).append(", policy: ").append(transaction.getPolicy());

        BiometricStatus transactionErrorType = ((TransactionDetails) transaction.transaction).errorType;
        if (transactionErrorType == BiometricStatus.NONE) {
            switch (policy) {
                case 0:
                case 1:
                    fragment = new TapConfirmFragment(transaction);
                    break;
                case 3:
                    fragment = new PinTransactionFragment(transaction);
                    break;
                case 7:
                    // For example, policy 7 with fingerprint available but skipFingerprint true
                    // gives PinTransactionFragment, the same result as when no fingerprint is
                    // available.
                    fragment = fpDetails.isAvailable() && !skipFingerprint
                            ? new PinAndFingerprintFragment(transaction)
                            : new PinTransactionFragment(transaction);
                    break;
                case 2:
                    fragment = new SwipeConfirmFragment(transaction);
                    break;
                case 4:
                    fragment = fpDetails.isAvailable() && !skipFingerprint
                            ? new FingerprintFragment(transaction)
                            : new PinTransactionFragment(transaction);
                    break;
            }
        } else {
            // TransactionTypeMap.ERROR_MESSAGE_CASE maps the error enum's ordinal to a case
            // number; cases 3, 4 and 5 share the face-recognition message, and any other unmatched
            // number gets the generic policy message.
            switch (TransactionTypeMap.ERROR_MESSAGE_CASE[transactionErrorType.ordinal()]) {
                case 1:
                    message = "Cannot confirm this transaction. PIN is not set.";
                    break;
                case 2:
                    message = "Cannot confirm this transaction. Fingerprint is not available.";
                    break;
                case 3:
                case 4:
                case 5:
                    message = "Cannot confirm this transaction. Face recognition is not available.";
                    break;
                default:
                    message = "Cannot confirm this transaction. Requested policy is not available.";
                    break;
            }
            fragment = ErrorFragment.Companion.newInstance(message, transaction);
        }
        return fragment;
    }
}
