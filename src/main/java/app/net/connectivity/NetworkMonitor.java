/*
 * Reports whether the device has any connected network. It uses the ConnectivityManager taken from
 * the context passed to the first getInstance call. Later calls return that same instance and
 * ignore their context.
 */
package app.net.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class NetworkMonitor {
    public ConnectivityManager connectivityManager;
    public static NetworkMonitor instance;

    public NetworkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns true as soon as one listed network is CONNECTED. It returns false when there is no
     * manager or no such network.
     */
    public boolean isConnected() {
        boolean isConnected = false;
        if (connectivityManager != null) {
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                // A network that went away since it was listed has no info and is skipped.
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    isConnected = true;
                    break;
                }
            }
        }
        return isConnected;
    }

    public static NetworkMonitor getInstance(Context context) {
        // Double-checked: the lock is taken only while instance is still null. The second check
        // stops two threads that both saw null from each creating a monitor.
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }
}
