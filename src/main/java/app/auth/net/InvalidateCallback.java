package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes the machine only on status "ok". A null body, "error", any other status or a missing
 * status field fail it with code 2.
 */
public class InvalidateCallback extends RequestStateMachine2.RequestCallbackBase {

    public final RequestStateMachine2 machine;

    public InvalidateCallback(RequestStateMachine2 machine) {
        machine.super();

        this.machine = machine;
    }

    @Override
    public void onRequestSuccess(RequestSpec request, JSONObject data) {
        String M = "onRequestSuccess(" + request + ", " + data + ")";
        RequestStateMachine2.clearCurrentRequest(machine, request);

        if (null == data) RequestStateMachine2.failWithCode(machine, 2);
        else {
            try {
                String status = data.getString("status");
                if ("ok".equals(status)) {
                    RequestStateMachine2.startPendingRequest(machine);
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
