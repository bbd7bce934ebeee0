/*
 * Receives a message request's outcome: messages, an empty list, a failure and the loading state.
 */
package app.messages;

import app.auth.net.ChatMessage;

public interface ResponseCallback {

  void onMessages(ChatMessage[] messages);

  void onEmpty(ChatMessage[] messages);

  void setLoading(boolean loading);

  void onFailure(Exception error);

  void showProgress();
}
