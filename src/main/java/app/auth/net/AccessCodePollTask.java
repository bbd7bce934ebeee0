/*
 * Polls the server for the state of an add-device access code, one request at a time, each time a
 * Timer fires this task. run starts a poll only when pollState has no request in flight; the
 * completion callback clears pollState.pending so the next tick can poll again. parse turns the
 * reply's status text into a small integer code, and that code decides whether polling stops. When
 * it stops, the timer is cancelled and pollState's callback is detached. The caller's callback
 * still receives every result, including the last one.
 */
package app.auth.net;

import java.util.TimerTask;

import org.json.JSONObject;

public class AccessCodePollTask extends TimerTask {
    public final TimeoutRequest pollState;

    public AccessCodePollTask(TimeoutRequest timeoutRequest) {
        this.pollState = timeoutRequest;
    }

    @Override
    public void run() {
        // Ticks that arrive while a poll is still in flight do nothing, so slow replies never
        // stack up parallel requests.
        if (this.pollState.pending == null) {
            this.pollState.pending = PendingRequest.createTask(new RequestCallback<Integer>() {
                @Override
                public void onRequestFinished(ManagedSession managedSession, Integer status, Exception exc) {
                    AccessCodePollTask.this.pollState.pending = null;
                    // The callback is read before the terminal branch nulls pollState.callback, so
                    // the final result still reaches it.
                    RequestCallback<Integer> requestCallback = AccessCodePollTask.this.pollState.callback;
                    // Every status except 0 (pending) and 5 (waiting for confirmation) ends the polling.
                    if (status == null || status.intValue() == 1 || status.intValue() == 2 || status.intValue() == 3
                            || status.intValue() == 4 || status.intValue() == 6) {
                        TimeoutRequest timeoutRequest = AccessCodePollTask.this.pollState;
                        if (timeoutRequest.timer != null) {
                            timeoutRequest.timer.cancel();
                        }
                        timeoutRequest.timer = null;
                        timeoutRequest.callback = null;
                    }
                    if (requestCallback != null) {
                        requestCallback.onRequestFinished(managedSession, status, exc);
                    }
                }
            }, new PendingRequest.ResponseParser<Integer>() {
                @Override
                public Integer parse(JSONObject response) {
                    // A null response yields a null status. That is also treated as terminal and
                    // stops polling.
                    Integer status;
                    Integer code;
                    if (response != null) {
                        String statusText = response.optString("status", null);
                        if ("pending".equals(statusText)) {
                            code = 0;
                        } else {
                            // Mapping is pending 0, waiting_confirmation 5, ok 1, conflict 2,
                            // expired 3, error 4. Any other or missing status text gives 6, e.g.
                            // "unknown" maps to 6 and ends polling.
                            code = "waiting_confirmation".equals(statusText) ? 5 : "ok".equals(statusText) ? 1 : "conflict".equals(statusText) ? 2 : "expired".equals(statusText) ? 3 : "error".equals(statusText) ? 4 : 6;
                        }
                        status = code;
                    } else {
                        status = null;
                    }
                    return status;
                }

                @Override
                public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener responseListener) {
                    return CommService.getInstance().sendRequest(responseListener, "poll_access_code", "poll_access_code_response", "mode", "add_device");
                }
            });
        }
    }
}
