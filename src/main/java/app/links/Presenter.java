/*
 * Links a TokenStore and a TokenRefresher to a view, and stores the client token of each result.
 */
package app.links;

import app.token.TokenStore;
import app.token.TokenRefresher;

public class Presenter implements Handle {

    public TokenStore tokenStore;
    public ViewCallbacks view;
    public TokenRefresher tokenRefresher;

    public Presenter(TokenStore tokenStore, TokenRefresher tokenRefresher, ViewCallbacks view) {
        this.tokenStore = tokenStore;
        this.tokenRefresher = tokenRefresher;
        this.view = view;
        // The presenter hands itself to the view only after all fields are set.
        view.showResult(this);
    }

    public void onResult(String clientToken, String paymentToken) {
        // Only the client token is kept; paymentToken is not stored.
        tokenStore.setToken(clientToken);
    }
}
