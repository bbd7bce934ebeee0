/*
 * Runs each transaction confirmation policy end to end. A transaction is created on the test
 * server with a chosen policy, refresh(1) is called, and the transaction screen is launched. The
 * test then performs what the policy asks for, and answered() polls the server until the
 * transaction leaves the pending state, waits for the screen to finish and checks that the server
 * verified the signature. Other tests check that a wrong PIN sends nothing, that a policy the
 * device cannot meet shows an error, and that the flow and the error both survive the screen being
 * recreated.
 */
package transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.auth.net.FingerprintSupport;
import app.auth.net.TransactionManager;
import com.obmelia.uisdk.transaction.UISDKTransactionActivity;
import com.prilarix.android3.R;
import com.prilarix.sdk.mpnd;
import util.SdkHelpers;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

/** Each way of confirming ends with the server holding the signed answer. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmTransactionTest extends TransactionTestBase {

    /** The bank asks, the transaction screen shows it. */
    private UISDKTransactionActivity show() {
        // The refresh runs before the launch so the screen starts with the transaction the bank
        // just created.
        refresh(1);
        return launch(UISDKTransactionActivity.class, null);
    }

    /** The bank asks, the transaction screen shows it, then the device rotates (the screen is recreated). */
    private UISDKTransactionActivity showRotated() {
        refresh(1);
        // recreate() tears the activity down and builds it again, and the activity returned is the
        // new instance.
        return track(Robolectric.buildActivity(UISDKTransactionActivity.class)).setup().recreate().get();
    }

    /** Waits for the bank to see the answer, then for the screen to close (1 s after "confirmed"). */
    private JSONObject answered(String id, UISDKTransactionActivity activity) throws Exception {
        // A one-element array lets the lambda pass the last fetched transaction back out, since a
        // captured local cannot be reassigned inside the lambda.
        JSONObject[] seen = new JSONObject[1];
        await(() -> {
            try {
                // transaction() throws checked exceptions, which a BooleanSupplier cannot throw,
                // so they are rethrown unchecked.
                seen[0] = transaction(id);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Any state other than pending ends the wait, so both an allow and a deny pass.
            return !"pending".equals(seen[0].optString("state"));
        });
        await(() -> {
            // Advancing the looper clock by 100 ms on each check lets the delayed close run
            // without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
        // The server's signature check must have passed, whatever the answer was.
        assertTrue(seen[0].getBoolean("signature_ok"));
        return seen[0];
    }

    @Test
    public void tapConfirms() throws Exception {
        SdkHelpers.setUnlockMethod(0); // no unlock method: the bank's "tap" stays tap
        // Arguments after the policy are further name/value fields of the transaction.
        String id = createTransaction("confirmation_policy", "tap", "header", "Payment");
        UISDKTransactionActivity activity = show();
        activity.findViewById(R.id.tapButtonConfirm).performClick();
        JSONObject tx = answered(id, activity);
        assertEquals("allow", tx.getString("answer"));
        assertEquals("tap", tx.getString("confirmation"));
        // The status text is read after the screen has started finishing, from the same instance.
        assertEquals("Confirmed", ((TextView) activity.findViewById(R.id.textStatus)).getText().toString());
    }

    @Test
    public void tapConfirmsAfterARotation() throws Exception {
        SdkHelpers.setUnlockMethod(0);
        String id = createTransaction("confirmation_policy", "tap");
        UISDKTransactionActivity activity = showRotated();
        activity.findViewById(R.id.tapButtonConfirm).performClick();
        // The click goes to the recreated instance, so the pending transaction must have been
        // carried across the recreation.
        assertEquals("allow", answered(id, activity).getString("answer"));
    }

    @Test
    public void swipeConfirms() throws Exception {
        SdkHelpers.setUnlockMethod(0);
        String id = createTransaction("confirmation_policy", "swipe");
        UISDKTransactionActivity activity = show();
        View swipe = activity.findViewById(R.id.textSwipe);
        // All three events share the down time t, and their event times step by 30 ms. Meanwhile x
        // moves from 10 to 150 to 300 while y barely changes, which makes a left-to-right
        // horizontal drag.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 150, 22, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 24, 0));
        JSONObject tx = answered(id, activity);
        assertEquals("allow", tx.getString("answer"));
        assertEquals("swipe", tx.getString("confirmation"));
    }

    @Test
    public void pinConfirms() throws Exception {
        // The PIN is set natively before the transaction exists, so the pin policy can be met.
        mpnd.setPin(mpnd.getInstance().nativeHandle, "1234");
        String id = createTransaction("confirmation_policy", "pin");
        UISDKTransactionActivity activity = show();
        activity.findViewById(R.id.tapButtonConfirm).performClick();
        ((TextView) activity.findViewById(R.id.pinView)).setText("1234");
        JSONObject tx = answered(id, activity);
        assertEquals("allow", tx.getString("answer"));
        assertEquals("pin", tx.getString("confirmation"));
    }

    @Test
    public void wrongPinShowsAttemptsLeftAndSendsNothing() throws Exception {
        mpnd.setPin(mpnd.getInstance().nativeHandle, "1234");
        String id = createTransaction("confirmation_policy", "pin");
        UISDKTransactionActivity activity = show();
        activity.findViewById(R.id.tapButtonConfirm).performClick();
        ((TextView) activity.findViewById(R.id.pinView)).setText("9999");
        // Two seconds of looper time let the PIN check and the error display run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView error = activity.findViewById(R.id.pinError);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The message reports the attempts left after this wrong entry.
        assertEquals("Wrong PIN. 2 attempts left.", error.getText().toString());
        // An empty request queue and a server state still pending together show that the wrong PIN
        // sent nothing.
        assertTrue(TransactionManager.defaultInstance.pendingRequests.isEmpty());
        assertEquals("pending", transaction(id).getString("state"));
        assertTrue(!activity.isFinishing());
    }

    /** Robolectric's sensor with one enrolled finger. */
    private void fingerprintSensor() {
        // The fingerprint path needs each of these: the system feature, a detected sensor with one
        // enrolled fingerprint, and a biometric manager that can authenticate.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // Clearing the cached FingerprintSupport instance makes it read the sensor just
        // configured, not an earlier test's setup.
        FingerprintSupport.instance = null;
    }

    @Test
    public void fingerprintConfirms() throws Exception {
        fingerprintSensor();
        String id = createTransaction("confirmation_policy", "fp");
        UISDKTransactionActivity activity = show();
        activity.findViewById(R.id.tapButtonConfirm).performClick();
        // Idling lets the prompt come up, so there is a current session for the shadow to complete
        // successfully.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        JSONObject tx = answered(id, activity);
        assertEquals("allow", tx.getString("answer"));
        assertEquals("fp", tx.getString("confirmation"));
    }

    @Test
    public void pinOrFingerprintConfirmsWithThePin() throws Exception {
        fingerprintSensor();
        mpnd.setPin(mpnd.getInstance().nativeHandle, "1234");
        String id = createTransaction("confirmation_policy", "pin_or_osbio");
        UISDKTransactionActivity activity = show();
        // When both methods are possible, the PIN button takes the PIN path, so the recorded
        // confirmation is pin rather than fp.
        activity.findViewById(R.id.pinButtonConfirm).performClick();
        ((TextView) activity.findViewById(R.id.pinView)).setText("1234");
        JSONObject tx = answered(id, activity);
        assertEquals("allow", tx.getString("answer"));
        assertEquals("pin", tx.getString("confirmation"));
    }

    @Test
    public void rejectFromTheHeaderDenies() throws Exception {
        SdkHelpers.setUnlockMethod(0);
        // A price of 10 and a currency of EUR must be shown as the amount "10 EUR", joined by a
        // space.
        String id = createTransaction("confirmation_policy", "tap", "type", "payment", "price", "10", "currency", "EUR");
        UISDKTransactionActivity activity = show();
        assertEquals("10 EUR", ((TextView) activity.findViewById(R.id.textTransactionAmount)).getText().toString());
        // Cancel answers deny, which still ends the pending state and is still signed.
        activity.findViewById(R.id.tapButtonCancel).performClick();
        JSONObject tx = answered(id, activity);
        assertEquals("deny", tx.getString("answer"));
        assertEquals("Cancelled", ((TextView) activity.findViewById(R.id.textStatus)).getText().toString());
    }

    @Test
    public void policyThatCannotBeMetShowsTheError() throws Exception {
        // PIN asked for, but no PIN is set on this device
        String id = createTransaction("confirmation_policy", "pin");
        // No PIN was set in this test, so the screen cannot meet the pin policy and shows the
        // error and the transaction id instead.
        UISDKTransactionActivity activity = show();
        assertEquals("Cannot confirm this transaction. PIN is not set.",
                ((TextView) activity.findViewById(R.id.txtErrorMessage)).getText().toString());
        assertEquals(id, ((TextView) activity.findViewById(R.id.txtTransactionId)).getText().toString());
    }

    @Test
    public void theErrorStaysAfterARotation() throws Exception {
        String id = createTransaction("confirmation_policy", "pin");
        // After recreation the error text and the id must be restored on the new instance.
        UISDKTransactionActivity activity = showRotated();
        assertEquals("Cannot confirm this transaction. PIN is not set.",
                ((TextView) activity.findViewById(R.id.txtErrorMessage)).getText().toString());
        assertEquals(id, ((TextView) activity.findViewById(R.id.txtTransactionId)).getText().toString());
    }
}
