/*
 * Bridges a CommService response to a PendingRequest listener. Each failure callback and the
 * success path make one onRequestFinished call carrying either the parsed object or the exception,
 * with req never compared against a recorded request.
 */
package app.auth.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class RequestResultCallback extends ResponseListener {
    public final PendingRequest.RequestListener listener;
    public final PendingRequest request;

    public RequestResultCallback(PendingRequest.RequestListener listener, PendingRequest request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onRequestIOException(RequestSpec req, IOException e) {
        listener.callback.onRequestFinished(request, null, e);
    }

    @Override
    public void onRequestResponseResolutionFailure(RequestSpec req, AppException e) {
        listener.callback.onRequestFinished(request, null, e);
    }

    @Override
    public final void onRequestSSLHandshakeException(RequestSpec req, SSLHandshakeException e) {
        listener.callback.onRequestFinished(request, null, e);
    }

    @Override
    public void onRequestSuccess(RequestSpec req, JSONObject response) {

        try {
            // An exception thrown by the parser is reported as the error with a null result rather
            // than propagating.
            Object obj = listener.parser.parse(response);
            listener.callback.onRequestFinished(request, obj, null);
        } catch (Exception e) {
            listener.callback.onRequestFinished(request, null,e);
        }

    }
}
