/*
 * Checks the bank demo's RecoverActivity, where the old nickname and the recovery code are typed
 * in and Recover is pressed. recover() types both fields key by key, clicks Recover, writes the
 * endpoints file again and waits for the result AlertDialog. message() reads that dialog's text,
 * and the other recovery tests reuse it. Success is judged against the bank's side: after
 * recovery, the device's account must equal the account that was registered before. The tests
 * cover the right code, a wrong code followed by the right one, a stopped server, and a 15-digit
 * code.
 */
package recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.auth.net.AuthenticatorSdk;
import app.auth.net.CommService;
import app.auth.net.RequestBase;
import com.prilarix.android3.R;
import com.prilarix.bank_demo.main.CustomApp;
import com.prilarix.bank_demo.main.MainActivity;
import com.prilarix.bank_demo.recover_account.RecoverActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApp.class)
public class RecoverActivityTest extends AppTestBase {

    /** Types text key by key, as the watchers see it. */
    static void type(Activity activity, int id, String text) {
        // Each append fires the text watchers as a single key press would, so the dash formatting
        // follows the input: 123456781234567 becomes 1234-5678-1234-567.
        EditText field = activity.findViewById(id);
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** Starts the recovery and waits for its result dialog. */
    AlertDialog recover(Activity activity, String nickname, String code) throws Exception {
        type(activity, R.id.editOldUsername, nickname);
        type(activity, R.id.editRecoveryCode, code);
        // Failing here shows that the fields were not accepted, before any request is made.
        assertTrue(activity.findViewById(R.id.btnRecover).isEnabled());
        activity.findViewById(R.id.btnRecover).performClick();
        // reset() has removed the endpoints file: the host writes it again before the requests run
        writeEndpoints();
        // The recovery runs in the background. The wait ends when a showing AlertDialog carries
        // its result.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        // android.R.id.message is the TextView in which AlertDialog places its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void rightNicknameAndCodeRecoverTheAccountAndReachMain() throws Exception {
        JSONObject old = registerAs("anna");
        RecoverActivity activity = launch(RecoverActivity.class);
        AlertDialog dialog = recover(activity, "anna", old.getString("puk"));
        assertEquals(activity.getString(R.string.recover_status_success), message(dialog));
        JSONObject now = device(clientId());
        assertEquals(old.getString("account"), now.getString("account"));
        // After success, the SDK counts the device as registered again and the account matches the
        // old one.
        assertTrue(AuthenticatorSdk.isRegistered());

        // The positive button of the success dialog starts MainActivity and finishes the recovery
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheErrorAndTheRightOneThenRecovers() throws Exception {
        JSONObject old = registerAs("anna");
        RecoverActivity activity = launch(RecoverActivity.class);
        AlertDialog dialog = recover(activity, "anna", "0000000000000000");
        assertEquals(activity.getString(R.string.recover_status_error), message(dialog));
        assertTrue(activity.findViewById(R.id.mainView).isShown());
        // After the failed attempt, the device that the bank sees for this client id does not hold
        // the old account.
        assertFalse(old.getString("account").equals(device(clientId()).getString("account")));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.editRecoveryCode)).setText("");
        // the refresh timer's poll is logging in (the token is old) when Recover is pressed; the
        // host keeps the endpoints file, which the reset deletes, for it
        new launcher.Device().pointAt(baseUrl());
        // Zeroing tokenTimestamp makes the token look old, so the poll started next has to log in
        // first.
        CommService.getInstance().tokenTimestamp = 0;
        RequestBase.pollTransactions();
        dialog = recover(activity, "", old.getString("puk"));
        assertEquals(activity.getString(R.string.recover_status_success), message(dialog));
        assertEquals(old.getString("account"), device(clientId()).getString("account"));
    }

    @Test
    public void withTheServerGoneTheRecoveryShowsTheError() throws Exception {
        registerAs("anna");
        RecoverActivity activity = launch(RecoverActivity.class);
        // The server is stopped after the screen opens and before Recover is pressed. Every
        // request then fails, the error dialog shows, and the form stays visible.
        server.stop();
        AlertDialog dialog = recover(activity, "anna", "0000000000000000");
        assertEquals(activity.getString(R.string.recover_status_error), message(dialog));
        assertTrue(activity.findViewById(R.id.mainView).isShown());
    }

    @Test
    public void aShortCodeKeepsTheButtonDisabled() {
        RecoverActivity activity = launch(RecoverActivity.class);
        type(activity, R.id.editOldUsername, "anna");
        // 15 digits format to 1234-5678-1234-567, which is one digit short of a full code, so
        // Recover stays disabled.
        type(activity, R.id.editRecoveryCode, "123456781234567");
        assertEquals("1234-5678-1234-567", ((EditText) activity.findViewById(R.id.editRecoveryCode)).getText().toString());
        assertFalse(activity.findViewById(R.id.btnRecover).isEnabled());
    }
}
