/*
 * Opens the security settings screen with chosen options and checks what it stores. The protection
 * level and unlock method go to helper settings and are read back by a second opening. A nickname
 * confirmed with the Done action reaches the server's device record. Unregistering from the
 * developer list asks for the PIN, revokes the device on the server and returns to the main
 * screen.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import app.auth.net.AuthenticatorSdk;
import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;
import com.obmelia.uisdk.settings.UISDKSettingsActivity;
import com.obmelia.uisdk.settings.UISDKSettingsOptions;
import com.prilarix.android3.R;
import com.prilarix.bank_demo.main.CustomApp;
import com.prilarix.bank_demo.main.MainActivity;
import util.SdkHelpers;
import util.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecuritySettingsTest extends SettingsTestBase {

    /**
     * Every opening goes through newIntent with the built options, so the builder calls in each
     * test decide which sections appear.
     */
    private UISDKSettingsActivity open(UISDKSettingsOptions.Builder options) {
        Intent intent = UISDKSettingsActivity.Companion.newIntent(app, options.build());
        return Robolectric.buildActivity(UISDKSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void protectLevelAndUnlockMethodAreStoredAndReadBack() {
        // showViewProtection(true, true) gives the screen the radio buttons clicked below.
        UISDKSettingsActivity settings = open(new UISDKSettingsOptions.Builder().showViewProtection(true, true));
        ((RadioButton) settings.findViewById(R.id.protectAll)).performClick();
        ((RadioButton) settings.findViewById(R.id.appSecurityNone)).performClick();
        // Checking protectAll must store protect level 2, and checking appSecurityNone must store
        // unlock method 0.
        assertEquals(2, SdkHelpers.getProtectLevel());
        assertEquals(0, SdkHelpers.getUnlockMethod());

        // A separate, second activity has to show both choices checked, so they come from storage
        // and not from the first instance.
        UISDKSettingsActivity again = open(new UISDKSettingsOptions.Builder().showViewProtection(true, true));
        assertTrue(((RadioButton) again.findViewById(R.id.protectAll)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.appSecurityNone)).isChecked());
    }

    @Test
    public void nicknameIsSavedOnDone() throws Exception {
        assertTrue(register());
        // Registering first gives the device a client id, so its server record can be looked up by
        // the polling below.
        UISDKSettingsActivity settings = open(new UISDKSettingsOptions.Builder().showNickname(true));
        EditText nickname = settings.findViewById(R.id.editNickname);
        nickname.setText("Work phone");
        // The save is triggered by the Done editor action, and the server record is then polled
        // for up to 20 s.
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitFor(20000, () -> "Work phone".equals(device(clientId()).optString("nickname")));
    }

    @Test
    @Config(application = CustomApp.class)
    public void unregisterLogsOutResetsAndGoesBackToMain() throws Exception {
        assertTrue(register());
        // Called first so that the static preferences field, which was cleared before each test,
        // is set before the next line uses it.
        PreferencesManager.getInstance(app);
        // The dev flag is committed before the screen opens. Position 2 of the developer list is
        // the entry that leads to unregistering.
        PreferencesManager.preferences.edit().putBoolean("dev", true).commit();
        UISDKSettingsActivity settings = open(new UISDKSettingsOptions.Builder());
        ShadowActivity shadow = shadowOf(settings);
        // Drains every start already queued, so the next started activity read below is the one
        // the list click causes.
        while (shadow.getNextStartedActivity() != null) {
            // the PIN asked for on opening the settings
        }
        shadowOf((ListView) settings.findViewById(R.id.listDevMode)).performItemClick(2);
        ShadowActivity.IntentForResult pin = shadow.getNextStartedActivityForResult();
        assertEquals(UISDKPinCodeActivity.class.getName(), pin.intent.getComponent().getClassName());

        // Answering the PIN request with RESULT_OK lets the unregister go ahead.
        shadow.receiveResult(pin.intent, Activity.RESULT_OK, null);
        // The result is checked on both sides: the SDK stops reporting the device as registered,
        // and the server marks it revoked.
        awaitFor(20000, () -> !AuthenticatorSdk.isRegistered());
        assertTrue(device(clientId()).getBoolean("revoked"));
        // The move to the main screen comes after the server call, so it is awaited separately
        // before being read.
        awaitFor(5000, () -> shadow.peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
