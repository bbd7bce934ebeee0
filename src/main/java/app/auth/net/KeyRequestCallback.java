/*
 * Handles the key exchange reply of a RequestStateMachine handshake. On ok, the machine moves from
 * 3 to 4, any sent TOTP secret is stored through mpnd, and if this machine is AuthSession's active
 * handshake, the session becomes ready. On revoked, the machine moves to 5 and tells its owner.
 * Other replies and bad JSON finish with code 1.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyRequestCallback extends RequestStateMachine.TransitionCallback {

    public final RequestStateMachine machine;

    public KeyRequestCallback(RequestStateMachine machine, int expectedState) {
        // TransitionCallback is an inner class of RequestStateMachine and takes the state this
        // reply is expected in.
        machine.super(expectedState);

        this.machine = machine;
    }

    @Override
    public void onRequestSuccess(RequestSpec request, JSONObject data) {
            RequestStateMachine.clearCurrentRequest(machine, request);

        try {
            String status = data.getString("status");

            if ("ok".equals(status)) {
                machine.transitionState(3, 4);

                String secretString = data.optString("totp_shared_secret", null);
                if (secretString != null) {
                    try {
                        byte[] secret = Base64Util.decode(secretString);
                        mpnd core = mpnd.getInstance();
                        mpnd.setTotpSecret(core.nativeHandle, secret);
                    } catch (IOException e) {
                        // an unreadable secret leaves the stored one as it is
                        e.printStackTrace();
                    }
                }

                // the session that started this key exchange is now logged in
                AuthSession session = AuthSession.INSTANCE;
                // activeHandshake is cleared and status set first, because notifySessionReady
                // throws while the session is busy.
                if (machine == session.activeHandshake) {
                    session.activeHandshake = null;
                    session.status = 1;
                    session.notifySessionReady();
                }
            } else if ("revoked".equals(status)) {
                machine.transitionState(3, 5);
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
