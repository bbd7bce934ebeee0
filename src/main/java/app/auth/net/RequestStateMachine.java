/*
 * Runs the client authentication handshake as a small state machine with at most one outstanding
 * request. startKeyRequest signs the client nonce bytes followed by the server nonce bytes through
 * mpnd. It then hashes the server nonce with the device fingerprint using SHA-256, moves from
 * state 2 to 3, and sends both through CommService.authenticateClient. The failure callbacks end
 * the machine in state 5. If the machine is still AuthSession's activeHandshake, they also detach
 * it and report a status.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLHandshakeException;

public final class RequestStateMachine {
	public final StateListener owner;
	public int state;
	public RequestSpec currentRequest;

	public RequestStateMachine(StateListener owner)
	{
		this.owner = owner;
		state = 0;
	}

	public final void transitionState(int from, int to)
	{
		// Strict check: for example, transitionState(2, 3) from state 4 throws and leaves the
		// state at 4.
		if(state != from)
			throw new IllegalStateException("Unexpected state " + state + "; expected " + from);
		state = to;
	}

	public static void clearCurrentRequest(RequestStateMachine session, RequestSpec req)
	{
		// Reference comparison with the recorded request; a reply for any other request throws.
		if(session.currentRequest != req)
			throw new IllegalStateException("Internal inconsistency: unexpected currentRequest");
		session.currentRequest = null;
	}

	public static void startKeyRequest(RequestStateMachine session, String clientNonce, String serverNonce)
	{
        byte[] clientNonceData, serverNonceData;
        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            clientNonceData = clientNonce.getBytes("UTF-8");
            serverNonceData = serverNonce.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        byte[] data = null;
        try {
            int clientNonceLength = clientNonceData.length;
            int serverNonceLength = serverNonceData.length;

            // Payload to sign: client nonce bytes followed by server nonce bytes
            byte[] buff = new byte[clientNonceLength + serverNonceLength];
            // For example "a@b" and "c1" give 5 bytes: 3 from the client nonce, then 2 from the
            // server nonce.
            System.arraycopy(clientNonceData, 0, buff, 0, clientNonceLength);
            System.arraycopy(serverNonceData, 0, buff, clientNonceLength, serverNonceLength);
            data = buff;

            // The signature is computed before the state check, so a wrong state is only detected
            // after signing.
            byte[] signature = mpnd.getInstance().sign(data);

            mpnd nativeSec = mpnd.getInstance();

            byte[] hash = null;

            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA-256");
                md.reset();
                // These bytes use the platform default charset, while the signed payload uses
                // UTF-8; the two agree for ASCII text.
                md.update(serverNonce.getBytes());
                md.update(nativeSec.computeFingerprint());
                hash = md.digest();
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide SHA-256, so hash is normally set; otherwise it
                // is sent as null.
                e.printStackTrace();
            }

            session.transitionState(2, 3);
            if (session.currentRequest != null) {
                throw new IllegalStateException("Internal inconsistency: currentRequest was not null");
            }
            // The callback receives state 3, so its failure path moves 3 to 5.
            KeyRequestCallback keyRequestCallback = new KeyRequestCallback(session, 3);
            session.currentRequest = CommService.getInstance().authenticateClient(signature, null, hash, AuthenticatorSdk.requestFactory.build(), keyRequestCallback);
        }catch (Exception e) {
            // Any exception, including the IllegalStateException from a wrong state, is only
            // printed, and the caller sees no error.
            e.printStackTrace();
        }
	}

	/**
	 * On network failure this clears currentRequest and moves requestState to 5. The parent is
	 * told only if this machine is still its activeHandshake.
	 */
	public abstract class TransitionCallback extends ResponseListener {
		/**
		 * The state the machine must still be in when a failure arrives; finishRequest checks it.
		 */
		public final int requestState;

		public TransitionCallback(int requestState)
		{
			this.requestState = requestState;
		}

		@Override
		public final void onRequestIOException(RequestSpec req, IOException e) {
			clearCurrentRequest(RequestStateMachine.this, req);
			// IO and resolution failures use code 1; the handshake failure below uses code 2.
			finishRequest(1);
		}

		@Override
		public final void onRequestResponseResolutionFailure(RequestSpec req, AppException e) {
			clearCurrentRequest(RequestStateMachine.this, req);
			finishRequest(1);
		}

		@Override
		public final void onRequestSSLHandshakeException(RequestSpec req, SSLHandshakeException e) {
			clearCurrentRequest(RequestStateMachine.this, req);
			finishRequest(2);
		}

		public final void finishRequest(int code)
		{
			// Throws if the machine has left requestState in the meantime.
			transitionState(requestState, 5);
			AuthSession parent = AuthSession.INSTANCE;
			if(RequestStateMachine.this == parent.activeHandshake) {
				parent.activeHandshake = null;
				// Code 2 reports status 6 and any other code reports status 2, and AuthSession is
				// notified only for its active handshake.
				int status = code == 2 ? 6 : 2;
				AuthSession.notifyStatus(parent, status);
			}
		}
	}
}
