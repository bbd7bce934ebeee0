/*
 * Base for one-shot server calls: buildRequest sends the call through CommService, and parseResult
 * turns the JSON reply into the result type. Three static instances fetch the PUK for the device's
 * client id, an access token for an app id, and send a safety code to an email. Because these are
 * static, their progress fields are shared by every caller. StateRequestCallback completes or
 * fails the pending QueuedCall through those fields and through fail.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Request<Param, Result> {
    public static final Request<Void, String> PUK_REQUEST = new Request<Void, String>() {
        @Override
        public RequestSpec buildRequest(ResponseListener listener, Void param) {
            // The Void parameter is ignored; the client id is read from mpnd at send time.
            String clientId = mpnd.getInstance().getClientId();
            CommService client = CommService.getInstance();
            return client.sendRequest(listener, "get_puk", "get_puk_response", "client_id", clientId);
        }

        @Override
        public String parseResult(JSONObject response) throws Request.RequestException {
            try {
                // A missing puk field becomes a RequestException, which StateRequestCallback turns
                // into fail(5).
                return response.getString("puk");
            }  catch (JSONException e) {
                throw new Request.RequestException(e);
            }
        }
    };

    public static final Request<String, String> ACCESS_TOKEN_REQUEST = new Request<String, String>() {
        @Override
        public RequestSpec buildRequest(ResponseListener listener, String appId) {
            CommService client = CommService.getInstance();
            return client.sendRequest(listener, "get_access_token", "get_access_token_response", "app_id", appId);
        }

        @Override
        public String parseResult(JSONObject response) throws Request.RequestException {
            try {
                return response.getString("access_token");
            }  catch (JSONException e) {
                throw new Request.RequestException(e);
            }
        }
    };

    public static final Request<String, Boolean> SAFETY_CODE_REQUEST = new Request<String, Boolean>() {
        @Override
        public RequestSpec buildRequest(ResponseListener listener, String email) {
            CommService client = CommService.getInstance();
            return client.sendRequest(listener, "send_safety_code", "send_safety_code_response", "email", email);
        }

        @Override
        public Boolean parseResult(JSONObject response) throws Request.RequestException {
            // A missing status reads as "" and gives false. Case is ignored, so "OK" gives true;
            // this method never throws.
            return response.optString("status", "").equalsIgnoreCase("ok");
        }
    };

    /**
     * Cleared before completion so the pending call is completed at most once.
     */
    public ResultHolder<Result> resultCallback;
    public boolean inProgress;
    public RequestSpec currentRequest;
    public Param param;

    public abstract RequestSpec buildRequest(ResponseListener listener, Param param);

    /**
     * Resets progress first, then maps the failure: 3 becomes code 7, 6 becomes 8, and anything
     * else, for example 5, becomes 2.
     */
    public final void fail(int failureCode)
    {
        inProgress = false;
        currentRequest = null;
        ResultHolder<Result> callback = resultCallback;
        param = null;
        int code = 2;
        if(callback != null) {
            // Cleared before completing, so a later failure or late success finds no callback.
            resultCallback = null;
            if (failureCode == 3) {
                code = 7;
            } else {
                if (failureCode == 6) {
                    code = 8;
                }
            }
            // The holder must be a ParserWrapper; its queuedCall receives a null result with the
            // mapped code.
            AuthenticatorSdk.QueuedCall.complete(((ParserWrapper) callback).queuedCall, null, code);
        }
    }

    public abstract Result parseResult(JSONObject response) throws RequestException;

    /**
     * Wraps parse failures so callers deal with one checked exception type.
     */
    public static final class RequestException extends Exception {
        public RequestException(Throwable cause) {
            super(cause);
        }
    }
}
