/*
 * Guards another TokenRefresher by forwarding a refresh to the delegate only when the old token is
 * non-empty and some network reports CONNECTED. Otherwise it reports error code 2 with a reason
 * through the error callback and returns null.
 */
package app.token;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import app.net.connectivity.ConnectivityHolder;

public class ConnectivityAwareTokenRefresher implements TokenRefresher {

  public TokenRefresher delegate;
  public ConnectivityHolder connectivity;

  public ConnectivityAwareTokenRefresher(ConnectivityHolder connectivity,
      TokenRefresher delegate) {
    this.delegate = delegate;
    this.connectivity = connectivity;
  }

  @Override public String refreshToken(String oldToken, TokenCallback resultCallback,
      ErrorCallback uisdkCallback) {
    if (oldToken == null || oldToken.isEmpty()) {
      uisdkCallback.onResult(2, new Exception("Token is null or empty"));
      return null;
    }
    // Connected when any known network reports the CONNECTED state
    boolean connected = false;
    // Without a ConnectivityManager the loop is skipped, connected stays false, and the request
    // fails as having no connection.
    ConnectivityManager connectivityManager = connectivity.connectivityManager;
    if (connectivityManager != null) {
      for (Network network : connectivityManager.getAllNetworks()) {
        NetworkInfo info = connectivityManager.getNetworkInfo(network);
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
          connected = true;
          break;
        }
      }
    }
    if (connected) {
      // The delegate's return value and its callbacks pass through unchanged.
      return delegate.refreshToken(oldToken, resultCallback, uisdkCallback);
    } else {
      uisdkCallback.onResult(2, new Exception("No internet connection"));
      return null;
    }
  }
}
