package app.auth.net;

/**
 * ResultHolder that keeps the AuthenticatorSdk.QueuedCall it belongs to.
 */
public class ParserWrapper extends ResultHolder {
    public final AuthenticatorSdk.QueuedCall request;

    public ParserWrapper(AuthenticatorSdk.QueuedCall request) {
        this.request = request;
    }
}
