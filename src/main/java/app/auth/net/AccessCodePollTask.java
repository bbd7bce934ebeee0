package app.auth.net;

import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Timer task that polls the access-code status.
 */
public class AccessCodePollTask extends TimerTask {
    public final TimeoutRequest pollState;

    public AccessCodePollTask(TimeoutRequest timeoutRequest) {
        this.pollState = timeoutRequest;
    }

    @Override
    public void run() {
        // A tick is skipped while an earlier poll is still running, so polls never overlap.
        if (this.pollState.pending == null) {
            this.pollState.pending = PendingRequest.createTask(new RequestCallback<Integer>() {
                @Override
                public void onRequestFinished(ManagedSession managedSession, Integer num, Exception exc) {
                    Integer num2 = num;
                    // pending is cleared first so the next tick can poll again.
                    AccessCodePollTask.this.pollState.pending = null;
                    // callback is read before the terminal branch nulls it, so the final status
                    // still reaches it.
                    RequestCallback<Integer> requestCallback = AccessCodePollTask.this.pollState.callback;
                    // Every status except 0 (pending) and 5 (waiting for confirmation) ends the polling.
                    if (num2 == null || num2.intValue() == 1 || num2.intValue() == 2 || num2.intValue() == 3
                            || num2.intValue() == 4 || num2.intValue() == 6) {
                        TimeoutRequest timeoutRequest = AccessCodePollTask.this.pollState;
                        if (timeoutRequest.timer != null) {
                            timeoutRequest.timer.cancel();
                        }
                        timeoutRequest.timer = null;
                        timeoutRequest.callback = null;
                    }
                    if (requestCallback != null) {
                        requestCallback.onRequestFinished(managedSession, num2, exc);
                    }
                }
            }, new PendingRequest.ResponseParser<Integer>() {
                @Override
                public Integer parse(JSONObject jSONObject) {
                    Integer num;
                    Integer valueOf;
                    if (jSONObject != null) {
                        String optString = jSONObject.optString("status", null);
                        if ("pending".equals(optString)) {
                            valueOf = 0;
                        } else {
                            // Maps statuses: pending 0, waiting_confirmation 5, ok 1, conflict 2,
                            // expired 3, error 4, and anything else or missing 6. A null response
                            // gives null, which also ends polling.
                            valueOf = "waiting_confirmation".equals(optString) ? 5 : "ok".equals(optString) ? 1 : "conflict".equals(optString) ? 2 : "expired".equals(optString) ? 3 : "error".equals(optString) ? 4 : 6;
                        }
                        num = valueOf;
                    } else {
                        num = null;
                    }
                    return num;
                }

                @Override
                public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener responseListener) {
                    return CommService.getInstance().sendRequest(responseListener, "poll_access_code", "poll_access_code_response", "mode", "add_device");
                }
            });
        }
    }
}
