package app.auth.net;

/**
 * Listener queued on AuthSession. Each queued instance receives at most one of onAborted (the call
 * that waited was cancelled), onRevoked, onStatus or onSessionReady before it is dropped.
 */
public abstract class SessionListener {

    public abstract void onAborted();

    public abstract void onRevoked();

    public abstract void onStatus(int status);

    public abstract void onSessionReady();
}
