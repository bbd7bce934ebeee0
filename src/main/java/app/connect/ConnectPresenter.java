package app.connect;

import app.auth.net.AuthRequest;
import app.auth.net.ConnectListener;

import app.sdk.ui.core.model.ConnectResult;

/**
 * Passes results of the current AuthRequest to the view.
 */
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
        // Callbacks from any request other than the current connection are dropped, so a replaced
        // request cannot update the view.
        if (request == connection) {
            view.onConnectStarted();
        }
    }

    @Override
    public void onError(AuthRequest request) {
        if (request == connection) {
            view.onConnectFailed();
        }
    }

    @Override
    public void onDetails(AuthRequest request, String versionService, String currentGivMsg, String noAdvUntil, String nextYear, String nextMs, String diger1, String diger2, String diger3) {
        if (request == connection) {
            // Copies the eight detail strings unchanged into one ConnectResult for the view.
            ConnectResult result = new ConnectResult();
            result.versionService = versionService;
            result.currentGivMsg = currentGivMsg;
            result.noAdvUntil = noAdvUntil;
            result.nextYear = nextYear;
            result.nextMs = nextMs;
            result.diger1 = diger1;
            result.diger2 = diger2;
            result.diger3 = diger3;
            view.showConnectResult(result);
        }
    }
}
