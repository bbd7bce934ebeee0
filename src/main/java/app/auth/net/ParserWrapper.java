package app.auth.net;

/**
 * ResultHolder that keeps the Device.Request it belongs to.
 */
public class ParserWrapper extends ResultHolder {
    public final Device.Request request;

    public ParserWrapper(Device.Request request) {
        this.request = request;
    }
}
