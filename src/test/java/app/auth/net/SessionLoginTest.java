/*
 * Tests that setNickname goes through a session login first: with the registered key it succeeds
 * and the session status reads 1, while with a newly generated device key the request fails with
 * error code 2, the status reads 2 and no nickname is stored.
 */
package app.auth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prilarix.sdk.mpnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.SdkTestBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionLoginTest extends SdkTestBase {

    @Test
    public void setNicknameLogsInFirst() {
        assertTrue(register());
        Result<Boolean> result = new Result<>();
        AuthenticatorSdk.setNickname("Alice", result);
        assertEquals(Boolean.TRUE, result.get());
        assertEquals(1, AuthSession.INSTANCE.status);
        assertEquals("Alice", AuthenticatorSdk.getNickname());
    }

    @Test
    public void refusedSignatureFailsTheRequest() {
        assertTrue(register());
        // a new device key: the server cannot verify the login signature any more
        mpnd.getInstance().generateRsaKey();
        Result<Boolean> result = new Result<>();
        ManagedSession request = AuthenticatorSdk.setNickname("Alice", result);
        assertNull(result.get());
        // The failed call returns its ManagedSession; code 2 here is not the 10 that
        // SdkHelpers.showRequestError treats as offline.
        assertEquals(2, request.getErrorCode());
        assertEquals(2, AuthSession.INSTANCE.status);
        assertNull(AuthenticatorSdk.getNickname());
    }
}
