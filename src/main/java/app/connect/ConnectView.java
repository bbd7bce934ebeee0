/*
 * Callbacks through which the presenter reports a request's rejection, failure or details to the
 * screen.
 */
package app.connect;

import app.connect.model.ConnectResult;

public interface ConnectView {
    void onConnectRejected();

    void showConnectResult(ConnectResult result);

    void onConnectFailed();
}
