/*
 * A keypad key view that reports clicks and touches to a KeypadListener. A key whose digit is -2
 * reports a key click, and any other digit is sent as its decimal string. The digit defaults to
 * -1, so a key never given one sends "-1". With no listener set, clicks and touches do nothing.
 */
package app.keypad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class KeypadButton extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener {
  public int digit = -1;
  public KeypadListener keyListener;

  public KeypadButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KeypadButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public final int getDigit() {
    return this.digit;
  }

  public final void setDigit(int digit) {
    this.digit = digit;
  }

  public final void setKeyClickListener(KeypadListener listener) {
    this.keyListener = listener;
  }

  @Override
  public void onClick(View view) {
    switch(this.digit) {
      case -2:
        if (this.keyListener != null) {
          this.keyListener.onKeyClick();
        }
        break;
      default:
        if (this.keyListener != null) {
          this.keyListener.onDigitClick(String.valueOf(this.digit));
        }
    }

  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (this.keyListener != null) {
      this.keyListener.onKeyTouch(motionEvent);
    }

    // Returning false leaves the touch unconsumed, so the view's own handling and click detection
    // still run after onKeyTouch.
    return false;
  }
}
