/*
 * UrlProvider that returns fixed help-site pages for the terms of service, help and privacy
 * policy; nothing is computed.
 */
package app.links;

import app.url.UrlProvider;

public final class BankLinksProvider implements UrlProvider {

    @Override
    public String getTermsOfServiceUrl() {
        return "https://help.service.example/bank-terms";
    }

    @Override
    public String getHelpUrl() {
        return "https://help.service.example/bank-faq";
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "https://help.service.example/bank-privacy";
    }

}
