package recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.obmelia.uisdk.recovery.InitialAutoRecoveryActivity;
import com.obmelia.uisdk.recovery.auto.AutoRecoveryActivity;
import com.prilarix.android3.R;
import com.prilarix.bank_demo.main.CustomApp;
import com.prilarix.bank_demo.main.MainActivity;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApp.class)
public class AutoRecoveryTest extends AppTestBase {

    @Test
    public void aLinkWithABlobForThisDeviceRecoversTheAccount() throws Exception {
        JSONObject old = registerAs("anna");
        String clientId = old.getString("client_id");
        simAndPhoneNumber(clientId);
        // The blob carries the old account's own puk as its recovery code, so this recovery is
        // expected to succeed.
        String data = new JSONObject().put("nickname", "anna").put("recovery_code", old.getString("puk")).toString();
        String blob = admin("POST", "data_blob", "client_id", clientId, "data", data).getString("blob");

        // The blob is URL-encoded into the query, so that characters such as '+' or '=' survive
        // the parsing of the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("prilarix://autorecovery?data=" + URLEncoder.encode(blob, "UTF-8")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        InitialAutoRecoveryActivity first = track(Robolectric.buildActivity(InitialAutoRecoveryActivity.class, link)).setup().get();
        // The first activity starts the next one asynchronously. peekNextStartedActivity only
        // looks, and leaves the intent for getNextStartedActivity to take.
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(AutoRecoveryActivity.class.getName(), next.getComponent().getClassName());

        // Only create() runs here, so that the endpoints file exists before start and resume send
        // any requests.
        ActivityController<AutoRecoveryActivity> auto = track(Robolectric.buildActivity(AutoRecoveryActivity.class, next)).create();
        // reset() has removed the endpoints file: the host writes it again before the requests run
        writeEndpoints();
        auto.start().resume().visible();
        await(() -> shadowOf(auto.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(auto.get()).getNextStartedActivity().getComponent().getClassName());
        // The bank's record of the device now under this client id must hold the same account as
        // the one registered before.
        assertEquals(old.getString("account"), device(clientId()).getString("account"));
    }

    @Test
    public void aSupportRequestThatFailsIsNotShownAsSent() throws Exception {
        JSONObject old = registerAs("anna");
        // A code other than the account's puk makes the recovery fail.
        String data = new JSONObject().put("nickname", "anna").put("recovery_code", "0000000000000000").toString();
        String blob = admin("POST", "data_blob", "client_id", old.getString("client_id"), "data", data).getString("blob");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("prilarix://autorecovery?data=" + URLEncoder.encode(blob, "UTF-8")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        InitialAutoRecoveryActivity first = track(Robolectric.buildActivity(InitialAutoRecoveryActivity.class, link)).setup().get();
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        ActivityController<AutoRecoveryActivity> auto = track(Robolectric.buildActivity(AutoRecoveryActivity.class, shadowOf(first).getNextStartedActivity())).create();
        writeEndpoints();
        auto.start().resume().visible();
        // the code is wrong: the recovery ends in the "contact support" dialog
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        askSupportWithTheServerGone(auto.get());
    }
}
