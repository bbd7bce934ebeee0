package settings;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.theme.ThemeManager;
import transaction.TransactionHandler;
import util.ConnectivityHelper;
import util.PreferencesManager;

import java.util.concurrent.Callable;

import org.junit.Before;

import testsupport.SdkTestBase;

/**
 * SdkTestBase with the app singletons that hold the previous test's context forgotten.
 */
public abstract class SettingsTestBase extends SdkTestBase {
    @Before
    public void freshAppState() {
        PreferencesManager.instance = null;
        PreferencesManager.preferences = null;
        ConnectivityHelper.instance = null;
        ThemeManager.instance = null;
        TransactionHandler.instance = null;
    }

    /** Runs the main looper until the condition (which may ask the server) holds, for at most timeoutMs. */
    public static void awaitFor(long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
