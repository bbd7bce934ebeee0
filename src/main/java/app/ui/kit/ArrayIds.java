package app.ui.kit;

/**
 * Mirrors R.array under the same names, as ResourceIds does for R.id, with the fields that
 * code reads.
 */
public final class ArrayIds {
    public static final int uisdk_add_device_poll_status_values = R.array.uisdk_add_device_poll_status_values;
}
