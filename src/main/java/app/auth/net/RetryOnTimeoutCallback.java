/*
 * Wraps a RequestCallback for MSISDN lookups and retries one kind of server error. When the error
 * is an SdkException with code 14 and it arrives less than 30 seconds after startTime, the
 * callback starts a new MsisdnRequest for the same token. That request is wrapped in a new
 * instance that keeps the original start time, so all retries count against one 30-second window.
 * Every other outcome goes to the delegate.
 */
package app.auth.net;

import org.json.JSONObject;

public final class RetryOnTimeoutCallback implements RequestCallback {
    public final RequestCallback delegate;
    public final long startTime;
    public final String token;

    public RetryOnTimeoutCallback(long startTime, String token, RequestCallback delegate) {
        this.startTime = startTime;
        this.token = token;
        this.delegate = delegate;
    }

    @Override
    public void onRequestFinished(ManagedSession session, Object result, Exception error) {
        // The cast runs before any branch, so the result must be a JSONObject or null.
        JSONObject response = (JSONObject)result;
        if(error instanceof AuthenticatorSdk.SdkException) {
            AuthenticatorSdk.SdkException apiError = (AuthenticatorSdk.SdkException)error;
            long now = System.currentTimeMillis();
            // Example: a start at 1000 ms and a failure at 31000 ms differ by 30000, which is not
            // under the limit, so the error goes to the delegate.
            long started = this.startTime;
            // Error code 14 is retried for up to 30 seconds
            if(now - started < 30000L && apiError.code == 14) {
                PendingRequest.createTaskInternal(true, 
                		new RetryOnTimeoutCallback(started, this.token, this.delegate), 
                		new MsisdnRequest(this.token));
                // The delegate is not told about a retried attempt; only the final outcome reaches
                // it.
                return;
            }
        }

        this.delegate.onRequestFinished(session, response, error);
    }
}
