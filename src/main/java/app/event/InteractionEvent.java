/*
 * Carries an EntryHolder interaction in a final field as a value event: equals compares the held
 * interactions null-safely, and hashCode returns the interaction's hash, or 0 when it is null.
 */
package app.event;

import app.auth.net.EntryHolder;

import kotlin.jvm.internal.Intrinsics;

public final class InteractionEvent {
  public final EntryHolder interaction;

  public InteractionEvent(EntryHolder interaction) {
    this.interaction = interaction;
  }

  public final String toString() {
    return "InteractionEvent(interaction=" + interaction + ")";
  }

  public final int hashCode() {
    EntryHolder value = interaction;
    return value != null ? value.hashCode() : 0;
  }

  public final boolean equals(Object other) {
    if (this != other) {
      if (!(other instanceof InteractionEvent) || !Intrinsics.areEqual(interaction,
          ((InteractionEvent) other).interaction)) {
        return false;
      }
    }

    return true;
  }
}
