/*
 * Drives a single message screen: it loads the message by id, shows it, marks it read, and deletes
 * it on request, reporting progress and outcomes to a MessageView. Each request is held in its own
 * field while pending. This stops a second call from starting a duplicate and lets each callback
 * check that it belongs to the current request. messageId must be set before loadMessage or
 * deleteMessage is called, since both read it when building their requests.
 */
package com.obmelia.uisdk.message;

import app.auth.net.ChatMessage;
import app.auth.net.DeleteMessageRequest;
import app.auth.net.LoadMessageRequest;
import app.auth.net.ManagedSession;
import app.auth.net.MarkMessageReadRequest;
import app.auth.net.PendingRequest;

public final class MessagePresenter {
    public ManagedSession deleteTask = null;
    public ManagedSession loadTask = null;
    public String messageId;
    public ManagedSession markReadTask = null;
    public MessageView view;

    public MessagePresenter(MessageView messageView) {
        this.view = messageView;
    }

    public final void loadMessage() {
        this.view.showProgress();
        // Progress is shown even when a load is already pending; that pending load's callback then
        // removes it.
        if (this.loadTask == null) {
            this.loadTask = PendingRequest.createTask(
                    (session, message, error) -> onLoadResult(session, message, error),
                    new LoadMessageRequest(this.messageId));
        }
    }

    private void onLoadResult(ManagedSession managedSession, ChatMessage chatMessage, Exception exc) {
        this.view.removeProgress();
        // A result from a request no longer held in loadTask, for example after the field was
        // cleared, is ignored apart from the progress removal above.
        if (managedSession == this.loadTask) {
            this.loadTask = null;
            if (chatMessage != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Title : ");
                stringBuilder.append(chatMessage.title);
                this.view.onSuccess(chatMessage);
                // Marking as read starts only after a successful load, and its result is never
                // shown to the user.
                if (this.markReadTask == null) {
                    this.markReadTask = PendingRequest.createTask(
                            (session, result, error) -> onMarkReadResult(session, result, error),
                            new MarkMessageReadRequest(this.messageId));
                    return;
                }
                return;
            }
            this.view.onFailure(exc);
        }
    }

    public final void deleteMessage() {
        this.view.showProgress();
        if (this.deleteTask == null) {
            this.deleteTask = PendingRequest.createTask(
                    (session, result, error) -> onDeleteResult(session, result, error),
                    new DeleteMessageRequest(this.messageId));
        }
    }

    private void onDeleteResult(ManagedSession managedSession, Boolean bool, Exception exc) {
        this.view.removeProgress();
        if (managedSession == this.deleteTask) {
            this.deleteTask = null;
        }
        // Only a delete that the server took closes the message; a failed one keeps it, as a
        // failed load does.
        if (Boolean.TRUE.equals(bool)) {
            this.view.onMessageRemoved();
            return;
        }
        this.view.onFailure(exc);
    }

    private void onMarkReadResult(ManagedSession managedSession, Boolean bool, Exception exc) {
        if (managedSession == this.markReadTask) {
            this.markReadTask = null;
        }
    }
}
