/*
 * A periodic timer job that refreshes transactions only while the app is in the foreground, online
 * and registered, and posts the connectivity status on the event bus. It lazily creates the shared
 * TransactionListener, whose callback can veto a refresh through shouldRun.
 */
package transaction;

import android.content.Context;

import app.auth.net.AuthenticatorSdk;
import app.auth.net.RequestBase;
import app.event.InternetEvent;
import app.state.AuthState;
import gesture.ActivityLifecycleTracker;
import util.ConnectivityHelper;

import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class RefreshTask extends TimerTask {

    public static RefreshTask instance;

    public ConnectivityHelper connectivity;

    public RefreshTask(Context context) {
        this.connectivity = ConnectivityHelper.getInstance(context);
    }

    @Override
    public void run() {

        boolean isValid = true;
        // When any precondition fails, an offline event is posted only if the app is not paused
        // and the device is disconnected. Being paused, or being unregistered while online,
        // returns without posting anything.
        if (ActivityLifecycleTracker.paused || !this.connectivity.isConnected() || !AuthenticatorSdk.isRegistered()) {
            if (ActivityLifecycleTracker.paused || this.connectivity.isConnected()) {
                return;
            }
            EventBus.getDefault().post(new InternetEvent(false));
            return;
        }
        // A refresh happens only when AuthState.enabled is false and AuthState.visible is true;
        // otherwise the run does nothing.
        if (!AuthState.enabled && AuthState.visible) {
            TransactionListener transactionListener;
            // Locking on the class stops two threads from each creating a listener, which would
            // register twice in RequestBase.listeners.
            synchronized (TransactionListener.class) {
                if (TransactionListener.instance == null) {
                    TransactionListener.instance = new TransactionListener();
                }
                transactionListener = TransactionListener.instance;
            }
            TransactionListener.TransactionCallback transactionCallback = transactionListener.listener;
            // With no callback set, the refresh goes ahead by default.
            isValid = transactionCallback != null ? transactionCallback.shouldRun() : true;
            if (isValid) {
                // A failing refresh is swallowed, and the online event is still posted after it.
                try {
                    RequestBase.refreshTransactions();
                } catch (Exception e) {
                    new StringBuilder("run: ").append(e.toString());
                }
                EventBus.getDefault().post(new InternetEvent(true));
            }
        }
    }
}
