package recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelia.uisdk.recovery.code.UISDKRecoveryCodeActivity;
import com.prilarix.android3.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecoveryCodeTest extends AppTestBase {

    @Test
    public void showsTheCodeInFourGroupsAndMailsItToAValidAddressOnly() throws Exception {
        assertTrue(register());
        String puk = device(clientId()).getString("puk");
        Activity activity = launch(UISDKRecoveryCodeActivity.class);
        TextView code = activity.findViewById(R.id.safetyCodeText);
        await(() -> code.getText().length() > 0);
        assertEquals(puk.replaceAll("(\\d{4})(?!$)", "$1-"), code.getText().toString());

        EditText email = activity.findViewById(R.id.safetyEmailText);
        email.setText("anna@example");
        assertFalse(activity.findViewById(R.id.safetyCodeSend).isEnabled());
        email.setText("anna@example.com");
        assertTrue(activity.findViewById(R.id.safetyCodeSend).isEnabled());
        activity.findViewById(R.id.safetyCodeSend).performClick();
        await(() -> activity.findViewById(R.id.safetyCodeSend).isEnabled());

        JSONArray mails = admin("GET", "mails").getJSONArray("mails");
        assertEquals(1, mails.length());
        JSONObject mail = mails.getJSONObject(0);
        assertEquals("anna@example.com", mail.getString("to"));
        assertEquals(puk, mail.getString("text"));
    }
}
