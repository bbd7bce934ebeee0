/*
 * Robolectric tests of the device list and of adding a device. A helper registers this device and
 * asks for an add-device code, then switches to a second device directory whose device registers
 * and confirms that code, and goes back to a fresh SDK. The list tests check that the other
 * device's row shows its name and last use, and that its lock switch locks and unlocks it on the
 * server, also when a row view is reused. The add-device tests check the code display, the status
 * polling until a final status, and an empty name.
 */
package devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.auth.net.AddDeviceRequest;
import app.auth.net.AuthParams;
import app.auth.net.AuthRequest;
import app.auth.net.ConnectListener;
import app.auth.net.PendingRequest;
import com.obmelia.uisdk.devices.AddDeviceActivity;
import com.obmelia.uisdk.devices.UISDKDevicesActivity;
import com.prilarix.android3.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import recovery.AppTestBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DevicesTest extends AppTestBase {

    /**
     * This device registers and adds "Bobs"; a second device registers, checks and grants the access
     * code (joining this account). Returns the second device's client id.
     */
    private String joinWithSecondDevice() throws Exception {
        assertTrue(register());
        Result<String> code = new Result<>();
        // code.get() gives the access code the server returned for this add-device request.
        PendingRequest.createTask(code, new AddDeviceRequest("Bobs"));
        String accessCode = code.get();
        File other = new File(app.getFilesDir(), "other-device");
        other.mkdirs();
        // The second device works under its own directory inside the files dir, and registers
        // there.
        useDevice(other);
        assertTrue(register());
        AtomicBoolean accepted = new AtomicBoolean();
        new AuthRequest(new ConnectListener() {
            @Override public void onRejected(AuthRequest r) {}
            @Override public void onAccepted(AuthRequest r) { accepted.set(true); }
            @Override public void onError(AuthRequest r) {}
            @Override public void onDetails(AuthRequest r, String a, String b, String c, String d, String e, String f, String g, String h) {
                // Confirming right away in onDetails leads to onAccepted, which sets the flag the
                // wait below polls.
                r.confirm(true);
            }
        }).start(accessCode);
        await(accepted::get);
        // Read while the second device is still in use, before freshSdk starts over.
        String clientId = clientId();
        freshSdk();
        return clientId;
    }

    @Test
    public void listShowsOtherDeviceAndLockUnlockReachTheServer() throws Exception {
        String other = joinWithSecondDevice();

        Activity activity = launch(UISDKDevicesActivity.class);
        ListView list = activity.findViewById(R.id.devices_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ListAdapter adapter = list.getAdapter();
        // The order of the two rows is not fixed, so the other device's position is picked by
        // client id.
        int position = ((AuthParams) adapter.getItem(0)).clientId.equals(other) ? 0 : 1;
        View row = adapter.getView(position, null, list);
        // The row name is the device name, " - ", and the model the server holds for that device.
        assertEquals("Bobs - " + device(other).getString("model"),
                ((TextView) row.findViewById(R.id.device_list_name)).getText().toString());
        String lastUse = ((TextView) row.findViewById(R.id.device_list_last_use)).getText().toString();
        // The last-use text must be longer than its format filled with an empty string, so a time
        // was filled in.
        assertTrue(lastUse, lastUse.length() > activity.getString(R.string.uisdk_device_last_use, "").length());

        Switch lock = row.findViewById(R.id.device_lock);
        // Checked means unlocked: the first click must lock the device on the server and the
        // second must unlock it.
        assertTrue(lock.isChecked());
        lock.performClick();
        await(() -> locked(other));
        lock.performClick();
        await(() -> !locked(other));
    }

    @Test
    public void aRowRecycledForAnotherDeviceShowsItsSwitchAndTogglesNothing() throws Exception {
        String other = joinWithSecondDevice();
        String own = clientId();
        ListView list = launch(UISDKDevicesActivity.class).findViewById(R.id.devices_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int otherPosition = ((AuthParams) list.getAdapter().getItem(0)).clientId.equals(other) ? 0 : 1;
        ((Switch) list.getAdapter().getView(otherPosition, null, list).findViewById(R.id.device_lock)).performClick();
        await(() -> locked(other));

        // the list as loaded again: this device's row (no switch) is recycled for the locked device's
        ListView reloaded = launch(UISDKDevicesActivity.class).findViewById(R.id.devices_list);
        await(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 2);
        ListAdapter adapter = reloaded.getAdapter();
        View row = adapter.getView(1 - otherPosition, null, reloaded);
        assertEquals(View.GONE, row.findViewById(R.id.device_lock).getVisibility());
        // The view of this device's row, whose switch is hidden, is passed as convertView for the
        // other device, so the adapter must show the switch again and set it from the lock state.
        Switch lock = adapter.getView(otherPosition, row, reloaded).findViewById(R.id.device_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertFalse(lock.isChecked());
        lock.performClick();
        await(() -> !locked(other));
        // Clicking the recycled switch must unlock only the other device and leave this device
        // unlocked.
        assertFalse(locked(own));
    }

    private boolean locked(String clientId) {
        try {
            return device(clientId).getBoolean("locked");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void addDeviceShowsTheCodeAndFollowsTheStatusUntilFinal() {
        assertTrue(register());
        Activity activity = launch(AddDeviceActivity.class);
        ((EditText) activity.findViewById(R.id.deviceNameEdit)).setText("Bobs");
        activity.findViewById(R.id.addButton).performClick();
        // The status view appears only once the code has replaced the name form.
        await(() -> activity.findViewById(R.id.statusTextView) != null);
        // the keyboard is hidden 100 ms after the click, when the code has already replaced the name form
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        String code = ((TextView) activity.findViewById(R.id.deviceAddCode)).getText().toString();
        // Nine digits in three groups of three, separated by single spaces, for example 123 456
        // 789.
        assertTrue(code, code.matches("\\d{3} \\d{3} \\d{3}"));
        TextView status = activity.findViewById(R.id.statusTextView);
        String[] names = activity.getResources().getStringArray(R.array.uisdk_add_device_poll_status_values);
        // Waits until the status line holds the second status name, while the screen must still be
        // open.
        await(() -> status.getText().toString().equals(activity.getString(R.string.uisdk_add_device_poll_status, names[1])));
        assertFalse(activity.isFinishing());

        // This device enters its own code: the server ends the code as a conflict (final status).
        new AuthRequest(new ConnectListener() {
            @Override public void onRejected(AuthRequest r) {}
            @Override public void onAccepted(AuthRequest r) {}
            @Override public void onError(AuthRequest r) {}
            @Override public void onDetails(AuthRequest r, String a, String b, String c, String d, String e, String f, String g, String h) {}
        }).start(code.replace(" ", ""));
        await(activity::isFinishing);
        // Once the status becomes final the screen finishes and the line shows the third status
        // name.
        assertEquals(activity.getString(R.string.uisdk_add_device_poll_status, names[2]), status.getText().toString());
    }

    @Test
    public void anEmptyDeviceNameShowsItsError() {
        Activity activity = launch(AddDeviceActivity.class);
        // No name was typed, so Add shows the missing-name dialog and the name field stays on
        // screen.
        activity.findViewById(R.id.addButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.uisdk_add_device_name_missing), shadowOf(dialog).getMessage().toString());
        assertTrue(activity.findViewById(R.id.deviceNameEdit).isShown());
    }
}
