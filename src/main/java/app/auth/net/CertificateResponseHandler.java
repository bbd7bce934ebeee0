/*
 * Handles the server reply to the certify request that DeviceInitializer.startCertification sends.
 * It first releases the machine's recorded request and then reads the JSON status. On "ok" it
 * decodes the certificate, the server key and, when present, the TOTP secret. It then moves the
 * machine out of the transient state into state 3 and passes the bytes to the owning
 * DeviceInitializer's onCertified. A null reply, any other status, a missing field or a decoding
 * failure ends the machine through failWithCode with code 2.
 */
package app.auth.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateResponseHandler extends RegistrationStateMachine.RequestCallbackBase {
    public final RegistrationStateMachine session;

    public CertificateResponseHandler(RegistrationStateMachine stateMachine) {
        stateMachine.super();
        session = stateMachine;
    }

    @Override
    public void onRequestSuccess(RequestSpec req, JSONObject response) {
        // This runs before any other step so the machine holds no outstanding request when the
        // next step begins. It throws if req is not the request the machine recorded.
        RegistrationStateMachine.clearCurrentRequest(session, req);
        boolean ok = false;

        if (response == null) {
            RegistrationStateMachine.failWithCode(session, 2);
            return;
        }
        try {
            String status = response.getString("status");
            if ("ok".equals(status)) {
                String certB64 = response.getString("certificate");
                String pkh64 = response.getString("public_key_hash");
                // The explicit null fallback makes a missing secret give null, so the decode below
                // is skipped and onCertified receives null.
                String totpKeyB64 = response.optString("totp_shared_secret", null);
                String serverKeyPem = response.optString("server_public_key");

                byte[] certBytes = Base64Util.decode(certB64);
                byte[] pkhBytes;
                try {
                    // The key hash is kept as the ASCII bytes of the string as received; it is not
                    // base64-decoded like the other fields.
                    pkhBytes = pkh64.getBytes("US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support US-ASCII, so this branch is not expected to
                    // run.
                    throw new RuntimeException(e);
                }

                byte[] totpKeyBytes = null;
                if (totpKeyB64 != null) {
                    totpKeyBytes = Base64Util.decode(totpKeyB64);
                }

                byte[] serverPubKeyBytes = null;
                if (serverKeyPem != null) {
                    serverPubKeyBytes = Base64Util.decode(serverKeyPem);
                }

                // endTransient needs state 6, which startCertification set through
                // beginTransient(2). Ending in 3 gives the state that onCertified's
                // beginTransient(3) demands.
                session.endTransient(3);
                ((DeviceInitializer) session.owner).onCertified(
                        session, certBytes, pkhBytes, totpKeyBytes, serverPubKeyBytes);
                ok = true;
            } else if ("error".equals(status)) {
                RegistrationStateMachine.failWithCode(session, 2);
                ok = true;
            }
            // ok is still false here only when the status was neither "ok" nor "error".
            if (!ok) {
                RegistrationStateMachine.failWithCode(session, 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RegistrationStateMachine.failWithCode(session, 2);
        } catch (IOException e) {
            // A Base64 decoding IOException is treated like a missing JSON field: printed, then
            // the machine fails with code 2.
            e.printStackTrace();
            RegistrationStateMachine.failWithCode(session, 2);
        }
    }
}
