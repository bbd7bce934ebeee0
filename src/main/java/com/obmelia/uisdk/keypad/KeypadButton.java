/*
 * Builds a keypad key by inflating its layout into itself, then reading its label text and digit
 * from the view's XML attributes. The digit text is filled only when a digit attribute is given;
 * otherwise the key keeps digit -1 and shows no number. Child views are found through a
 * per-instance id map. The constructor registers the button itself as click and touch listener, so
 * the inherited handlers receive both.
 */
package com.obmelia.uisdk.keypad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.ui.sdk.StyleableIds;

import java.util.HashMap;

public final class KeypadButton extends app.keypad.KeypadButton {
    public HashMap viewCache;

    public KeypadButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        LayoutInflater.from(context).inflate(LayoutIds.uisdk_keypad_button, this, true);

        int[] styleable = StyleableIds.KeypadButton;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, styleable, 0, 0);
        TextView alphaText = (TextView)findCachedViewById(ResourceIds.alphaText);
        alphaText.setText(typedArray.getString(StyleableIds.KeypadButton_android_text));
        setDigit(typedArray.getInteger(StyleableIds.KeypadButton_digit, -1));
        if (getDigit() != -1) {
            TextView digitText = (TextView)findCachedViewById(ResourceIds.digitText);
            digitText.setText(String.valueOf(getDigit()));
        }
        typedArray.recycle();
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    /**
     * Returns the child with this id and creates the map on first use. A lookup that finds nothing
     * stores null, which reads as a miss, so that id is searched again on the next call.
     */
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
