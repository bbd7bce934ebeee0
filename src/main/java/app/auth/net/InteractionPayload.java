package app.auth.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One interaction of transactions_response: {"type": int, "url": text, "action": text, "data": {...}}.
 * Type 0 is a web page at url, type 1 an action with its data.
 */
public final class InteractionPayload {
    public final int type;
    public final String url;
    public final String action;
    public final JSONObject data;

    public InteractionPayload(int type, String url, String action, JSONObject data) {
        this.type = type;
        this.url = url;
        this.action = action;
        this.data = data;
    }

    public static InteractionPayload fromJson(JSONObject json) throws JSONException {
        JSONObject data = json.optJSONObject("data");
        return new InteractionPayload(json.getInt("type"), json.optString("url"), json.optString("action"),
                data != null ? data : new JSONObject());
    }
}
