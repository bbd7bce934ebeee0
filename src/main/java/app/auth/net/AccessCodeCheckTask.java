/*
 * Reacts to the outcome of a session run for an access-code check owned by a RequestState. Every
 * callback first sets the owner's ready flag to false. onSessionReady calls transition(1, 2) and
 * sends a check_access_code request, whose reply goes to an AccessCodeCallback created with code
 * 2. The other three callbacks call transition(1, 6): onRevoked finishes the AuthRequest and
 * reports onRejected, while onAborted and onStatus pass the owner to its handler.
 */
package app.auth.net;

public class AccessCodeCheckTask extends SessionListener {
    public final String accessCode;
    public final RequestState owner;

    public AccessCodeCheckTask(RequestState owner, String accessCode) {
        this.owner = owner;
        this.accessCode = accessCode;
    }

    @Override
    public void onRevoked() {
        RequestState state = this.owner;
        state.ready = false;
        state.transition(1, 6);
        AuthRequest request = ((AuthRequest.AuthApi)this.owner.handler).outer;
        ConnectListener listener = request.listener;
        // The listener is captured before finish, so onRejected still gets the finished request.
        request.finish();
        if(listener != null) {
            listener.onRejected(request);
        }

    }

    @Override
    public void onSessionReady() {
        RequestState state = this.owner;
        state.ready = false;
        String code = this.accessCode;
        state.transition(1, 2);
        // Only one request may be in flight per owner, and AccessCodeCallback clears this field
        // when its reply arrives.
        if(state.currentRequest != null) {
            throw new IllegalStateException("Internal inconsistency: currentRequest was not null");
        } else {
            CommService commService = CommService.getInstance();
            AccessCodeCallback callback = new AccessCodeCallback(state, 2);
            // The string array holds alternating keys and values, here access_code and the code
            // given to the constructor.
            state.currentRequest = commService.sendRequest(callback, "check_access_code", "check_access_code_response", new String[]{"access_code", code});
        }
    }

    /**
     * An aborted session run and any failed status end the flow the same way, as a rejection.
     */
    @Override
    public void onAborted() {
        RequestState state = this.owner;
        state.ready = false;
        state.transition(1, 6);
        RequestState target = this.owner;
        target.handler.handle(target);
    }

    @Override
    public void onStatus(int status) {
        RequestState state = this.owner;
        state.ready = false;
        state.transition(1, 6);
        RequestState target = this.owner;
        target.handler.handle(target);
    }
}
