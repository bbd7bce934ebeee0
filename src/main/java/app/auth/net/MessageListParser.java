package app.auth.net;

import com.prilarix.sdk.mpnd;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A {@link PendingRequest.ResponseParser} used to resolve the response for a
 * "{@link CommService#listMessages}" network request and return the parsed
 * response data.
 */
public final class MessageListParser extends PendingRequest.ResponseParser<ChatMessage[]> {

    /**
     * Returns null when the response or its "messages" array is missing. An empty array gives a
     * zero-length result. Elements keep their order. A non-object element reaches
     * ChatMessage.fromJson as null, because optJSONObject returns null for it.
     */
    @Override
    public ChatMessage[] parse(JSONObject response) {
        JSONArray messages;
        if (response != null && (messages = response.optJSONArray("messages")) != null) {
            int count = messages.length();
            ChatMessage[] chatMessages = new ChatMessage[count];
            int actualCount = 0;
            for (int i = 0; i < count; i++) {
                chatMessages[actualCount] = ChatMessage.fromJson(messages.optJSONObject(i));
                actualCount++;
            }
            if (actualCount < count) {
                ChatMessage[] small = new ChatMessage[actualCount];
                System.arraycopy(chatMessages, 0, small, 0, actualCount);
                chatMessages = small;
            }
            return chatMessages;
        }
        return null;
    }

    /**
     * Builds the message list request by calling through to
     * {@link CommService}.
     *
     * @param session The {@link PendingRequest} instance associated with the
     *                network operation being executed.
     * @param callback The {@link ResponseListener} that should be called back
     *                 in response for dispatching request results.
     *
     * @return The {@link RequestSpec} operation to be executed for handling the
     *         request.
     */
    @Override
    public RequestSpec buildRequest(PendingRequest session, ResponseListener callback) {
        // The session argument is not used. The client id is read when the request is built, not
        // when the parser is created.
        return CommService.getInstance().listMessages(mpnd.getInstance().getClientId(), callback);
    }
}
