/*
 * Abstract hook that RequestState listeners call with the flow's state.
 */
package app.auth.net;

public abstract class RequestHandler {
    public abstract void handle(RequestState requestState);
}
