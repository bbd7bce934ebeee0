/*
 * Checks the state right after setup and before any registration: not registered, a support id
 * shaped like #abc-def-ghi (three word characters per group), and the diagnostics endpoint
 * resolving to baseUrl() plus "diagnostics.json".
 */
package app.auth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.SdkTestBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkInitializationTest extends SdkTestBase {

    @Test
    public void initializeOpensCoreAndFindsServer() {
        assertFalse(AuthenticatorSdk.isRegistered());
        assertTrue(AuthenticatorSdk.getSupportId().matches("#\\w{3}-\\w{3}-\\w{3}"));
        assertEquals(baseUrl() + "diagnostics.json",
                CommService.getInstance().resolveEndpoint("diagnostics").toString());
    }
}
