/*
 * Exercises the app's first start through a Device helper whose calls launch screens, type into
 * and tap views named by id, and read the current screen, its dialog and its text. A fresh Device
 * is made before each test. The app is forgotten before the class and after each test, so each
 * test starts from the same state. Server-side effects are checked through the admin device list,
 * and the network state is changed through Robolectric's connectivity shadow.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import app.res.StringIds;
import com.obmelia.uisdk.messages.UISDKMessagesActivity;
import com.prilarix.bank_demo.enrollment.EnrollmentActivity;
import com.prilarix.bank_demo.main.MainActivity;
import launcher.Device;
import testsupport.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

/** The first start: enrollment with a nickname against the stand-in server, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends SdkTestBase {
    private Device device;

    @BeforeClass
    public static void forgetApp() {
        // Runs once before any test here, so an app left over from another test class does not
        // affect the first test.
        Device.forgetApp();
    }

    @Before
    public void device() {
        device = new Device();
    }

    @After
    public void closeApp() {
        device.closeAll();
        // Closing all activities and then forgetting the app gives the next test the same starting
        // point the first one had.
        Device.forgetApp();
    }

    private String devices() throws Exception {
        // Returns the admin device list as raw JSON text, which the tests check with a regular
        // expression and substring searches.
        return admin("GET", "devices").toString();
    }

    private void enroll() {
        device.launch(MainActivity.class);
        device.type("editNickname", "Alice");
        device.tap("buttonEnroll");
        // Enrollment goes to the server, so up to 30 s is allowed for the main screen to become
        // current.
        assertTrue(device.waitUntil(() -> device.current() instanceof MainActivity, 30));
    }

    @Test
    public void firstStartOfUnregisteredAppEndsOnEnrollment() {
        assertTrue(device.launch(MainActivity.class) instanceof EnrollmentActivity);
        assertTrue(device.find("editNickname").isShown());
    }

    @Test
    public void nicknameEnrollsTheDeviceAndTheMainScreenFollows() throws Exception {
        enroll();
        // The (?s) flag lets .* cross line breaks, and the pattern requires the nickname to appear
        // before the registered state in the returned text.
        assertTrue(devices(), devices().matches("(?s).*\"nickname\":\"Alice\".*\"state\":\"registered\".*"));
        // the server's set_enrollment_status reached the main screen
        assertTrue(device.waitUntil(() -> "Your device is enrolled.".equals(ShadowToast.getTextOfLatestToast()), 5));
    }

    @Test
    public void theInboxOpensFromTheMainScreenBehindItsPin() {
        enroll();
        device.open(UISDKMessagesActivity.class.getName());
        // With no PIN set yet, the inbox first asks for a new one; "12341234".split("") gives
        // eight one-digit strings, each tapped as the view named by that digit.
        assertTrue(device.waitUntil(() -> device.screen().contains("Choose a new PIN"), 10));
        for (String digit : "12341234".split("")) {
            device.tap(digit);
        }
        assertTrue(device.screen(), device.waitUntil(() -> device.screen().contains("noMessagesText: No messages"), 10));
    }

    @Test
    public void emptyOrBlankNicknameShowsTheErrorText() throws Exception {
        device.launch(MainActivity.class);
        // Both the empty and the whitespace-only nickname must be refused on the spot, without
        // leaving the enrollment screen.
        for (String nickname : new String[] {"", "   "}) {
            device.type("editNickname", nickname);
            device.tap("buttonEnroll");
            assertTrue(device.screen(), device.screen().contains("errorText: Please enter a nickname."));
            assertTrue(device.current() instanceof EnrollmentActivity);
        }
        // The absence of any client_id in the device list shows that neither attempt reached the
        // server.
        assertFalse(devices(), devices().contains("client_id"));
    }

    @Test
    public void aFailedSetupShowsTheServerErrorAndTheFormAgain() {
        device.launch(MainActivity.class);
        // The server is stopped after the form is shown, so the enrollment request fails but the
        // launch does not.
        server.stop();
        device.type("editNickname", "Alice");
        device.tap("buttonEnroll");
        assertTrue(device.waitUntil(() -> device.dialog() != null, 30));
        assertTrue(device.screen(), device.screen().contains("message: Server error"));
        // The enroll button being shown again means the form came back after the error.
        assertTrue(device.find("buttonEnroll").isShown());
    }

    @Test
    public void offlineShowsTheOfflineDialog() {
        device.launch(MainActivity.class);
        // With every network cleared, enrolling must show the offline dialog and stay on the
        // enrollment screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        device.type("editNickname", "Alice");
        device.tap("buttonEnroll");
        assertTrue(device.screen(), device.dialog() != null
                && device.screen().contains(app.getString(StringIds.uisdk_dlg_offline_msg)));
        // Compares the exact class rather than using instanceof, so no subclass counts.
        assertEquals(EnrollmentActivity.class, device.current().getClass());
    }

    @Test
    public void aNetworkGoneBeforeItsStateIsReadCountsAsOffline() {
        enroll();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.clearAllNetworks();
        // One network stays listed with null info, so the app finds a network with no state and
        // must treat that as offline.
        connectivity.addNetwork(ShadowNetwork.newInstance(1), null); // listed, but its info is gone
        device.tap("mainConnect");
        assertTrue(device.screen(), device.dialog() != null
                && device.screen().contains(app.getString(StringIds.uisdk_dlg_offline_msg)));
    }
}
