/*
 * Marker interface with no members; RegistrationStateMachine keeps one as its owner.
 */
package app.auth.net;

public interface StateOwner {

}
