/*
 * Resolves each of the three URLs from preferences and falls back to the wrapped provider's value
 * when no override is stored. It then appends the configured suffix through SdkHelpers.
 */
package app.url;

import util.SdkHelpers;

import util.PreferencesManager;

public final class ConfiguredUrlProvider implements UrlProvider {

  /**
   * URL overriding properties
   */
  private static final String TERMS_OF_SERVICE_URL = "terms_of_service_url";
  /**
   * These keys and the one above are the preference names checked for overrides, one per URL.
   */
  private static final String HELP_URL = "help_url";
  private static final String PRIVACY_POLICY_URL = "privacy_policy_url";

  public PreferencesManager preferences;
  public String suffix;
  public UrlProvider urls;

  public ConfiguredUrlProvider(PreferencesManager preferences, String suffix, UrlProvider urls) {
    this.preferences = preferences;
    this.suffix = suffix;
    this.urls = urls;
  }

  @Override public String getTermsOfServiceUrl() {
    // The fallback URL is fetched from urls on every call, even when an override exists, because
    // it is evaluated as an argument before the lookup.
    return SdkHelpers.appendSuffix(preferences
        .getStringWithDefault(TERMS_OF_SERVICE_URL, urls.getTermsOfServiceUrl()), suffix);
  }

  @Override public String getHelpUrl() {
    return SdkHelpers.appendSuffix(preferences.getStringWithDefault(HELP_URL, urls.getHelpUrl()),
        suffix);
  }

  @Override public String getPrivacyPolicyUrl() {
    return SdkHelpers.appendSuffix(preferences
        .getStringWithDefault(PRIVACY_POLICY_URL, urls.getPrivacyPolicyUrl()), suffix);
  }
}
