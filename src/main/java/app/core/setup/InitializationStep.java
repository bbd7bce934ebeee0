/*
 * Setup step that invalidates the device through AuthenticatorSdk when it is not yet registered,
 * and otherwise passes straight on.
 */
package app.core.setup;

import app.auth.net.ConfigWriter;
import app.auth.net.ManagedSession;
import app.auth.net.RequestCallback;
import app.auth.net.AuthenticatorSdk;

public final class InitializationStep extends SetupStep implements RequestCallback {

    public InitializationStep(ConfigWriter session){
        super(session);
        phase = Phase.INITIALIZATION;
    }

    @Override
    public void run(){
        if(!AuthenticatorSdk.isRegistered()) {
            AuthenticatorSdk.invalidateDevice(this, false);
        } else {
            proceed();
        }
    }

    @Override
    public void onRequestFinished(ManagedSession request, Object result, Exception exception) {
        Boolean res = (Boolean) result;
        // The invalidation outcome arrives here: only a Boolean true proceeds, and anything else
        // fails with the request's error code.
        if (res != null && res) {
            proceed();
        } else {
            fail(request.getErrorCode());
        }
    }
}
