/*
 * Each time the system announces a connectivity change between register and unregister, tells the
 * listener whether a network is connected; one instance holds at most one registration.
 */
package app.links;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import util.ConnectivityHelper;

/**
 * Watches connectivity changes between register and unregister and tells the listener whether a
 * network is connected.
 */
public class ConnectionMonitor extends BroadcastReceiver {

    public interface Listener {
        void onConnectionChanged(boolean connected);
    }

    public Listener listener;
    public Context context;

    public void register(Context context, Listener listener) {
        // Dropping any earlier registration first keeps one instance from being registered twice
        // or holding on to its old context.
        unregister();
        this.context = context;
        this.listener = listener;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 on, this flag keeps other apps from sending broadcasts to this receiver.
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister() {
        // unregisterReceiver throws for a receiver that is not registered, so this null check
        // makes repeated or early calls harmless.
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
            listener = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onConnectionChanged(new ConnectivityHelper(context).isConnected());
        }
    }
}
