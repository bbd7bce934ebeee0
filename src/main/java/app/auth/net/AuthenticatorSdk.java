/*
 * Static entry point for the authenticator's operations. `initialize` creates the shared
 * singletons (`SdkContext`, the `mpnd` core, `CommService`, `SharedInstance`), and the other
 * methods read them through `getInstance()`. Most account and device actions are named server
 * requests built inside `PendingRequest` parsers or sent straight through `CommService`, while
 * local queries read from the `mpnd` native handle. `CachedCall` and `QueuedCall` give a `Request`
 * at most one pending caller: a new `execute` supersedes the earlier call, and `reset` cancels the
 * pending call along with any session run it started. The static fields hold state that spans
 * calls, including the single device initializer used by `invalidateDevice`.
 */
package app.auth.net;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebResourceRequest;

import com.prilarix.sdk.mpnd;

import auth.sdk.core.config.ClientConfig;
import auth.sdk.core.config.ConfigInitializer;
import auth.sdk.core.config.RequestFactory;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthenticatorSdk {
    /**
     * Set once by `initialize`; `invalidateDevice` reads its diagnostics from here.
     */
    public static RequestFactory requestFactory;
    /**
     * Set once by `initialize`; `reset` deletes a cache file inside this directory.
     */
    public static File dataDir;
    /**
     * Replaced with the application context on every `initialize` call, even after setup has
     * already run.
     */
    public static Context appContext;
    /**
     * The one device initializer. `invalidateDevice` refuses to start while this is non-null, and
     * its start task throws if it is null.
     */
    public static DeviceInitializer initTask;
    /**
     * Set before the singletons are built, so the one-time block in `initialize` runs at most once
     * per process.
     */
    public static boolean initialized;
    /**
     * Each shared `CachedCall` wraps one `Request` and tracks at most one pending `QueuedCall` for
     * it.
     */
    public static final CachedCall<Void, String> pukCall = new CachedCall<>(Request.PUK_REQUEST);
    public static final CachedCall<String, Boolean> safetyCodeCall = new CachedCall<>(Request.SAFETY_CODE_REQUEST);

    public static final class SdkException extends errors.ResponseException {
        /**
         * Numeric code and message returned to callers of a failed SDK request.
         */
        public final int code;
        public final String message;

        public SdkException(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Pairs a `Request` with the `QueuedCall` most recently returned by `execute`, as long as that
     * call has not finished.
     */
    public static final class CachedCall<P, T> {
        public ManagedSession pending;
        public final Request<P, T> request;

        public CachedCall(Request<P, T> request) {
            this.request = request;
        }

        /**
         * Builds a `QueuedCall` whose callback is a `ServiceRequestWrapper`, then installs a
         * `ParserWrapper` for it as the request's `resultCallback` and stores the new param. A new
         * run is scheduled through `AuthSession` only when none is in progress; otherwise just the
         * callback and param are swapped. The earlier `resultCallback`'s call is then finished
         * with state 3, and the new call becomes pending.
         */
        public static ManagedSession execute(CachedCall cachedCall, Object param, RequestCallback requestCallback) {
            Request request = cachedCall.request;
            ServiceRequestWrapper wrapper = new ServiceRequestWrapper(cachedCall, requestCallback);
            QueuedCall queuedCall = new QueuedCall(request);
            queuedCall.callback = wrapper;
            Request req = queuedCall.request;
            ResultHolder previous = req.resultCallback;
            ParserWrapper parserWrapper = new ParserWrapper(queuedCall);
            req.resultCallback = parserWrapper;
            req.param = param;
            // When a run is already in progress, no second `ExecuteTask` is queued; only the
            // `resultCallback` and param change.
            if (!req.inProgress) {
                // A leftover HTTP request from an earlier run is cancelled before the new run is
                // scheduled.
                if (req.currentRequest != null) {
                    CommService.getInstance().cancelRequest(req.currentRequest);
                    req.currentRequest = null;
                }
                AuthSession.INSTANCE.addListener(false, new ExecuteTask(req));
            }
            // A call replaced by this one finishes with state 3.
            if (previous != null) {
                QueuedCall.complete(((ParserWrapper) previous).queuedCall, null, 3);
            }
            // Assigned after the replaced call completes. That completion clears `pending` when it
            // pointed at the old call, and only then does the new call take its place.
            cachedCall.pending = queuedCall;
            return queuedCall;
        }
    }

    /**
     * Caller-facing handle for one execution. `state` starts at 0 and is set by `complete`;
     * `getErrorCode` reports it.
     */
    public static final class QueuedCall<P, T> extends ManagedSession {
        public Callback<P, T> callback;
        public int state = 0;
        public final Request<P, T> request;

        public QueuedCall(Request<P, T> request) {
            this.request = request;
        }

        /**
         * The callback is detached first, so a second `complete` or a later `reset` finds null and
         * does nothing. The cached call's `pending` is cleared only if it still points at this
         * call. The user callback then receives the result with a null error.
         */
        public static void complete(QueuedCall queuedCall, Object result, int state) {
            Callback callback = queuedCall.callback;
            queuedCall.callback = null;
            queuedCall.state = state;
            if (callback != null) {
                ServiceRequestWrapper wrapper = (ServiceRequestWrapper) callback;
                CachedCall cachedCall = wrapper.cachedCall;
                if (queuedCall == cachedCall.pending) {
                    cachedCall.pending = null;
                }
                wrapper.callback.onRequestFinished(queuedCall, result, null);
            }
        }

        /**
         * Does work only for a call that still has a callback. Full cancellation happens only when
         * this call is still its `CachedCall`'s `pending`; otherwise the callback is just dropped.
         */
        @Override
        public final void reset() {
            Callback<P, T> callback = this.callback;
            this.callback = null;
            if (callback != null) {
                ServiceRequestWrapper wrapper = (ServiceRequestWrapper) callback;
                boolean cancelled = this == wrapper.cachedCall.pending;
                if (cancelled) {
                    wrapper.cachedCall.pending = null;
                }
                if (cancelled) {
                    // Clearing `resultCallback` and `param` detaches the request from this call
                    // before anything is cancelled.
                    Request<P, T> req = this.request;
                    ResultHolder<T> previousHolder = req.resultCallback;
                    req.resultCallback = null;
                    req.param = null;
                    // During a session run, either the queued HTTP call or the active state
                    // machine is cancelled. The machine is marked state 5, and an active machine
                    // already in state 5 throws. Drained listeners are completed with onAborted.
                    if (req.inProgress) {
                        AuthSession authSessionManager = AuthSession.INSTANCE;
                        if (authSessionManager.pendingRequest != null) {
                            CommService.getInstance().cancelRequest(authSessionManager.pendingRequest);
                            authSessionManager.pendingRequest = null;
                        } else {
                            RequestStateMachine requestStateMachine = authSessionManager.activeHandshake;
                            if (requestStateMachine != null) {
                                if (requestStateMachine.state == 5) {
                                    throw new IllegalStateException();
                                }
                                if (requestStateMachine.currentRequest != null) {
                                    CommService.getInstance().cancelRequest(requestStateMachine.currentRequest);
                                    requestStateMachine.currentRequest = null;
                                }
                                requestStateMachine.state = 5;
                                authSessionManager.activeHandshake = null;
                            }
                        }
                        // The session is made idle before its listeners are drained, so every
                        // drained listener gets `onAborted`.
                        authSessionManager.ensureIdle();
                        for (SessionListener listener : authSessionManager.drainListeners()) {
                            listener.onAborted();
                        }
                        // Cleared so that the next `execute` schedules a fresh run.
                        req.inProgress = false;
                    } else if (req.currentRequest != null) {
                        CommService.getInstance().cancelRequest(req.currentRequest);
                        req.currentRequest = null;
                    }
                    // Finishes the call owning the detached holder with state 3. If that is this
                    // call, its callback is already null, so `complete` only records the state.
                    if (previousHolder != null) {
                        QueuedCall.complete(((ParserWrapper) previousHolder).queuedCall, null, 3);
                    }
                }
            }
        }

        @Override
        public int getErrorCode() {
            return this.state;
        }

        public abstract static class Callback<P, T> {
        }
    }

    public static void fetchMsisdn(long timestamp, String token, RequestCallback callback) {
        // The callback is wrapped with the timestamp and token, and the request is `MsisdnRequest`
        // for the same token.
        PendingRequest.createTaskInternal(true, new RetryOnTimeoutCallback(timestamp, token, callback), new MsisdnRequest(token));
    }

    /**
     * Returns true if `value` is on the list stored in the native core. If that list is missing,
     * is not valid JSON, or does not contain `value`, the built-in default list is checked.
     * Returns false when both lists miss or the default list is null.
     */
    public static boolean isAllowed(String value) {
        String storedList = mpnd.getWhitelist(mpnd.getInstance().nativeHandle);
        boolean allowed;
        if (storedList != null) {
            try {
                allowed = util.SdkHelpers.isWhitelisted(new JSONArray(storedList), value);
            } catch (JSONException exception) {
                exception.printStackTrace();
                allowed = false;
            }
        } else {
            allowed = false;
        }
        // Fall back to the built-in list.
        if (!allowed) {
            JSONArray defaultList = util.SdkHelpers.defaultWhitelist;
            if (defaultList != null) {
                allowed = util.SdkHelpers.isWhitelisted(defaultList, value);
            }
        }
        return allowed;
    }

    public static String resolveRequest(WebResourceRequest request, String value) {
        // Delegates to `SdkHelpers.bearerToken` with the request and value unchanged.
        return util.SdkHelpers.bearerToken(request, value);
    }

    /**
     * Decodes the Base64 argument to UTF-8 JSON and picks the blob whose key hash matches this
     * device. With `offline` true, the blob is decrypted on the device after checking signature,
     * remaining count and expiry, in that order. With `offline` false, a task fetches the key from
     * the server and decrypts inside `parse`. Every offline outcome and every early failure goes
     * to the callback and returns null; only the online path returns a session.
     */
    public static ManagedSession decryptData(String encodedData, RequestCallback<SdkResult> requestCallback) {
        try {
            final String dataBlobJson = new String(Base64Util.decode(encodedData), "UTF-8");
            JSONObject data = new JSONObject(dataBlobJson);
            boolean offline = data.getBoolean("offline");
            final String headerId = data.getString("data_blob_header_id");
            byte[] publicKeyHash = mpnd.getInstance().getPublicKeyHash();
            JSONArray blobs = data.getJSONArray("encrypted_data_blobs");
            JSONObject blobObj = null;
            int i = 0;
            // Find the blob encrypted for this device's key.
            while (true) {
                if (i >= blobs.length()) {
                    break;
                }
                JSONObject candidate = blobs.getJSONObject(i);
                // The match compares the ASCII bytes of the hash text with the bytes of the device
                // hash, so the hash must be held in textual form. The online request sends it the
                // same way, as `new String(publicKey)`.
                if (Arrays.equals(candidate.getString("public_key_hash").getBytes("US-ASCII"), publicKeyHash)) {
                    blobObj = candidate;
                    break;
                }
                i++;
            }
            // No blob for this device's key ends the call with an "error" result and no data.
            if (blobObj == null) {
                requestCallback.onRequestFinished(null, new SdkResult("error", "No valid data found", null), null);
                return null;
            }
            if (offline) {
                byte[] signatureKey = SecurityUtils.decodeBlob(blobObj.getString("encrypted_signature_key"));
                Base64Util.encode(signatureKey);
                if (!SecurityUtils.verifySignature(signatureKey, data, blobObj)) {
                    requestCallback.onRequestFinished(null, new SdkResult("error", "The signature of the data indicates it has been modified", null), null);
                    return null;
                }
                // A remaining count of 0 or less is refused. For example, with a count of 1
                // decryption proceeds and 0 is saved afterwards.
                int decCount = SecurityUtils.getDecryptionCount(data);
                if (decCount <= 0) {
                    requestCallback.onRequestFinished(null, new SdkResult("max_count", "The maximum number of decryptions for this data has been reached", null), null);
                    return null;
                }
                // Compares whole seconds with `expires_at`, so equal values still pass. With
                // `expires_at` 1000, a current time of 1000 decrypts and 1001 reports "expired".
                long currentTime = System.currentTimeMillis() / 1000;
                long expiresAt = data.getLong("expires_at");
                if (currentTime > expiresAt) {
                    requestCallback.onRequestFinished(null, new SdkResult("expired", "The data has expired and can no longer be decrypted", null), null);
                    return null;
                }
                byte[] plaintext = SecurityUtils.decryptAes(SecurityUtils.decodeBlob(blobObj.getString("encrypted_key")), SecurityUtils.decodeBlob(blobObj.getString("encrypted_iv")), blobObj.getString("encrypted_data"), blobObj.getString("encrypted_data_hash"));
                if (plaintext != null) {
                    // The count is lowered only when decryption produced data, so a failed attempt
                    // does not use one up.
                    SecurityUtils.saveDecryptionCount(data, decCount - 1);
                }
                requestCallback.onRequestFinished(null, plaintext != null ? new SdkResult("ok", "", plaintext) : new SdkResult("error", "The data could not be decrypted", null), null);
                return null;
            }
            // Captured for the online path, where only the key and IV come from the server.
            final String encryptedDataValue = blobObj.getString("encrypted_data");
            final String encryptedHash = blobObj.getString("encrypted_data_hash");
            return PendingRequest.createTask(requestCallback, new PendingRequest.ResponseParser() {

                @Override
                public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener responseListener) {
                    byte[] publicKey = mpnd.getInstance().getPublicKeyHash();
                    BaseTask service = CommService.getInstance();
                    if (service != null) {
                        // Asks the server for the data key, identifying the blob by its header id
                        // and this device by its key hash.
                        return service.sendRequest(responseListener, "get_data_encryption_key", "get_data_encryption_key_response", "public_key_hash", new String(publicKey), "data_blob_header_id", headerId);
                    } else {
                        throw null;
                    }
                }

                @Override
                public Object parse(JSONObject json) throws JSONException {
                    String status = json.getString("status");
                    String statusText = json.getString("status_text");
                    byte[] data = null;
                    // Only an "ok" status decrypts; any other status returns the server's status
                    // and text with null data.
                    if (status.equals("ok")) {
                        data = SecurityUtils.decryptAes(SecurityUtils.decodeBlob(json.getString("encrypted_key")), SecurityUtils.decodeBlob(json.getString("encrypted_iv")), encryptedDataValue, encryptedHash);
                    }
                    return new SdkResult(status, statusText, data);
                }
            });
        } catch (Exception error) {
            // Any failure in decoding, JSON access or encoding is reported as "Couldn't parse the
            // data", together with the exception.
            requestCallback.onRequestFinished(null, new SdkResult("error", "Couldn't parse the data", null), error);
            return null;
        }
    }

    /**
     * Requires `initialize` first, because `CommService` is dereferenced at once. The method drops
     * the auth token and timestamp, installs a fresh cookie store, clears the base URI and
     * endpoint, deletes the cache file under `dataDir`, and reopens the native core.
     */
    public static void reset(Context context) {
        CommService service = CommService.getInstance();
        service.tokenTimestamp = 0;
        service.authToken = null;
        if (CommService.getInstance() != null) {
            // A new `CookieManager` with a null store uses an in-memory store, so cookies held by
            // the previous default handler are no longer used.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            if (CommService.getInstance() != null) {
                CommService.baseUri = null;
                util.SdkHelpers.endpoint = null;
                File cacheFile = new File(dataDir, "mpn_xj3bWBpFy0");
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                mpnd securityCore = mpnd.getInstance();
                long nativeHandle = securityCore.nativeHandle;
                String path = securityCore.path;
                String[] abis = Build.SUPPORTED_ABIS;
                // Reopen the native core with the same storage path.
                securityCore.nativeHandle = mpnd.reopen(nativeHandle, context, path, abis);
                securityCore.refresh();
            } else {
                throw null;
            }
        } else {
            throw null;
        }
    }

    public static String getSupportId() {
        // Strips spaces from the client id, keeps the first 9 characters and inserts a dash after
        // every group of 3 except the last. For example, "ABC DEF GHI JK" becomes "#ABC-DEF-GHI".
        // Fewer than 9 characters after stripping makes `substring` throw
        // `StringIndexOutOfBoundsException`.
        return new StringBuilder("#").append(mpnd.getInstance().getClientId().replaceAll(" ", "").substring(0, 9).replaceAll("(.{3})(?!$)", "$1-")).toString();
    }

    public static Pair<String, Long> getOfflineCode() {
        // Returns the generated code paired with a `Long`, both as produced by `TotpGenerator`.
        return TotpGenerator.generateTotp();
    }

    public static int getEnrollmentStatus() {
        return mpnd.getEnrollmentStatus(mpnd.getInstance().nativeHandle);
    }

    /**
     * Opens the "MC_DATA" preferences lazily with double-checked locking on `SdkContext`, which
     * needs `SdkContext.appContext` to be set. Returns "" when no msisdn is stored.
     */
    public static String getMsisdn() {
        if (SdkContext.preferences == null) {
            synchronized (SdkContext.class) {
                if (SdkContext.preferences == null) {
                    SdkContext.preferences = SdkContext.appContext.getSharedPreferences("MC_DATA", 0);
                }
            }
        }
        return SdkContext.preferences.getString("msisdn", "");
    }

    /**
     * Adapts the MSISDN response into an `AccountInfo`. A null result gives all three fields null.
     * Missing keys in a non-null result become "", following org.json's `optString`. The session
     * and error are passed through unchanged.
     */
    public static void fetchSubscriberInfo(final RequestCallback<AccountInfo> requestCallback) {
        fetchMsisdn(System.currentTimeMillis(), "", new RequestCallback() {

            @Override
            public void onRequestFinished(ManagedSession sessionManager, Object result, Exception error) {
                String carrierName;
                String brandName;
                String msisdn;
                JSONObject json = (JSONObject) result;
                if (json != null) {
                    msisdn = json.optString("msisdn");
                    brandName = json.optString("brand_name");
                    carrierName = json.optString("carrier_name");
                } else {
                    carrierName = null;
                    msisdn = null;
                    brandName = null;
                }
                AccountInfo.Builder accountInfoBuilder = new AccountInfo.Builder();
                accountInfoBuilder.brandName = brandName;
                accountInfoBuilder.carrierName = carrierName;
                accountInfoBuilder.msisdn = msisdn;
                requestCallback.onRequestFinished(sessionManager, new AccountInfo(accountInfoBuilder), error);
            }
        });
    }

    public static String getNickname() {
        return mpnd.getNickname(mpnd.getInstance().nativeHandle);
    }

    public static byte[] getPublicKeyHash() {
        return mpnd.getInstance().getPublicKeyHash();
    }

    /**
     * Starts at once by launching key generation and sending diagnostics with the client id and
     * device model. The `startTask` runnable, handed to the `DeviceInitializer`, later sends
     * "invalidate_device_app" with the signed client id. It throws when an initializer already
     * exists.
     */
    public static ManagedSession invalidateDevice(final RequestCallback<Boolean> completionCallback, final boolean keepData) {
        final Runnable startTask = new Runnable() {

            public void run() {
                DeviceInitializer initTask = AuthenticatorSdk.initTask;
                if (initTask == null) {
                    throw new IllegalStateException();
                } else if (initTask.confirmed) {
                    initTask.confirmed = false;
                    byte[] signature = mpnd.signClientId(mpnd.getInstance().nativeHandle);
                    RegistrationStateMachine stateMachine = initTask.stateMachine;
                    stateMachine.beginTransient(1);
                    String keepDataStr = keepData ? "true" : "false";
                    // The state machine must have no request outstanding before `currentRequest`
                    // is assigned.
                    stateMachine.assertNoRequest();
                    BaseTask service = CommService.getInstance();
                    String clientId = stateMachine.clientId;
                    InvalidateCallback callback = new InvalidateCallback(stateMachine);
                    if (service != null) {
                        // A null signature is sent as a null value rather than an encoded string.
                        stateMachine.currentRequest = service.sendRequest(callback, "invalidate_device_app", "invalidate_device_app", "mode", "initialization", "client_id", clientId, "keep_data", keepDataStr, "signature", signature != null ? Base64Util.encode(signature) : null);
                        return;
                    }
                    throw null;
                } else {
                    throw new IllegalStateException();
                }
            }
        };
        if (initTask == null) {
            DeviceInitializer initializer = new DeviceInitializer(completionCallback, startTask);
            initTask = initializer;
            // A freshly built initializer is expected to be unstarted; the flag is set before any
            // work begins.
            if (initializer.initialized) {
                throw new IllegalStateException();
            }
            initializer.initialized = true;
            // Key generation is started before the diagnostics request goes out.
            initializer.keyGenTask = new KeyGenTask(initializer).execute(new Void[0]);
            String clientId = mpnd.getInstance().getClientId();
            String model = Build.MODEL;
            RegistrationStateMachine stateMachine = initializer.stateMachine;
            stateMachine.beginTransient(0);
            stateMachine.clientId = clientId;
            stateMachine.deviceModel = model;
            stateMachine.assertNoRequest();
            // The diagnostics request's handle is stored on the state machine, which
            // `assertNoRequest` checks before the next request.
            stateMachine.currentRequest = CommService.getInstance().sendDiagnostics(clientId, requestFactory.getDiagnostics(), model, new RegisterCallback(stateMachine));
            return initializer;
        }
        throw new IllegalStateException("Initalization already in progress");
    }

    public static boolean isRegistered() {
        return mpnd.isRegistered(mpnd.getInstance().nativeHandle);
    }

    public static ManagedSession logout(final boolean global, RequestCallback<Boolean> requestCallback) {
        // Any non-null response payload counts as a successful logout.
        return PendingRequest.createTask(requestCallback, new PendingRequest.ResponseParser() {

            @Override
            public Object parse(JSONObject payload) {
                return payload != null;
            }

            @Override
            public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener responseListener) {
                return CommService.getInstance().logout(global, responseListener);
            }
        });
    }

    public static ManagedSession recoverAccount(final String nickname, final String puk, RequestCallback<ResponseData> requestCallback) {
        // Maps the response status to a position: "ok" 0, "conflict" 1, "in_use" 2, "error" 3. A
        // null response, a missing status or any other status yields a null result. The nickname,
        // PUK and raw response are kept for a later support request.
        return PendingRequest.createTaskInternal(true, requestCallback, new PendingRequest.ResponseParser() {

            @Override
            public Object parse(JSONObject response) {
                int position = -1;
                if (response != null) {
                    String status = response.optString("status", null);
                    if ("ok".equals(status)) {
                        position = 0;
                    } else if ("conflict".equals(status)) {
                        position = 1;
                    } else if ("in_use".equals(status)) {
                        position = 2;
                    } else if ("error".equals(status)) {
                        position = 3;
                    }
                    if (position != -1) {
                        return new ResponseData(position, nickname, puk, response);
                    }
                }
                return null;
            }

            @Override
            public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener responseListener) {
                BaseTask service = CommService.getInstance();
                if (service != null) {
                    // The request is always sent as a migration, with the nickname and PUK.
                    return service.sendRequest(responseListener, "recover_account", "recover_account_response", "nickname", nickname, "is_migration", "true", "puk", puk);
                }
                throw null;
            }
        });
    }

    public static boolean hasLocalSession() {
        // A zero native handle means no local session.
        return mpnd.getInstance().nativeHandle != 0;
    }

    public static ManagedSession sendSupportRequest(final String email, final ResponseData responseData, RequestCallback<Boolean> requestCallback) {
        // Reports true only when the response status is "ok". The request carries the email, the
        // nickname and PUK as a JSON string, and the earlier recovery response as text.
        return PendingRequest.createTask(requestCallback, new PendingRequest.ResponseParser() {

            @Override
            public Object parse(JSONObject response) {
                return Boolean.valueOf(response != null && "ok".equals(response.optString("status")));
            }

            @Override
            public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener responseListener) {
                String nickname = responseData.nickname;
                String puk = responseData.puk;
                JSONObject payload = responseData.payload;
                BaseTask service = CommService.getInstance();
                String responseStatus = null;
                if (service != null) {
                    String paramObject = null;
                    try {
                        JSONObject params = new JSONObject();
                        // `putOpt` leaves out null values, so a null nickname or PUK is absent
                        // from the JSON. A `JSONException` leaves `request_params` null.
                        params.putOpt("nickname", nickname);
                        params.putOpt("puk", puk);
                        paramObject = params.toString();
                    } catch (JSONException e) {
                    }
                    if (payload != null) {
                        responseStatus = payload.toString();
                    }
                    return service.sendRequest(responseListener, "support", "support_response", "email", email, "request_params", paramObject, "response_status", responseStatus);
                }
                throw null;
            }
        });
    }

    public static ManagedSession setNickname(final String nickname, RequestCallback<Boolean> requestCallback) {
        return PendingRequest.createTaskInternal(true, requestCallback, new PendingRequest.ResponseParser() {

            @Override
            public Object parse(JSONObject payload) {
                boolean ok = false;
                if (payload != null) {
                    if ("ok".equals(payload.optString("status", null))) {
                        ok = true;
                    }
                }
                // The native nickname changes only after the server answers "ok", so a failed
                // request leaves the local value unchanged.
                if (ok) {
                    mpnd securityCore = mpnd.getInstance();
                    mpnd.setNickname(securityCore.nativeHandle, nickname);
                }
                return Boolean.valueOf(ok);
            }

            @Override
            public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener responseListener) {
                String clientId = mpnd.getInstance().getClientId();
                return CommService.getInstance().changeNickname(clientId, nickname, responseListener);
            }
        });
    }

    /**
     * Singletons are created once. Later calls only replace appContext. mpnd exists before
     * CommService. If either already exists while initialized is false, IllegalStateException is
     * thrown.
     */
    public static void initialize(Context context, File dataDir, String serverApiVersion, String universalLinkDomain) {
        Context applicationContext = context.getApplicationContext();
        // Double-checked locking creates one `SdkContext` even if several threads call
        // `initialize` at the same time.
        if (SdkContext.instance == null) {
            synchronized (SdkContext.class) {
                if (SdkContext.instance == null) {
                    SdkContext.instance = new SdkContext(applicationContext);
                }
            }
        }
        appContext = applicationContext;
        if (!initialized) {
            AuthenticatorSdk.dataDir = dataDir;
            requestFactory = new RequestFactory(new ClientConfig(context));
            // Set before the singletons are built. If core creation throws below, later calls skip
            // this block.
            initialized = true;
            if (mpnd.instance != null) {
                throw new IllegalStateException();
            }
            DeviceSerial.warmUp();
            try {
                mpnd.instance = new mpnd(applicationContext, dataDir);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            if (CommService.instance != null) {
                throw new IllegalStateException("CommService has been initialized previously.");
            }
            CommService.instance = new CommService(context, serverApiVersion);
            BaseTask task = CommService.getInstance();
            // Launches the worker only if it is neither started nor already running, so repeated
            // starts do not launch it twice.
            if (task.started || task.worker != null) {
                task.started = true;
            } else {
                task.started = true;
                task.launch();
            }
            ConfigInitializer.init(context);
            // Creates the shared instance only when none exists yet.
            if (SharedInstance.instance == null) {
                SharedInstance.instance = new SharedInstance();
            }
            if (SharedInstance.instance == null) {
                throw null;
            }
        }
    }
}
