/*
 * Robolectric tests of connecting this device to a web service with access codes that the server's
 * admin call creates, whether typed on the keypad, scanned from a fed camera frame or passed in a
 * direct-login link. Each flow waits for the host screen to start the confirm screen, builds that
 * screen from the captured intent, presses a button and hands the result back, then polls the
 * server until the code is granted or refused. Further tests cover the code field's group
 * separator, invalid codes and the scanner's picture-size setting.
 */
package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.obmelia.uisdk.connect_to_service.UISDKConnectToServiceActivity;
import com.obmelia.uisdk.connect_to_service.confirm.UISDKAccessCodeConfirmActivity;
import com.prilarix.android3.R;
import com.prilarix.bank_demo.connect_to_service.scan.camera.CameraSourcePreview;
import com.prilarix.bank_demo.connect_to_service.scan.directlogin.DirectLoginActivity;
import com.prilarix.bank_demo.connect_to_service.scan.settings.SettingsActivity;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import app.auth.net.CommService;
import app.connect.preferences.PictureSizePreferenceFragment;

import connect.scan.ScanFragment;
import launcher.Device;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import util.SdkHelpers;
import testsupport.SdkTestBase;
import transaction.TransactionHandler;

/** Connect to a web service: access codes made by the bank through the server's admin form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectToServiceTest extends SdkTestBase {

    /**
     * Set by confirmScreen and reused by answer as the request intent of the result, so
     * confirmScreen must run before answer.
     */
    private Intent confirmIntent;

    /**
     * Runs before every test; protect level 0 replaces the default of 1, under which all views
     * would be protected.
     */
    @Before
    public void setUp() {
        // the transaction receiver's holder is static: drop a screen of an earlier test
        TransactionHandler.getInstance().activity = null;
        // PIN only for the settings (the PIN screen has its own tests)
        SdkHelpers.setProtectLevel(0);
    }

    @Test
    public void typedCodeShowsServiceAndConfirmGrantsAccess() throws Exception {
        assertTrue(register());
        // An expiry of 300 seconds keeps the code valid for the whole test, while newCode(0) gives
        // the expired code of the invalid-code test.
        String code = newCode(300);
        Activity activity = typeCode(code).get();
        UISDKAccessCodeConfirmActivity confirm = confirmScreen(activity);
        // These values are the fields given to newCode: the IP line joins geo data and client IP
        // with a space, and the browser line joins browser and OS with " on ".
        assertEquals("Bank web login", text(confirm, R.id.confirmServiceName));
        assertEquals("Firefox on Linux", text(confirm, R.id.confirmTextBrowser));
        assertEquals("Vienna, AT 10.0.0.7", text(confirm, R.id.confirmTextIp));

        answer(activity, confirm, R.id.confirmButtonConfirm);
        // Granting ends on the server after the answer, so the state is polled rather than read
        // once.
        await(() -> "granted".equals(codeState(code)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelRefusesAccessAndClosesTheScreen() throws Exception {
        assertTrue(register());
        String code = newCode(300);
        ActivityController<UISDKConnectToServiceActivity> screen = typeCode(code);
        Activity activity = screen.get();
        answer(activity, confirmScreen(activity), R.id.confirmButtonCancel);
        assertTrue(activity.isFinishing());
        // The wait ends only once the server reports the code refused and CommService has no
        // current task left.
        screen.pause().stop().destroy();
        await(() -> "refused".equals(codeState(code)) && CommService.getInstance().currentTask == null);
    }

    @Test
    public void backspaceAfterTheGroupSeparatorDeletesIt() {
        Activity activity = Robolectric.buildActivity(UISDKConnectToServiceActivity.class,
                UISDKConnectToServiceActivity.Companion.getStartIntent(app, null)).setup().get();
        TextView field = activity.findViewById(R.id.editAccessCode);
        for (char key : "123".toCharArray()) {
            field.append(String.valueOf(key));
        }
        // After three digits the field adds a space as the group separator, so the text is "123 "
        // although only digits were appended.
        assertEquals("123 ", field.getText().toString());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // Two deletes from "123 " give "12" only if the first removes the separator and it is not
        // added back, so the second removes the 3.
        assertEquals("12", field.getText().toString());
        // the screen's own request ends before the server stops
        await(() -> CommService.getInstance().currentTask == null);
    }

    @Test
    public void expiredOrUnknownCodeShowsAccessCodeError() throws Exception {
        assertTrue(register());
        // Two cases, a code created with expiry 0 and a nine-digit code the server never issued,
        // must both end in the same dialog.
        for (String code : new String[] {newCode(0), "987654321"}) {
            // Cleared for each case so the wait below reacts only to the dialog of this code.
            ShadowDialog.reset();
            typeCode(code);
            await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Access code is invalid", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    public void scannedQrCodeReachesTheConfirmScreen() throws Exception {
        assertTrue(register());
        String code = newCode(300);
        // Granted up front so opening the scan tab does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(UISDKConnectToServiceActivity.class,
                UISDKConnectToServiceActivity.Companion.getStartIntent(app, ScanFragment.class)).setup().get();
        activity.findViewById(R.id.buttonScanCode).performClick();
        // Runs the work the click queued on the main thread before the preview is looked up.
        idle();
        CameraSourcePreview preview = activity.findViewById(R.id.cameraPreview);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) preview.surfaceView.getHolder();
        // Robolectric creates no real surface, so the callbacks registered on the fake holder are
        // called by hand before the camera is checked.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = preview.cameraSource.camera;
        assertNotNull(camera);
        // A 640 by 480 frame holding the code as a QR image is passed to the camera's preview
        // callback; its detection must lead to the confirm screen.
        shadowOf(camera).invokePreviewCallback(Device.qrFrame(code, 640, 480));
        assertEquals("Bank web login", text(confirmScreen(activity), R.id.confirmServiceName));
    }

    @Test
    public void directLoginLinkConfirmsAndOpensTheCallback() throws Exception {
        assertTrue(register());
        String code = newCode(300);
        // The link carries the access code and a callback URL, which the screen must open with
        // ACTION_VIEW after granting.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("prilarix://directlogin?accesscode=" + code + "&callback=https://bank.example/done"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        Activity activity = Robolectric.buildActivity(DirectLoginActivity.class, link).setup().get();
        answer(activity, confirmScreen(activity), R.id.confirmButtonConfirm);
        await(() -> "granted".equals(codeState(code)));
        Intent[] opened = new Intent[1];
        // Other activities may be started first, so started intents are drained until one with
        // ACTION_VIEW turns up.
        await(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                opened[0] = started;
            }
            return opened[0] != null;
        });
        assertEquals("https://bank.example/done", opened[0].getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannerSettingsSaveThePictureSizeOfTheChosenPreviewSize() {
        Camera camera = Camera.open();
        // The settings screen reads these camera parameters: its list offers the two preview
        // sizes, and the picture sizes decide what is saved.
        camera.getParameters().set("preview-size-values", "640x480,1280x720");
        camera.getParameters().set("picture-size-values", "1280x960,2560x1920,1920x1080");
        camera.release();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PictureSizePreferenceFragment fragment = (PictureSizePreferenceFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        String key = app.getString(R.string.pref_key_rear_camera_picture_size);
        ListPreference sizes = fragment.findPreference(key);
        assertEquals("[640x480, 1280x720]", Arrays.toString(sizes.getEntryValues()));
        // Choosing preview size 640x480 stores picture size 2560x1920 under the picture-size key,
        // while the summary keeps showing the chosen preview size.
        assertTrue(sizes.callChangeListener("640x480"));
        assertEquals("2560x1920", PreferenceManager.getDefaultSharedPreferences(app).getString(key, null));
        assertEquals("640x480", sizes.getSummary().toString());
    }

    /** Opens the connect screen (manual tab) and types code on its keypad, then Connect. */
    private ActivityController<UISDKConnectToServiceActivity> typeCode(String code) {
        ActivityController<UISDKConnectToServiceActivity> screen = Robolectric.buildActivity(UISDKConnectToServiceActivity.class,
                UISDKConnectToServiceActivity.Companion.getStartIntent(app, null)).setup();
        Activity activity = screen.get();
        int[] keys = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};
        for (char digit : code.toCharArray()) {
            // digit - '0' turns a character into a key index, so '7' clicks R.id.key7; a non-digit
            // would index outside the array and throw.
            activity.findViewById(keys[digit - '0']).performClick();
        }
        // Connect is pressed after the last digit; the caller waits for whatever the screen does
        // next.
        activity.findViewById(R.id.btnManualConnect).performClick();
        return screen;
    }

    /** Waits for host to open the confirm screen (passing other screens it opens) and opens it. */
    private UISDKAccessCodeConfirmActivity confirmScreen(Activity host) {
        // Cleared first so an intent captured by an earlier call is not taken for this one.
        confirmIntent = null;
        await(() -> {
            // Each poll consumes the next started-for-result intent and keeps it only when it
            // targets the confirm activity; any other intent is skipped.
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null && started.intent.getComponent()
                    .getClassName().equals(UISDKAccessCodeConfirmActivity.class.getName())) {
                confirmIntent = started.intent;
            }
            return confirmIntent != null;
        });
        // Robolectric does not start the activity itself, so the confirm screen is built here from
        // the captured intent.
        return Robolectric.buildActivity(UISDKAccessCodeConfirmActivity.class, confirmIntent).setup().get();
    }

    /** Presses a button of the confirm screen and hands its result back to host. */
    private void answer(Activity host, UISDKAccessCodeConfirmActivity confirm, int button) {
        confirm.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(confirm);
        // The button must finish the confirm screen; its result code and intent are read only
        // after that.
        assertTrue(confirm.isFinishing());
        // Hands the result to host as if the confirm screen had returned from a start-for-result
        // made with confirmIntent.
        shadowOf(host).receiveResult(confirmIntent, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bank creates a web-login code (expiry in seconds). */
    private String newCode(int expiry) throws Exception {
        // Creates the code through the admin call and returns the access_code field of its JSON
        // answer; the other fields are the ones the confirm screen must show.
        return admin("POST", "access_code", "service_name", "Bank web login", "client_ip", "10.0.0.7",
                "client_geo_data", "Vienna, AT", "client_browser", "Firefox", "client_os", "Linux",
                "client_host_name", "pc-7", "expiry", String.valueOf(expiry)).getString("access_code");
    }

    private String codeState(String code) {
        try {
            // Checked exceptions are wrapped in RuntimeException so codeState can be called inside
            // await conditions without a throws clause.
            return admin("GET", "access_code", "access_code", code).getString("state");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
