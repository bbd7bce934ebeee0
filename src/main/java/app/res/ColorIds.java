package app.res;

/**
 * Mirrors R.color under the same names, as ResourceIds does for R.id, with the fields that
 * code reads.
 */
public final class ColorIds {
    public static final int uisdk_defaultSecondary = R.color.uisdk_defaultSecondary;
    public static final int uisdk_off_white = R.color.uisdk_off_white;
}
