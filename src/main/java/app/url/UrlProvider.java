package app.url;

/**
 * Each getter returns one complete self care page URL as a string.
 */
public interface UrlProvider {

  /**
   * @return terms of service URL
   */
  String getTermsOfServiceUrl();

  /**
   * @return self care help URL
   */
  String getHelpUrl();

  /**
   * @return privacy policy URL
   */
  String getPrivacyPolicyUrl();
}
