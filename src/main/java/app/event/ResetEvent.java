package app.event;

/**
 * Has no fields and no equals override, so only the event type carries meaning.
 */
public final class ResetEvent {

}
