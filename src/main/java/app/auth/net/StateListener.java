package app.auth.net;

/**
 * Callback type that receives a RequestStateMachine. RequestStateMachine keeps one as its owner.
 */
public abstract class StateListener {

	public abstract void onStateChanged(RequestStateMachine session);

}
