/*
 * Event that carries one progress value as a double.
 */
package app.event;

public final class ProgressChangeEvent {
  public final double progress;

  public ProgressChangeEvent(double progress) {
    this.progress = progress;
  }

  public final boolean equals(Object other) {
    if (this != other) {
      // Double.compare rather than == makes NaN equal to NaN and tells 0.0 apart from -0.0, which
      // keeps equals consistent with Double.hashCode.
      if (!(other instanceof ProgressChangeEvent) || Double.compare(this.progress,
          ((ProgressChangeEvent) other).progress) != 0) {
        return false;
      }
    }

    return true;
  }

  public final int hashCode() {
    return Double.hashCode(this.progress);
  }

  public final String toString() {
    return "ProgressChangeEvent(progress=" + this.progress + ")";
  }
}
