package app.keypad.callback;

/**
 * Outcome callback: onDone when the flow completes, onAbort when it stops early.
 */
public interface ResultListener {

    void onDone();

    void onAbort();

    /** PinView: all four digits are entered. */
    void onPinComplete();
}
