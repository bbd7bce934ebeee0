/*
 * Token refresh contract that reports a string value or an integer error code with an exception.
 */
package app.token;

public interface TokenRefresher {

  interface TokenCallback extends ValueCallback<String> {
  }

  interface ErrorCallback extends ResultCallback<Integer> {
  }

  String refreshToken(String token, TokenCallback result, ErrorCallback error);
}
