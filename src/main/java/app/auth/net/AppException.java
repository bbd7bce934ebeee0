/*
 * Checked exception carrying a message, a cause, or both, through its three constructors.
 */
package app.auth.net;

public final class AppException extends Exception {

    public AppException(String msg) {
        super(msg);
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }

    public AppException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
