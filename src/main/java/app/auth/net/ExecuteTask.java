/*
 * Resumes a queued Request once AuthSession answers. A ready session builds the request with a
 * StateRequestCallback, a revocation completes the queued call with code 7, and any other answer
 * fails the request.
 */
package app.auth.net;

public class ExecuteTask extends SessionListener {
    public final Request request;

    public ExecuteTask(Request request) {
        this.request = request;
    }

    @Override
    public void onAborted() {
        // onAborted is treated as a failure with code 4.
        request.fail(4);
    }

    @Override
    public void onRevoked() {
        request.inProgress = false;
        ResultHolder holder = request.resultCallback;
        request.param = null;

        if (holder != null) {
            // resultCallback is cleared before completing, so a later call here finds null and
            // skips completion.
            request.resultCallback = null;
            AuthenticatorSdk.QueuedCall.complete(((ParserWrapper) holder).queuedCall, null, 7);
        }
    }

    @Override
    public void onStatus(int status) {
        request.fail(status);
    }

    @Override
    public void onSessionReady() {
        request.inProgress = false;
        request.currentRequest = request.buildRequest(new StateRequestCallback(request), request.param);
        request.param = null;
    }
}
