/*
 * Shared RequestCallback for Boolean results that ignores the session, data and exception;
 * RecoverStatusHandler passes it to setNickname.
 */
package app.recovery;

import app.auth.net.RequestCallback;
import app.auth.net.ManagedSession;

public final class DiscardingResultCallback implements RequestCallback<Boolean> {

    public static final DiscardingResultCallback INSTANCE = new DiscardingResultCallback();

    private DiscardingResultCallback() {}

    @Override
    public final void onRequestFinished(ManagedSession session, Boolean data, Exception e) {
    }
}
