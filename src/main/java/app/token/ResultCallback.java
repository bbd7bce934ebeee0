/*
 * Generic two-argument callback receiving a value of type T and an Exception.
 */
package app.token;

public interface ResultCallback<T> {

  void onResult(T value, Exception exception);
}
