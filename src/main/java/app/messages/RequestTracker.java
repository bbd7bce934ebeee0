/*
 * Hands a message request's result to a ResponseCallback only if that request is still the current
 * one; a stale request is just reset. An empty array sets loading true and reports onEmpty. A
 * non-empty array sets loading false and reports onMessages. A null array reports onFailure with
 * the error.
 */
package app.messages;

import app.auth.net.ChatMessage;
import app.auth.net.ManagedSession;

public final class RequestTracker {

  public ManagedSession currentRequest = null;

  public ResponseCallback callback;

  public RequestTracker(ResponseCallback callback) {
    this.callback = callback;
  }

  private void handleResponse(ManagedSession request, ChatMessage[] messages, Exception error) {
    request.reset();

    if (error != null) {
      new StringBuilder("onRequestFinished: ").append(error.getMessage());
    }

    if (currentRequest == request) {
      currentRequest = null;

      if (messages != null) {
        if (messages.length == 0) {
          callback.setLoading(true);
          callback.onEmpty(messages);
        } else {
          callback.setLoading(false);
          callback.onMessages(messages);
        }
      } else {
        callback.onFailure(error);
      }
    }
  }

  // Forwards a finished request to the given tracker.
  public static void deliverResponse(RequestTracker tracker, ManagedSession request, ChatMessage[] messages, Exception error) {
    tracker.handleResponse(request, messages, error);
  }
}
