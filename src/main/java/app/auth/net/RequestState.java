/*
 * Tracks one multi-step authentication flow as an integer state plus the request currently in
 * flight. transition enforces the step order by refusing any move from a state other than the
 * expected one. TransitionListener ties a request's callbacks to the state the flow must be in.
 * Any network failure clears the current request, moves that state to 6, and hands control to the
 * handler. notifyDetails moves state 2 to 3 and forwards the reply's details to the AuthRequest's
 * ConnectListener.
 */
package app.auth.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public final class RequestState {
    public final RequestHandler handler;
    public boolean ready;
    /**
     * The request whose callbacks are still expected. clearCurrentRequest checks a finishing
     * request against it by identity.
     */
    public RequestSpec currentRequest;
    /**
     * Starts at 0 in the constructor. A failed request in a TransitionListener drives it to 6.
     */
    public int state;

    public RequestState(RequestHandler requestHandler) {
        this.handler = requestHandler;
        this.state = 0;
    }

    /**
     * Moves the flow from state from to state to. If the current state is not from, it throws
     * IllegalStateException and leaves the state unchanged, so out-of-order callbacks fail loudly.
     */
    public final void transition(int from, int to) {
        if (this.state != from) {
            throw new IllegalStateException("Unexpected state " + this.state + "; expected " + from);
        }
        this.state = to;
    }

    public abstract class TransitionListener extends ResponseListener {
        public final int expectedState;

        /**
         * The state the flow must still be in when this listener's request fails. Otherwise finish
         * throws.
         */
        public TransitionListener(int expectedState) {
            this.expectedState = expectedState;
        }

        @Override
        public final void onRequestResponseResolutionFailure(RequestSpec request, AppException e) {
            // Clearing first means the handler, called from finish, sees no request in flight.
            RequestState.clearCurrentRequest(RequestState.this, request);
            finish();
        }

        @Override
        public final void onRequestSSLHandshakeException(RequestSpec request, SSLHandshakeException e) {
            RequestState.clearCurrentRequest(RequestState.this, request);
            finish();
        }

        @Override
        public final void onRequestIOException(RequestSpec request, IOException e) {
            RequestState.clearCurrentRequest(RequestState.this, request);
            finish();
        }

        // Leaves the expected state for state 6 and hands this state back to the handler.
        public final void finish() {
            // If another callback already advanced the flow, this throws IllegalStateException and
            // the handler is not called.
            RequestState.this.transition(this.expectedState, 6);
            RequestState.this.handler.handle(RequestState.this);
        }
    }

    /**
     * Missing detail fields become null. The request's listener is optional.
     */
    public static void notifyDetails(RequestState requestState, JSONObject response) {
        if (requestState == null) {
            // throw null raises a NullPointerException.
            throw null;
        }
        final String serviceName = response.optString("service_name", null);
        final String clientIp = response.optString("client_ip", null);
        final String clientGeoData = response.optString("client_geo_data", null);
        final String clientBrowser = response.optString("client_browser", null);
        final String clientOs = response.optString("client_os", null);
        final String clientHostName = response.optString("client_host_name", null);
        final String header = response.optString("header", null);
        final String text = response.optString("text", null);
        // The state check happens after parsing but before the listener runs. Outside state 2, the
        // listener is never told.
        requestState.transition(2, 3);
        // The handler must be an AuthRequest.AuthApi. Any other handler type causes a
        // ClassCastException here.
        AuthRequest authRequest = ((AuthRequest.AuthApi) requestState.handler).outer;
        ConnectListener connectListener = authRequest.listener;
        if (connectListener != null) {
            connectListener.onDetails(authRequest, serviceName, clientIp, clientGeoData, clientBrowser, clientOs, clientHostName, header, text);
        }
    }

    public static void clearCurrentRequest(RequestState requestState, RequestSpec request) {
        // Compared by reference, so a late callback from an older request throws instead of
        // clearing a newer one.
        if (requestState.currentRequest != request) {
            throw new IllegalStateException("Internal inconsistency: unexpected currentRequest");
        }
        requestState.currentRequest = null;
    }
}
