package app.auth.net;

/**
 * Pairs a cached call with the callback to notify; the superclass receives null.
 */
public class ServiceRequestWrapper extends AuthenticatorSdk.QueuedCall.Callback {
    public final RequestCallback callback;
    public final AuthenticatorSdk.CachedCall request;

    public ServiceRequestWrapper(AuthenticatorSdk.CachedCall cachedCall, RequestCallback requestCallback) {
        super();
        this.request = cachedCall;
        this.callback = requestCallback;
    }
}
