/*
 * Registers the device with the test server, opens the offline passcode screen and checks that the
 * code it shows is the one the server's admin endpoint reports for this client. It then checks
 * that a different code, again matching the server, appears once the 30-second step rolls over.
 * The screen asks for the PIN screen as soon as it opens.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.prilarix.sdk.mpnd;
import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;
import com.obmelia.uisdk.totp.UISDKOfflinePasscodeActivity;
import com.prilarix.android3.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OfflinePasscodeTest extends SettingsTestBase {

    /** The server's code for this device now, as the screen shows it: "123 456". */
    private String serverCode() throws Exception {
        // The admin endpoint returns the raw code, which is split with a space after its third
        // character so it matches the label's format.
        String code = admin("GET", "totp", "client_id", mpnd.getInstance().getClientId()).getString("code");
        return code.substring(0, 3) + " " + code.substring(3);
    }

    @Test
    public void showsTheServersTotpAndFollowsTheStep() throws Exception {
        assertTrue(register());
        ActivityController<UISDKOfflinePasscodeActivity> controller =
                Robolectric.buildActivity(UISDKOfflinePasscodeActivity.class).setup();
        UISDKOfflinePasscodeActivity activity = controller.get();
        // PIN-protected: the PIN screen is asked for at once.
        assertEquals(UISDKPinCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TextView code = activity.findViewById(R.id.codeLabel);
        TextView time = activity.findViewById(R.id.timeLabel);
        // Up to 20 s is allowed; each check idles the main looper and asks the server again.
        awaitFor(20000, () -> code.getText().toString().equals(serverCode()));
        // The seconds left of the 30 s step.
        boolean secondsShown = false;
        // The exact label depends on when it is read, so every count from 0 to 30 is formatted and
        // any match is accepted.
        for (long left = 0; left <= 30; left++) {
            secondsShown |= activity.getString(R.string.uisdk_offlinecode_expirylabel, left).equals(time.getText().toString());
        }
        assertTrue(secondsShown);

        // The next 30 s step brings a new code, again the server's.
        String first = code.getText().toString();
        // Up to 35 s covers a whole step plus a margin. The test first waits for the label to
        // change at all, then allows up to 5 s more for it to agree with the server.
        awaitFor(35000, () -> !code.getText().toString().equals(first));
        awaitFor(5000, () -> code.getText().toString().equals(serverCode()));
        assertNotEquals(first, code.getText().toString());
        // Takes the activity down through pause, stop and destroy at the end of the test.
        controller.pause().stop().destroy();
    }
}
