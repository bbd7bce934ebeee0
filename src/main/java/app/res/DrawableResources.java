/*
 * Holds a fixed table of named int constants with no methods and no state beyond these values, so
 * nothing needs calling in any order. Most fields get a literal in their declaration, while six
 * are left blank and set in the static block at the end. Values rise strictly with declaration
 * order, from 2131230837 at the first field to 2131231068 at the last, so no two fields share a
 * value.
 */
package app.res;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers read the fields
 * through the class name and never need an instance.
 */
public final class DrawableResources {
    /**
     * Initialized with a literal in its declaration, so this and every other such field is a
     * constant variable: the Java compiler copies the number into each class that reads it, and a
     * changed value reaches those classes only when they are recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230837;
    /**
     * Entries from the first field through abc_vector_test run one apart with no gaps: 2131230837
     * plus 85 gives 2131230922, matching the 86 declarations in that run.
     */
    public static final int abc_action_bar_item_background_material = 2131230838;
    public static final int abc_btn_borderless_material = 2131230839;
    public static final int abc_btn_check_material = 2131230840;
    public static final int abc_btn_check_material_anim = 2131230841;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230842;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230843;
    public static final int abc_btn_colored_material = 2131230844;
    public static final int abc_btn_default_mtrl_shape = 2131230845;
    public static final int abc_btn_radio_material = 2131230846;
    public static final int abc_btn_radio_material_anim = 2131230847;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230848;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230849;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230850;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230851;
    public static final int abc_cab_background_internal_bg = 2131230852;
    public static final int abc_cab_background_top_material = 2131230853;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230854;
    public static final int abc_control_background_material = 2131230855;
    public static final int abc_dialog_material_background = 2131230856;
    public static final int abc_edit_text_material = 2131230857;
    public static final int abc_ic_ab_back_material = 2131230858;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230859;
    public static final int abc_ic_clear_material = 2131230860;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230861;
    public static final int abc_ic_go_search_api_material = 2131230862;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230863;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230864;
    public static final int abc_ic_menu_overflow_material = 2131230865;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230866;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230867;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230868;
    public static final int abc_ic_search_api_material = 2131230869;
    public static final int abc_ic_star_black_16dp = 2131230870;
    public static final int abc_ic_star_black_36dp = 2131230871;
    public static final int abc_ic_star_black_48dp = 2131230872;
    public static final int abc_ic_star_half_black_16dp = 2131230873;
    public static final int abc_ic_star_half_black_36dp = 2131230874;
    public static final int abc_ic_star_half_black_48dp = 2131230875;
    public static final int abc_ic_voice_search_api_material = 2131230876;
    public static final int abc_item_background_holo_dark = 2131230877;
    public static final int abc_item_background_holo_light = 2131230878;
    public static final int abc_list_divider_material = 2131230879;
    public static final int abc_list_divider_mtrl_alpha = 2131230880;
    public static final int abc_list_focused_holo = 2131230881;
    public static final int abc_list_longpressed_holo = 2131230882;
    public static final int abc_list_pressed_holo_dark = 2131230883;
    public static final int abc_list_pressed_holo_light = 2131230884;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230885;
    public static final int abc_list_selector_background_transition_holo_light = 2131230886;
    public static final int abc_list_selector_disabled_holo_dark = 2131230887;
    public static final int abc_list_selector_disabled_holo_light = 2131230888;
    public static final int abc_list_selector_holo_dark = 2131230889;
    public static final int abc_list_selector_holo_light = 2131230890;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230891;
    public static final int abc_popup_background_mtrl_mult = 2131230892;
    public static final int abc_ratingbar_indicator_material = 2131230893;
    public static final int abc_ratingbar_material = 2131230894;
    public static final int abc_ratingbar_small_material = 2131230895;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230896;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230897;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230898;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230899;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230900;
    public static final int abc_seekbar_thumb_material = 2131230901;
    public static final int abc_seekbar_tick_mark_material = 2131230902;
    public static final int abc_seekbar_track_material = 2131230903;
    public static final int abc_spinner_mtrl_am_alpha = 2131230904;
    public static final int abc_spinner_textfield_background_material = 2131230905;
    public static final int abc_switch_thumb_material = 2131230906;
    public static final int abc_switch_track_mtrl_alpha = 2131230907;
    public static final int abc_tab_indicator_material = 2131230908;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230909;
    public static final int abc_text_cursor_material = 2131230910;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230911;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230912;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230913;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230914;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230915;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230916;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230917;
    public static final int abc_textfield_default_mtrl_alpha = 2131230918;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230919;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230920;
    public static final int abc_textfield_search_material = 2131230921;
    /**
     * Last entry of the first run; avd_hide_password continues it directly at 2131230923.
     */
    public static final int abc_vector_test = 2131230922;
    public static final int avd_hide_password = 2131230923;
    public static final int avd_show_password = 2131230924;
    /**
     * The sequence skips 2131230925 and 2131230926 here, so the values do not form a dense range,
     * and code that turned them into array positions by subtracting the first value would land on
     * slots with no field.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230927;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230928;
    public static final int btn_checkbox_unchecked_mtrl = 2131230929;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230930;
    /**
     * Gap of three: 2131230931 through 2131230933 belong to no field.
     */
    public static final int btn_radio_off_mtrl = 2131230934;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230935;
    public static final int btn_radio_on_mtrl = 2131230936;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230937;
    /**
     * Larger gap: the 21 values from 2131230938 through 2131230958 belong to no field.
     */
    public static final int design_bottom_navigation_item_background = 2131230959;
    public static final int design_fab_background = 2131230960;
    public static final int design_ic_visibility = 2131230961;
    public static final int design_ic_visibility_off = 2131230962;
    public static final int design_password_eye = 2131230963;
    public static final int design_snackbar_background = 2131230964;
    /**
     * 2131230965 is skipped between design_snackbar_background and this field.
     */
    public static final int fingerprint_dialog_error_to_fp = 2131230966;
    public static final int fingerprint_dialog_fp_to_error = 2131230967;
    /**
     * The fifteen values from 2131230968 through 2131230982 belong to no field.
     */
    public static final int ic_mtrl_checked_circle = 2131230983;
    public static final int ic_mtrl_chip_checked_black = 2131230984;
    public static final int ic_mtrl_chip_checked_circle = 2131230985;
    public static final int ic_mtrl_chip_close_circle = 2131230986;
    /**
     * Ten values, 2131230987 through 2131230996, are skipped before this entry.
     */
    public static final int material_ic_calendar_black_24dp = 2131230997;
    public static final int material_ic_clear_black_24dp = 2131230998;
    public static final int material_ic_edit_black_24dp = 2131230999;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231000;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231001;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231002;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231003;
    /**
     * No gap here: 2131231003 is followed directly by 2131231004, and the run continues one apart
     * through notify_panel_notification_icon_bg at 2131231025, 22 consecutive values.
     */
    public static final int mtrl_dialog_background = 2131231004;
    public static final int mtrl_dropdown_arrow = 2131231005;
    public static final int mtrl_ic_arrow_drop_down = 2131231006;
    public static final int mtrl_ic_arrow_drop_up = 2131231007;
    public static final int mtrl_ic_cancel = 2131231008;
    public static final int mtrl_ic_error = 2131231009;
    public static final int mtrl_popupmenu_background = 2131231010;
    public static final int mtrl_popupmenu_background_dark = 2131231011;
    public static final int mtrl_tabs_default_indicator = 2131231012;
    public static final int navigation_empty_icon = 2131231013;
    public static final int notification_action_background = 2131231014;
    public static final int notification_bg = 2131231015;
    public static final int notification_bg_low = 2131231016;
    public static final int notification_bg_low_normal = 2131231017;
    public static final int notification_bg_low_pressed = 2131231018;
    public static final int notification_bg_normal = 2131231019;
    public static final int notification_bg_normal_pressed = 2131231020;
    public static final int notification_icon_background = 2131231021;
    public static final int notification_template_icon_bg = 2131231022;
    public static final int notification_template_icon_low_bg = 2131231023;
    public static final int notification_tile_bg = 2131231024;
    public static final int notify_panel_notification_icon_bg = 2131231025;
    /**
     * 2131231026 and 2131231027 are skipped.
     */
    public static final int smartphone = 2131231028;
    public static final int test_custom_background = 2131231029;
    /**
     * 2131231030 is skipped.
     */
    public static final int tooltip_frame_dark = 2131231031;
    public static final int tooltip_frame_light = 2131231032;
    /**
     * 2131231033 and 2131231034 are skipped; from here to the last field the values run one apart
     * again, 34 in all, counting the six that the static block assigns.
     */
    public static final int uisdk_app_logo = 2131231035;
    public static final int uisdk_btn_transaction_clear = 2131231036;
    public static final int uisdk_button_main = 2131231037;
    public static final int uisdk_button_text = 2131231038;
    public static final int uisdk_checkbox_radio = 2131231039;
    /**
     * Blank final with no initializer, so its value comes only from the static block. Because it
     * is not a constant variable, readers fetch it from the field at run time, it cannot serve as
     * a case label in a switch statement, and reading it makes the class initialize first, unlike
     * reading the literal-initialized fields.
     */
    public static final int uisdk_cts_btn_connect;
    public static final int uisdk_cts_btn_connect_text = 2131231041;
    /**
     * Blank final like uisdk_cts_btn_connect; the static block gives it 2131231042, which fits
     * between its neighbours 2131231041 and 2131231043.
     */
    public static final int uisdk_cts_btn_connect_white;
    public static final int uisdk_default_bg = 2131231043;
    /**
     * Set to 2131231044 in the static block, keeping the one-apart order with 2131231043 above and
     * 2131231045 below.
     */
    public static final int uisdk_edit_secure_background;
    public static final int uisdk_edit_text_with_border = 2131231045;
    /**
     * Set to 2131231046 in the static block, between 2131231045 and 2131231047.
     */
    public static final int uisdk_ic_arrow_back_white_24dp;
    public static final int uisdk_ic_arrow_right_white_24dp = 2131231047;
    public static final int uisdk_ic_backspace_white_24dp = 2131231048;
    /**
     * Set to 2131231049 in the static block, between 2131231048 and 2131231050.
     */
    public static final int uisdk_ic_cancel_white_36dp;
    public static final int uisdk_ic_check_white = 2131231050;
    public static final int uisdk_ic_checked = 2131231051;
    public static final int uisdk_ic_dialpad_white_24dp = 2131231052;
    /**
     * Set to 2131231053 in the static block, between 2131231052 and 2131231054.
     */
    public static final int uisdk_ic_done_white_36dp;
    public static final int uisdk_ic_fingerprint_black_48dp = 2131231054;
    public static final int uisdk_ic_fingerprint_white_24dp = 2131231055;
    public static final int uisdk_ic_gesture_tap = 2131231056;
    public static final int uisdk_ic_mc_logo_white = 2131231057;
    public static final int uisdk_ic_messages = 2131231058;
    public static final int uisdk_ic_person_white_24dp = 2131231059;
    public static final int uisdk_ic_schedule_white = 2131231060;
    public static final int uisdk_ic_time = 2131231061;
    public static final int uisdk_keypad_btn_background = 2131231062;
    public static final int uisdk_list_click = 2131231063;
    public static final int uisdk_pin_background = 2131231064;
    public static final int uisdk_progress_timer = 2131231065;
    public static final int uisdk_settings_help_icon = 2131231066;
    public static final int uisdk_settings_info_container = 2131231067;
    /**
     * Highest value in the class, 2131231068, ending the last consecutive run.
     */
    public static final int uisdk_transaction_default_bg = 2131231068;

    static {
        // Runs once when the class is initialized. Java requires each blank static final to be
        // definitely assigned exactly once in a static initializer, so dropping one of these six
        // lines or assigning a field twice fails to compile. No line here reads another field, so
        // the order of these assignments does not change any value.
        uisdk_cts_btn_connect = 2131231040;
        uisdk_cts_btn_connect_white = 2131231042;
        uisdk_edit_secure_background = 2131231044;
        uisdk_ic_arrow_back_white_24dp = 2131231046;
        uisdk_ic_cancel_white_36dp = 2131231049;
        uisdk_ic_done_white_36dp = 2131231053;
    }
}
