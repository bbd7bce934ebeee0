/*
 * Tests how the app reacts to what the bank queues for a device besides transactions: web-page
 * interactions, action interactions and a revocation. Each test either posts to the server's admin
 * form and then calls RequestBase.pollTransactions, or launches InteractionActivity with a url
 * extra directly. Because the poll works asynchronously, tests wait with await on a started
 * activity, a session status or a sticky event before asserting. WebView callbacks are driven by
 * hand through the Robolectric shadow's WebViewClient, so no real page loads. Before each test,
 * TransactionTestBase resets the app's statics and registers the device.
 */
package transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.auth.net.AuthSession;
import app.auth.net.AuthenticatorSdk;
import app.auth.net.RequestBase;
import app.event.PinAttemptState;
import app.ui.activity.BaseUisdkActivity;
import com.obmelia.uisdk.interaction.InteractionActivity;
import com.prilarix.android3.R;
import com.prilarix.bank_demo.enrollment.EnrollmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import util.PreferencesManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** What the server hands the app besides transactions: interactions, and the revocation. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest extends TransactionTestBase {

    /**
     * Type 0 means a web page at url. The server hands each queued interaction out once, in the
     * next transactions answer.
     */
    @Test
    public void webInteractionOpensAndItsCompleteUrlEndsIt() throws Exception {
        // The home screen must be running so that the InteractionActivity start is recorded on its
        // shadow.
        BaseUisdkActivity home = launch(BaseUisdkActivity.class, null);
        admin("POST", "interaction", "client_id", clientId(), "type", "0", "url", "https://bank.example/enroll");
        RequestBase.pollTransactions();
        ShadowActivity shadow = shadowOf(home);
        // The interaction arrives asynchronously after the poll, so the test waits until some
        // activity start has been recorded.
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(InteractionActivity.class.getName(), started.getComponent().getClassName());

        // The page is launched with the exact intent the app built, which shows the url extra
        // reaches the WebView unchanged.
        InteractionActivity page = launch(InteractionActivity.class, started);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://bank.example/enroll", shadowOf(webView).getLastLoadedUrl());
        // The finished URL differs from the loaded one. The page closes because of the URL passed
        // to onPageFinished, not because of the page it loaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://app.enroll.example/complete");
        assertTrue(page.isFinishing());
        // After the page ends, the app's interaction list is expected to be empty.
        assertEquals(0, RequestBase.getInteractions().length);
    }

    @Test
    public void webInteractionsCancelUrlResetsTheAppToEnrollment() throws Exception {
        // The first poll logs the session in; status 1 is awaited so that the reset below happens
        // with a logged-in session.
        RequestBase.pollTransactions();
        await(() -> AuthSession.INSTANCE.status == 1);
        InteractionActivity page = launch(InteractionActivity.class,
                new Intent(app, InteractionActivity.class).putExtra("url", "https://bank.example/enroll"));
        WebView webView = page.findViewById(R.id.webView);
        // The cancel URL already takes effect in onPageStarted, before any page has finished
        // loading.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://app.enroll.example/cancel", null);
        assertTrue(page.isFinishing());
        assertEquals(EnrollmentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Besides opening EnrollmentActivity, the reset is expected to drop the device's
        // registration.
        assertFalse(AuthenticatorSdk.isRegistered());
    }

    /** A request of the page, as the web engine hands it to the page's client. */
    static WebResourceRequest request(String url, String method, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * Opens a page on the server's own base URL, so requests the page makes go to the same host.
     */
    private InteractionActivity bankPage() {
        return launch(InteractionActivity.class,
                new Intent(app, InteractionActivity.class).putExtra("url", baseUrl() + "survey"));
    }

    /**
     * A failing sub-resource (mainFrame false) must not count as a page failure: the error text
     * stays GONE and the progress bar stays VISIBLE.
     */
    @Test
    public void aFailedImageLeavesTheWebInteractionLoading() {
        InteractionActivity page = bankPage();
        WebView webView = page.findViewById(R.id.webView);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("https://cdn.example/logo.png", "GET", false), error);
        assertEquals(View.GONE, page.findViewById(R.id.errorText).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void theBanksPageRequestsKeepTheirMethodAndTheAnswersTypeAndStatus() throws Exception {
        // defaultWhitelist is static, so the finally block restores an empty list; otherwise other
        // tests would inherit it.
        util.SdkHelpers.defaultWhitelist = new JSONArray().put(baseUrl()); // the bank's pages are allowed
        try {
            InteractionActivity page = bankPage();
            WebView webView = page.findViewById(R.id.webView);
            // The server has no DELETE route for "nowhere": its app dispatcher returns null, and
            // it answers 404 with {"error":"unknown call DELETE nowhere"} and Content-Type
            // "application/json; charset=utf-8". The test checks that the method, status, MIME
            // type and charset all survive the interception.
            WebResourceResponse answer = shadowOf(webView).getWebViewClient()
                    .shouldInterceptRequest(webView, request(baseUrl() + "nowhere", "DELETE", false));
            assertEquals(404, answer.getStatusCode());
            assertEquals("application/json", answer.getMimeType());
            // Lowercased so the check does not depend on how the charset is spelled in the header.
            assertEquals("utf-8", answer.getEncoding().toLowerCase());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            answer.getData().transferTo(body);
            // The body is passed as the assertion message, so a failure shows what came back.
            assertTrue(body.toString(StandardCharsets.UTF_8), body.toString(StandardCharsets.UTF_8).contains("unknown call DELETE nowhere"));
        } finally {
            util.SdkHelpers.defaultWhitelist = new JSONArray();
        }
    }

    /**
     * Type 1 is an action with data. Every key put in data is expected to end up in
     * PreferencesManager under the same name.
     */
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
        // The preferences are read only after a sticky PinAttemptState event has been posted.
        await(() -> EventBus.getDefault().getStickyEvent(PinAttemptState.class) != null);
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        assertEquals("https://bank.example/help", prefs.getString("help_url"));
        assertEquals("https://bank.example/terms", prefs.getString("terms_of_service_url"));
        assertEquals("https://bank.example/privacy", prefs.getString("privacy_policy_url"));
        assertEquals("https://bank.example/services", prefs.getString("my_services_url"));
        // The action interaction is consumed once handled, leaving the app's list empty.
        assertEquals(0, RequestBase.getInteractions().length);
    }

    @Test
    public void revokedDeviceLandsOnEnrollment() throws Exception {
        BaseUisdkActivity home = launch(BaseUisdkActivity.class, null);
        await(() -> AuthSession.INSTANCE.status == 1);
        // The revocation only flags the device. Sessions keep pointing at it, so the server's next
        // check_session answers "device revoked".
        admin("POST", "revoke", "client_id", clientId());
        // the first refresh finds the session gone, the next one the device revoked
        RequestBase.pollTransactions();
        // Status 2 after the first refresh is the point at which the second poll sees the
        // revocation.
        await(() -> AuthSession.INSTANCE.status == 2);
        RequestBase.pollTransactions();
        ShadowActivity shadow = shadowOf(home);
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(EnrollmentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Besides starting EnrollmentActivity, the home screen finishes itself.
        assertTrue(home.isFinishing());
        assertFalse(AuthenticatorSdk.isRegistered());
    }
}
