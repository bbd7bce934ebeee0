/*
 * Callback given the session, the result data and an exception when a request finishes.
 */
package app.auth.net;

public interface RequestCallback<T> {

    void onRequestFinished(ManagedSession s, T data, Exception e);
}
