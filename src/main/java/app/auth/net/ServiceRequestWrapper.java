/*
 * Callback subtype holding a CachedCall and a RequestCallback, both set once by the constructor.
 */
package app.auth.net;

public class ServiceRequestWrapper extends AuthenticatorSdk.QueuedCall.Callback {
    public final RequestCallback callback;
    public final AuthenticatorSdk.CachedCall cachedCall;

    public ServiceRequestWrapper(AuthenticatorSdk.CachedCall cachedCall, RequestCallback requestCallback) {
        super();
        this.cachedCall = cachedCall;
        this.callback = requestCallback;
    }
}
