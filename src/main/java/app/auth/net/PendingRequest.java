/*
 * Defers building a network request until AuthSession reports an outcome. createTaskInternal pairs
 * a ResponseParser and a RequestCallback in a RequestListener, wraps it in a PendingRequest and
 * registers a SessionCallback with AuthSession. When the session reports, finish either asks the
 * parser to build the RequestSpec or calls onRequestFinished with null results. It then clears the
 * links between the two objects so this happens at most once. reset cancels any built request and
 * detaches the callback so that later session events are ignored.
 */
package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

import errors.ResponseException;

/**
 * A {@link ManagedSession} that waits for the {@link AuthSession}. Once the
 * session is ready the request is built through its {@link ResponseParser};
 * otherwise the failure is reported to its {@link RequestCallback}.
 */
public final class PendingRequest extends ManagedSession {

    /**
     * State code copied from the callback when it finishes; 0 means the session became ready.
     */
    public int cachedStatus;
    public SessionCallback callback;
    public RequestContext context;
    /**
     * The spec returned by the parser once the session is ready; reset cancels it through
     * CommService.
     */
    public RequestSpec task;

    public PendingRequest(RequestContext context) {
        this.cachedStatus = 0;
        this.context = context;
    }

    public static <T> ManagedSession createTask(RequestCallback<T> requestCallback, ResponseParser<T> parser) {
        return createTaskInternal(false, requestCallback, parser);
    }

    public static <T> ManagedSession createTaskInternal(boolean resetSession, RequestCallback<T> requestCallback, ResponseParser<T> responseParser) {
        RequestContext taskContext = new RequestListener<>(responseParser, requestCallback);
        PendingRequest pendingRequest = new PendingRequest(taskContext);
        pendingRequest.callback = new SessionCallback(pendingRequest);
        AuthSession.INSTANCE.addListener(resetSession, pendingRequest.callback);
        return pendingRequest;
    }

    /**
     * Clearing callback.owner makes finish a no-op for any later session event.
     */
    @Override
    public void reset() {
        if (this.task != null) {
            CommService.getInstance().cancelRequest(this.task);
            this.task = null;
        }
        if (this.callback != null) {
            this.callback.owner = null;
            this.callback = null;
        }
        this.context = null;
    }

    /**
     * While waiting, returns the callback's state, which is 0 until an outcome arrives. After
     * finish it returns cachedStatus; if that is 0, it returns 10 when AuthSession status is not
     * 1, otherwise 0. For example, onStatus(6) sets state 8, so getErrorCode returns 8.
     */
    @Override // ManagedSession
    public int getErrorCode() {
        SessionCallback cbContainer = this.callback;
        if (cbContainer != null) {
            return cbContainer.state;
        }
        int status = this.cachedStatus;
        if (status != 0) {
            return status;
        }
        return AuthSession.INSTANCE.status != 1 ? 10 : status;
    }

    /**
     * Maps session outcomes to state codes: an abort gives 3, a revocation gives 7, status 3 gives 7,
     * status 6 gives 8, and any other status gives 2. Only onSessionReady leads to a request being built.
     */
    public static final class SessionCallback extends SessionListener {

        public PendingRequest owner;
        public int state = 0;

        public SessionCallback(PendingRequest pendingRequest) {
            this.owner = pendingRequest;
        }

        @Override
        public void onAborted() {
            this.state = 3;
            finish(false);
        }

        @Override
        public void onRevoked() {
            this.state = 7;
            finish(false);
        }

        @Override
        public void onStatus(int status) {
            if (status == 3) {
                this.state = 7;
            } else if (status == 6) {
                this.state = 8;
            } else {
                this.state = 2;
            }
            finish(false);
        }

        @Override
        public void onSessionReady() {
            finish(true);
        }

        /**
         * Copies state into cachedStatus before dropping the callback so that getErrorCode keeps
         * it. The context is cleared before use, so the request is built or failed only once.
         */
        public final void finish(boolean sessionReady) {
            PendingRequest pendingRequest = this.owner;
            if (pendingRequest != null) {
                SessionCallback callback = pendingRequest.callback;
                if (callback != null) {
                    pendingRequest.cachedStatus = callback.state;
                }
                pendingRequest.callback = null;
                RequestContext context = pendingRequest.context;
                if (context != null) {
                    pendingRequest.context = null;
                    if (sessionReady) {
                        RequestListener<?> listener = (RequestListener<?>) context;
                        pendingRequest.task = listener.parser.buildRequest(pendingRequest, new RequestResultCallback(listener, pendingRequest));
                    } else {
                        RequestListener<?> listener = (RequestListener<?>) context;
                        listener.callback.onRequestFinished(pendingRequest, null, null);
                    }
                }
                this.owner = null;
            }
        }
    }

    /**
     * Holds the parser and the callback of a request until the session is ready.
     */
    static final class RequestListener<T> extends RequestContext {

        final ResponseParser<T> parser;
        final RequestCallback<T> callback;

        RequestListener(ResponseParser<T> parser, RequestCallback<T> callback) {
            this.parser = parser;
            this.callback = callback;
        }
    }

    public static abstract class RequestContext {}

    public static abstract class ResponseParser<T> {

        public abstract RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener listener);

        public abstract T parse(JSONObject response) throws ResponseException, JSONException;
    }
}
