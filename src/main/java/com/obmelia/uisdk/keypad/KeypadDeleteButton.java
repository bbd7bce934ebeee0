/*
 * Builds the keypad's delete key. It inflates its own layout, tints the delete icon with a color
 * list from the current theme, and marks itself with digit -2, distinct from the -1 that a
 * numbered key keeps when no digit is set. Click and touch events go to the inherited handlers, as
 * for numbered keys.
 */
package com.obmelia.uisdk.keypad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.AttrIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

import java.util.HashMap;

public final class KeypadDeleteButton extends app.keypad.KeypadButton {
    public HashMap viewCache;

    public KeypadDeleteButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        LayoutInflater.from(context).inflate(LayoutIds.uisdk_keypad_delete_button, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(new int[]{AttrIds.UISDKKeypadDeleteButtonTint});
        // If the theme does not define this attribute, the list is null and setImageTintList(null)
        // leaves the icon untinted.
        ColorStateList colorStateList = typedArray.getColorStateList(0);
        int deleteButtonId = ResourceIds.deleteButton;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(deleteButtonId);
        if (view == null) {
            view = findViewById(deleteButtonId);
            this.viewCache.put(deleteButtonId, view);
        }
        AppCompatImageView appCompatImageView = (AppCompatImageView) view;
        appCompatImageView.setImageTintList(colorStateList);
        typedArray.recycle();
        setDigit(-2);
        setOnClickListener(this);
        setOnTouchListener(this);
    }
}
