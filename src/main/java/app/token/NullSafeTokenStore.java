package app.token;

/**
 * No changes to underlying delegate store are done when tokens are: null or when token to write is
 * equal to the already stored one.
 */
public class NullSafeTokenStore implements TokenStore {

  public TokenStore delegate;

  public NullSafeTokenStore(TokenStore delegate) {
    this.delegate = delegate;
  }

  @Override public String getToken() {
    return delegate.getToken();
  }

  @Override public void setToken(String token) {
    // Compares against the delegate's current token. Calling equals on the new value means a null
    // stored token does not throw.
    if (token == null || token.equals(delegate.getToken())) {
      // Don't update to null or the same value
    } else {
      delegate.setToken(token);
    }
  }
}
