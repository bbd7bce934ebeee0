/*
 * Handles the server's reply to the check_access_code request that AccessCodeCheckTask sends. The
 * callback first clears the owner's current request, then branches on the response's status text.
 * "ok" passes the response to RequestState.notifyDetails. "expired" and "error" both call
 * transition(2, 6), finish the outer AuthRequest and report onError. Any other status, or a reply
 * with no status, ends this listener through finish.
 */
package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessCodeCallback extends RequestState.TransitionListener {
    public final RequestState owner;

    public AccessCodeCallback(RequestState owner, int code) {
        owner.super(code);
        this.owner = owner;
    }

    @Override
    public void onRequestSuccess(RequestSpec request, JSONObject response) {
        // AccessCodeCheckTask refuses to send while the owner's currentRequest is non-null, so the
        // finished request is cleared before any branch runs.
        RequestState.clearCurrentRequest(this.owner, request);

        try {
            // A missing status throws JSONException and ends in finish.
            String status = response.getString("status");
            if ("ok".equals(status)) {
                RequestState.notifyDetails(this.owner, response);
            } else if ("expired".equals(status)) {
                this.owner.transition(2, 6);
                AuthRequest authRequest = ((AuthRequest.AuthApi) this.owner.handler).outer;
                // The listener is read before finish is called, and onError then gets the same
                // AuthRequest.
                ConnectListener listener = authRequest.listener;
                authRequest.finish();
                if (listener != null) {
                    listener.onError(authRequest);
                }
            } else if ("error".equals(status)) {
                this.owner.transition(2, 6);
                AuthRequest authRequest = ((AuthRequest.AuthApi) this.owner.handler).outer;
                ConnectListener listener = authRequest.listener;
                authRequest.finish();
                if (listener != null) {
                    listener.onError(authRequest);
                }
            } else {
                this.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.finish();
        }
    }
}
