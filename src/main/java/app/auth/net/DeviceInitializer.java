/*
 * Drives one device enrollment through a RegistrationStateMachine. Certification starts only once
 * a key pair exists (KeyGenTask sets keyReady) and the first-use sequence has succeeded
 * (onFirstUseSequenceOK sets firstUseOk); whichever of the two arrives second gets past
 * startCertification's check. The certify reply reaches onCertified, which stores the certificate
 * data and sends confirm_initialization with an encrypted device fingerprint and a rooted flag.
 * The confirmation reply reaches onInitConfirmed, which writes everything into the native core and
 * finishes with true. Callbacks for a machine that is no longer stateMachine are ignored, and
 * finish clears all held data and reports the outcome to the listener at most once.
 */
package app.auth.net;

import android.os.AsyncTask;

import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class DeviceInitializer extends ManagedSession implements StateOwner {
    /**
     * reset cancels this task, and KeyGenTask.onPostExecute sets it back to null when the task
     * completes.
     */
    public AsyncTask<Void, Void, Integer> keyGenTask;
    /**
     * keyReady and firstUseOk are the two preconditions startCertification checks; neither is
     * cleared by finish.
     */
    public boolean keyReady;
    public boolean firstUseOk;
    public boolean certified;
    /**
     * Returned by getErrorCode. failWithCode sets it to 2 for network or protocol failures and to
     * 8 for a TLS handshake failure before finishing.
     */
    public int lastErrorCode;
    /**
     * Set by onFirstUseSequenceOK and written natively in onInitConfirmed only when it is
     * non-null.
     */
    public String puk;
    public RequestCallback<Boolean> listener;
    public Runnable onDone;
    /**
     * Becomes null after finish or reset. Each callback compares its machine against this field to
     * drop replies for a run that has ended.
     */
    public RegistrationStateMachine stateMachine;
    /**
     * These three arrays are held between onCertified and onInitConfirmed, then handed to native
     * storage; finish clears them.
     */
    public byte[] certificate;
    public byte[] publicKeyHash;
    public byte[] totpSecret;
    public boolean confirmed;
    public boolean initialized;

    public DeviceInitializer(RequestCallback<Boolean> listener, Runnable onDone) {
        lastErrorCode = 0;
        this.listener = listener;
        this.onDone = onDone;
        stateMachine = new RegistrationStateMachine(this);
    }

    @Override
    public void reset() {
        if (keyGenTask != null) {
            // cancel(false) does not interrupt a running doInBackground. A cancelled AsyncTask
            // does not get onPostExecute, so keyReady stays false.
            keyGenTask.cancel(false);
            keyGenTask = null;
        }
        if (stateMachine != null) {
            RegistrationStateMachine registrationStateMachine = stateMachine;
            // A machine already in state 5, the state failWithCode ends in, is rejected with
            // IllegalStateException.
            if (registrationStateMachine.state == 5) {
                throw new IllegalStateException();
            }
            if (registrationStateMachine.currentRequest != null) {
                // The outstanding request is cancelled through CommService and forgotten before
                // the machine is marked ended with state 5.
                CommService.getInstance().cancelRequest(registrationStateMachine.currentRequest);
                registrationStateMachine.currentRequest = null;
            }
            registrationStateMachine.state = 5;
            stateMachine = null;
        }
        // Reports false to the listener unless an earlier finish already took it.
        finish(false);
    }

    @Override
    public int getErrorCode() {
        return lastErrorCode;
    }

    public final void startCertification() {


        // The first of KeyGenTask and onFirstUseSequenceOK to call this returns here; the second
        // one proceeds.
        if (!(firstUseOk && keyReady)) {
            return;
        }
        mpnd core = mpnd.getInstance();

        byte[] publicKey = core.getEncodedPublicKey();

        RegistrationStateMachine registrationStateMachine = stateMachine;

        // Requires state 2 and leaves the machine transient (6) until CertificateResponseHandler
        // calls endTransient(3) or failWithCode.
        registrationStateMachine.beginTransient(2);
        registrationStateMachine.assertNoRequest();

        CommService cs = CommService.getInstance();
        String clientId = registrationStateMachine.clientId;
        CertificateResponseHandler handler = new CertificateResponseHandler(registrationStateMachine);
        String base64EncodedKey = Base64Util.encode(publicKey);
        // Strip the fixed X.509 header that precedes the RSA key data
        if (base64EncodedKey.startsWith("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A")) {
            // replaceFirst treats the prefix as a regex, but it holds only letters and digits, so
            // it matches literally. Because startsWith just passed, the match removed is the
            // leading one.
            base64EncodedKey = base64EncodedKey.replaceFirst("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A", "");
        }
        // The request is recorded so the handler's clearCurrentRequest can verify the reply, and
        // the nickname is sent empty.
        registrationStateMachine.currentRequest = cs.sendRequest(handler, "certify", "certify_response", "mode",
                "initialization", "client_id", clientId, "nick_name", "", "public_key", base64EncodedKey);

    }

    /**
     * Every held reference is cleared before the callback runs. A listener that re-enters
     * therefore sees an idle initializer, and a second finish reports nothing.
     */
    public final void finish(boolean result) {
        RequestCallback<Boolean> callback = listener;
        listener = null;
        onDone = null;
        keyGenTask = null;
        stateMachine = null;
        puk = null;
        certificate = null;
        publicKeyHash = null;
        totpSecret = null;
        // The SDK's static initTask slot is cleared only if it points at this instance. The
        // listener is called afterwards.
        if (this == AuthenticatorSdk.initTask) {
            AuthenticatorSdk.initTask = null;
        }
        if (callback != null)
            callback.onRequestFinished(this, result, null);
    }

    /**
     * The third argument is stored as totpSecret and later written natively. The fifth is the
     * PEM key, used here only to encrypt the getNonce bytes.
     */
    public void onCertified(RegistrationStateMachine session, byte certificate[], byte publicKeyHash[], byte totpSecret[],
        byte serverPubKeyData[]) {
        // A reply for a machine that was reset or finished in the meantime is ignored entirely.
        if (session == stateMachine) {
            this.certificate = certificate;
            this.publicKeyHash = publicKeyHash;
            this.totpSecret = totpSecret;
            // Without server key data, rooted stays false and the fingerprint null, and the
            // request still goes out with jb "false".
            Boolean rooted = false;
            PublicKey key = null;
            byte encryptedFingerprint[] = null;
            if (serverPubKeyData != null) {
                mpnd core = mpnd.getInstance();
                byte fingerprint[] = core.computeFingerprint();
                try {
                    String keyB64 = new String(serverPubKeyData, "US-ASCII");
                    // Only the text between the PEM header and footer is decoded, with any line
                    // breaks kept. For example "\nABC\n" is what lies between the markers in a
                    // three-line PEM. If either marker is missing, key stays null.
                    int idxHeader = keyB64.indexOf("-----BEGIN PUBLIC KEY-----");
                    if (idxHeader >= 0) {
                        int idxFooter = keyB64.indexOf("-----END PUBLIC KEY-----");
                        if (idxFooter >= 0) {
                            keyB64 = keyB64.substring(idxHeader + "-----BEGIN PUBLIC KEY-----".length(),
                                idxFooter);
                            byte keyDecoded[] = Base64Util.decode(keyB64);
                            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyDecoded);
                            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                            key = keyFactory.generatePublic(keySpec);
                        }
                    }
                }
                catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException e) {
                    // Key parsing errors are only printed; processing continues with key null and
                    // no encryption.
                    e.printStackTrace();
                }
                if (key != null) {
                    Cipher cipher;
                    try {
                        // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11,
                        // for example 245 bytes for a 2048-bit key. Longer input makes doFinal
                        // throw, which leaves encryptedFingerprint null.
                        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        cipher.init(Cipher.ENCRYPT_MODE, key);
                        cipher.update(fingerprint);
                        encryptedFingerprint = cipher.doFinal();
                    }
                    catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                        | IllegalBlockSizeException | BadPaddingException e) {
                        e.printStackTrace();
                    }
                }
                // Root detection runs only when server key data was supplied.
                rooted = SecurityUtils.isRooted(core.context);
            }
            RegistrationStateMachine registrationStateMachine = stateMachine;
            // State 3 was set by CertificateResponseHandler's endTransient(3). The machine stays
            // transient again until ConfirmInitResponseHandler ends it in 4 or fails it.
            registrationStateMachine.beginTransient(3);
            registrationStateMachine.assertNoRequest();

            CommService cs = CommService.getInstance();
            String clientId = registrationStateMachine.clientId;
            ConfirmInitResponseHandler handler = new ConfirmInitResponseHandler(registrationStateMachine);
            String encodedFingerprint = null;
            if (encryptedFingerprint != null) {
                encodedFingerprint = Base64Util.encode(encryptedFingerprint);
            }
            // When no usable key or cipher result exists, the fingerprint parameter is passed as
            // null.
            registrationStateMachine.currentRequest = cs.sendRequest(handler, "confirm_initialization",
                "confirm_initialization_response", "mode", "initialization", "client_id", clientId,
                "fingerprint", encodedFingerprint, "jb", rooted.booleanValue() ? "true" : "false");
        }
    }

    public void onInitConfirmed(RegistrationStateMachine session) {
        // Stale machines are ignored, so native storage is written only for the run that is still
        // current.
        if (session == stateMachine) {
            mpnd core = mpnd.getInstance();
            // The TOTP secret may be null here when the certify reply carried none.
            mpnd.setCertificate(core.nativeHandle, certificate);
            mpnd.setPublicKeyHash(core.nativeHandle, publicKeyHash);
            mpnd.setTotpSecret(core.nativeHandle, totpSecret);
            String puk = this.puk;
            if (puk != null) {
                // Written only when onFirstUseSequenceOK has supplied a PUK.
                mpnd.setPuk(core.nativeHandle, puk);
            }
            // The core is marked registered only after the data writes above have completed.
            mpnd.setRegistered(core.nativeHandle);

            // finish(true) drops the certificate data from memory and reports success to the
            // listener.
            finish(true);

        }
    }

    /**
     * Records the PUK and starts certification if the key is already ready.
     */
    public void onFirstUseSequenceOK(RegistrationStateMachine session, String puk) {

        // A callback from a stale machine changes neither firstUseOk nor puk.
        if (session == stateMachine) {
            firstUseOk = true;
            this.puk = puk;

            startCertification();
        }
    }

}
