/*
 * Callbacks through which SecuritySettingsPresenter shows the saved unlock method, protect level
 * and biometric availability.
 */
package com.obmelia.uisdk.settings;

public interface UnlockMethodView {
    void onSettingsOnly();
    void onAllViews();
    void onAllViewsAndTransactions();
    void onNoPreference();
    void onPin();
    void onFingerprint();
    void onFingerprintNotAvailable();
}
