/*
 * Wraps the mark-as-seen call for a pending request. buildRequest queues it through the
 * CommService singleton with messageId and the core's client id, and parse turns the reply into a
 * Boolean.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

import org.json.JSONObject;

/**
 * A {@link PendingRequest.ResponseParser} for the "{@link CommService#markMessageSeen}" request.
 * Any response counts as done.
 */
public final class MarkMessageReadRequest extends PendingRequest.ResponseParser<Boolean> {

    public final String messageId;

    public MarkMessageReadRequest(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public Boolean parse(JSONObject response) {
        // Any non-null response counts as success, whatever its contents; a null response gives
        // false.
        return response != null;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest session, ResponseListener callback) {
        return CommService.getInstance().markMessageSeen(messageId, mpnd.getInstance().getClientId(), callback);
    }
}
