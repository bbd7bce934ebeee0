/*
 * Runs one access-code request through three steps: start registers an AccessCodeCheckTask on
 * AuthSession, confirm sends the user's grant_access answer, and finish drops the request. The
 * state field moves from 0 to 1 in start, from 1 to 2 in confirm, and to 3 in finish. start and
 * confirm throw IllegalStateException when called out of order. The nested AuthApi handler ends
 * the request and reports the rejection to the listener.
 */
package app.auth.net;

public final class AuthRequest {

    public int state = 0;

    public RequestState requestState = new RequestState(new AuthApi());

    public final class AuthApi extends RequestHandler {
        public final AuthRequest outer = AuthRequest.this;

        @Override
        public void handle(RequestState state) {
            // The listener is copied first because finish sets the field to null.
            ConnectListener c = listener;
            finish();
            if (null != c) c.onRejected(AuthRequest.this);
        }
    }

    public ConnectListener listener;

    public AuthRequest(ConnectListener listener) {
        this.listener = listener;
    }

    public void start(String accessToken) {
        if (0 != state) throw new IllegalStateException();
        state = 1;
        RequestState stateCallback = requestState;
        stateCallback.transition(0, 1);
        // A requestState already marked ready cannot be started a second time.
        if (stateCallback.ready) throw new IllegalStateException();

        stateCallback.ready = true;

        AuthSession.INSTANCE.addListener(false, new AccessCodeCheckTask(stateCallback, accessToken));
    }

    /**
     * Drops requestState and listener. After this, start and confirm both throw, because state is
     * neither 0 nor 1.
     */
    public final void finish() {
        requestState = null;
        state = 3;
        listener = null;
    }

    public void confirm(boolean ok) {
        if (1 != state) throw new IllegalStateException();
        state = 2;
        RequestState stateCallback = requestState;
        stateCallback.transition(3, 4);

        String status = (ok) ?
                "ok" :
                "cancel";
        if (stateCallback.currentRequest != null) throw new IllegalStateException("Internal inconsistency: currentRequest was not null");

        CommService service = CommService.getInstance();
        // The callback is built for state 4, the state the transition above moved to.
        ConfirmResponseCallback transitionCallback = new ConfirmResponseCallback(stateCallback, 4);
        stateCallback.currentRequest = service.sendRequest(
                transitionCallback,
                "grant_access",
                "grant_access_response",
                "status", status);
    }
}
