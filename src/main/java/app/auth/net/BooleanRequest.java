/*
 * Declares a Request with a String parameter and a Boolean result, so it uses Request's shared
 * fail and callback handling.
 */
package app.auth.net;

import org.json.JSONObject;

public final class BooleanRequest extends Request<String, Boolean> {
    @Override
    public RequestSpec buildRequest(ResponseListener listener, String param) {
        return null;
    }

    @Override
    public Boolean parseResult(JSONObject response) throws RequestException {
        return null;
    }
}
