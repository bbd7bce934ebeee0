/*
 * Handles a PUK renewal reply for a RegistrationStateMachine. On ok, it reads new_puk and ends the
 * machine's transient state with 2. If the machine is still the initializer's current one, it also
 * stores the PUK, marks first use ok and starts certification. Every other outcome fails the
 * machine with code 2.
 */
package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the PUK renewal response for a RegistrationStateMachine owned by a DeviceInitializer.
 */
public class PukRenewalCallback extends RegistrationStateMachine.RequestCallbackBase {

    public final RegistrationStateMachine machine;

    public PukRenewalCallback(RegistrationStateMachine machine) {
        machine.super();

        this.machine = machine;
    }

    @Override
    public void onRequestSuccess(RequestSpec request, JSONObject data) {
        RegistrationStateMachine.clearCurrentRequest(machine, request);

        if (null == data) RegistrationStateMachine.failWithCode(machine, 2);
        else {
            try {
                String status = data.getString("status");
                if ("ok".equals(status)) {
                    // new_puk is required here; getString throws when it is absent, which fails
                    // the machine with code 2 below.
                    String newPuk = data.getString("new_puk");
                    machine.endTransient(2);
                    DeviceInitializer initializer = (DeviceInitializer) machine.owner;
                    // A reply for a machine that has since been replaced ends that machine but
                    // leaves the initializer unchanged.
                    if (machine == initializer.stateMachine) {
                        initializer.firstUseOk = true;
                        initializer.puk = newPuk;
                        initializer.startCertification();
                    }
                } else if ("conflict".equals(status)) {
                    RegistrationStateMachine.failWithCode(machine, 2);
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
