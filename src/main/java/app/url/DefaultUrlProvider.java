/*
 * Fixed URL set returning hardcoded terms, help and privacy addresses on one host;
 * ConfiguredUrlProvider can wrap it as its fallback.
 */
package app.url;

public final class DefaultUrlProvider implements UrlProvider {

  @Override public String getTermsOfServiceUrl() {
    return "https://selfcare.qa.carrier.example/pages/generic/tos/latest";
  }

  @Override public String getHelpUrl() {
    return "https://selfcare.qa.carrier.example/selfcare/#/help";
  }

  @Override public String getPrivacyPolicyUrl() {
    return "https://selfcare.qa.carrier.example/pages/generic/privacy/latest";
  }
}
