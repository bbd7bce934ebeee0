/*
 * Checked exception with a fixed message, signalling that no stored endpoints are available.
 */
package app.auth.net;

public class NoEndpointsException extends Exception {
    public NoEndpointsException() {
        super("There\'s no stored endpoints available");
    }
}
