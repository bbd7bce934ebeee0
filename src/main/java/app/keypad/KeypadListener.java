package app.keypad;

import android.view.MotionEvent;

/**
 * Receives a keypad's digit clicks as strings, special-key clicks and raw touches.
 */
public interface KeypadListener {

  void onDigitClick(String digit);

  void onKeyClick();

  void onKeyTouch(MotionEvent event);
}
