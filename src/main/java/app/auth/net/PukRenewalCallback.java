package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the PUK renewal response for a RequestStateMachine2 owned by a DeviceInitializer.
 */
public class PukRenewalCallback extends RequestStateMachine2.RequestCallbackBase {

    public final RequestStateMachine2 machine;

    public PukRenewalCallback(RequestStateMachine2 machine) {
        machine.super();

        this.machine = machine;
    }

    @Override
    public void onRequestSuccess(RequestSpec request, JSONObject data) {
        String M = "onRequestSuccess(" + request + ", " + data + ")";
        RequestStateMachine2.clearCurrentRequest(machine, request);

        // A null body fails with code 2, the same code as every other failure here.
        if (null == data) RequestStateMachine2.failWithCode(machine, 2);
        else {
            try {
                String status = data.getString("status");
                if ("ok".equals(status)) {
                    // Unlike registration, new_puk is required here. When it is missing, the
                    // JSONException path fails the machine.
                    String newPuk = data.getString("new_puk");
                    machine.endTransient(2);
                    DeviceInitializer initializer = (DeviceInitializer) machine.owner;
                    // The new PUK is stored only while this machine is still current. A stale
                    // response changes the state but is otherwise dropped.
                    if (machine == initializer.stateMachine) {
                        initializer.firstUseOk = true;
                        initializer.secret = newPuk;
                        initializer.startCertification();
                    }
                } else if ("conflict".equals(status)) {
                    String requestData = machine.challenge;
                    RequestStateMachine2.failWithCode(machine, 2);
                } else if ("error".equals(status)) {
                    data.optString("status_text");
                    RequestStateMachine2.failWithCode(machine, 2);
                } else {
                    RequestStateMachine2.failWithCode(machine, 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                RequestStateMachine2.failWithCode(machine, 2);
            }
        }
    }
}
