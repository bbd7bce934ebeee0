/*
 * Routes CommService results back to a Request. It acts only when req is still that Request's
 * currentRequest, so late or superseded replies are dropped. Network and resolution errors fail
 * with 5 and handshake errors with 6, which Request.fail maps to codes 2 and 8.
 */
package app.auth.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class StateRequestCallback extends ResponseListener {
    public final Request owner;

    public StateRequestCallback(Request owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestIOException(RequestSpec req, IOException e) {
        if (req == owner.currentRequest) {
            owner.fail(5);
        }
    }

    @Override
    public void onRequestResponseResolutionFailure(RequestSpec req, AppException e) {
        if (req == owner.currentRequest) {
            owner.fail(5);
        }
    }

    @Override
    public final void onRequestSSLHandshakeException(RequestSpec req, SSLHandshakeException e) {
        if (req == owner.currentRequest) {
            owner.fail(6);
        }
    }

    @Override
    public void onRequestSuccess(RequestSpec req, JSONObject response) {
        if (req == owner.currentRequest) {
            // Cleared before parsing, so the request is no longer current even if parsing fails.
            owner.currentRequest = null;
            try {
                // A RequestException here leads to fail(5), which completes the call with code 2.
                Object result = owner.parseResult(response);
                ResultHolder holder = owner.resultCallback;
                if (holder != null) {
                    owner.resultCallback = null;
                    // Completes with result code 0 only when a callback is still registered.
                    AuthenticatorSdk.QueuedCall.complete(((ParserWrapper) holder).queuedCall, result, 0);
                }
            } catch (Request.RequestException e) {
                e.printStackTrace();
                owner.fail(5);
            }
        }
    }
}
