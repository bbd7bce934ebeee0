/*
 * Bridges the request callback to DeviceStatusFragment: each finished poll's result is cast to an
 * Integer status and passed, with any error, to updatePollStatus.
 */
package com.obmelia.uisdk.devices;

import app.auth.net.ManagedSession;
import app.auth.net.RequestCallback;

public final class PollCallback<T> implements RequestCallback {

    public final DeviceStatusFragment fragment;

    public PollCallback(DeviceStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRequestFinished(ManagedSession managedSession, Object result, Exception error) {
        DeviceStatusFragment.updatePollStatus(this.fragment, (Integer) result, error);
    }
}
