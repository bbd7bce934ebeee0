/*
 * Drives the PIN code activity in Robolectric by clicking its digit keys and then checking two
 * things: which fragment sits in frame_fragment_navigation, and what textPinError shows. open()
 * keeps the controller so that a test can pause and resume the same activity later. type() and
 * tap() idle the main looper after their clicks, so work posted by the screen is done before the
 * asserts run. setPin() stores a PIN directly in the SDK, so the entry tests skip PIN creation.
 * The tests cover four cases: a first PIN created and confirmed, a wrong PIN then the right one, a
 * lock-out lifted only with the recovery code, and the new PIN set after that unlock.
 */
package pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auth.net.AuthenticatorSdk;
import app.auth.net.PinStatus;
import app.res.R;
import app.state.AuthState;
import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;
import com.obmelia.uisdk.checkpoint.pin.confirm.PinConfirmFragment;
import com.obmelia.uisdk.checkpoint.pin.create.PinCreateFragment;
import com.obmelia.uisdk.checkpoint.pin.entry.PinEntryFragment;
import com.obmelia.uisdk.recovery.code.LocalUnlockActivity;
import com.prilarix.sdk.mpnd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestBase;
import transaction.TransactionHandler;

/** The PIN screen: first PIN, PIN entry, lock-out and unlock with the recovery code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinScreenTest extends SdkTestBase {
    /**
     * Indexed by digit value: KEYS[3] is the id of the "3" key, which type() reaches as '3' - '0'
     * = 3.
     */
    private static final int[] KEYS = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
        R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};

    /**
     * Kept across the test so that the lock-out test can pause and resume the very same PIN
     * activity after the unlock screen finishes.
     */
    private ActivityController<UISDKPinCodeActivity> controller;

    @Before
    public void clearState() {
        AuthState.token = "";
        TransactionHandler.instance = null;
    }

    private UISDKPinCodeActivity open() {
        Intent intent = UISDKPinCodeActivity.Companion.newIntent(app, false, true);
        // setup() runs through resume, so the first fragment is already in place when open()
        // returns.
        controller = Robolectric.buildActivity(UISDKPinCodeActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Returns the fragment now shown in the navigation frame, or null when there is none.
     */
    private static Fragment shown(UISDKPinCodeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_fragment_navigation);
    }

    private static void type(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            // Only the characters '0' to '9' are valid input. Any other character gives an index
            // outside KEYS, for example '-' - '0' = -3, which throws
            // ArrayIndexOutOfBoundsException.
            activity.findViewById(KEYS[digit - '0']).performClick();
        }
        // The clicks can post work to the main looper. Idling runs that work, so a fragment switch
        // or an error is visible to the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setPin(String pin) {
        // Writes the PIN through mpnd's instance and its nativeHandle, without going through any
        // screen, so that open() starts in entry mode.
        mpnd.setPin(mpnd.getInstance().nativeHandle, pin);
    }

    private static String errorText(Activity activity) {
        TextView error = activity.findViewById(R.id.textPinError);
        // Returns null while the error view is hidden, so assertNotNull on the result means an
        // error is actually on screen.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void firstPinIsCreatedAndConfirmed() {
        UISDKPinCodeActivity activity = open();
        assertTrue(shown(activity) instanceof PinCreateFragment);
        // 1234 followed by 4321 does not match. The screen goes back to the create fragment with
        // an error, and no PIN is stored.
        type(activity, "1234");
        assertTrue(shown(activity) instanceof PinConfirmFragment);
        type(activity, "4321");
        assertTrue(shown(activity) instanceof PinCreateFragment);
        assertNotNull(errorText(activity));
        assertFalse(PinStatus.isPinSet());

        // A matching pair sets the PIN. The activity then finishes with RESULT_OK, and 1234 is
        // recorded as a previous PIN.
        type(activity, "1234");
        type(activity, "1234");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PinStatus.getStatus());
        assertTrue(PinStatus.isPrevious("1234"));
    }

    @Test
    public void wrongPinShowsAttemptsLeftThenRightPinPasses() {
        setPin("1234");
        UISDKPinCodeActivity activity = open();
        assertTrue(shown(activity) instanceof PinEntryFragment);
        // Four digits of a wrong PIN already produce the error, with no tap on OK: one failure
        // leaves 2 attempts.
        type(activity, "1111");
        assertEquals("Wrong PIN. 2 attempts left.", errorText(activity));
        assertFalse(activity.isFinishing());

        // The right PIN is accepted here only after OK is tapped.
        type(activity, "1234");
        tap(activity, R.id.buttonOk);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void lockOutIsUnlockedWithTheRecoveryCodeAndANewPinIsSet() {
        assertTrue(register());
        Result<String> puk = new Result<>();
        // The recovery code is read from pukCall before the lock-out, so that it can be typed into
        // the unlock screen later.
        AuthenticatorSdk.CachedCall.execute(AuthenticatorSdk.pukCall, null, puk);
        String recoveryCode = puk.get();
        setPin("1234");
        UISDKPinCodeActivity activity = open();
        // Tracing the attempts: 0000 leaves 2, 0001 with OK leaves 1, and 0002 with OK uses up the
        // last one, which starts LocalUnlockActivity.
        type(activity, "0000");
        type(activity, "0001");
        tap(activity, R.id.buttonOk);
        assertEquals("Wrong PIN. 1 attempts left.", errorText(activity));
        type(activity, "0002");
        tap(activity, R.id.buttonOk);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalUnlockActivity.class.getName(), started.getComponent().getClassName());
        // locked out: even the right PIN leads to the unlock screen
        type(activity, "1234");
        tap(activity, R.id.buttonOk);
        assertFalse(activity.isFinishing());
        // Entering the correct PIN starts the same unlock screen again instead of finishing the
        // activity.
        assertEquals(started.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());

        // The unlock screen is built from the exact intent that the PIN activity started.
        LocalUnlockActivity unlock = Robolectric.buildActivity(LocalUnlockActivity.class, started).setup().get();
        // A 16-digit code that is not this account's code is rejected with a toast, and the unlock
        // screen stays open.
        enterCode(unlock, "9999888877776666");
        assertEquals("Recovery code is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        // The real recovery code finishes the unlock screen.
        enterCode(unlock, recoveryCode);
        assertTrue(unlock.isFinishing());

        // Resuming the PIN activity after the unlock makes it show the create fragment. Idling
        // then runs that fragment switch.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof PinCreateFragment);
        type(activity, "5678");
        type(activity, "5678");
        // The new PIN is set and recorded as previous, and the token stays the empty string that
        // clearState set.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PinStatus.isPrevious("5678"));
        assertEquals("", AuthState.token);
    }

    /** Types the code one character at a time, as the screen's dash formatting expects. */
    private static void enterCode(LocalUnlockActivity activity, String code) {
        EditText edit = activity.findViewById(R.id.editRecoveryCode);
        // Emptied first so that a second call in the same test starts from a blank field.
        edit.setText("");
        for (char c : code.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        // 16 digits plus the three dashes added by the formatting give 19 characters, for example
        // 9999-8888-7777-6666.
        assertEquals(19, edit.getText().length());
        tap(activity, R.id.btnRecover);
    }
}
