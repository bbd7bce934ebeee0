package app.auth.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * Tracks one request flow as a numbered state, plus the single request currently in flight.
 */
public final class RequestState {
    public final RequestHandler api;
    public boolean ready;
    public RequestSpec currentRequest;
    public int state;

    public RequestState(RequestHandler requestHandler) {
        this.api = requestHandler;
        this.state = 0;
    }

    /**
     * Moves the flow from state i to state i2. If the current state is not i, it throws
     * IllegalStateException and leaves the state unchanged, so out-of-order callbacks fail loudly.
     */
    public final void transition(int i, int i2) {
        if (this.state != i) {
            throw new IllegalStateException("Unexpected state " + this.state + "; expected " + i);
        }
        this.state = i2;
    }

    /**
     * Base listener for a request that must complete while the flow is in expectedState. Every
     * transport failure clears the in-flight request and ends the flow in state 6.
     */
    public abstract class TransitionListener extends ResponseListener {
        public final int expectedState;

        public TransitionListener(int i) {
            this.expectedState = i;
        }

        @Override
        public final void onRequestResponseResolutionFailure(RequestSpec request2, AppException appException) {
            RequestState.clearCurrentRequest(RequestState.this, request2);
            finish();
        }

        @Override
        public final void onRequestSSLHandshakeException(RequestSpec request2, SSLHandshakeException sSLHandshakeException) {
            RequestState.clearCurrentRequest(RequestState.this, request2);
            finish();
        }

        @Override
        public final void onRequestIOException(RequestSpec request2, IOException iOException) {
            RequestState.clearCurrentRequest(RequestState.this, request2);
            finish();
        }

        // Leaves the expected state for state 6 and hands this state back to the handler.
        public final void finish() {
            RequestState.this.transition(this.expectedState, 6);
            RequestState.this.api.handle(RequestState.this);
        }
    }

    /**
     * Missing detail fields become null. The request's listener is optional.
     */
    public static void notifyDetails(RequestState requestState, JSONObject jSONObject) {
        if (requestState == null) {
            throw null;
        }
        final String optString = jSONObject.optString("service_name", null);
        final String optString2 = jSONObject.optString("client_ip", null);
        final String optString3 = jSONObject.optString("client_geo_data", null);
        final String optString4 = jSONObject.optString("client_browser", null);
        final String optString5 = jSONObject.optString("client_os", null);
        final String optString6 = jSONObject.optString("client_host_name", null);
        final String optString7 = jSONObject.optString("header", null);
        final String optString8 = jSONObject.optString("text", null);
        // The transition runs before the callback, so a flow in the wrong state throws before any
        // listener sees the details.
        requestState.transition(2, 3);
        AuthRequest authRequest = ((AuthRequest.AuthApi) requestState.api).outer;
        ConnectListener connectListener = authRequest.listener;
        if (connectListener != null) {
            connectListener.onDetails(authRequest, optString, optString2, optString3, optString4, optString5, optString6, optString7, optString8);
        }
    }

    /**
     * Only the request recorded as current may be cleared. A mismatch means two requests
     * overlapped, so it throws rather than silently dropping the other one.
     */
    public static void clearCurrentRequest(RequestState requestState, RequestSpec request2) {
        if (requestState.currentRequest != request2) {
            throw new IllegalStateException("Internal inconsistency: unexpected currentRequest");
        }
        requestState.currentRequest = null;
    }
}
