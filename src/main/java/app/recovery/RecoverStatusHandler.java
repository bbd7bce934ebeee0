/*
 * Turns a recovery response code into a message on a RecoverView. Code 0 shows success and sets
 * the nickname to pendingCode when the two differ. Codes 1 and 2 show warnings, and code 3 or a
 * null response shows an error.
 */
package app.recovery;

import android.content.Context;

import com.prilarix.android3.R;

import app.net.connectivity.NetworkMonitor;
import app.auth.net.ManagedSession;
import app.auth.net.ResponseData;
import app.auth.net.AuthenticatorSdk;

public class RecoverStatusHandler {
    /**
     * Starts empty; on success it is compared with the current nickname.
     */
    public String pendingCode = "";
    public RecoverView view;
    public Context context;
    public NetworkMonitor networkMonitor;

    public RecoverStatusHandler(RecoverView view, Context context) {
        this.view = view;
        this.context = context;
        networkMonitor = NetworkMonitor.getInstance(context);
    }

    /**
     * The session and exception are not used. A null response (the request failed) is shown as
     * an error.
     */
    public void onRecoverFinished(ManagedSession session, ResponseData response, Exception exception) {

        handleStatus(response);

    }

    public final void handleStatus(ResponseData data) {
        String message = "";
        if (data != null) {
            // Codes other than 0 to 3 show nothing.
            switch (data.code) {
                case 0:
                    message = context.getString(R.string.recover_status_success);
                    // setNickname is called only when pendingCode differs from the stored
                    // nickname, so a repeated success does not resend it.
                    if (!pendingCode.equals(AuthenticatorSdk.getNickname())) {
                        // DiscardingResultCallback drops the outcome of the nickname update.
                        AuthenticatorSdk.setNickname(pendingCode, DiscardingResultCallback.INSTANCE);
                    }

                    view.showSuccess(message);
                    break;
                case 2:
                    message = context.getString(R.string.recover_status_in_use);
                    view.showWarning(message);
                    break;
                case 1:
                    message = context.getString(R.string.recover_status_conflict);
                    view.showWarning(message);
                    break;
                case 3:
                    message = context.getString(R.string.recover_status_error);
                    view.showError(message);
                    break;
            }
        } else {
            view.showError(context.getString(R.string.recover_status_error));
        }
    }

}
