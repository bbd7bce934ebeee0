package app.links;

import app.token.TokenStore;
import app.token.TokenRefresher;

public class Presenter implements Handle {

    public TokenStore client;
    public ViewCallbacks view;
    public TokenRefresher store;

    public Presenter(TokenStore client, TokenRefresher store, ViewCallbacks view) {
        this.client = client;
        this.store = store;
        this.view = view;
        // The view receives the presenter from inside the constructor, before the caller gets it
        // back. All fields are already set by then.
        view.showResult(this);
    }

    public void onResult(String clientToken, String paymentToken) {
        client.setToken(clientToken);
    }
}
