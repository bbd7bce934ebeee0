/*
 * Handles the server_hello reply of a RequestStateMachine handshake. On ok, the machine moves from
 * 1 to 2 and a key request starts with the kept client nonce and the received server nonce. On
 * revoked, it moves to 5 and tells its owner. Any other reply, or bad JSON, finishes with code 1.
 */
package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerNonceCallback extends RequestStateMachine.TransitionCallback {

    public final String clientNonce;
    public final RequestStateMachine machine;

    public ServerNonceCallback(RequestStateMachine machine, int expectedState, String clientNonce) {
        machine.super(expectedState);

        this.machine = machine;
        this.clientNonce = clientNonce;
    }

    @Override
    public void onRequestSuccess(RequestSpec request, JSONObject data) {
        RequestStateMachine.clearCurrentRequest(machine, request);

        try {
            String status = data.getString("status");
            if ("ok".equals(status)) {
                // A missing server_nonce throws JSONException and finishes with code 1 before any
                // transition.
                String serverNonce = data.getString("server_nonce");
                machine.transitionState(1, 2);

                RequestStateMachine.startKeyRequest(machine, clientNonce, serverNonce);
            } else if ("revoked".equals(status)) {
                machine.transitionState(1, 5);
                machine.owner.onRevoked(machine);
            } else {
                finishRequest(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finishRequest(1);
        }
    }
}
