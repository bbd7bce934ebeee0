/*
 * Event carrying whether PIN attempts are exhausted; equals and hashCode depend only on that flag
 * (hash 1 or 0), and toString labels it ChangeToPinProtection rather than using the class name.
 */
package app.event;

public final class PinProtectionEvent {

  public final boolean isOutOfAttempts;

  public PinProtectionEvent(boolean isOutOfAttempts) {
    this.isOutOfAttempts = isOutOfAttempts;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (!(other instanceof PinProtectionEvent) || isOutOfAttempts != ((PinProtectionEvent) other).isOutOfAttempts) {
        return false;
      }
    }

    return true;
  }

  @Override
  public final int hashCode() {
    return isOutOfAttempts ? 1 : 0;
  }

  @Override
  public final String toString() {
    return "ChangeToPinProtection(isOutOfAttempts=" + isOutOfAttempts + ")";
  }
}
