package app.res;

/**
 * Mirrors R.anim under the same names, as ResourceIds does for R.id, with the fields that
 * code reads.
 */
public final class AnimRes {
    public static final int null_anim = R.anim.null_anim;
    public static final int slide_in_right = R.anim.slide_in_right;
    public static final int slide_out_left = R.anim.slide_out_left;
    public static final int slide_out_right = R.anim.slide_out_right;
}
