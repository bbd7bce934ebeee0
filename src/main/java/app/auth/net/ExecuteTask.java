package app.auth.net;

/**
 * Session listener that resumes a deferred Request once AuthSession answers.
 */
public class ExecuteTask extends SessionListener {
    public final Request request;

    public ExecuteTask(Request request) {
        this.request = request;
    }

    @Override
    public void onSuccess() {
        // onSuccess is treated as a failure with code 4.
        request.fail(4);
    }

    @Override
    public void onCancel() {
        Request b = request;
        b.inProgress = false;
        ResultHolder c = b.resultCallback;
        b.param = null;

        // The result callback is cleared before dispatch so it fires at most once. Code 7 is what
        // a revoked session reports.
        if (c != null) {
            b.resultCallback = null;
            AuthenticatorSdk.QueuedCall.complete(((ParserWrapper) c).request, null, 7);
        }
    }

    @Override
    public void onStatus(int status) {
        request.fail(status);
    }

    @Override
    public void onRetry() {
        Request b = request;
        b.inProgress = false;
        // param is used to build the request before it is cleared.
        b.currentRequest = b.buildRequest(new StateRequestCallback(b), b.param);
        b.param = null;
    }
}
