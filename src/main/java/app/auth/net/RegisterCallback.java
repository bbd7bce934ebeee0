/*
 * Handles a register reply for a RegistrationStateMachine owned by a DeviceInitializer. ok ends
 * the machine's transient state with 2 and passes the optional PUK to onFirstUseSequenceOK.
 * conflict ends it with 1 and, for the initializer's current machine, marks it confirmed and runs
 * onDone. Anything else fails with code 2.
 */
package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the register response for a RegistrationStateMachine whose owner is a DeviceInitializer.
 */
public class RegisterCallback extends RegistrationStateMachine.RequestCallbackBase {

    public final RegistrationStateMachine machine;

    public RegisterCallback(RegistrationStateMachine machine) {
        machine.super();

        this.machine = machine;
    }

    @Override
    public void onRequestSuccess(RequestSpec request, JSONObject data) {
        // The current request is cleared before any outcome is handled.
        RegistrationStateMachine.clearCurrentRequest(machine, request);

        // A null reply is treated like an error status.
        if (null == data) RegistrationStateMachine.failWithCode(machine, 2);
        else {
            try {
                String status = data.getString("status");
                if ("ok".equals(status)) {
                    // new_puk is optional here. When it is absent, null is passed to onFirstUseSequenceOK.
                    String pukString = data.optString("new_puk", null);
                    machine.endTransient(2);
                    ((DeviceInitializer) machine.owner).onFirstUseSequenceOK(machine, pukString);
                } else if ("conflict".equals(status)) {
                    machine.endTransient(1);
                    DeviceInitializer initializer = (DeviceInitializer) machine.owner;
                    // Only the initializer's current machine may set confirmed and run onDone; a
                    // stale machine is just ended.
                    if (machine == initializer.stateMachine) {
                        initializer.confirmed = true;
                        initializer.onDone.run();
                    }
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
