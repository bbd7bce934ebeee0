/*
 * Shared TokenRefresher.ErrorCallback that ignores both the result and the exception; use
 * INSTANCE.
 */
package app.links;

import app.token.TokenRefresher;

public final class IgnoringIntCallback implements TokenRefresher.ErrorCallback {

    public static final IgnoringIntCallback INSTANCE = new IgnoringIntCallback();

    private IgnoringIntCallback() {}

    @Override
    public final void onResult(Integer data, Exception e) {
    }
}
