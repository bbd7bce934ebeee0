/*
 * Gives each layout resource the code inflates a constant under its R.layout name, so callers use
 * LayoutIds instead of R.layout. Each value is copied from R.layout when the class initialises, so
 * it matches the ids the resource build generated. A field can only be added once its layout file
 * exists, and renaming or deleting a layout file breaks the matching line here.
 */
package app.res;

/**
 * Mirrors R.layout under the same names, as ResourceIds does for R.id, with the fields that
 * code reads.
 */
public final class LayoutIds {
    /**
     * These ids are plain ints. Passing one where a string, colour or view id is expected
     * compiles, but at run time it fails or finds the wrong resource.
     */
    public static final int fragment_check_pin = R.layout.fragment_check_pin;
    public static final int fragment_confirm_pin = R.layout.fragment_confirm_pin;
    public static final int fragment_create_pin = R.layout.fragment_create_pin;
    public static final int fragment_document_header = R.layout.fragment_document_header;
    public static final int fragment_normal_header = R.layout.fragment_normal_header;
    public static final int fragment_payment_header = R.layout.fragment_payment_header;
    public static final int fragment_transaction_error = R.layout.fragment_transaction_error;
    public static final int fragment_transaction_fp = R.layout.fragment_transaction_fp;
    public static final int fragment_transaction_pin = R.layout.fragment_transaction_pin;
    public static final int fragment_transaction_pin_and_fp = R.layout.fragment_transaction_pin_and_fp;
    /**
     * Fields are listed alphabetically, so a maintainer can quickly check whether a layout already
     * has a constant before adding one.
     */
    public static final int uisdk_activity_add_device = R.layout.uisdk_activity_add_device;
    public static final int uisdk_activity_auto_recovery = R.layout.uisdk_activity_auto_recovery;
    public static final int uisdk_activity_interaction = R.layout.uisdk_activity_interaction;
    public static final int uisdk_activity_message = R.layout.uisdk_activity_message;
    public static final int uisdk_activity_messages = R.layout.uisdk_activity_messages;
    public static final int uisdk_activity_offline_passcode = R.layout.uisdk_activity_offline_passcode;
    public static final int uisdk_activity_recover_account = R.layout.uisdk_activity_recover_account;
    public static final int uisdk_activity_recovery_code = R.layout.uisdk_activity_recovery_code;
    public static final int uisdk_activity_unlock = R.layout.uisdk_activity_unlock;
    public static final int uisdk_activity_web_view = R.layout.uisdk_activity_web_view;
    public static final int uisdk_device_list_item = R.layout.uisdk_device_list_item;
    public static final int uisdk_dialog_enter_email = R.layout.uisdk_dialog_enter_email;
    public static final int uisdk_fragment_add_device = R.layout.uisdk_fragment_add_device;
    public static final int uisdk_fragment_add_device_status = R.layout.uisdk_fragment_add_device_status;
    public static final int uisdk_keypad_button = R.layout.uisdk_keypad_button;
    public static final int uisdk_keypad_delete_button = R.layout.uisdk_keypad_delete_button;
    public static final int uisdk_row_message = R.layout.uisdk_row_message;
    public static final int uisdk_row_settings = R.layout.uisdk_row_settings;
}
