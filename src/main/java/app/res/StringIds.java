/*
 * Gives each string resource the code reads a constant under its R.string name, mirroring R.string
 * the way the other mirror classes do. The values are resource ids, not text: a caller turns one
 * into text with Context.getString or Resources.getString, which picks the text for the current
 * locale and configuration, so the same id can give different text on different devices. A field
 * copies R.string when the class initialises, so the string must exist in the resources before its
 * field compiles, and renaming the resource means renaming the field to keep the names matched.
 */
package app.res;

/**
 * Mirrors R.string under the same names, as ResourceIds does for R.id, with the fields that
 * code reads.
 */
public final class StringIds {
    /**
     * Every resource id is an int, so passing one of these where a layout, colour or view id is
     * expected compiles. At run time, Resources then throws NotFoundException or the lookup finds
     * the wrong item.
     */
    public static final int uisdk_add_device_name_missing = R.string.uisdk_add_device_name_missing;
    public static final int uisdk_add_device_poll_status = R.string.uisdk_add_device_poll_status;
    public static final int uisdk_add_device_poll_status_error = R.string.uisdk_add_device_poll_status_error;
    public static final int uisdk_add_devices_activity_title = R.string.uisdk_add_devices_activity_title;
    public static final int uisdk_device_last_use = R.string.uisdk_device_last_use;
    public static final int uisdk_dlg_email_recovery_msg = R.string.uisdk_dlg_email_recovery_msg;
    public static final int uisdk_dlg_email_recovery_title = R.string.uisdk_dlg_email_recovery_title;
    public static final int uisdk_dlg_invalid_email_msg = R.string.uisdk_dlg_invalid_email_msg;
    public static final int uisdk_dlg_no_pin_msg = R.string.uisdk_dlg_no_pin_msg;
    public static final int uisdk_dlg_offline_msg = R.string.uisdk_dlg_offline_msg;
    public static final int uisdk_dlg_trans_expired_msg = R.string.uisdk_dlg_trans_expired_msg;
    public static final int uisdk_dlg_trans_expired_title = R.string.uisdk_dlg_trans_expired_title;
    public static final int uisdk_error_dialog_title = R.string.uisdk_error_dialog_title;
    public static final int uisdk_fingerprint_not_recognized = R.string.uisdk_fingerprint_not_recognized;
    public static final int uisdk_generic_cancel_button_dialog = R.string.uisdk_generic_cancel_button_dialog;
    public static final int uisdk_generic_continue_button = R.string.uisdk_generic_continue_button;
    public static final int uisdk_generic_dialog_title = R.string.uisdk_generic_dialog_title;
    public static final int uisdk_message_delete_account = R.string.uisdk_message_delete_account;
    public static final int uisdk_message_title = R.string.uisdk_message_title;
    public static final int uisdk_message_view_del_dialog_msg = R.string.uisdk_message_view_del_dialog_msg;
    public static final int uisdk_message_view_del_dialog_title = R.string.uisdk_message_view_del_dialog_title;
    public static final int uisdk_messages_title = R.string.uisdk_messages_title;
    public static final int uisdk_no_internet_connection = R.string.uisdk_no_internet_connection;
    public static final int uisdk_offlinecode_expirylabel = R.string.uisdk_offlinecode_expirylabel;
    public static final int uisdk_recover_status_conflict = R.string.uisdk_recover_status_conflict;
    public static final int uisdk_recover_status_error = R.string.uisdk_recover_status_error;
    public static final int uisdk_recover_status_in_use = R.string.uisdk_recover_status_in_use;
    public static final int uisdk_recover_status_success = R.string.uisdk_recover_status_success;
    /**
     * If a resource's text holds placeholders, the caller fills them with getString(id, args);
     * plain getString(id) returns the placeholders unfilled.
     */
    public static final int uisdk_security_pin_attempts = R.string.uisdk_security_pin_attempts;
    public static final int uisdk_success_support_request = R.string.uisdk_success_support_request;
    public static final int uisdk_title_activity_recoverycode = R.string.uisdk_title_activity_recoverycode;
    public static final int uisdk_title_delete_account = R.string.uisdk_title_delete_account;
    public static final int uisdk_title_offline_code = R.string.uisdk_title_offline_code;
    public static final int uisdk_title_recover_account = R.string.uisdk_title_recover_account;
}
