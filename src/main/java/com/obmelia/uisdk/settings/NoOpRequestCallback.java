/*
 * A request callback that ignores session, result and error, for calls whose outcome nothing
 * handles; one shared instance is kept in INSTANCE.
 */
package com.obmelia.uisdk.settings;

import app.auth.net.ManagedSession;
import app.auth.net.RequestCallback;

import org.jetbrains.annotations.Nullable;

public final class NoOpRequestCallback<T> implements RequestCallback<T> {
    public static final NoOpRequestCallback INSTANCE;

    @Override
    public final void onRequestFinished(@Nullable ManagedSession session, @Nullable T result, @Nullable Exception error) {
    }

    static {
        INSTANCE = new NoOpRequestCallback();
    }
}
