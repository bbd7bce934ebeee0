package inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prilarix.sdk.mpnd;
import app.auth.net.ChatMessage;
import com.obmelia.uisdk.message.UISDKMessageActivity;
import com.obmelia.uisdk.messages.UISDKMessagesActivity;
import com.prilarix.android3.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import settings.SettingsTestBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InboxTest extends SettingsTestBase {

    /** The bank sends this device a message; returns its id. */
    private String send(String title, String body) throws Exception {
        return admin("POST", "message", "client_id", mpnd.getInstance().getClientId(), "title", title, "body", body)
                .getString("message_id");
    }

    /** The message as the server keeps it (with "seen" and "deleted"). */
    private JSONObject onServer(String id) throws Exception {
        org.json.JSONArray messages = admin("GET", "messages", "client_id", mpnd.getInstance().getClientId()).getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            if (messages.getJSONObject(i).getString("id").equals(id)) {
                return messages.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private UISDKMessagesActivity openInbox() throws Exception {
        UISDKMessagesActivity inbox = Robolectric.buildActivity(UISDKMessagesActivity.class).setup().get();
        View progress = inbox.findViewById(R.id.progressContainer);
        awaitFor(20000, () -> progress.getVisibility() == View.GONE);
        return inbox;
    }

    @Test
    public void listsTheMessagesNewestFirst() throws Exception {
        assertTrue(register());
        send("Statement ready", "<p>Your statement is ready.</p>");
        send("New card", "<p>Your card is on its way.</p>");
        UISDKMessagesActivity inbox = openInbox();
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.messagesContainer).getVisibility());
        ListView list = inbox.findViewById(R.id.messagesList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("New card", ((ChatMessage) list.getAdapter().getItem(0)).title);
        assertEquals("Statement ready", ((ChatMessage) list.getAdapter().getItem(1)).title);
    }

    @Test
    public void showsNoMessagesWhenEmpty() throws Exception {
        assertTrue(register());
        UISDKMessagesActivity inbox = openInbox();
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.noMessagesContainer).getVisibility());
        assertEquals(View.GONE, inbox.findViewById(R.id.messagesContainer).getVisibility());
    }

    @Test
    public void openingAMessageShowsItAndMarksItSeen() throws Exception {
        assertTrue(register());
        String id = send("New card", "<p>Your card is on its way.</p>");
        UISDKMessagesActivity inbox = openInbox();
        shadowOf(inbox).getNextStartedActivity(); // the PIN screen of the inbox
        shadowOf((ListView) inbox.findViewById(R.id.messagesList)).performItemClick(0);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(id, open.getStringExtra("message-id"));

        UISDKMessageActivity message = Robolectric.buildActivity(UISDKMessageActivity.class, open).setup().get();
        TextView title = message.findViewById(R.id.messageTitle);
        awaitFor(20000, () -> "New card".equals(title.getText().toString()));
        awaitFor(20000, () -> onServer(id).getBoolean("seen"));
    }

    @Test
    public void deleteRemovesTheMessageOnTheServer() throws Exception {
        assertTrue(register());
        String id = send("New card", "<p>Your card is on its way.</p>");
        UISDKMessageActivity message = openMessage(id);
        message.findViewById(R.id.buttonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitFor(20000, message::isFinishing);
        assertTrue(onServer(id).getBoolean("deleted"));
    }

    @Test
    public void aDeleteThatFailsKeepsTheMessageOpen() throws Exception {
        assertTrue(register());
        UISDKMessageActivity message = openMessage(send("New card", "<p>Your card is on its way.</p>"));
        server.stop();
        message.findViewById(R.id.buttonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View progress = message.findViewById(R.id.progressContainer);
        awaitFor(20000, () -> progress.getVisibility() == View.GONE);
        assertFalse(message.isFinishing());
    }

    /** Opens the message screen of message id and waits for its title. */
    private UISDKMessageActivity openMessage(String id) throws Exception {
        Intent open = new Intent(app, UISDKMessageActivity.class).putExtra("message-id", id);
        UISDKMessageActivity message = Robolectric.buildActivity(UISDKMessageActivity.class, open).setup().get();
        TextView title = message.findViewById(R.id.messageTitle);
        awaitFor(20000, () -> "New card".equals(title.getText().toString()));
        return message;
    }
}
