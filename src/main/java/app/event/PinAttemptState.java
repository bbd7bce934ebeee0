/*
 * Holds two public flags set at construction: enabled copies the argument and pinDisabled is its
 * negation.
 */
package app.event;

public final class PinAttemptState {

  public boolean pinDisabled;
  public boolean enabled;

  public PinAttemptState(boolean pinEnabled) {
    this.enabled = pinEnabled;
    if (pinEnabled) {
      pinDisabled = false;
      enabled = true;
    } else {
      pinDisabled = true;
      enabled = false;
    }
  }
}
