/*
 * Reports a lock-state change for an MSISDN in a notify_lock_state request and turns the reply
 * into a Boolean. The change code is sent as its decimal text, so 3 goes out as "3". The result is
 * true only when the response's status is exactly "ok".
 */
package app.auth.net;

import org.json.JSONObject;

public final class LockStateRequest extends PendingRequest.ResponseParser {
    public final int changeCode;
    public final String msisdn;

    public LockStateRequest(String msisdn, int changeCode) {
        this.msisdn = msisdn;
        this.changeCode = changeCode;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener listener) {
        CommService commService = CommService.getInstance();
        String codeText = String.valueOf(this.changeCode);
        return commService.sendRequest(listener, "notify_lock_state", "notify_lock_state_response", new String[]{"msisdn", this.msisdn, "change_code", codeText});
    }

    @Override
    public Object parse(JSONObject response) {
        boolean ok;
        if(response != null) {
            // A null response, a missing status or any other text gives false.
            ok = "ok".equals(response.optString("status"));
        } else {
            ok = false;
        }

        return Boolean.valueOf(ok);
    }
}
