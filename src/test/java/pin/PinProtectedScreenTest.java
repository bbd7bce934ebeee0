package pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.ui.activity.PinProtectedActivity;
import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;
import com.obmelia.uisdk.totp.UISDKOfflinePasscodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import testsupport.SdkTestBase;
import transaction.TransactionHandler;

/** A PIN-protected screen (the offline passcode) asks for the PIN when it resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinProtectedScreenTest extends SdkTestBase {

    @Before
    public void forgetEarlierScreens() {
        TransactionHandler.instance = null;
    }

    @Test
    public void protectedScreenAsksForThePinOnResume() {
        assertTrue(register());
        UISDKOfflinePasscodeActivity activity = Robolectric.buildActivity(UISDKOfflinePasscodeActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UISDKPinCodeActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(PinProtectedActivity.REQUEST_CODE, asked.requestCode);

        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(activity.pinVerified);
        assertFalse(activity.isFinishing());
    }
}
