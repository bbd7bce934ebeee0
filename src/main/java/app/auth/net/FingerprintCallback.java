package app.auth.net;

/**
 * Request callback that also receives the result of a fingerprint check, together with the error
 * message and code and whether the user cancelled.
 */
public interface FingerprintCallback<T> {

    void onRequestFinished(ManagedSession s, T data, Exception e);

    void onFingerprintAuthenticationResult(boolean success, String errorMessage, int errorCode, boolean cancelled);
}
