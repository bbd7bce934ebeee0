/*
 * Callbacks through which the message presenter updates its screen.
 */
package com.obmelia.uisdk.message;

import app.auth.net.ChatMessage;

public interface MessageView {
    void onFailure(Exception exc);

    void onMessageRemoved();

    void onSuccess(ChatMessage chatMessage);

    void removeProgress();

    void showProgress();
}
