/*
 * Handles one reply for a RegistrationStateMachine: status ok makes the machine resend its
 * diagnostics, and anything else, including a null reply or bad JSON, fails it with code 2.
 */
package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

public class InvalidateCallback extends RegistrationStateMachine.RequestCallbackBase {

    public final RegistrationStateMachine machine;

    public InvalidateCallback(RegistrationStateMachine machine) {
        // The base class is an inner class of RegistrationStateMachine, so it needs the machine as
        // its enclosing instance.
        machine.super();

        this.machine = machine;
    }

    @Override
    public void onRequestSuccess(RequestSpec request, JSONObject data) {
        // The machine's current request is cleared before any outcome is reported.
        RegistrationStateMachine.clearCurrentRequest(machine, request);

        if (null == data) RegistrationStateMachine.failWithCode(machine, 2);
        else {
            try {
                String status = data.getString("status");
                if ("ok".equals(status)) {
                    RegistrationStateMachine.resendDiagnostics(machine);
                } else if ("error".equals(status)) {
                    RegistrationStateMachine.failWithCode(machine, 2);
                } else {
                    RegistrationStateMachine.failWithCode(machine, 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                RegistrationStateMachine.failWithCode(machine, 2);
            }
        }

    }
}
