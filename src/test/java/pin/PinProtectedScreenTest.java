/*
 * Checks that the offline passcode screen, which is a PinProtectedActivity, starts the PIN code
 * activity for a result whenever the PIN is not counted as verified. Each test registers first. It
 * then builds the screen with Robolectric and reads the started-for-result intent from the
 * activity's shadow. Answering that intent with RESULT_OK marks the PIN as verified. The later
 * tests move the screen through a trip to the background, or through a start that no activity
 * answers, and then check that the next resume raises the prompt again.
 */
package pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;

import app.ui.activity.PinProtectedActivity;
import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;
import com.obmelia.uisdk.totp.UISDKOfflinePasscodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        // TransactionHandler.instance is static and outlives a test, so setting it to null stops
        // one test's handler from reaching the next test.
        TransactionHandler.instance = null;
    }

    @Test
    public void protectedScreenAsksForThePinOnResume() {
        assertTrue(register());
        // setup() runs create, start and resume, so the PIN prompt must already be queued on the
        // shadow when this line returns.
        UISDKOfflinePasscodeActivity activity = Robolectric.buildActivity(UISDKOfflinePasscodeActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UISDKPinCodeActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(PinProtectedActivity.REQUEST_CODE, asked.requestCode);

        // Answering with RESULT_OK and no data is what sets pinVerified, and the screen must stay
        // open rather than finish.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(activity.pinVerified);
        assertFalse(activity.isFinishing());
    }

    /** Opens the screen and answers its first PIN prompt with the right PIN. */
    private ActivityController<UISDKOfflinePasscodeActivity> openVerified() {
        // The assert stops the test here if registration fails, before any screen is built.
        assertTrue(register());
        ActivityController<UISDKOfflinePasscodeActivity> screen = Robolectric.buildActivity(UISDKOfflinePasscodeActivity.class).setup();
        ShadowActivity.IntentForResult asked = shadowOf(screen.get()).getNextStartedActivityForResult();
        shadowOf(screen.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
        return screen;
    }

    /**
     * This consumes the next started-for-result intent. A null means nothing was started since the
     * last clear, and then the method returns false.
     */
    private static boolean asksForThePin(Activity activity) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        return asked != null && asked.requestCode == PinProtectedActivity.REQUEST_CODE;
    }

    @Test
    public void afterABackgroundReturnTheNextResumeAsksAgain() {
        ActivityController<UISDKOfflinePasscodeActivity> screen = openVerified();
        // Stopping the screen and then sending TRIM_MEMORY_UI_HIDDEN acts like the app going to
        // the background. The prompt raised by the restart and resume that follow is cleared, so
        // that only the later resume is judged.
        screen.pause().stop();
        screen.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        screen.restart().resume();
        shadowOf(screen.get()).clearNextStartedActivities();

        // The prompt raised on the return was left unanswered, so this plain pause and resume must
        // still ask for the PIN.
        screen.pause().resume();
        assertTrue(asksForThePin(screen.get()));
    }

    @Test
    public void aStartThatFindsNoScreenDoesNotKeepThePinVerified() {
        ActivityController<UISDKOfflinePasscodeActivity> screen = openVerified();
        // With checkActivities(true), starting an intent that no activity resolves fails as it
        // would on a device, not silently as Robolectric does by default.
        shadowOf(app).checkActivities(true);
        screen.get().startActivity(new Intent("no.such.ACTION"));

        // The screen was verified before the failed start, yet the next resume must prompt again.
        screen.pause().resume();
        assertTrue(asksForThePin(screen.get()));
    }
}
