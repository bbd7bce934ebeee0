/*
 * Shows a four-digit PIN as four slots: one dot for each entered character, followed by dashes for
 * the slots still empty, each part in its own theme color. Every text update goes through the
 * overridden setText, which stores the raw characters in pin, while the displayed text holds only
 * the masked dots and dashes. When the fourth character arrives, the listener is told the PIN is
 * complete. When the text becomes empty, it is told of an abort. Dot and dash characters and
 * colors come from theme attributes, with built-in fallbacks.
 */
package com.obmelia.uisdk.keypad.pinview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.res.AttrIds;
import app.res.ColorIds;
import app.keypad.callback.ResultListener;

public class PinView extends AppCompatEditText {
    public final String dashChar;
    public int dashColor;
    public final String dotChar;
    public int dotColor;
    public ResultListener listener;
    public String pin;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indices 0 to 3 used below follow the order of this attribute array, so the two must
        // change together.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{AttrIds.UiSdkPinDotColor, AttrIds.UiSdkPinDashColor, AttrIds.UiSdkPinDashChar, AttrIds.UiSdkPinDotChar});
        try {
            this.dotColor = a.getColor(0, getResources().getColor(ColorIds.uisdk_defaultSecondary));
            this.dashColor = a.getColor(1, getResources().getColor(ColorIds.uisdk_defaultSecondary));
            String dashCharValue = a.getString(2);
            if (dashCharValue == null) {
                dashCharValue = "‒";
            }
            this.dashChar = dashCharValue;
            String dotCharValue = a.getString(3);
            if (dotCharValue == null) {
                dotCharValue = "●";
            }
            this.dotChar = dotCharValue;
        } finally {
            a.recycle();
        }
        setText("", BufferType.NORMAL);
    }

    public String getPin() {
        return this.pin;
    }

    public void setPinViewListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * setText already sets pin to the empty string, and when a listener is present it also calls
     * onAbort.
     */
    public final void clearPin() {
        setText("", BufferType.NORMAL);
        this.pin = "";
    }

    // Texts longer than four characters are ignored.
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text.length() <= 4) {
            this.pin = text.toString();
            StringBuilder dotSb = new StringBuilder();
            StringBuilder dashSb = new StringBuilder();
            // Two spaces follow every slot except the fourth, so the display never ends in
            // padding. For pin "12" the dots are "●  ●  " and the dash loop adds "‒  ‒", giving "●
            // ●  ‒  ‒".
            for (int i = 0; i < this.pin.length(); i++) {
                dotSb.append(this.dotChar);
                if (i != 3) {
                    dotSb.append("  ");
                }
            }
            if (this.pin.length() < 4) {
                for (int i2 = this.pin.length(); i2 < 4; i2++) {
                    dashSb.append(this.dashChar);
                    if (i2 != 3) {
                        dashSb.append("  ");
                    }
                }
            }
            String dotText = dotSb.toString();
            String dashText = dashSb.toString();
            SpannableString dotSpanText = new SpannableString(dotText);
            dotSpanText.setSpan(new ForegroundColorSpan(this.dotColor), 0, dotSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString dashSpanText = new SpannableString(dashText);
            dashSpanText.setSpan(new ForegroundColorSpan(this.dashColor), 0, dashSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(TextUtils.concat(dotSpanText, dashSpanText), type);
            if (this.pin.length() == 4) {
                this.listener.onPinComplete();
                return;
            } else if (getPin().length() == 0 && this.listener != null) {
                this.listener.onAbort();
                return;
            } else {
                return;
            }
        }
    }
}
