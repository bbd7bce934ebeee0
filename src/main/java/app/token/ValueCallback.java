/*
 * Single-method callback that delivers one value of type T.
 */
package app.token;

public interface ValueCallback<T> {

  void onValue(T token);
}
