/*
 * Declares the four outcome callbacks of a queued request: one for a parsed JSON success and one
 * for each of three failure kinds. Each callback receives the RequestSpec that produced it.
 */
package app.auth.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * Receives exactly one outcome of a RequestSpec run by CommService.
 */
public abstract class ResponseListener {

    public abstract void onRequestSuccess(RequestSpec request, JSONObject response);

    public abstract void onRequestIOException(RequestSpec request, IOException e);

    public abstract void onRequestResponseResolutionFailure(RequestSpec request, AppException e);

    public abstract void onRequestSSLHandshakeException(RequestSpec request, SSLHandshakeException e);
}
