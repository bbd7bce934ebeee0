/*
 * Generic interface, with no members, parameterized by result type R.
 */
package app.auth.net;

public interface ResponseHandler<R> {
}
