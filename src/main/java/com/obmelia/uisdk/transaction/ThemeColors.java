/*
 * Keeps one process-wide text colour, white until setDarkText picks black or white; getThemeColor
 * returns whichever value was set last.
 */
package com.obmelia.uisdk.transaction;

import android.annotation.SuppressLint;
import android.graphics.Color;

public final class ThemeColors {
    public static int themeColor = Color.WHITE;

    @SuppressLint({"LongLogTag"})
    public static void setDarkText(boolean withDarkText) {
        themeColor = withDarkText ? Color.BLACK : Color.WHITE;
    }

    @SuppressLint({"LongLogTag"})
    public static int getThemeColor() {
        new StringBuilder("getcolor").append(Integer.toString(themeColor));
        return themeColor;
    }
}
