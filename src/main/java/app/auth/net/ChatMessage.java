package app.auth.net;

import org.json.JSONObject;

/**
 * One inbox message: {"id", "title", "body", "icon_url", "date", "seen"}; the date reads
 * "yyyy-MM-dd HH:mm:ss zzz" (util.DateFormatter).
 */
public final class ChatMessage {
    public String id;
    public String title;
    public String body;
    public String iconUrl;
    public String date;
    public boolean seen;

    /**
     * Null gives null; missing text fields stay null.
     */
    public static ChatMessage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatMessage message = new ChatMessage();
        message.id = json.optString("id", null);
        message.title = json.optString("title", null);
        message.body = json.optString("body", null);
        message.iconUrl = json.optString("icon_url", null);
        message.date = json.optString("date", null);
        message.seen = json.optBoolean("seen");
        return message;
    }
}
