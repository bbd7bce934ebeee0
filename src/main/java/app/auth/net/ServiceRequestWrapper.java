package app.auth.net;

/**
 * Pairs a cached call with the callback to notify; the superclass receives null.
 */
public class ServiceRequestWrapper extends Device.Request.Callback {
    public final RequestCallback callback;
    public final Device.CachedCall request;

    public ServiceRequestWrapper(Device.CachedCall cachedCall, RequestCallback requestCallback) {
        super(null);
        this.request = cachedCall;
        this.callback = requestCallback;
    }
}
