package app.res;

/**
 * Mirrors R.style under the same names, as ResourceIds does for R.id, with the fields that
 * code reads.
 */
public final class StyleIds {
    public static final int UISDKDefaultMainTheme = R.style.UISDKDefaultMainTheme;
    public static final int UISDKDefaultThemeWithWhiteBackground = R.style.UISDKDefaultThemeWithWhiteBackground;
    public static final int UISDKDefaultTransactionTheme = R.style.UISDKDefaultTransactionTheme;
}
