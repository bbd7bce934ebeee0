package app.auth.net;

/**
 * Request callback that also receives the result of a fingerprint check, together with the token
 * and request mode.
 */
public interface FingerprintCallback<T> {

    void onRequestFinished(ManagedSession s, T data, Exception e);

    void onFingerprintAuthenticationResult(boolean success, String token, int requestMode, boolean tokenRefresh);
}
