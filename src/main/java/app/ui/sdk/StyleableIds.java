package app.ui.sdk;

import app.res.R;

/**
 * Mirrors R.styleable under the same names, as ResourceIds does for R.id, with the fields that
 * code reads. Each array is sorted by attribute id, and each Name_attr field is the index of that
 * attribute in its array.
 */
public final class StyleableIds {
    public static final int[] KeypadButton = R.styleable.KeypadButton;
    public static final int KeypadButton_android_text = R.styleable.KeypadButton_android_text;
    public static final int KeypadButton_digit = R.styleable.KeypadButton_digit;
    public static final int[] SecureEditText = R.styleable.SecureEditText;
    public static final int SecureEditText_font_path = R.styleable.SecureEditText_font_path;
    public static final int SecureEditText_loop = R.styleable.SecureEditText_loop;
    public static final int SecureEditText_repeat_count = R.styleable.SecureEditText_repeat_count;
    public static final int SecureEditText_symbol = R.styleable.SecureEditText_symbol;
}
