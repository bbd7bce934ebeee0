/*
 * Defines named int identifiers as public static final fields of one final class, with no methods
 * and no instance state, so every use is a plain static field read. Most fields are given their
 * value in the declaration, which makes them compile-time constants that javac copies into each
 * class that reads them. Seventeen fields are left blank and assigned once in the static
 * initializer at the end. The values mostly rise by one as the names go up in ASCII order, and
 * each blank field's value fills a gap left in that inline run. The result is one number per name,
 * with nearby names getting nearby numbers.
 */
package app.ids;

/**
 * Holds only static fields, so callers use the class name and never need an instance; the class is
 * final, so no subclass can add or hide fields under it. Declaration order does not control the
 * numbers: the uppercase group further down holds the lowest values, and the static initializer
 * supplies values that sit between inline ones. Before adding a field, check the existing values
 * across the whole class, not just its neighbours, so that no number is reused.
 */
public final class ResourceIds {
    /**
     * Starts the lowercase run, one above the last of the uppercase group declared further down
     * (2131361807), because uppercase letters sort before lowercase ones in ASCII. The run then
     * rises by one per name in this sorted order, apart from the gaps noted below.
     */
    public static final int ac_banner_line=2131361808;
    public static final int ac_manual_highlight=2131361809;
    public static final int accelerate=2131361810;
    public static final int accessibility_action_clickable_span=2131361811;
    /**
     * The numbered custom-action ids follow string order, not numeric order, so index 10 comes
     * right after index 1. For example, _0 is 2131361812, _1 is 2131361813, _10 is 2131361814, and
     * _2 is only 2131361824, after _19. An id for index n therefore cannot be computed as the _0
     * value plus n. Code that needs one of these per index has to map each index to its field by
     * name, for example through an array built from these fields.
     */
    public static final int accessibility_custom_action_0=2131361812;
    public static final int accessibility_custom_action_1=2131361813;
    public static final int accessibility_custom_action_10=2131361814;
    public static final int accessibility_custom_action_11=2131361815;
    public static final int accessibility_custom_action_12=2131361816;
    public static final int accessibility_custom_action_13=2131361817;
    public static final int accessibility_custom_action_14=2131361818;
    public static final int accessibility_custom_action_15=2131361819;
    public static final int accessibility_custom_action_16=2131361820;
    public static final int accessibility_custom_action_17=2131361821;
    public static final int accessibility_custom_action_18=2131361822;
    public static final int accessibility_custom_action_19=2131361823;
    /**
     * Index 2 lands here, after all of 10 through 19, because the character '2' sorts after the
     * strings "10" to "19" at the same position; in the same way, index 3 comes only after 20
     * through 29.
     */
    public static final int accessibility_custom_action_2=2131361824;
    public static final int accessibility_custom_action_20=2131361825;
    public static final int accessibility_custom_action_21=2131361826;
    public static final int accessibility_custom_action_22=2131361827;
    public static final int accessibility_custom_action_23=2131361828;
    public static final int accessibility_custom_action_24=2131361829;
    public static final int accessibility_custom_action_25=2131361830;
    public static final int accessibility_custom_action_26=2131361831;
    public static final int accessibility_custom_action_27=2131361832;
    public static final int accessibility_custom_action_28=2131361833;
    public static final int accessibility_custom_action_29=2131361834;
    public static final int accessibility_custom_action_3=2131361835;
    public static final int accessibility_custom_action_30=2131361836;
    public static final int accessibility_custom_action_31=2131361837;
    public static final int accessibility_custom_action_4=2131361838;
    public static final int accessibility_custom_action_5=2131361839;
    public static final int accessibility_custom_action_6=2131361840;
    public static final int accessibility_custom_action_7=2131361841;
    public static final int accessibility_custom_action_8=2131361842;
    public static final int accessibility_custom_action_9=2131361843;
    /**
     * Digits sort before underscores and lowercase letters in ASCII, so action0 (2131361844) comes
     * before action_bar (2131361845) even though both share the "action" prefix.
     */
    public static final int action0=2131361844;
    public static final int action_bar=2131361845;
    public static final int action_bar_activity_content=2131361846;
    public static final int action_bar_container=2131361847;
    public static final int action_bar_root=2131361848;
    public static final int action_bar_spinner=2131361849;
    public static final int action_bar_subtitle=2131361850;
    public static final int action_bar_title=2131361851;
    public static final int action_container=2131361852;
    public static final int action_context_bar=2131361853;
    public static final int action_divider=2131361854;
    public static final int action_favorites=2131361855;
    public static final int action_image=2131361856;
    public static final int action_menu_divider=2131361857;
    public static final int action_menu_presenter=2131361858;
    public static final int action_mode_bar=2131361859;
    public static final int action_mode_bar_stub=2131361860;
    public static final int action_mode_close_button=2131361861;
    public static final int action_schedules=2131361862;
    public static final int action_text=2131361863;
    public static final int actions=2131361864;
    public static final int activity_chooser_view_content=2131361865;
    public static final int add=2131361866;
    /**
     * Uppercase letters sort before lowercase ones, so addButton and addDevice come before
     * add_view. The same rule puts appBarLayout before app_logo further down, since 'B' (66) sorts
     * before '_' (95).
     */
    public static final int addButton=2131361867;
    public static final int addDevice=2131361868;
    public static final int add_view=2131361869;
    public static final int adjust_height=2131361870;
    public static final int adjust_width=2131361871;
    public static final int alertTitle=2131361872;
    public static final int aligned=2131361873;
    public static final int all=2131361874;
    public static final int alphaText=2131361875;
    public static final int always=2131361876;
    public static final int animateToEnd=2131361877;
    public static final int animateToStart=2131361878;
    public static final int appBarLayout=2131361879;
    public static final int appCompatImageView=2131361880;
    public static final int appSecurityBiometrics=2131361881;
    public static final int appSecurityNone=2131361882;
    public static final int appSecurityPin=2131361883;
    public static final int app_logo=2131361884;
    public static final int asConfigured=2131361885;
    public static final int async=2131361886;
    public static final int auto=2131361887;
    public static final int autoComplete=2131361888;
    public static final int autoCompleteToEnd=2131361889;
    public static final int autoCompleteToStart=2131361890;
    public static final int barrier=2131361891;
    public static final int baseline=2131361892;
    public static final int beginning=2131361893;
    public static final int bidirectional=2131361894;
    public static final int blocking=2131361895;
    public static final int bottom=2131361896;
    public static final int bottomNavigation=2131361897;
    public static final int bounce=2131361898;
    public static final int btm_txt=2131361899;
    public static final int btnManualConnect=2131361900;
    /**
     * The number after this one, 2131361902, is not declared inline; it belongs to the blank field
     * buttonContainer, which gets that value in the static initializer. That is why buttonDelete
     * below jumps from 2131361901 to 2131361903.
     */
    public static final int btnRecover=2131361901;
    public static final int buttonDelete=2131361903;
    /**
     * The skip from 2131361903 to 2131361905 leaves 2131361904 for buttonEnroll, which the static
     * initializer assigns. "buttonE" sorts between "buttonD" and "buttonM".
     */
    public static final int buttonManual=2131361905;
    public static final int buttonOk=2131361906;
    public static final int buttonPanel=2131361907;
    public static final int buttonScanCode=2131361908;
    /**
     * In ASCII, '_' (95) sorts after every uppercase letter, so button_ok follows buttonScanCode.
     * After this field, 2131361910 and 2131361911 are skipped and go to the two cameraPreview
     * blank fields in the static initializer.
     */
    public static final int button_ok=2131361909;
    public static final int cancel_action=2131361912;
    public static final int cancel_button=2131361913;
    public static final int canvas_main=2131361914;
    public static final int center=2131361915;
    public static final int center_horizontal=2131361916;
    public static final int center_vertical=2131361917;
    public static final int chain=2131361918;
    public static final int chains=2131361919;
    public static final int checkbox=2131361920;
    public static final int checked=2131361921;
    public static final int chip=2131361922;
    public static final int chip1=2131361923;
    public static final int chip2=2131361924;
    public static final int chip3=2131361925;
    public static final int chip_group=2131361926;
    public static final int chronometer=2131361927;
    /**
     * The next value, 2131361929, belongs to circular, which is declared inline far below. Its
     * place in the number sequence comes from its name, not from where the field is written.
     */
    public static final int circle_center=2131361928;
    /**
     * The jump from 2131361930 to 2131361933 leaves room for clip_horizontal and clip_vertical,
     * which are both declared inline further down. "clip" sorts between "clear" and "code".
     */
    public static final int clear_text=2131361930;
    public static final int codeLabel=2131361933;
    public static final int collapseActionView=2131361934;
    public static final int confirmButtonCancel=2131361935;
    public static final int confirmButtonConfirm=2131361936;
    public static final int confirmServiceName=2131361937;
    public static final int confirmTextBrowser=2131361938;
    public static final int confirmTextConnect=2131361939;
    public static final int confirmTextIp=2131361940;
    public static final int confirm_button=2131361941;
    public static final int confirm_text_title=2131361942;
    public static final int container=2131361943;
    public static final int content=2131361944;
    public static final int contentPanel=2131361945;
    public static final int coordinator=2131361946;
    public static final int cos=2131361947;
    public static final int custom=2131361948;
    public static final int customPanel=2131361949;
    public static final int cut=2131361950;
    public static final int dark=2131361951;
    public static final int date=2131361952;
    public static final int date_picker_actions=2131361953;
    public static final int decelerate=2131361954;
    public static final int decelerateAndComplete=2131361955;
    public static final int decor_content_parent=2131361956;
    public static final int default_activity_button=2131361957;
    public static final int deleteButton=2131361958;
    public static final int deltaRelative=2131361959;
    public static final int design_bottom_sheet=2131361960;
    public static final int design_menu_item_action_area=2131361961;
    public static final int design_menu_item_action_area_stub=2131361962;
    public static final int design_menu_item_text=2131361963;
    public static final int design_navigation_view=2131361964;
    public static final int devModeContainer=2131361965;
    public static final int deviceAddCode=2131361966;
    public static final int deviceNameEdit=2131361967;
    public static final int deviceViewPhone=2131361968;
    public static final int device_list_last_use=2131361969;
    public static final int device_list_name=2131361970;
    public static final int device_lock=2131361971;
    public static final int devices_list=2131361972;
    public static final int devices_view_info_text=2131361973;
    public static final int devices_view_top_container=2131361974;
    public static final int devices_view_top_text=2131361975;
    public static final int dialog_button=2131361976;
    public static final int digitText=2131361977;
    public static final int dimensions=2131361978;
    public static final int direct=2131361979;
    public static final int directlogin_text=2131361980;
    public static final int disableHome=2131361981;
    public static final int disablePostScroll=2131361982;
    public static final int disableScroll=2131361983;
    public static final int documentImageView=2131361984;
    public static final int dragDown=2131361985;
    public static final int dragEnd=2131361986;
    public static final int dragLeft=2131361987;
    public static final int dragRight=2131361988;
    public static final int dragStart=2131361989;
    public static final int dragUp=2131361990;
    public static final int dropdown_menu=2131361991;
    public static final int dummy=2131361992;
    public static final int easeIn=2131361993;
    public static final int easeInOut=2131361994;
    public static final int easeOut=2131361995;
    public static final int editAccessCode=2131361996;
    /**
     * 2131361998 is skipped between editNameContainer and editOldUsername and goes to the blank
     * field editNickname, which the static initializer assigns; "editNi" sorts between "editNa"
     * and "editO".
     */
    public static final int editNameContainer=2131361997;
    public static final int editOldUsername=2131361999;
    public static final int editRecoveryCode=2131362000;
    public static final int editTextEmail=2131362001;
    public static final int edit_query=2131362002;
    public static final int emailHint=2131362003;
    public static final int end=2131362004;
    public static final int end_padder=2131362005;
    public static final int enrollment_done=2131362006;
    public static final int enterAlways=2131362007;
    public static final int enterAlwaysCollapsed=2131362008;
    /**
     * 2131362010 is skipped here for errorText, which the static initializer assigns, and
     * 2131362012 is skipped after the next field for expand_activities_button, which is declared
     * inline further down.
     */
    public static final int enterRecoveryCodeTxt=2131362009;
    public static final int exitUntilCollapsed=2131362011;
    public static final int expanded_menu=2131362013;
    public static final int fade=2131362014;
    public static final int fill=2131362015;
    public static final int fill_horizontal=2131362016;
    public static final int fill_vertical=2131362017;
    public static final int filled=2131362018;
    public static final int fingerprint_description=2131362019;
    public static final int fingerprint_error=2131362020;
    public static final int fingerprint_icon=2131362021;
    public static final int fingerprint_subtitle=2131362022;
    public static final int fitToContents=2131362023;
    /**
     * The single skipped value after this field, 2131362025, is flashButton's, assigned in the
     * static initializer; "fla" sorts between "fix" and "fli".
     */
    public static final int fixed=2131362024;
    public static final int flip=2131362026;
    public static final int floating=2131362027;
    public static final int forever=2131362028;
    public static final int fpButtonConfirm=2131362029;
    public static final int fpButtonLayout=2131362030;
    public static final int fp_btn_txt=2131362031;
    public static final int frame_enrollment_navigation=2131362032;
    public static final int frame_fragment_navigation=2131362033;
    public static final int ghost_view=2131362034;
    public static final int ghost_view_holder=2131362035;
    public static final int gone=2131362036;
    public static final int graph=2131362037;
    public static final int graph_wrap=2131362038;
    public static final int group_divider=2131362039;
    public static final int groups=2131362040;
    public static final int guideline=2131362041;
    public static final int header_title=2131362042;
    public static final int hideable=2131362043;
    public static final int home=2131362044;
    public static final int homeAsUp=2131362045;
    public static final int honorRequest=2131362046;
    public static final int icon=2131362047;
    public static final int icon_clock=2131362048;
    public static final int icon_frame=2131362049;
    public static final int icon_group=2131362050;
    public static final int icon_only=2131362051;
    public static final int icon_user=2131362052;
    public static final int ifRoom=2131362053;
    public static final int ignore=2131362054;
    public static final int ignoreRequest=2131362055;
    public static final int image=2131362056;
    public static final int imageView=2131362057;
    public static final int imageView3=2131362058;
    public static final int imageView4=2131362059;
    public static final int imageView5=2131362060;
    public static final int imageViewDevUnlocker=2131362061;
    public static final int imgStatus=2131362062;
    public static final int incoming=2131362063;
    public static final int info=2131362064;
    public static final int infoContainer=2131362065;
    public static final int info_text=2131362066;
    public static final int invisible=2131362067;
    public static final int italic=2131362068;
    public static final int item=2131362069;
    public static final int item1=2131362070;
    public static final int item_touch_helper_previous_elevation=2131362071;
    public static final int jumpToEnd=2131362072;
    public static final int jumpToStart=2131362073;
    /**
     * Unlike the custom-action ids, key0 through key9 have one digit each, so string order matches
     * numeric order. Each keyN equals 2131362074 plus N; for example, key7 is 2131362081. That
     * arithmetic works only because of the values written here. Code that maps a digit to its
     * field should still go by name, so that it keeps working if a name is later added inside this
     * range.
     */
    public static final int key0=2131362074;
    public static final int key1=2131362075;
    public static final int key2=2131362076;
    public static final int key3=2131362077;
    public static final int key4=2131362078;
    public static final int key5=2131362079;
    public static final int key6=2131362080;
    public static final int key7=2131362081;
    public static final int key8=2131362082;
    public static final int key9=2131362083;
    public static final int keyDelete=2131362084;
    public static final int keypadAccessCode=2131362085;
    public static final int keypadPin=2131362086;
    public static final int labeled=2131362087;
    public static final int largeLabel=2131362088;
    public static final int layout=2131362089;
    public static final int left=2131362090;
    public static final int light=2131362091;
    public static final int line=2131362092;
    public static final int line1=2131362093;
    public static final int line3=2131362094;
    public static final int linear=2131362095;
    public static final int linearLayout=2131362096;
    public static final int linearLayout2=2131362097;
    public static final int listDevMode=2131362098;
    public static final int listMode=2131362099;
    public static final int listSettingsPartOne=2131362100;
    public static final int list_item=2131362101;
    /**
     * Three values are skipped after this field, 2131362103 to 2131362105. They go to mainConnect,
     * mainIcon and mainInbox in the static initializer, in ASCII order of their names.
     */
    public static final int listviewSettings=2131362102;
    /**
     * After mainLogo, 2131362107 to 2131362109 are skipped for mainOffline, mainSettings and
     * mainText. Those are all assigned in the static initializer, so the inline run continues at
     * mainView.
     */
    public static final int mainLogo=2131362106;
    public static final int mainView=2131362110;
    public static final int masked=2131362111;
    public static final int material_clock_display=2131362112;
    public static final int material_clock_face=2131362113;
    public static final int material_clock_hand=2131362114;
    public static final int material_clock_period_am_button=2131362115;
    public static final int material_clock_period_pm_button=2131362116;
    public static final int material_clock_period_toggle=2131362117;
    public static final int material_hour_text_input=2131362118;
    public static final int material_hour_tv=2131362119;
    public static final int material_label=2131362120;
    public static final int material_minute_text_input=2131362121;
    public static final int material_minute_tv=2131362122;
    public static final int material_textinput_timepicker=2131362123;
    public static final int material_timepicker_cancel_button=2131362124;
    public static final int material_timepicker_container=2131362125;
    public static final int material_timepicker_edit_text=2131362126;
    public static final int material_timepicker_mode_button=2131362127;
    public static final int material_timepicker_ok_button=2131362128;
    public static final int material_timepicker_view=2131362129;
    public static final int material_value_index=2131362130;
    public static final int media_actions=2131362131;
    /**
     * This field's value sits between media_actions and message in the number sequence even though
     * its name does not sort there. Here the number follows declaration order rather than name
     * order, so the position of a name does not always predict its value.
     */
    public static final int prilarix_info=2131362132;
    public static final int message=2131362133;
    public static final int messageContainer=2131362134;
    public static final int messageDate=2131362135;
    public static final int messageIcon=2131362136;
    public static final int messageText=2131362137;
    public static final int messageTitle=2131362138;
    public static final int messagesContainer=2131362139;
    public static final int messagesList=2131362140;
    public static final int middle=2131362141;
    public static final int mini=2131362142;
    public static final int month_grid=2131362143;
    public static final int month_navigation_bar=2131362144;
    public static final int month_navigation_fragment_toggle=2131362145;
    public static final int month_navigation_next=2131362146;
    public static final int month_navigation_previous=2131362147;
    public static final int month_title=2131362148;
    public static final int motion_base=2131362149;
    public static final int mtrl_calendar_day_selector_frame=2131362150;
    public static final int mtrl_calendar_days_of_week=2131362151;
    public static final int mtrl_calendar_frame=2131362152;
    public static final int mtrl_calendar_main_pane=2131362153;
    public static final int mtrl_calendar_months=2131362154;
    public static final int mtrl_calendar_selection_frame=2131362155;
    public static final int mtrl_calendar_text_input_frame=2131362156;
    public static final int mtrl_calendar_year_selector_frame=2131362157;
    public static final int mtrl_card_checked_layer_id=2131362158;
    public static final int mtrl_child_content_container=2131362159;
    public static final int mtrl_internal_children_alpha_tag=2131362160;
    public static final int mtrl_motion_snapshot_view=2131362161;
    public static final int mtrl_picker_fullscreen=2131362162;
    public static final int mtrl_picker_header=2131362163;
    public static final int mtrl_picker_header_selection_text=2131362164;
    public static final int mtrl_picker_header_title_and_selection=2131362165;
    public static final int mtrl_picker_header_toggle=2131362166;
    public static final int mtrl_picker_text_input_date=2131362167;
    public static final int mtrl_picker_text_input_range_end=2131362168;
    public static final int mtrl_picker_text_input_range_start=2131362169;
    public static final int mtrl_picker_title_text=2131362170;
    public static final int multiply=2131362171;
    public static final int navIcon=2131362172;
    public static final int navigation_header_container=2131362173;
    public static final int never=2131362174;
    public static final int noMessagesContainer=2131362175;
    public static final int noMessagesText=2131362176;
    public static final int noScroll=2131362177;
    public static final int none=2131362178;
    public static final int normal=2131362179;
    public static final int notification_background=2131362180;
    public static final int notification_main_column=2131362181;
    public static final int notification_main_column_container=2131362182;
    public static final int off=2131362183;
    public static final int on=2131362184;
    public static final int outgoing=2131362185;
    public static final int outline=2131362186;
    public static final int packed=2131362187;
    public static final int parallax=2131362188;
    public static final int parent=2131362189;
    public static final int parentPanel=2131362190;
    public static final int parentRelative=2131362191;
    public static final int parent_matrix=2131362192;
    public static final int password_toggle=2131362193;
    public static final int path=2131362194;
    public static final int pathRelative=2131362195;
    public static final int peekHeight=2131362196;
    public static final int percent=2131362197;
    public static final int pin=2131362198;
    public static final int pinButtonConfirm=2131362199;
    public static final int pinError=2131362200;
    public static final int pinKeypad=2131362201;
    public static final int pinLayout=2131362202;
    public static final int pinView=2131362203;
    public static final int pin_btn_txt=2131362204;
    public static final int position=2131362205;
    public static final int postLayout=2131362206;
    public static final int primary=2131362207;
    public static final int progress=2131362208;
    public static final int progressBar=2131362209;
    public static final int progressBar2=2131362210;
    public static final int progressBar3=2131362211;
    /**
     * 2131362213 is skipped between progressContainer and progressTimer and is assigned to
     * progressSteps in the static initializer.
     */
    public static final int progressContainer=2131362212;
    public static final int progressTimer=2131362214;
    public static final int progressView=2131362215;
    public static final int progress_circular=2131362216;
    public static final int progress_horizontal=2131362217;
    public static final int progress_status=2131362218;
    public static final int protectAll=2131362219;
    public static final int protectAllViews=2131362220;
    public static final int protectSettingsOnly=2131362221;
    public static final int providerName=2131362222;
    public static final int radio=2131362223;
    public static final int ratio=2131362224;
    public static final int rdGroupAppSecurity=2131362225;
    public static final int rdGrpViewProtection=2131362226;
    public static final int recoveringDescription=2131362227;
    public static final int recoveringTitle=2131362228;
    public static final int rectangles=2131362229;
    public static final int recycler_view=2131362230;
    public static final int relativeLayout=2131362231;
    public static final int reverseSawtooth=2131362232;
    public static final int right=2131362233;
    public static final int right_icon=2131362234;
    public static final int right_side=2131362235;
    public static final int rounded=2131362236;
    public static final int row_index_key=2131362237;
    public static final int safetyCodeSend=2131362238;
    public static final int safetyCodeText=2131362239;
    public static final int safetyEmailText=2131362240;
    public static final int save_non_transition_alpha=2131362241;
    public static final int save_overlay_view=2131362242;
    public static final int sawtooth=2131362243;
    public static final int scale=2131362244;
    public static final int scan_code_info_text=2131362245;
    public static final int screen=2131362246;
    public static final int scroll=2131362247;
    public static final int scrollIndicatorDown=2131362248;
    public static final int scrollIndicatorUp=2131362249;
    public static final int scrollView=2131362250;
    public static final int scrollable=2131362251;
    public static final int search_badge=2131362252;
    public static final int search_bar=2131362253;
    public static final int search_button=2131362254;
    public static final int search_close_btn=2131362255;
    public static final int search_edit_frame=2131362256;
    public static final int search_go_btn=2131362257;
    public static final int search_mag_icon=2131362258;
    public static final int search_plate=2131362259;
    public static final int search_src_text=2131362260;
    public static final int search_voice_btn=2131362261;
    public static final int secondary=2131362262;
    public static final int seekbar=2131362263;
    public static final int seekbar_value=2131362264;
    public static final int select_dialog_listview=2131362265;
    public static final int selected=2131362266;
    /**
     * The skipped 2131362268 goes to settingsButton in the static initializer; "settingsB" sorts
     * before "settings_" because 'B' is below '_'.
     */
    public static final int selection_type=2131362267;
    public static final int settings_container=2131362269;
    public static final int shortcut=2131362270;
    public static final int showCustom=2131362271;
    public static final int showHome=2131362272;
    public static final int showTitle=2131362273;
    public static final int sin=2131362274;
    public static final int skipCollapsed=2131362275;
    public static final int slide=2131362276;
    public static final int smallLabel=2131362277;
    public static final int snackbar_action=2131362278;
    public static final int snackbar_text=2131362279;
    public static final int snap=2131362280;
    public static final int snapMargins=2131362281;
    public static final int spacer=2131362282;
    public static final int spinner=2131362283;
    public static final int spline=2131362284;
    public static final int split_action_bar=2131362285;
    public static final int spread=2131362286;
    public static final int spread_inside=2131362287;
    public static final int square=2131362288;
    public static final int src_atop=2131362289;
    public static final int src_in=2131362290;
    public static final int src_over=2131362291;
    public static final int standard=2131362292;
    public static final int start=2131362293;
    public static final int startHorizontal=2131362294;
    public static final int startVertical=2131362295;
    public static final int staticLayout=2131362296;
    /**
     * The skipped 2131362298 belongs to statusText, assigned in the static initializer;
     * "statusText" sorts before "statusTextView" because it is a prefix of it.
     */
    public static final int staticPostLayout=2131362297;
    public static final int statusTextView=2131362299;
    public static final int status_bar_latest_event_content=2131362300;
    public static final int status_icon=2131362301;
    public static final int status_view=2131362302;
    public static final int stop=2131362303;
    public static final int stretch=2131362304;
    public static final int submenuarrow=2131362305;
    public static final int submit_area=2131362306;
    public static final int supportId=2131362307;
    public static final int switchRequirePinOrBio=2131362308;
    public static final int switchWidget=2131362309;
    public static final int tabMode=2131362310;
    public static final int tag_accessibility_actions=2131362311;
    public static final int tag_accessibility_clickable_spans=2131362312;
    public static final int tag_accessibility_heading=2131362313;
    public static final int tag_accessibility_pane_title=2131362314;
    public static final int tag_screen_reader_focusable=2131362315;
    public static final int tag_transition_group=2131362316;
    public static final int tag_unhandled_key_event_manager=2131362317;
    public static final int tag_unhandled_key_listeners=2131362318;
    public static final int tapButtonCancel=2131362319;
    public static final int tapButtonConfirm=2131362320;
    public static final int tapButtonLayout=2131362321;
    public static final int tapTextTitle=2131362322;
    public static final int test_checkbox_android_button_tint=2131362323;
    public static final int test_checkbox_app_button_tint=2131362324;
    public static final int test_radiobutton_android_button_tint=2131362325;
    public static final int test_radiobutton_app_button_tint=2131362326;
    public static final int text=2131362327;
    public static final int text2=2131362328;
    public static final int textActionName=2131362329;
    public static final int textConnectUser=2131362330;
    public static final int textEnd=2131362331;
    public static final int textError=2131362332;
    public static final int textNickname=2131362333;
    public static final int textPinError=2131362334;
    public static final int textSpacerNoButtons=2131362335;
    public static final int textSpacerNoTitle=2131362336;
    public static final int textStart=2131362337;
    public static final int textStatus=2131362338;
    public static final int textSwipe=2131362339;
    public static final int textTitle=2131362340;
    public static final int textTop=2131362341;
    public static final int textTransactionAmount=2131362342;
    public static final int textTransactionMessage=2131362343;
    public static final int textView10=2131362344;
    public static final int textView3=2131362345;
    public static final int textView6=2131362346;
    public static final int textView8=2131362347;
    public static final int textView9=2131362348;
    public static final int text_dev_mode=2131362349;
    public static final int text_input_end_icon=2131362350;
    /**
     * The skip to 2131362353 leaves 2131362352 for text_title, declared inline further down.
     * "text_title" is a prefix of text_title_1, so it sorts first.
     */
    public static final int text_input_start_icon=2131362351;
    public static final int text_title_1=2131362353;
    public static final int text_title_2=2131362354;
    public static final int text_title_3=2131362355;
    public static final int text_toolbar_recover=2131362356;
    public static final int text_top=2131362357;
    public static final int textinput_counter=2131362358;
    public static final int textinput_error=2131362359;
    public static final int textinput_helper_text=2131362360;
    public static final int textinput_placeholder=2131362361;
    public static final int textinput_prefix_text=2131362362;
    public static final int textinput_suffix_text=2131362363;
    public static final int time=2131362364;
    public static final int timeLabel=2131362365;
    public static final int title=2131362366;
    public static final int titleDividerNoCustom=2131362367;
    public static final int title_template=2131362368;
    public static final int toggle=2131362369;
    public static final int toolbarPinCode=2131362370;
    public static final int toolbarRecover=2131362371;
    public static final int toolbar_title=2131362372;
    public static final int top=2131362373;
    public static final int topPanel=2131362374;
    public static final int touch_outside=2131362375;
    public static final int transactionBackground=2131362376;
    public static final int transactionLogo=2131362377;
    public static final int transactionSettings=2131362378;
    public static final int transaction_background_layout=2131362379;
    public static final int transaction_content_holder=2131362380;
    public static final int transaction_header_holder=2131362381;
    public static final int transaction_policy_holder=2131362382;
    public static final int transitionToEnd=2131362383;
    public static final int transitionToStart=2131362384;
    public static final int transition_current_scene=2131362385;
    public static final int transition_layout_save=2131362386;
    public static final int transition_position=2131362387;
    public static final int transition_scene_layoutid_cache=2131362388;
    public static final int transition_transform=2131362389;
    public static final int triangle=2131362390;
    public static final int txtErrorMessage=2131362391;
    public static final int txtTransactionId=2131362392;
    public static final int txt_fp_status=2131362393;
    public static final int uisdk_toolbar=2131362394;
    public static final int unchecked=2131362395;
    public static final int uniform=2131362396;
    public static final int unlabeled=2131362397;
    public static final int unregisteringView=2131362398;
    public static final int up=2131362399;
    public static final int useLogo=2131362400;
    public static final int versionText=2131362401;
    public static final int view_offset_helper=2131362402;
    public static final int view_protection=2131362403;
    public static final int visible=2131362404;
    /**
     * 2131362406 is skipped here and assigned to welcomeText in the static initializer; "wel"
     * sorts between "web" and "wid".
     */
    public static final int webView=2131362405;
    public static final int wide=2131362407;
    public static final int withText=2131362408;
    public static final int withinBounds=2131362409;
    public static final int wrap=2131362410;
    public static final int wrap_content=2131362411;
    /**
     * This is the highest value in the class. Every value is positive and fits in an int, leaving
     * about 16 million values below Integer.MAX_VALUE (2147483647).
     */
    public static final int zero_corner_chip=2131362412;
    /**
     * A blank final with no initializer: Java requires each of these to be assigned exactly once
     * in the static initializer, or the class does not compile. Giving it a value here as well as
     * there is also a compile error.
     */
    public static final int buttonEnroll;
    public static final int buttonContainer;
    public static final int errorText;
    /**
     * This mixed-case field and the uppercase ones after it hold the lowest values, 2131361792 to
     * 2131361807. Uppercase letters sort below lowercase ones, and this name falls between CTRL
     * and FUNCTION because 'T' (84) sorts before 'i' (105).
     */
    public static final int CivilBankTitle=2131361797;
    /**
     * ALT holds 2131361792, the lowest value in the class, and About follows at 2131361793 because
     * 'L' (76) sorts before 'b' (98). The group then runs one by one up to TOP_START at
     * 2131361807.
     */
    public static final int ALT=2131361792;
    public static final int About=2131361793;
    public static final int BOTTOM_END=2131361794;
    public static final int BOTTOM_START=2131361795;
    public static final int CTRL=2131361796;
    public static final int FUNCTION=2131361798;
    public static final int META=2131361799;
    /**
     * Underscores sort after uppercase letters, so the SHOW_ names come after SHIFT and before
     * SYM, holding 2131361802 to 2131361804.
     */
    public static final int NO_DEBUG=2131361800;
    public static final int SHIFT=2131361801;
    public static final int SHOW_ALL=2131361802;
    public static final int SHOW_PATH=2131361803;
    public static final int SHOW_PROGRESS=2131361804;
    public static final int SYM=2131361805;
    public static final int TOP_END=2131361806;
    public static final int TOP_START=2131361807;
    /**
     * Like the other blank finals, this gets its value only when the class is initialized. Its
     * number, 2131361910, and the next field's number fill the gap left after button_ok.
     */
    public static final int cameraPreview;
    public static final int cameraPreviewGraphicOverlay;
    /**
     * These inline constants are declared out of sorted position, but their values, 2131361929,
     * 2131361931 and 2131361932, still fit the name-order gaps noted earlier. As compile-time
     * constants, they are copied into every class that reads them.
     */
    public static final int circular=2131361929;
    public static final int clip_horizontal=2131361931;
    public static final int clip_vertical=2131361932;
    public static final int editNickname;
    /**
     * Fills 2131362012, between exitUntilCollapsed and expanded_menu; "expand_" sorts before
     * "expanded" because '_' (95) is below 'e' (101).
     */
    public static final int expand_activities_button=2131362012;
    /**
     * The blank fields from here to welcomeText get their values only in the static initializer
     * below, so they cannot be used as case labels in a switch statement. The inline constants
     * can.
     */
    public static final int flashButton;
    public static final int mainConnect;
    public static final int mainIcon;
    public static final int mainInbox;
    public static final int mainOffline;
    public static final int mainSettings;
    public static final int mainText;
    public static final int progressSteps;
    public static final int settingsButton;
    public static final int statusText;
    /**
     * An inline constant holding 2131362352, the slot just below text_title_1. It stays a
     * compile-time constant even though it is declared among the blank fields.
     */
    public static final int text_title=2131362352;
    public static final int welcomeText;

    // Assigned here rather than inline, so these are not compile-time constants
    static {
        // Reading any of these fields makes the JVM run this block first, so a class that reads
        // them loads ResourceIds at that point. Reading an inline constant does not, because javac
        // has already copied the value into the reading class. Changing a value in this block
        // takes effect for callers without recompiling them; changing an inline value requires
        // recompiling every class that uses it.
        buttonContainer=2131361902;
        buttonEnroll=2131361904;
        cameraPreview=2131361910;
        cameraPreviewGraphicOverlay=2131361911;
        editNickname=2131361998;
        errorText=2131362010;
        flashButton=2131362025;
        // mainConnect, mainIcon and mainInbox take the three consecutive numbers, 2131362103 to
        // 2131362105, that are left free between listviewSettings and mainLogo.
        mainConnect=2131362103;
        mainIcon=2131362104;
        mainInbox=2131362105;
        // mainOffline, mainSettings and mainText take 2131362107 to 2131362109, the gap between
        // mainLogo and mainView, in ASCII order of their names.
        mainOffline=2131362107;
        mainSettings=2131362108;
        mainText=2131362109;
        progressSteps=2131362213;
        settingsButton=2131362268;
        statusText=2131362298;
        // This is the last of the seventeen assignments; every blank final declared above gets a
        // value in this block. Its number, 2131362406, is the one skipped between webView and
        // wide.
        welcomeText=2131362406;
    }
}
