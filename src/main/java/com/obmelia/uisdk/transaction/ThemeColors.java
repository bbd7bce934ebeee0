package com.obmelia.uisdk.transaction;

import android.annotation.SuppressLint;

public final class ThemeColors {
    public static int themeColor = -1;

    @SuppressLint({"LongLogTag"})
    public static void setDarkText(boolean withDarkText) {
        themeColor = withDarkText ? -16777216 : -1;
    }

    @SuppressLint({"LongLogTag"})
    public static int getThemeColor() {
        new StringBuilder("getcolor").append(Integer.toString(themeColor));
        return themeColor;
    }
}
