/*
 * Sends the stored registration id to the server in a set_gcm_registration_id request with
 * client_type set to mobile. parse reports success as any non-null response, without looking at
 * its status.
 */
package app.auth.net;

import org.json.JSONObject;

public final class GcmRegistrationRequest extends PendingRequest.ResponseParser {
    public final String gcmRegistrationId;

    public GcmRegistrationRequest(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener listener) {
        CommService commService = CommService.getInstance();
        // The arguments after the two request names are alternating keys and values.
        return commService.sendRequest(listener, "set_gcm_registration_id", "set_gcm_registration_id_response", new String[]{"client_type", "mobile", "gcm_registration_id", this.gcmRegistrationId});
    }

    @Override
    public Object parse(JSONObject response) {
        boolean hasResponse;
        // Unlike LockStateRequest, a response whose status is "error" still yields true here.
        if(response != null) {
            hasResponse = true;
        } else {
            hasResponse = false;
        }

        return Boolean.valueOf(hasResponse);
    }
}
