package recovery;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.auth.net.AuthenticatorSdk;
import app.theme.UiSdkApplication;
import com.prilarix.android3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.SdkTestBase;
import transaction.RefreshTask;
import transaction.TransactionHandler;

/**
 * SdkTestBase with the app's statics back to their start, the screens a test opened paused at its
 * end, and the bank's side of the stand-in server (its admin form).
 */
public abstract class AppTestBase extends SdkTestBase {
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void freshAppState() {
        // the app's own 10 s refresh would run beside the tests' requests
        if (app instanceof UiSdkApplication && ((UiSdkApplication) app).refreshTimer != null) {
            ((UiSdkApplication) app).refreshTimer.cancel();
        }
        TransactionHandler.instance = null;
        RefreshTask.instance = null;
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void pauseActivities() {
        for (ActivityController<?> controller : launched) {
            if (EventBus.getDefault().isRegistered(controller.get())) {
                controller.pause();
            }
        }
    }

    protected <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        launched.add(controller);
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    /** Starts the activity as the system would for this intent (null: a plain start). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return track(Robolectric.buildActivity(type, intent)).setup().get();
    }

    /** The SDK as the device whose state lives in dataDir (one data dir = one device). */
    protected void useDevice(File dataDir) {
        freshSdk(dataDir);
    }

    /** This phone's SIM and the account's phone number, which the setup after a recovery reads. */
    protected void simAndPhoneNumber(String clientId) throws Exception {
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setSimOperator("31026");
        admin("POST", "subscriber", "client_id", clientId, "msisdn", "0123456789");
    }

    /** Registers this device under nickname and returns the bank's view of it. */
    protected JSONObject registerAs(String nickname) throws Exception {
        org.junit.Assert.assertTrue(register());
        Result<Boolean> named = new Result<>();
        AuthenticatorSdk.setNickname(nickname, named);
        org.junit.Assert.assertEquals(Boolean.TRUE, named.get());
        return device(clientId());
    }

    /**
     * On the recovery's "contact support" dialog: asks support by e-mail with the server gone, and
     * checks that the answer shown is not the confirmation.
     */
    protected void askSupportWithTheServerGone(Activity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog email = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.editTextEmail)).setText("anna@example.com");
        server.stop();
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog() != email && ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(activity.getString(R.string.uisdk_success_support_request), RecoverActivityTest.message(ShadowDialog.getLatestDialog()));
    }
}
