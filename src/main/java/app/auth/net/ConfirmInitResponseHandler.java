/*
 * Handles the reply to the confirm_initialization request that DeviceInitializer.onCertified
 * sends. After releasing the recorded request it reads the status. On "ok" it moves the machine
 * from transient to state 4 and calls the owner's onInitConfirmed, which writes the enrollment
 * data natively if this machine is still current. A null reply, a missing status or any other
 * status fails the machine with code 2.
 */
package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmInitResponseHandler extends RegistrationStateMachine.RequestCallbackBase {
    public final RegistrationStateMachine session;

    public ConfirmInitResponseHandler(RegistrationStateMachine stateMachine) {
        stateMachine.super();
        session = stateMachine;
    }

    @Override
    public void onRequestSuccess(RequestSpec req, JSONObject response) {
        RegistrationStateMachine.clearCurrentRequest(session, req);

        if (response == null) {
            RegistrationStateMachine.failWithCode(session, 2);
            return;
        }
        boolean ok = false;
        try {
            String status = response.getString("status");
            if ("ok".equals(status)) {
                // endTransient(4) requires state 6, which onCertified set with beginTransient(3).
                session.endTransient(4);
                ((DeviceInitializer) session.owner).onInitConfirmed(session);
                ok = true;
            } else if ("error".equals(status)) {
                RegistrationStateMachine.failWithCode(session, 2);
                ok = true;
            }
            if (!ok) {
                RegistrationStateMachine.failWithCode(session, 2);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RegistrationStateMachine.failWithCode(session, 2);
        }
    }
}
