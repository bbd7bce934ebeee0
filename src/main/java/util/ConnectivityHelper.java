/*
 * A lazily created shared wrapper around ConnectivityManager that answers whether any network is
 * connected. RefreshTask asks it before each refresh.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class ConnectivityHelper {

    public static ConnectivityHelper instance;

    public ConnectivityManager connectivityManager;

    public ConnectivityHelper(Context context) {
        // The manager may be null, and isConnected handles that.
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ConnectivityHelper getInstance(Context context) {

        // The outer test avoids taking the lock on later calls, and the inner test stops two
        // threads that both saw null from creating two instances. The first caller's context is
        // the one used.
        if (instance == null) {
            synchronized (ConnectivityHelper.class) {
                if (instance == null) {
                    instance = new ConnectivityHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean isConnected() {

        if (this.connectivityManager != null) {
            // Checks each network and returns true at the first one that is CONNECTED. No
            // networks, or none connected, gives false.
            for (Network network : this.connectivityManager.getAllNetworks()) {
                NetworkInfo info = this.connectivityManager.getNetworkInfo(network);
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
