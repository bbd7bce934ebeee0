/*
 * When the swipe confirmation request finishes, this callback returns control to its fragment
 * through onDone, whatever the result or error.
 */
package com.obmelia.uisdk.transaction.ui;

import app.auth.net.ManagedSession;
import app.auth.net.RequestCallback;

public final class SwipeConfirmCallback<T> implements RequestCallback {
	public final SwipeConfirmFragment fragment;
	public SwipeConfirmCallback(SwipeConfirmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRequestFinished(ManagedSession session, Object result, Exception error) {
		new StringBuilder("confirmTransaction: ").append(session.getErrorCode());
		fragment.onDone();
	}
}
