/*
 * Sends a token in a get_msisdn request and checks the reply before passing it on. An "error"
 * status becomes an SdkException carrying the response's status_code and status_text, which
 * RetryOnTimeoutCallback may retry. Any other reply, including one with no status, is returned as
 * the JSONObject itself.
 */
package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the MSISDN that belongs to a carrier token.
 */
public final class MsisdnRequest extends PendingRequest.ResponseParser {
    public final String token;

    public MsisdnRequest(String token) {
        this.token = token;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener listener) {
        CommService commService = CommService.getInstance();
        return commService.sendRequest(listener, "integrations/enstream_api/get_msisdn", "enstream_api/get_msisdn_response", new String[]{"token", this.token});
    }

    @Override
    public Object parse(JSONObject json) throws AuthenticatorSdk.SdkException {
        try {
            String status = json.getString("status");
            if(status != null && status.equals("error")) {
                // If status_text or status_code is missing, the JSONException is caught below and
                // the error response is returned instead of thrown.
                String statusText = json.getString("status_text");
                int statusCode = json.getInt("status_code");
                throw new AuthenticatorSdk.SdkException(statusCode, statusText);
            }
        } catch (JSONException e) {
            // a response without a readable status is returned as is
        }
        return json;
    }

}
