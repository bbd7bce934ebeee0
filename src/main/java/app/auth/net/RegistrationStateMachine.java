/*
 * Tracks one enrollment run and the single request it has outstanding. Each step calls
 * beginTransient with the state it expects, which moves the machine to 6 while the request is in
 * flight. The reply handler then calls clearCurrentRequest and either endTransient with the next
 * state or failWithCode, which ends in state 5 and finishes the owner if it is still current.
 * Mismatches throw IllegalStateException.
 */
package app.auth.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

public final class RegistrationStateMachine {
	public final StateOwner owner;
	public String clientId;
	public RequestSpec currentRequest;
	public String deviceModel;
	/**
	 * 6 is the transient state and 5 the ended state.
	 */
	public int state;

	public RegistrationStateMachine(StateOwner owner)
	{
		this.owner = owner;
		state = 0;
	}

	public final void beginTransient(int startState)
	{
		if(state != startState)
			throw new IllegalStateException(
				"Call is not legal in state " + state + " (expected " + startState + ")");
		// For example, beginTransient(2) from state 2 gives 6, while a call from any other state
		// throws and leaves the state unchanged.
		state = 6;
	}

	public final void endTransient(int endState)
	{
		if(state != 6)
			throw new IllegalStateException("Internal inconsistency: state was " + state + " (expected STATE_TRANSIENT)");
		state = endState;
	}

	public static void clearCurrentRequest(RegistrationStateMachine session, RequestSpec req)
	{
		// Identity comparison: a reply for a request other than the recorded one throws instead of
		// clearing.
		if(session.currentRequest  != req)
			throw new IllegalStateException("Internal inconsistency: unexpected currentRequest");
		session.currentRequest = null;
	}

	public final void assertNoRequest()
	{
		if(currentRequest != null)
			throw new IllegalStateException("Internal inconsistency: currentRequest was not null");
	}

	public static void failWithCode(RegistrationStateMachine session, int code)
	{
		DeviceInitializer owner;
		// Throws unless the machine is transient, so failing is legal only while a step is in
		// flight.
		session.endTransient(5);
		owner = (DeviceInitializer)session.owner;
		// A machine the owner has already dropped is still ended, but it does not finish the owner
		// again.
		if(session == owner.stateMachine)
		{
			owner.lastErrorCode = code;
			owner.finish(false);
		}
	}

    public static void resendDiagnostics(RegistrationStateMachine session) {
        if(session.state != 6)
            throw new IllegalStateException((new StringBuilder()).append("Internal inconsistency: state was ").append(session.state).append(" (expected STATE_TRANSIENT)").toString());
        session.assertNoRequest();
        // Keeps the transient state unchanged and records the new request; the reply goes to a
        // RegisterCallback bound to this machine.
        session.currentRequest = CommService.getInstance().sendDiagnostics(session.clientId, AuthenticatorSdk.requestFactory.build(), session.deviceModel, new RegisterCallback(session));
    }

	/**
	 * Inner class, so each callback is bound to its machine. IO and resolution errors fail with
	 * code 2 and handshake errors with 8, and subclasses supply onRequestSuccess.
	 */
	public abstract class RequestCallbackBase extends ResponseListener {
		@Override
		public final void onRequestIOException(RequestSpec req, IOException e) {
			RegistrationStateMachine.clearCurrentRequest(RegistrationStateMachine.this, req);
			RegistrationStateMachine.failWithCode(RegistrationStateMachine.this, 2);
		}

		@Override
		public final void onRequestResponseResolutionFailure(RequestSpec req, AppException e) {
			RegistrationStateMachine.clearCurrentRequest(RegistrationStateMachine.this, req);
			RegistrationStateMachine.failWithCode(RegistrationStateMachine.this, 2);
		}

		@Override
		public final void onRequestSSLHandshakeException(RequestSpec req, SSLHandshakeException e) {
			RegistrationStateMachine.clearCurrentRequest(RegistrationStateMachine.this, req);
			RegistrationStateMachine.failWithCode(RegistrationStateMachine.this, 8);
		}

	}

}
