/*
 * Groups typed characters into blocks of a fixed size, inserting the separator symbol after each
 * full block, with a length limit that fits exactly the set number of blocks. The block size,
 * block count, separator and an asset font all come from XML attributes, and grouping is switched
 * on only when both counts are nonzero. The view listens to its own text. The before-change
 * callback records whether text is being removed, and the after-change callback uses that to skip
 * adding a separator while the user deletes.
 */
package com.obmelia.uisdk.keypad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import app.res.DrawableResources;
import app.ui.sdk.StyleableIds;

public class SecureEditText  extends AppCompatEditText implements TextWatcher {
    public String fontPath;
    public int loopLength;
    public String maskSymbol;
    public int repeatCount;
    public Typeface typeface;
    /** Whether the current change removes text, after which no separator is added. */
    private boolean deleting;

    public SecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.SecureEditText);
        final int indexCount = array.getIndexCount();
        try {
            for (int i = 0; i < indexCount; i++) {
                final int index = array.getIndex(i);
                if (index == StyleableIds.SecureEditText_symbol) {
                    this.maskSymbol = array.getString(index);
                } else if (index == StyleableIds.SecureEditText_loop) {
                    this.loopLength = array.getInteger(StyleableIds.SecureEditText_loop, 0);
                } else if (index == StyleableIds.SecureEditText_repeat_count) {
                    this.repeatCount = array.getInteger(StyleableIds.SecureEditText_repeat_count, 0);
                } else if (index == StyleableIds.SecureEditText_font_path) {
                    this.fontPath = array.getString(StyleableIds.SecureEditText_font_path);
                    this.typeface = Typeface.createFromAsset(getContext().getAssets(), this.fontPath);
                    setTypeface(this.typeface);
                }
            }

            // Example: loop 4 and repeat 3 give 4*3 characters plus 2 separators, a limit of 14
            // characters.
            if (this.repeatCount != 0 && this.loopLength != 0) {
                setFilters(new InputFilter[]{new InputFilter.LengthFilter((this.loopLength * this.repeatCount) + (this.repeatCount - 1))});
                addTextChangedListener(this);
            }

            setBackground(getResources().getDrawable(DrawableResources.uisdk_edit_secure_background, null));
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        } finally {
            array.recycle();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.deleting = after < count;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With loop 4, lengths 4 and 9 satisfy (length+1) % 5 == 0, so a separator follows the
        // fourth and eighth characters. The append re-enters the callbacks, but the new lengths 5
        // and 10 fail the test, so it stops there.
        if (!this.deleting && s.length() > 0 && (s.length() + 1) % (this.loopLength + 1) == 0) {
            s.append(this.maskSymbol);
        }
    }
}
