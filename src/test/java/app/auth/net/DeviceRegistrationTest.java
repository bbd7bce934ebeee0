/*
 * Robolectric tests of device registration against the test server set up by SdkTestBase: a first
 * registration must give a six-digit offline code, and registering again after a local reset,
 * while the same client id is still registered on the server, must succeed too.
 */
package app.auth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.SdkTestBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceRegistrationTest extends SdkTestBase {

    @Test
    public void registersDeviceAndStoresTotpSecret() {
        assertTrue(register());
        assertTrue(AuthenticatorSdk.isRegistered());
        Pair<String, Long> code = AuthenticatorSdk.getOfflineCode();
        assertNotNull(code);
        assertTrue(code.first.matches("\\d{6}"));
    }

    @Test
    public void reRegistrationGoesThroughConflict() throws Exception {
        assertTrue(register());
        // Reset only clears the local state, so the server record checked below is still
        // registered and not revoked.
        AuthenticatorSdk.reset(app);
        assertFalse(AuthenticatorSdk.isRegistered());
        // Needed because reset leaves no endpoints file behind, as ResetTest checks.
        writeEndpoints();
        // same client id, still registered on the server (a first registration never is): diagnostics
        // answers "conflict", invalidate_device_app ends that registration, diagnostics again
        JSONObject before = device(clientId());
        assertEquals("registered", before.getString("state"));
        assertFalse(before.getBoolean("revoked"));
        assertTrue(register());
        assertTrue(AuthenticatorSdk.isRegistered());
    }
}
