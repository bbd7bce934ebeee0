package recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;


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
        // The regex puts a dash after each four-digit group that is not at the end:
        // 1234567812345678 becomes 1234-5678-1234-5678.
        assertEquals(puk.replaceAll("(\\d{4})(?!$)", "$1-"), code.getText().toString());

        EditText email = activity.findViewById(R.id.safetyEmailText);
        email.setText("anna@example");
        assertFalse(activity.findViewById(R.id.safetyCodeSend).isEnabled());
        email.setText("anna@example.com");
        assertTrue(activity.findViewById(R.id.safetyCodeSend).isEnabled());
        activity.findViewById(R.id.safetyCodeSend).performClick();
        // The button being enabled again is taken as the sign that the send has finished.
        await(() -> activity.findViewById(R.id.safetyCodeSend).isEnabled());

        JSONArray mails = admin("GET", "mails").getJSONArray("mails");
        // Exactly one mail is recorded. It goes to the typed address, and its text is the bare puk
        // without dashes.
        assertEquals(1, mails.length());
        JSONObject mail = mails.getJSONObject(0);
        assertEquals("anna@example.com", mail.getString("to"));
        assertEquals(puk, mail.getString("text"));
    }

    @Test
    public void withTheServerGoneTheCodeAndTheMailReportTheFailure() throws Exception {
        assertTrue(register());
        server.stop();
        Activity activity = launch(UISDKRecoveryCodeActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog noCode = ShadowDialog.getLatestDialog();
        // The dialog is dismissed, and the next wait tells the new dialog apart from this one by
        // identity.
        noCode.dismiss();

        ((EditText) activity.findViewById(R.id.safetyEmailText)).setText("anna@example.com");
        activity.findViewById(R.id.safetyCodeSend).performClick();
        await(() -> ShadowDialog.getLatestDialog() != noCode && ShadowDialog.getLatestDialog().isShowing());
        // The dialog shown after the failed send must not be the message for a sent mail, and the
        // button must be enabled again.
        assertNotEquals(activity.getString(R.string.uisdk_dlg_email_recovery_msg), RecoverActivityTest.message(ShadowDialog.getLatestDialog()));
        assertTrue(activity.findViewById(R.id.safetyCodeSend).isEnabled());
    }
}
