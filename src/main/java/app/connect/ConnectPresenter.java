/*
 * Receives the outcome of an AuthRequest as ConnectListener callbacks and passes it on to a
 * ConnectView. Only callbacks from the request currently stored in connection reach the view. The
 * presenter never creates that request itself; ManualConnectClickListener creates it and stores it
 * in connection.
 */
package app.connect;

import app.auth.net.AuthRequest;
import app.auth.net.ConnectListener;

import app.connect.model.ConnectResult;

public class ConnectPresenter implements ConnectListener {
    public AuthRequest connection;
    public ConnectView view;

    public ConnectPresenter(ConnectView view) {
        this.view = view;
    }

    @Override
    public void onAccepted(AuthRequest request) {

    }

    @Override
    public void onRejected(AuthRequest request) {
        // Identity check: callbacks from an earlier request that a newer one has replaced in
        // connection are dropped. All callbacks are dropped while connection is null.
        if (request == connection) {
            view.onConnectRejected();
        }
    }

    @Override
    public void onError(AuthRequest request) {
        if (request == connection) {
            view.onConnectFailed();
        }
    }

    @Override
    public void onDetails(AuthRequest request, String serviceName, String clientIp, String geoData, String browser, String os, String hostName, String header, String text) {
        if (request == connection) {
            // Copies the detail strings into one ConnectResult so the view receives them as a
            // single object.
            ConnectResult result = new ConnectResult();
            result.serviceName = serviceName;
            result.ipAddress = clientIp;
            result.userName = geoData;
            result.browser = browser;
            result.os = os;
            result.deviceName = hostName;
            result.header = header;
            result.text = text;
            view.showConnectResult(result);
        }
    }
}
