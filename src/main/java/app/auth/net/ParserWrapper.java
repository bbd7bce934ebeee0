package app.auth.net;

/**
 * ResultHolder that keeps the AuthenticatorSdk.QueuedCall it belongs to.
 */
public class ParserWrapper extends ResultHolder {
    public final AuthenticatorSdk.QueuedCall queuedCall;

    public ParserWrapper(AuthenticatorSdk.QueuedCall queuedCall) {
        this.queuedCall = queuedCall;
    }
}
