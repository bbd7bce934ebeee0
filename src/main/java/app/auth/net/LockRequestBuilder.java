package app.auth.net;

import org.json.JSONObject;

/**
 * Any non-null response counts as success and its content is never read. device is ignored.
 */
public class LockRequestBuilder extends PendingRequest.ResponseParser {
    public final String clientId;

    public LockRequestBuilder(AuthParams device, String clientId) {
        this.clientId = clientId;
    }

    @Override
    public Object parse(JSONObject response) {
        return response != null;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener listener) {
        CommService client = CommService.getInstance();
        return client.sendRequest(listener, "lock", "lock_response", "client_id", clientId);
    }
}
