/*
 * Connectivity event holding one flag; two events are equal exactly when their isConnected values
 * match, and the hash is 1 when connected and 0 otherwise.
 */
package app.event;

public final class InternetEvent {

  public final boolean isConnected;

  public InternetEvent(boolean isConnected) {
    this.isConnected = isConnected;
  }

  public final String toString() {
    return "InternetEvent(isConnected=" + this.isConnected + ")";
  }

  public final int hashCode() {
    return this.isConnected ? 1 : 0;
  }

  public final boolean equals(Object other) {
    if (this != other) {
      if (!(other instanceof InternetEvent) || this.isConnected != ((InternetEvent) other).isConnected) {
        return false;
      }
    }

    return true;
  }
}
