/*
 * When the tap confirmation request finishes, this callback raises TransactionFlag and returns
 * control to the fragment through onDone, whatever the result or error.
 */
package com.obmelia.uisdk.transaction.ui;

import com.obmelia.uisdk.transaction.TransactionFlag;

import app.auth.net.ManagedSession;
import app.auth.net.RequestCallback;

public final class TapConfirmCallback<T> implements RequestCallback {
	public final TapConfirmFragment fragment;
	public TapConfirmCallback(TapConfirmFragment tapConfirmFragment) {
		this.fragment = tapConfirmFragment;
	}
	@Override
	public final void onRequestFinished(ManagedSession session, Object result, Exception error) {
		// The session may be null here; the check guards only the read of the error code.
		if (session != null) new StringBuilder("confirmButtonClicked: ").append(session.getErrorCode());
		TransactionFlag.raise();
		fragment.onDone();
	}
}
