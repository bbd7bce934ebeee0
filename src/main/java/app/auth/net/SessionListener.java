package app.auth.net;

/**
 * Listener queued on AuthSession. Each queued instance receives at most one of onCancel, onStatus
 * or onRetry before it is dropped.
 */
public abstract class SessionListener {

    public abstract void onSuccess();

    public abstract void onCancel();

    public abstract void onStatus(int status);

    public abstract void onRetry();
}
