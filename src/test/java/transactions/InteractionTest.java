package transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.auth.net.AuthSession;
import app.auth.net.AuthenticatorSdk;
import app.auth.net.RequestBase;
import app.event.PinAttemptState;
import app.ui.activity.BaseUisdkActivity;
import com.obmelia.uisdk.interaction.InteractionActivity;
import com.prilarix.android3.R;
import com.prilarix.bank_demo.enrollment.EnrollmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import util.PreferencesManager;

/** What the server hands the app besides transactions: interactions, and the revocation. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest extends TransactionTestBase {

    @Test
    public void webInteractionOpensAndItsCompleteUrlEndsIt() throws Exception {
        BaseUisdkActivity home = launch(BaseUisdkActivity.class, null);
        admin("POST", "interaction", "client_id", clientId(), "type", "0", "url", "https://bank.example/enroll");
        RequestBase.pollTransactions();
        ShadowActivity shadow = shadowOf(home);
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(InteractionActivity.class.getName(), started.getComponent().getClassName());

        InteractionActivity page = launch(InteractionActivity.class, started);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://bank.example/enroll", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://app.enroll.example/complete");
        assertTrue(page.isFinishing());
        assertEquals(0, RequestBase.getInteractions().length);
    }

    @Test
    public void webInteractionsCancelUrlResetsTheAppToEnrollment() throws Exception {
        RequestBase.pollTransactions();
        await(() -> AuthSession.INSTANCE.status == 1);
        InteractionActivity page = launch(InteractionActivity.class,
                new Intent(app, InteractionActivity.class).putExtra("url", "https://bank.example/enroll"));
        WebView webView = page.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://app.enroll.example/cancel", null);
        assertTrue(page.isFinishing());
        assertEquals(EnrollmentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthenticatorSdk.isRegistered());
    }

    @Test
    public void enrollmentStatusInteractionStoresTheBanksUrls() throws Exception {
        launch(BaseUisdkActivity.class, null);
        JSONObject data = new JSONObject().put("enrollment_status", "ok")
                .put("help_url", "https://bank.example/help")
                .put("terms_of_service_url", "https://bank.example/terms")
                .put("privacy_policy_url", "https://bank.example/privacy")
                .put("my_services_url", "https://bank.example/services");
        admin("POST", "interaction", "client_id", clientId(), "type", "1",
                "action", "prilarix://authenticator/set_enrollment_status", "data", data.toString());
        RequestBase.pollTransactions();
        await(() -> EventBus.getDefault().getStickyEvent(PinAttemptState.class) != null);
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        assertEquals("https://bank.example/help", prefs.getString("help_url"));
        assertEquals("https://bank.example/terms", prefs.getString("terms_of_service_url"));
        assertEquals("https://bank.example/privacy", prefs.getString("privacy_policy_url"));
        assertEquals("https://bank.example/services", prefs.getString("my_services_url"));
        assertEquals(0, RequestBase.getInteractions().length);
    }

    @Test
    public void revokedDeviceLandsOnEnrollment() throws Exception {
        BaseUisdkActivity home = launch(BaseUisdkActivity.class, null);
        await(() -> AuthSession.INSTANCE.status == 1);
        admin("POST", "revoke", "client_id", clientId());
        // the first refresh finds the session gone, the next one the device revoked
        RequestBase.pollTransactions();
        await(() -> AuthSession.INSTANCE.status == 2);
        RequestBase.pollTransactions();
        ShadowActivity shadow = shadowOf(home);
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(EnrollmentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(AuthenticatorSdk.isRegistered());
    }
}
