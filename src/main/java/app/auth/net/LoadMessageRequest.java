package app.auth.net;

import com.prilarix.sdk.mpnd;

import org.json.JSONObject;

/**
 * A {@link PendingRequest.ResponseParser} for the "{@link CommService#getMessage}" request: one
 * message, read from the response's "message" object (null when it is missing).
 */
public final class LoadMessageRequest extends PendingRequest.ResponseParser<ChatMessage> {

    public final String messageId;

    public LoadMessageRequest(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public ChatMessage parse(JSONObject response) {
        return response != null ? ChatMessage.fromJson(response.optJSONObject("message")) : null;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest session, ResponseListener callback) {
        return CommService.getInstance().getMessage(messageId, mpnd.getInstance().getClientId(), callback);
    }
}
