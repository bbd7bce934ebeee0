/*
 * Wraps one InteractionPayload, rejecting null with IllegalArgumentException so source is never
 * null.
 */
package app.auth.net;

public final class EntryHolder {

    public final InteractionPayload source;

    public EntryHolder(InteractionPayload source) {
        if (source == null) {
            throw new IllegalArgumentException();
        }
        this.source = source;
    }
}
