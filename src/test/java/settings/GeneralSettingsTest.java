/*
 * Drives the general settings screen, and the web page screen it can open, under Robolectric. Each
 * test builds the activity with buildActivity(...).setup(), so the activity has passed through its
 * start-up lifecycle before anything is asserted. The base class resets the app singletons before
 * each test, so preferences, theme and connectivity state start empty. Results are read from what
 * the screen starts (intents and their extras), from dialogs, from the preferences and from the
 * theme manager.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.links.BankLinksProvider;
import app.res.StyleIds;
import app.theme.ThemeManager;
import app.url.UrlConstants;
import com.obmelia.uisdk.settings.UISDKGeneralSettingsActivity;
import com.obmelia.uisdk.settings.UISDKSettingsOptions;
import com.obmelia.uisdk.webview.UISDKWebViewActivity;
import com.prilarix.android3.R;
import util.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GeneralSettingsTest extends SettingsTestBase {

    /**
     * Builds the screen from an intent made by the activity's own factory, with every option left
     * at the builder's defaults, so the test runs the path a caller of newIntent takes.
     */
    private UISDKGeneralSettingsActivity open() {
        Intent intent = UISDKGeneralSettingsActivity.Companion.newIntent(app, new UISDKSettingsOptions.Builder().build());
        return Robolectric.buildActivity(UISDKGeneralSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithoutOptionsAsWithDefaultOnes() {
        // No intent is passed here, so the activity gets no options extra, yet the list must still
        // count four rows.
        UISDKGeneralSettingsActivity settings = Robolectric.buildActivity(UISDKGeneralSettingsActivity.class).setup().get();
        assertEquals(4, ((ListView) settings.findViewById(R.id.listviewSettings)).getAdapter().getCount());
    }

    @Test
    public void helpOpensTheWebPageWithTheBanksUrl() {
        // The help URL comes from whichever provider class this static names. It is set before
        // opening so that the screen and the expected URL below use the same provider, and the
        // value stays set for later tests.
        UrlConstants.defaultUrlsType = BankLinksProvider.class; // as CustomApp sets it
        UISDKGeneralSettingsActivity settings = open();
        // Position 1 in the settings list is the help row, and clicking it must start the web page
        // screen.
        shadowOf((ListView) settings.findViewById(R.id.listviewSettings)).performItemClick(1);
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(UISDKWebViewActivity.class.getName(), help.getComponent().getClassName());
        // The expected URL is the provider's help URL with the locale string resource appended
        // directly, with no separator between them.
        String url = new BankLinksProvider().getHelpUrl() + settings.getString(R.string.uisdk_locale);
        assertEquals(url, help.getStringExtra("url"));

        // Starting the web screen from the intent captured above checks that the url extra is
        // exactly what its WebView is told to load.
        UISDKWebViewActivity page = Robolectric.buildActivity(UISDKWebViewActivity.class, help).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void eightTapsOnTheLogoTurnDeveloperModeOn() {
        UISDKGeneralSettingsActivity settings = open();
        // With the last unlock time at 0, the first tap is counted as far from any earlier one, so
        // the count starts cleanly at one.
        settings.setLastUnlockTime(0); // the first tap comes well after the screen opened
        View logo = settings.findViewById(R.id.imageViewDevUnlocker);
        // Seven taps must not be enough; the null check below proves no dialog exists yet.
        for (int tap = 1; tap <= 7; tap++) {
            logo.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        logo.performClick();
        // The eighth tap raises a confirmation dialog, and its positive button is what turns the
        // mode on.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posts, so the preference and the
        // follow-up dialog exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // The flag is read with false as its default, so the test fails if the key was never
        // written.
        assertTrue(PreferencesManager.getInstance(app).getBoolean("dev", false));
        TextView active = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Debug menu items have now been enabled in the Settings menu", active.getText().toString());
    }

    @Test
    public void aPageThatFailsToLoadSaysWhy() {
        Intent intent = new Intent(app, UISDKWebViewActivity.class).putExtra("title", "Help").putExtra("url", "https://help.bank.example/faq");
        UISDKWebViewActivity page = Robolectric.buildActivity(UISDKWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // Calls the screen's own WebViewClient directly with a host lookup error, the error a page
        // gets when its host name cannot be resolved.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", "https://help.bank.example/faq");
        // The description string passed to onReceivedError must appear word for word in the error
        // text view.
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ((TextView) page.findViewById(R.id.textError)).getText().toString());
    }

    @Test
    public void aStoredThemeWhoseStyleIsGoneGivesWayToTheDefaultOne() {
        // Only the white background style name differs in form from the default style names used
        // for the main and transaction themes.
        String stored = "{\"name\":\"Old\",\"title\":\"Old\",\"mainThemeName\":\"com.prilarix.android3:style/UISDKDefaultMainTheme\","
                + "\"transactionThemeName\":\"com.prilarix.android3:style/UISDKDefaultTransactionTheme\","
                + "\"whiteBackgroundThemeName\":\"com.prilarix.android3:style/RenamedWhiteTheme\"}";
        // The preference value is the Base64 of the UTF-8 JSON, stored under the key the screen
        // reads its theme from when it opens.
        PreferencesManager.getInstance(app).putString("uisdk_config:theme",
                Base64.encodeToString(stored.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        open();
        // After opening, the white background resource must be the default one, which shows the
        // unresolvable name was replaced rather than kept.
        assertEquals(StyleIds.UISDKDefaultThemeWithWhiteBackground, ThemeManager.getInstance().themeConfig.whiteBackgroundThemeRes);
    }
}
