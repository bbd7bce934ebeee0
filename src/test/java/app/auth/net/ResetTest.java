/*
 * Checks that a logout followed by a reset leaves the SDK unregistered, with no offline code and
 * no endpoints file in the app's files directory.
 */
package app.auth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.SdkTestBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResetTest extends SdkTestBase {

    @Test
    public void logoutThenResetWipesTheCore() {
        assertTrue(register());
        Result<Boolean> logout = new Result<>();
        // The logout outcome comes back through the Result and must be TRUE before reset runs.
        AuthenticatorSdk.logout(true, logout);
        assertEquals(Boolean.TRUE, logout.get());
        AuthenticatorSdk.reset(app);
        assertFalse(AuthenticatorSdk.isRegistered());
        assertNull(AuthenticatorSdk.getOfflineCode());
        assertFalse(new File(app.getFilesDir(), ENDPOINTS_FILE).exists());
    }
}
