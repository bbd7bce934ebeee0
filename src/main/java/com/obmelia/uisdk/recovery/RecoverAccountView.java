/*
 * Callbacks that report a lost connection, an error message, a result with its message, or
 * completion to the recovery screen.
 */
package com.obmelia.uisdk.recovery;

import app.auth.net.ResponseData;

public interface RecoverAccountView {
    void showNoInternet();

    void showError( String errorMessage);

    void showRecoveryResult( String resultMessage, ResponseData result);

    void onRecoveryFinished( String responseKey);
}
