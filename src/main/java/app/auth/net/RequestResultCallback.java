package app.auth.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * Every outcome reaches onRequestFinished once, with either a result or the exception. No check
 * against a current request is made.
 */
public class RequestResultCallback extends ResponseListener {
    public final PendingRequest.RequestListener outer;
    public final PendingRequest request;

    public RequestResultCallback(PendingRequest.RequestListener outer, PendingRequest request) {
        this.outer = outer;
        this.request = request;
    }

    @Override
    public void onRequestIOException(RequestSpec req, IOException e) {
        outer.callback.onRequestFinished(request, null, e);
    }

    @Override
    public void onRequestResponseResolutionFailure(RequestSpec req, AppException e) {
        outer.callback.onRequestFinished(request, null, e);
    }

    @Override
    public final void onRequestSSLHandshakeException(RequestSpec req, SSLHandshakeException e) {
        outer.callback.onRequestFinished(request, null, e);
    }

    @Override
    public void onRequestSuccess(RequestSpec req, JSONObject response) {

        try {
            // Whatever parse throws is reported as the error instead of escaping the callback.
            Object obj = outer.parser.parse(response);
            outer.callback.onRequestFinished(request, obj, null);
        } catch (Exception e) {
            outer.callback.onRequestFinished(request, null,e);
        }

    }
}
