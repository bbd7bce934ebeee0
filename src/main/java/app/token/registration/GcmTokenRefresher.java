/*
 * Sends the given token in a GCM registration request when the SDK is registered, and reports the
 * outcome through the callbacks inside the task's completion lambda.
 */
package app.token.registration;

import app.auth.net.AuthenticatorSdk;
import app.auth.net.GcmRegistrationRequest;
import app.auth.net.PendingRequest;

import app.token.TokenRefresher;

public class GcmTokenRefresher implements TokenRefresher {

  @Override public String refreshToken(String oldToken, TokenCallback resultCallback,
      ErrorCallback uisdkCallback) {
    if (AuthenticatorSdk.isRegistered()) {
      PendingRequest.createTask((result, response, exception) -> {
        // Error code 0 counts as success and yields "ok"; a nonzero code is forwarded as is, and a
        // missing result falls back to code 2.
        if (result != null && result.getErrorCode() == 0) {
          resultCallback.onValue("ok");
        } else if (result != null) {
          uisdkCallback
              .onResult(result.getErrorCode(),
                  new Exception("Error during sending GCM registration ID"));
        } else {
          uisdkCallback
              .onResult(2,
                  new Exception("Error during sending GCM registration ID"));
        }
      }, new GcmRegistrationRequest(oldToken));
    }
    // The old token is returned as is, including when nothing was sent because the SDK is not
    // registered.
    return oldToken;
  }
}
