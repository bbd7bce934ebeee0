package app.token;

/**
 * Implementations decide where tokens live. getToken may return null when nothing has been stored.
 */
public interface TokenStore {

  /**
   * Persists the given token.
   *
   * @param token token
   */
  void setToken(String token);

  /**
   * @return token may be retrieved from memory or other storage it was saved to by
   * {@code setToken()}
   */
  String getToken();
}
