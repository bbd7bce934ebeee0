package recovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.obmelia.uisdk.recovery.UISDKRecoverAccountActivity;
import com.prilarix.android3.R;
import com.prilarix.bank_demo.main.CustomApp;
import com.prilarix.bank_demo.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's own recovery screen, which an app without a recovery screen of its own gets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApp.class)
public class SdkRecoverAccountTest extends AppTestBase {

    @Test
    public void onARegisteredDeviceItAsksFirstThenRecoversAndSetsUpAgain() throws Exception {
        JSONObject old = registerAs("anna");
        simAndPhoneNumber(old.getString("client_id"));
        recoverAndSetUpAgain(old);
    }

    @Test
    public void aPhoneWithoutAReadySimSetsUpAgainToo() throws Exception {
        JSONObject old = registerAs("anna");
        admin("POST", "subscriber", "client_id", old.getString("client_id"), "msisdn", "0123456789");
        recoverAndSetUpAgain(old);
    }

    private void recoverAndSetUpAgain(JSONObject old) throws Exception {
        Activity activity = launch(UISDKRecoverAccountActivity.class);
        RecoverActivityTest.type(activity, R.id.editOldUsername, "anna");
        RecoverActivityTest.type(activity, R.id.editRecoveryCode, old.getString("puk"));
        activity.findViewById(R.id.btnRecover).performClick();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.uisdk_message_delete_account), RecoverActivityTest.message(confirm));
        shadowOf(Looper.getMainLooper()).idle();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog calls its listener from a message: reset() then removes the endpoints file,
        // which the host writes again before the requests run
        shadowOf(Looper.getMainLooper()).runOneTask();
        writeEndpoints();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(old.getString("account"), device(clientId()).getString("account"));
    }

    @Test
    public void withTheServerGoneTheSupportRequestAndARetryReportTheFailure() throws Exception {
        registerAs("anna");
        Activity activity = launch(UISDKRecoverAccountActivity.class);
        RecoverActivityTest.type(activity, R.id.editOldUsername, "anna");
        RecoverActivityTest.type(activity, R.id.editRecoveryCode, "0000000000000000");
        activity.findViewById(R.id.btnRecover).performClick();
        confirm();
        await(() -> activity.getString(R.string.uisdk_recover_status_error).equals(RecoverActivityTest.message(ShadowDialog.getLatestDialog())));

        // the recovery failed: the user asks support, but the server is gone
        askSupportWithTheServerGone(activity);

        // a retry fails too, and brings the form back
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.btnRecover).performClick();
        confirm();
        await(() -> activity.findViewById(R.id.mainView).isShown());
    }

    /** Confirms the reset of this registered device; the host writes the endpoints file again. */
    private void confirm() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        writeEndpoints();
    }
}
