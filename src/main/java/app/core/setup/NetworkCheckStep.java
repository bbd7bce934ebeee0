/*
 * Setup step that passes on when any network known to the ConnectivityManager reports CONNECTED,
 * and fails with code 9 otherwise.
 */
package app.core.setup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import app.auth.net.ConfigWriter;
import util.ConnectivityHelper;

public final class NetworkCheckStep extends SetupStep {
    public ConnectivityHelper connectivity;

    public NetworkCheckStep(ConfigWriter config, Context ctx) {
        super(config);
        phase = Phase.NETWORK_CHECK;
        // The helper is built from the given context; its connectivityManager field is what run
        // reads.
        connectivity = new ConnectivityHelper(ctx);
    }

    @Override
    public void run(){
        ConnectivityManager manager = connectivity.connectivityManager;
        boolean connected = false;
        // A missing ConnectivityManager leaves connected false, so the step fails with 9 just as
        // it does with no connected network.
        if (manager != null) {
            // connected as soon as any network reports the CONNECTED state
            for (Network network : manager.getAllNetworks()) {
                NetworkInfo info = connectivity.connectivityManager.getNetworkInfo(network);
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                    break;
                }
            }
        }
        if(connected){
            proceed();
        } else {
            fail(9);
        }
    }
}
