package app.auth.net;

/**
 * Callback type that receives a RequestStateMachine whose session was revoked. RequestStateMachine
 * keeps one as its owner.
 */
public abstract class StateListener {

	public abstract void onRevoked(RequestStateMachine machine);

}
