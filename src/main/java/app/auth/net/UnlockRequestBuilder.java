/*
 * Builds an unlock request that carries only the client id. The device argument is ignored, and
 * any non-null response parses to true while a null one parses to false.
 */
package app.auth.net;

import org.json.JSONObject;

public class UnlockRequestBuilder extends PendingRequest.ResponseParser {
    public final String clientId;

    public UnlockRequestBuilder(AuthParams device, String clientId) {
        this.clientId = clientId;
    }

    @Override
    public Object parse(JSONObject response) {
        return response != null;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener listener) {
        CommService client = CommService.getInstance();
        return client.sendRequest(listener, "unlock", "unlock_response", "client_id", clientId);
    }
}
