/*
 * Holds named int constants; three are literal constant variables that the compiler inlines into
 * readers, and three are blank finals set in the static block.
 */
package app.res;

public final class IntegerResources {
    public static final int crypto_fingerprint_fallback_prefixes = 2130903040;
    public static final int crypto_fingerprint_fallback_vendors = 2130903041;
    public static final int hide_fingerprint_instantly_prefixes = 2130903042;
    /**
     * Value 2130903043 belongs to no field.
     */
    public static final int uisdk_add_device_poll_status_values;
    public static final int uisdk_developer_options;
    public static final int uisdk_settings_and_help;

    static {
        uisdk_add_device_poll_status_values = 2130903044;
        uisdk_developer_options = 2130903045;
        uisdk_settings_and_help = 2130903046;
    }
}
