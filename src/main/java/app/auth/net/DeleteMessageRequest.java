/*
 * Wraps the delete-message call for a pending request. buildRequest queues it through the
 * CommService singleton with messageId and the core's client id, and parse reports whether it
 * completed.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

import org.json.JSONObject;

/**
 * A {@link PendingRequest.ResponseParser} for the "{@link CommService#deleteMessage}" request.
 * Any response counts as done.
 */
public final class DeleteMessageRequest extends PendingRequest.ResponseParser<Boolean> {

    public final String messageId;

    public DeleteMessageRequest(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public Boolean parse(JSONObject response) {
        // True for any non-null response, whatever it contains; only null gives false.
        return response != null;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest session, ResponseListener callback) {
        return CommService.getInstance().deleteMessage(messageId, mpnd.getInstance().getClientId(), callback);
    }
}
