package settings;

import app.theme.ThemeManager;
import transaction.TransactionHandler;
import util.ConnectivityHelper;
import util.PreferencesManager;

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
}
