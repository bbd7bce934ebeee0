/*
 * Persists the token as a string preference under the key registration_id; getToken returns null
 * when nothing is stored, because null is the default it passes.
 */
package app.token.registration;

import app.token.TokenStore;

import util.PreferencesManager;

public class PreferencesTokenStore implements TokenStore {

  private static final String REGISTRATION_ID = "registration_id";

  public PreferencesManager prefs;

  public PreferencesTokenStore(PreferencesManager prefs) {
    this.prefs = prefs;
  }

  @Override public String getToken() {
    return prefs.getStringWithDefault(REGISTRATION_ID, null);
  }

  @Override public void setToken(String token) {
    prefs.putString(REGISTRATION_ID, token);
  }
}
