/*
 * Keeps one shared login session state and a queue of SessionListener objects waiting for it.
 * addListener queues a listener, then either releases the queue at once from a recent cached token
 * or sends a check_session request. That request's answer sets status to 1 (ready), 2 (start a
 * client_hello handshake through a RequestStateMachine) or 3 (revoked). While pendingRequest or
 * activeHandshake is set the session is busy: new listeners only wait, and the notify methods
 * throw. Each notify method first swaps out the queue, so each drained listener is answered once
 * and listeners added meanwhile wait for the next round.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthSession {
    public static final AuthSession INSTANCE = new AuthSession();

    private static final int STATUS_PENDING = -1;

    public RequestSpec pendingRequest;
    public RequestStateMachine activeHandshake;
    public List<SessionListener> listeners = new ArrayList<>(2);

    /**
     * Starts at STATUS_PENDING; only 1 lets addListener skip the server.
     */
    public int status = STATUS_PENDING;

    public static void notifyStatus(AuthSession session, int status) {
        // Notifying while a check or handshake is running throws, so callers clear pendingRequest
        // or activeHandshake first.
        session.ensureIdle();
        // status is written before any listener runs, so a listener that reads it sees the new
        // value.
        session.status = status;
        // Draining first means listeners added from inside a callback land in the new list and are
        // not called in this loop.
        List<SessionListener> drained = session.drainListeners();

        for (SessionListener listener : drained) {
            listener.onStatus(status);
        }
    }

    public static void notifyRevoked(AuthSession session) {
        session.ensureIdle();
        byte[] zeros = new byte[1];
        Arrays.fill(zeros, (byte) 0);
        mpnd core = mpnd.getInstance();
        mpnd.setTotpSecret(core.nativeHandle, zeros);
        List<SessionListener> drained = session.drainListeners();

        for (SessionListener listener : drained) {
            listener.onRevoked();
        }
    }

    public final void ensureIdle() {
        if (isBusy()) throw new IllegalStateException();
    }

    /**
     * Queues listener, then either answers at once or starts a session check. Setting forceCheck
     * skips the cached-token shortcut.
     */
    public void addListener(boolean forceCheck, SessionListener listener) {
        listeners.add(listener);

        int status = this.status;
        if (!forceCheck && status == 1) {
            CommService service = CommService.getInstance();
            // Age of the stored token in milliseconds; 900000 is 15 minutes, so a token set 10
            // minutes ago (600000) is reused and one set 20 minutes ago (1200000) is not.
            long timeSinceToken = System.currentTimeMillis() - service.tokenTimestamp;
            String token = service.authToken;

            // a recent session token is reused without asking the server
            if (token != null && !token.isEmpty() && timeSinceToken < 900000L) {
                // When busy, the listener stays queued and the running check or handshake releases
                // it.
                if (!isBusy()) {
                    notifySessionReady();
                }
                return;
            }
        }

        // When busy, the listener is only queued and no second check_session is sent.
        if (!isBusy()) {
            CommService service = CommService.getInstance();
            pendingRequest = service.sendRequest(new ResponseListener() {
                @Override
                public void onRequestSuccess(RequestSpec request, JSONObject data) {

                    // Responses for a request that is no longer pendingRequest are ignored.
                    if (request == pendingRequest) {
                        pendingRequest = null;
                        int status;
                        try {
                            if ("ok".equals(data.getString("status"))) {
                                String sessionStatus = data.getString("session_status");
                                if ("ok".equals(sessionStatus)) {
                                    // A session that belongs to another client id is treated like
                                    // no session, so it goes through the handshake.
                                    status = data.getString("client_id").equals(mpnd.getInstance().getClientId()) ? 1 : 2;
                                } else if ("error".equals(sessionStatus)) {
                                    // Only this exact status_text marks the device revoked; any
                                    // other error needs a handshake.
                                    status = "device revoked".equals(data.optString("status_text")) ? 3 : 2;
                                } else {
                                    status = 2;
                                }
                            } else {
                                status = 2;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            status = 2;
                        }

                        AuthSession.this.status = status;

                        // Status 1 releases the queued listeners through onSessionReady. Status 2 starts
                        // a client hello handshake. Status 3 cancels the queued listeners, and the
                        // status that follows reaches only listeners added since.
                        if (status == 1) {
                            notifySessionReady();
                        } else if (status == 2) {
                            // A check is started only when idle, so no handshake should be running
                            // here.
                            if (activeHandshake != null) throw new IllegalStateException();

                            // The handshake's onRevoked clears activeHandshake before
                            // notifyRevoked, because notifyRevoked calls ensureIdle and would
                            // throw while the field is set.
                            activeHandshake = new RequestStateMachine(new StateListener() {
                                @Override
                                public void onRevoked(RequestStateMachine machine) {
                                    if (machine == activeHandshake) {
                                        activeHandshake = null;
                                        AuthSession.notifyRevoked(AuthSession.this);
                                    }
                                }
                            });
                            RequestStateMachine machine = activeHandshake;
                            mpnd core = mpnd.getInstance();
                            String clientNonce = SecurityUtils.toHex(mpnd.randomBytes(core.nativeHandle, 32));
                            // The machine moves from 0 to 1, the state ServerNonceCallback is
                            // built to expect.
                            machine.transitionState(0, 1);
                            if (machine.currentRequest != null) throw new IllegalStateException("Internal inconsistency: currentRequest was not null");

                            CommService service = CommService.getInstance();
                            String clientId = core.getClientId();
                            ServerNonceCallback callback = new ServerNonceCallback(machine, 1, clientNonce);
                            machine.currentRequest = service.sendRequest(callback, "client_hello", "server_hello_response", "mode", "basic", "client_id", clientId, "client_nonce", clientNonce, "key_hash", null);
                        } else if (status == 3) {
                            notifyRevoked(AuthSession.this);
                            notifyStatus(AuthSession.this, 3);
                        }
                    }
                }

                @Override
                public final void onRequestSSLHandshakeException(RequestSpec request, SSLHandshakeException e) {
                    if (request == pendingRequest) {
                        pendingRequest = null;
                        // A TLS handshake failure is reported as status 6, without starting a
                        // session handshake.
                        notifyStatus(AuthSession.this, 6);
                    }
                }

                @Override
                public void onRequestIOException(RequestSpec request, IOException e) {
                    if (request == pendingRequest) {
                        pendingRequest = null;
                        e.printStackTrace();
                        // Network errors report 2 straight to the listeners; unlike a status 2
                        // answer, no handshake is started.
                        notifyStatus(AuthSession.this, 2);
                    }
                }

                @Override
                public void onRequestResponseResolutionFailure(RequestSpec request, AppException e) {
                    if (request == pendingRequest) {
                        pendingRequest = null;
                        notifyStatus(AuthSession.this, 2);
                    }
                }

            }, "check_session", "check_session_response", "mode", "bookmarklet");
        }
    }

    public final List<SessionListener> drainListeners() {
        // The caller owns the returned list; the session continues with an empty list of capacity
        // 2.
        List<SessionListener> prevList = listeners;
        listeners = new ArrayList<>(2);
        return prevList;
    }

    public final boolean isBusy() {
        return pendingRequest != null
                || activeHandshake != null;
    }

    /**
     * Releases the queued listeners through onSessionReady. This may only be called when no check or
     * handshake is running.
     */
    public final void notifySessionReady() {
        ensureIdle();
        List<SessionListener> drained = drainListeners();

        for (SessionListener listener : drained) {
            listener.onSessionReady();
        }
    }

}
