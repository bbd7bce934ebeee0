/*
 * Handles the server's reply to a confirmation request for a RequestState owner. After clearing
 * the owner's current request, it reads the status. "ok" calls transition(4, 5), finishes the
 * outer AuthRequest and reports onAccepted. "error", any other text and a missing status all end
 * this listener through finish.
 */
package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmResponseCallback extends RequestState.TransitionListener {
    public final RequestState owner;

    public ConfirmResponseCallback(RequestState owner, int code) {
        owner.super(code);
        this.owner = owner;
    }

    @Override
    public void onRequestSuccess(RequestSpec request, JSONObject response) {
        RequestState.clearCurrentRequest(this.owner, request);

        try {
            String status = response.getString("status");
            if ("ok".equals(status)) {
                this.owner.transition(4, 5);
                AuthRequest authRequest = ((AuthRequest.AuthApi) this.owner.handler).outer;
                // The listener is captured before finish, so onAccepted still reaches it.
                ConnectListener listener = authRequest.listener;
                authRequest.finish();
                if (listener != null) {
                    listener.onAccepted(authRequest);
                }
            } else if ("error".equals(status)) {
                this.finish();
            } else {
                this.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.finish();
        }
    }
}
