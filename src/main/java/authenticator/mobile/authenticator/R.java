package authenticator.mobile.authenticator;

public final class R {
  private R() {
  }

  public static final class anim {
    private anim() {
    }

    public static int pattern_lock_anim_large = 2130772012;
  }

  public static final class array {
    private array() {
    }

    public static int algorithm = 2130903040;
    public static int otp_type = 2130903044;
    public static int security_question = 2130903045;
  }

  public static final class attr {
    private attr() {
    }

    public static int lock_autoLink = 2130969353;
    public static int lock_enableVibrate = 2130969354;
    public static int lock_lineColor = 2130969355;
    public static int lock_lineCorrectColor = 2130969356;
    public static int lock_lineErrorColor = 2130969357;
    public static int lock_lineWidth = 2130969358;
    public static int lock_nodeCorrectSrc = 2130969359;
    public static int lock_nodeErrorSrc = 2130969360;
    public static int lock_nodeHighlightSrc = 2130969361;
    public static int lock_nodeOnAnim = 2130969362;
    public static int lock_nodeSize = 2130969363;
    public static int lock_nodeSrc = 2130969364;
    public static int lock_nodeTouchExpand = 2130969365;
    public static int lock_padding = 2130969366;
    public static int lock_size = 2130969367;
    public static int lock_spacing = 2130969368;
    public static int lock_vibrateTime = 2130969369;
  }

  public static final class color {
    private color() {
    }

    public static int autobackup_toolbar = 2131099677;
    public static int circle_bg = 2131099701;
    public static int circle_progress = 2131099702;
    public static int circle_progress_finish = 2131099703;
    public static int circle_ring = 2131099704;
    public static int home_statusbar_color = 2131099764;
    public static int line_color = 2131099765;
    public static int line_correct_color = 2131099766;
    public static int line_error_color = 2131099767;
    public static int text_select_theme_view = 2131100445;
    public static int text_unselect_theme_view = 2131100446;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int btn_bg = 2131230977;
    public static int btn_bg_add_key = 2131230978;
    public static int btn_bg_copy_uri = 2131230979;
    public static int camera_white_bg = 2131230988;
    public static int card_auto_backup_select_bg = 2131230989;
    public static int card_auto_backup_unselect_bg = 2131230990;
    public static int card_bg_add_key = 2131230991;
    public static int card_bg_app_lock = 2131230992;
    public static int card_bg_home_setup_data = 2131230993;
    public static int card_bg_light_blue = 2131230994;
    public static int card_bg_transparent = 2131230995;
    public static int card_black_bg = 2131230996;
    public static int card_dark_white_bg = 2131230997;
    public static int card_language_bg = 2131230998;
    public static int card_selected_language_bg = 2131230999;
    public static int card_unselected_language_bg = 2131231000;
    public static int dialog_bg = 2131231028;
    public static int dialog_logo_bg = 2131231029;
    public static int dialog_steps_img_bg = 2131231030;
    public static int edittext_bg = 2131231031;
    public static int ic__auth = 2131231036;
    public static int ic__badoo = 2131231037;
    public static int ic__dropbox = 2131231038;
    public static int ic__facebook = 2131231039;
    public static int ic__flickr = 2131231040;
    public static int ic__foursquare = 2131231041;
    public static int ic__google = 2131231042;
    public static int ic__instagram = 2131231043;
    public static int ic__invision = 2131231044;
    public static int ic__linkedin = 2131231045;
    public static int ic__pinterest = 2131231046;
    public static int ic__reddit = 2131231047;
    public static int ic__skype = 2131231048;
    public static int ic__slack = 2131231049;
    public static int ic__snapchat = 2131231050;
    public static int ic__telegram = 2131231051;
    public static int ic__tiktok = 2131231052;
    public static int ic__tinder = 2131231053;
    public static int ic__tumblr = 2131231054;
    public static int ic__twitter = 2131231055;
    public static int ic__yahoo = 2131231056;
    public static int ic__youtube = 2131231057;
    public static int ic_acess_permision_close = 2131231058;
    public static int ic_add_data = 2131231059;
    public static int ic_add_generate_key = 2131231060;
    public static int ic_add_key = 2131231061;
    public static int ic_arrow_back = 2131231062;
    public static int ic_arrow_right = 2131231064;
    public static int ic_auth_camera = 2131231065;
    public static int ic_auth_data_menu = 2131231066;
    public static int ic_auth_gallery = 2131231067;
    public static int ic_auth_uri_copy = 2131231068;
    public static int ic_authenticator = 2131231069;
    public static int ic_autofocus_off = 2131231070;
    public static int ic_autofocus_on = 2131231071;
    public static int ic_backup_switch_off = 2131231072;
    public static int ic_backup_switch_on = 2131231073;
    public static int ic_camera_capture_image = 2131231080;
    public static int ic_camera_close = 2131231081;
    public static int ic_camera_flash_off = 2131231082;
    public static int ic_camera_flash_on = 2131231083;
    public static int ic_close = 2131231086;
    public static int ic_copy = 2131231091;
    public static int ic_crop_flip = 2131231092;
    public static int ic_crop_rotate = 2131231093;
    public static int ic_default = 2131231094;
    public static int ic_delete_auth_data = 2131231095;
    public static int ic_drop_down = 2131231096;
    public static int ic_edit_auth_data = 2131231097;
    public static int ic_empty_data = 2131231098;
    public static int ic_flashlight_off = 2131231099;
    public static int ic_flashlight_on = 2131231100;
    public static int ic_flip_camera = 2131231101;
    public static int ic_gallery = 2131231102;
    public static int ic_how_to_use = 2131231103;
    public static int ic_json_logo = 2131231104;
    public static int ic_key_deleted = 2131231105;
    public static int ic_key_hide = 2131231106;
    public static int ic_key_show = 2131231107;
    public static int ic_lang_english = 2131231109;
    public static int ic_lang_french = 2131231110;
    public static int ic_lang_germany = 2131231111;
    public static int ic_lang_japan = 2131231112;
    public static int ic_lang_korea = 2131231113;
    public static int ic_lang_portugal = 2131231114;
    public static int ic_lang_spanish = 2131231115;
    public static int ic_lang_thailand = 2131231116;
    public static int ic_launcher_background = 2131231117;
    public static int ic_launcher_foreground = 2131231118;
    public static int ic_logo_arrow = 2131231119;
    public static int ic_menu_home = 2131231123;
    public static int ic_outline_pattern_circle = 2131231128;
    public static int ic_pattern_correct = 2131231129;
    public static int ic_pattern_error = 2131231130;
    public static int ic_pattern_highlight = 2131231131;
    public static int ic_qr_code = 2131231132;
    public static int ic_refresh = 2131231133;
    public static int ic_select_checkbox = 2131231135;
    public static int ic_setting = 2131231136;
    public static int ic_show_qr_code_auth_data = 2131231137;
    public static int ic_switch_off = 2131231138;
    public static int ic_switch_on = 2131231139;
    public static int ic_unselect_checkbox = 2131231140;
    public static int ic_upload_qr = 2131231141;
    public static int ic_view_setup_key = 2131231142;
    public static int icon128 = 2131231143;
    public static int img_primium = 2131231144;
    public static int img_splash = 2131231145;
    public static int pointicon = 2131231221;
  }

  public static final class font {
    private font() {
    }

    public static int publicsans_extrabold = 2131296256;
    public static int publicsans_medium = 2131296257;
    public static int publicsans_regular = 2131296258;
    public static int publicsans_semibold = 2131296259;
  }

  public static final class id {
    private id() {
    }

    public static int action_auth_delete = 2131361847;
    public static int action_show_qr = 2131361864;
    public static int action_update = 2131361866;
    public static int adView = 2131361869;
    public static int camera_custom_preview = 2131361911;
    public static int card_folder = 2131361914;
    public static int card_scanner_code = 2131361915;
    public static int crop_image_menu_crop = 2131361949;
    public static int crop_image_menu_flip = 2131361950;
    public static int crop_image_menu_flip_horizontally = 2131361951;
    public static int crop_image_menu_flip_vertically = 2131361952;
    public static int crop_image_menu_rotate_left = 2131361953;
    public static int crop_image_menu_rotate_right = 2131361954;
    public static int edit_add_account_id = 2131361995;
    public static int edit_add_isuuer_name = 2131361996;
    public static int edit_add_refresh_timer = 2131361997;
    public static int edit_add_secretkey = 2131361998;
    public static int edit_app_lock_screen_pin = 2131361999;
    public static int edit_confirm_app_lock_pin = 2131362000;
    public static int edit_create_app_lock_pin = 2131362001;
    public static int edit_forgot_confirm_app_lock_pin = 2131362002;
    public static int edit_forgot_create_app_lock_pin = 2131362003;
    public static int edit_new_app_lock_pin = 2131362004;
    public static int edit_new_confirm_app_lock_pin = 2131362005;
    public static int edit_old_app_lock_pin = 2131362006;
    public static int edit_pattern_forgot_security_question_answer = 2131362007;
    public static int edit_pattern_security_question_answer = 2131362008;
    public static int edit_pin_forgot_security_question_answer = 2131362009;
    public static int edit_pin_security_question_answer = 2131362010;
    public static int img_add_secretkey = 2131362073;
    public static int img_all_social_icon = 2131362074;
    public static int img_anim_scanner = 2131362075;
    public static int img_app_lock = 2131362076;
    public static int img_app_lock_screen_pin = 2131362077;
    public static int img_auth_qr_code_data = 2131362078;
    public static int img_auto_backup = 2131362079;
    public static int img_biometric_app_lock = 2131362080;
    public static int img_camera_close = 2131362081;
    public static int img_close_all_image_access_dialog = 2131362082;
    public static int img_close_media_dialog = 2131362083;
    public static int img_confirm_app_lock_pin = 2131362084;
    public static int img_create_app_lock_pin = 2131362085;
    public static int img_flash_camera = 2131362086;
    public static int img_folder_pic = 2131362087;
    public static int img_forgot_confirm_app_lock_pin = 2131362088;
    public static int img_forgot_create_app_lock_pin = 2131362089;
    public static int img_guide_step_recycler = 2131362090;
    public static int img_guide_steps_close_dialog = 2131362091;
    public static int img_guide_steps_image_show = 2131362092;
    public static int img_home_delete = 2131362093;
    public static int img_home_setting = 2131362094;
    public static int img_import_logo_show = 2131362095;
    public static int img_json_logo_show = 2131362096;
    public static int img_language_logo_recycler = 2131362097;
    public static int img_logo_camera = 2131362098;
    public static int img_logo_default = 2131362099;
    public static int img_logo_gallery = 2131362100;
    public static int img_logo_icon_recycle = 2131362101;
    public static int img_logo_show = 2131362102;
    public static int img_main_logo_json_recycle = 2131362103;
    public static int img_new_app_lock_pin = 2131362104;
    public static int img_new_confirm_app_lock_pin = 2131362105;
    public static int img_old_app_lock_pin = 2131362106;
    public static int img_otp_refresh = 2131362107;
    public static int img_otp_show_hide_show = 2131362108;
    public static int img_pattern_app_lock = 2131362109;
    public static int img_picture = 2131362110;
    public static int img_pin_app_lock = 2131362111;
    public static int img_premium = 2131362112;
    public static int img_recently_deleted_logo_show = 2131362113;
    public static int img_recently_deleted_restore_show = 2131362114;
    public static int img_scan_qr_auth = 2131362115;
    public static int img_selected_data_show = 2131362116;
    public static int img_social_icon = 2131362117;
    public static int img_user_guide = 2131362118;
    public static int img_view_setup_key = 2131362119;
    public static int item_click_support = 2131362127;
    public static int linContinue = 2131362137;
    public static int listview_background_shape = 2131362143;
    public static int ll_Yes = 2131362144;
    public static int ll_add_key_auth = 2131362145;
    public static int ll_all_import_auth_data = 2131362146;
    public static int ll_auth_data_menu = 2131362147;
    public static int ll_auth_otp_copy = 2131362148;
    public static int ll_autobackup_type_days = 2131362149;
    public static int ll_cancel = 2131362150;
    public static int ll_cancel_export_auth_data_dialog = 2131362151;
    public static int ll_cancel_import_auth_data_dialog = 2131362152;
    public static int ll_capture_camera = 2131362153;
    public static int ll_change_app_lock_pin = 2131362154;
    public static int ll_change_forgot_pattern_app_lock = 2131362155;
    public static int ll_change_pattern_lock = 2131362156;
    public static int ll_change_pin_password = 2131362157;
    public static int ll_copy_auth_otp_uri = 2131362158;
    public static int ll_custom_friday_data = 2131362159;
    public static int ll_custom_monday_data = 2131362160;
    public static int ll_custom_saturday_data = 2131362161;
    public static int ll_custom_sunday_data = 2131362162;
    public static int ll_custom_thursday_data = 2131362163;
    public static int ll_custom_tuesday_data = 2131362164;
    public static int ll_custom_wednesday_data = 2131362165;
    public static int ll_dark_theme = 2131362166;
    public static int ll_delete_cancel_data_dialog = 2131362167;
    public static int ll_delete_ok_data_dialog = 2131362168;
    public static int ll_empty_auo_back_up_json_file = 2131362169;
    public static int ll_empty_auth_data = 2131362170;
    public static int ll_empty_import_auth_data = 2131362171;
    public static int ll_empty_json_file = 2131362172;
    public static int ll_empty_recently_delete_auth_data = 2131362173;
    public static int ll_flash_camera = 2131362174;
    public static int ll_flip_camera = 2131362175;
    public static int ll_forgot_app_lock_pin = 2131362176;
    public static int ll_forgot_save_pattern_security_data = 2131362177;
    public static int ll_forgot_save_pin_security_data = 2131362178;
    public static int ll_generate_key = 2131362179;
    public static int ll_import_auth_data_show = 2131362180;
    public static int ll_light_theme = 2131362181;
    public static int ll_login_forgot_pattern_app_lock = 2131362182;
    public static int ll_monthly_data = 2131362183;
    public static int ll_ok_all_images_access_permission = 2131362184;
    public static int ll_ok_already_data_add_dialog = 2131362185;
    public static int ll_ok_backup_data = 2131362186;
    public static int ll_ok_export_auth_data_dialog = 2131362187;
    public static int ll_ok_flash_light_not_available_dialog = 2131362188;
    public static int ll_ok_import_auth_data_dialog = 2131362189;
    public static int ll_ok_invalid_json_file_dialog = 2131362190;
    public static int ll_ok_invalid_qr_code_dialog = 2131362191;
    public static int ll_ok_qr_not_found_dialog = 2131362192;
    public static int ll_otp_show_hide_show = 2131362193;
    public static int ll_pattern_app_lock_save = 2131362194;
    public static int ll_pattern_change_app_lock_save = 2131362195;
    public static int ll_pattern_forgot_app_lock_save = 2131362196;
    public static int ll_pin_login = 2131362197;
    public static int ll_recently_deleted_auth_data = 2131362198;
    public static int ll_refresh_timer = 2131362199;
    public static int ll_restore_cancel_data_dialog = 2131362200;
    public static int ll_restore_ok_data_dialog = 2131362201;
    public static int ll_save_app_lock_pin = 2131362202;
    public static int ll_save_auth_data = 2131362203;
    public static int ll_save_pattern_security_data = 2131362204;
    public static int ll_save_pin_security_data = 2131362205;
    public static int ll_save_qrcode = 2131362206;
    public static int ll_share_export_auth_data_dialog = 2131362207;
    public static int ll_share_qrcode = 2131362208;
    public static int ll_system_default_theme = 2131362209;
    public static int ll_theme_type = 2131362210;
    public static int ll_upload_qr_auth = 2131362211;
    public static int ll_weekly_data = 2131362212;
    public static int ll_yearly_data = 2131362213;
    public static int lottie_fetch_data = 2131362214;
    public static int pattern_change_lock_view = 2131362329;
    public static int pattern_forgot_lock_view = 2131362330;
    public static int pattern_lock_view = 2131362331;
    public static int pattern_login_lock_view = 2131362332;
    public static int privacy_webview = 2131362340;
    public static int progress_pie_view = 2131362343;
    public static int recycle_social_logo = 2131362348;
    public static int recycler_auth_data = 2131362349;
    public static int recycler_auth_import_data = 2131362350;
    public static int recycler_auto_back_up_json_file = 2131362351;
    public static int recycler_image = 2131362352;
    public static int recycler_json_file = 2131362353;
    public static int recycler_pic_folder = 2131362354;
    public static int recycler_recently_deleted_data = 2131362355;
    public static int recycler_user_guide = 2131362356;
    public static int recycler_user_guide_steps = 2131362357;
    public static int rl_add_auth_logo = 2131362366;
    public static int rl_app_language_setting = 2131362367;
    public static int rl_app_lock_setting = 2131362368;
    public static int rl_app_share_setting = 2131362369;
    public static int rl_auth_data_show = 2131362370;
    public static int rl_auth_deleted_data = 2131362371;
    public static int rl_auto_backup_setting = 2131362372;
    public static int rl_contact_us_setting = 2131362373;
    public static int rl_export_setting = 2131362374;
    public static int rl_import_setting = 2131362375;
    public static int rl_key_deleted_home = 2131362376;
    public static int rl_language_recycler = 2131362377;
    public static int rl_privacy_pollicy_setting = 2131362378;
    public static int rl_rate_us_setting = 2131362379;
    public static int rl_settings_home = 2131362380;
    public static int rl_theme_setting = 2131362381;
    public static int rl_user_guide_setting = 2131362382;
    public static int rl_view_generate_key = 2131362383;
    public static int rvLanguageList = 2131362386;
    public static int scanner_view = 2131362391;
    public static int sp_algorithm = 2131362427;
    public static int sp_otp_type = 2131362428;
    public static int sp_pattern_forgot_security_question = 2131362429;
    public static int sp_pattern_security_question = 2131362430;
    public static int sp_pin_forgot_security_question = 2131362431;
    public static int sp_pin_security_question = 2131362432;
    public static int tabs = 2131362458;
    public static int text_account_id_show = 2131362479;
    public static int text_auth_account_id_data = 2131362480;
    public static int text_auth_issuer_name_data = 2131362481;
    public static int text_auth_otp_uri_data = 2131362482;
    public static int text_auth_splash = 2131362483;
    public static int text_change_wrong_app_lock_pin = 2131362484;
    public static int text_create_pattern_app_lock = 2131362485;
    public static int text_create_wrong_app_lock_pin = 2131362486;
    public static int text_custom_friday_data = 2131362487;
    public static int text_custom_monday_data = 2131362488;
    public static int text_custom_saturday_data = 2131362489;
    public static int text_custom_sunday_data = 2131362490;
    public static int text_custom_thursday_data = 2131362491;
    public static int text_custom_tuesday_data = 2131362492;
    public static int text_custom_wednesday_data = 2131362493;
    public static int text_dark_theme = 2131362494;
    public static int text_delete_issuername_dialog = 2131362495;
    public static int text_draw_pattern_change_lock = 2131362496;
    public static int text_draw_pattern_forgot_lock = 2131362497;
    public static int text_draw_pattern_lock = 2131362498;
    public static int text_forgot_create_wrong_app_lock_pin = 2131362499;
    public static int text_guide_discription_recycler = 2131362500;
    public static int text_guide_step_no_recycler = 2131362501;
    public static int text_guide_title_recycler = 2131362502;
    public static int text_home_count_generate_key = 2131362503;
    public static int text_home_generate_key = 2131362504;
    public static int text_home_generate_key_seeall = 2131362505;
    public static int text_import_account_id_show = 2131362506;
    public static int text_import_issuer_name_show = 2131362507;
    public static int text_issuer_name_show = 2131362511;
    public static int text_json_file_date_show = 2131362512;
    public static int text_json_file_name_show = 2131362513;
    public static int text_json_file_size_show = 2131362514;
    public static int text_language_recycler = 2131362515;
    public static int text_light_theme = 2131362516;
    public static int text_login_draw_pattern_lock = 2131362517;
    public static int text_logo_name_recycle = 2131362518;
    public static int text_main_name_json_recycle = 2131362519;
    public static int text_monthly_data = 2131362520;
    public static int text_network_type = 2131362521;
    public static int text_new_pattern_forgot_lock = 2131362522;
    public static int text_otp_show = 2131362523;
    public static int text_otp_temp_show = 2131362524;
    public static int text_otp_timer = 2131362525;
    public static int text_pattern_change_app_lock = 2131362526;
    public static int text_pattern_change_lock_save = 2131362527;
    public static int text_pattern_error_security_data = 2131362528;
    public static int text_pattern_forgot_lock_save = 2131362529;
    public static int text_pattern_lock_save = 2131362530;
    public static int text_pin_error_security_data = 2131362531;
    public static int text_pin_login_forgot_password = 2131362532;
    public static int text_recently_deleted_account_id_show = 2131362533;
    public static int text_recently_deleted_issuer_name_show = 2131362534;
    public static int text_refresh_time = 2131362535;
    public static int text_restore_issuername_dialog = 2131362536;
    public static int text_save_auth_data = 2131362537;
    public static int text_social_name = 2131362538;
    public static int text_system_default_theme = 2131362539;
    public static int text_toolbar_folder_name = 2131362540;
    public static int text_user_guide_step_name = 2131362541;
    public static int text_view_des_generate_key = 2131362542;
    public static int text_view_generate_key = 2131362543;
    public static int text_weekly_data = 2131362544;
    public static int text_wifi_code_scan = 2131362545;
    public static int text_wrong_pin_app_lock_screen = 2131362546;
    public static int text_yearly_data = 2131362547;
    public static int toolBar = 2131362559;
    public static int toolbar = 2131362560;
    public static int txt_folder_name = 2131362577;
    public static int txt_folder_number_pic = 2131362578;
    public static int view_home_gen_key = 2131362585;
    public static int view_home_set_gen_key = 2131362586;
    public static int viewpager = 2131362593;
  }

  public static final class layout {
    private layout() {
    }

    public static int activity_add_auth_key = 2131558428;
    public static int activity_all_auth_data = 2131558429;
    public static int activity_app_lock = 2131558430;
    public static int activity_app_lock_pattern_screen = 2131558431;
    public static int activity_app_lock_pin_screen = 2131558432;
    public static int activity_auto_backup = 2131558433;
    public static int activity_change_language = 2131558434;
    public static int activity_custom_camera = 2131558435;
    public static int activity_custom_folder_img = 2131558436;
    public static int activity_custom_image_gallery = 2131558437;
    public static int activity_custom_json_file = 2131558438;
    public static int activity_forgot_pattern_lock = 2131558439;
    public static int activity_forgot_pattern_lock_question = 2131558440;
    public static int activity_forgot_pin_lock = 2131558441;
    public static int activity_forgot_pin_lock_question = 2131558442;
    public static int activity_guide = 2131558443;
    public static int activity_home = 2131558444;
    public static int activity_import_json_data = 2131558445;
    public static int activity_pattern_app_lock = 2131558446;
    public static int activity_pattern_change_app_lock = 2131558447;
    public static int activity_pattern_security_question = 2131558448;
    public static int activity_pin_app_lock_activity = 2131558449;
    public static int activity_pin_change_app_lock = 2131558450;
    public static int activity_pinsecurity_question = 2131558451;
    public static int activity_recently_deleted_auth_data = 2131558452;
    public static int activity_scan_qr_code_auth = 2131558453;
    public static int activity_setting = 2131558454;
    public static int activity_show_qr_code_auth_data = 2131558455;
    public static int activity_splash = 2131558456;
    public static int activity_theme = 2131558457;
    public static int activity_user_guide_step = 2131558458;
    public static int custom_spinner_items = 2131558465;
    public static int dialog_all_file_access = 2131558482;
    public static int dialog_already_data_added = 2131558483;
    public static int dialog_auth_data_delete = 2131558484;
    public static int dialog_auth_data_restore = 2131558485;
    public static int dialog_check_flashlight = 2131558486;
    public static int dialog_exit = 2131558487;
    public static int dialog_export_data = 2131558488;
    public static int dialog_fetch_data = 2131558489;
    public static int dialog_import_data = 2131558490;
    public static int dialog_invalid_json_data = 2131558491;
    public static int dialog_invalid_qr_code = 2131558492;
    public static int dialog_logo = 2131558493;
    public static int dialog_qr_code_not_found = 2131558494;
    public static int dialog_user_guide_step = 2131558495;
    public static int list_item_auth_data = 2131558499;
    public static int list_item_import_auth_data = 2131558500;
    public static int list_item_json_file = 2131558501;
    public static int list_item_language = 2131558502;
    public static int list_item_logo = 2131558503;
    public static int list_item_main_guide = 2131558504;
    public static int list_item_picture = 2131558505;
    public static int list_item_picture_folder = 2131558506;
    public static int list_item_recently_deleted_data = 2131558507;
    public static int list_item_user_guide_step = 2131558508;
    public static int permission_fragment = 2131558576;
    public static int privacy_fragment = 2131558577;
    public static int privacy_policy_activity = 2131558578;
  }

  public static final class menu {
    private menu() {
    }

    public static int crop_image_menu = 2131689472;
    public static int menu_auth_data = 2131689473;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 2131755008;
    public static int ic_launcher_round = 2131755009;
  }

  public static final class string {
    private string() {
    }

    public static int add_authenticator_data_toolbar = 2131951644;
    public static int app_language_toolbar = 2131951646;
    public static int app_lock_toolbar = 2131951647;
    public static int app_name = 2131951648;
    public static int authenticator_toolbar = 2131951651;
    public static int auto_backup_toolbar = 2131951652;
    public static int change_app_lock_pin_toolbar = 2131951666;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951671;
    public static int create_app_lock_pin_toolbar = 2131951692;
    public static int create_new_pattern_lock_toolbar = 2131951693;
    public static int create_pattern_app_lock_toolbar = 2131951694;
    public static int dailog_text_information = 2131951703;
    public static int dark_theme = 2131951704;
    public static int default_theme = 2131951706;
    public static int dialog_text_all_files_access_permission = 2131951708;
    public static int dialog_text_are_you_sure_authenticator_ndata_is_delete = 2131951709;
    public static int dialog_text_are_you_sure_authenticator_ndata_is_restore = 2131951710;
    public static int dialog_text_auth_data_is_already_added = 2131951711;
    public static int dialog_text_authenticator_json = 2131951712;
    public static int dialog_text_export_authenticator_data = 2131951713;
    public static int dialog_text_flash_not_available_in_this_device = 2131951714;
    public static int dialog_text_import_authenticator_data = 2131951715;
    public static int dialog_text_invalid_authenticator_json_file_data = 2131951716;
    public static int dialog_text_invalid_qr_code_data = 2131951717;
    public static int dialog_text_oops = 2131951718;
    public static int dialog_text_please_wait = 2131951719;
    public static int dialog_text_qr_code_not_found_in_the_image = 2131951720;
    public static int dialog_text_select_social_media_logo = 2131951721;
    public static int dialog_text_this_export_out_of_authenticator_ninternal_storage = 2131951722;
    public static int dialog_text_this_import_out_of_authenticator_ninternal_storage = 2131951723;
    public static int dialog_text_this_permission_for_nall_files_access = 2131951724;
    public static int folder_name_toolbar = 2131951741;
    public static int gcm_defaultSenderId = 2131951742;
    public static int generated_key_toolbar = 2131951743;
    public static int google_api_key = 2131951745;
    public static int google_app_id = 2131951746;
    public static int google_crash_reporting_api_key = 2131951747;
    public static int google_storage_bucket = 2131951748;
    public static int import_authenticator_data_toolbar = 2131951751;
    public static int lang_english = 2131951753;
    public static int lang_french = 2131951754;
    public static int lang_germany = 2131951755;
    public static int lang_japanease = 2131951756;
    public static int lang_korean = 2131951757;
    public static int lang_portuguese = 2131951758;
    public static int lang_spanish = 2131951759;
    public static int lang_thai = 2131951760;
    public static int light_theme = 2131951770;
    public static int ll_cancel = 2131951771;
    public static int ll_change_pattern_lock = 2131951772;
    public static int ll_change_pin_lock = 2131951773;
    public static int ll_continue = 2131951774;
    public static int ll_copy_auth_uri = 2131951775;
    public static int ll_forgot_pattern = 2131951776;
    public static int ll_import = 2131951777;
    public static int ll_log_in = 2131951778;
    public static int ll_next = 2131951779;
    public static int ll_ok = 2131951780;
    public static int ll_save = 2131951781;
    public static int ll_share = 2131951782;
    public static int ll_update = 2131951783;
    public static int menu_auth_data_delete = 2131951822;
    public static int menu_auth_data_edit_key = 2131951823;
    public static int menu_auth_data_show_qr_code = 2131951824;
    public static int old_pattern_app_lock_toolbar = 2131951901;
    public static int project_id = 2131951908;
    public static int qr_code_scanner_toolbar = 2131951909;
    public static int recently_deleted_toolbar = 2131951910;
    public static int security_question_toolbar = 2131951922;
    public static int select_folder_toolbar = 2131951923;
    public static int setting_app_language = 2131951924;
    public static int setting_app_lock = 2131951925;
    public static int setting_app_share = 2131951926;
    public static int setting_auto_backup = 2131951927;
    public static int setting_contact_us = 2131951928;
    public static int setting_export = 2131951929;
    public static int setting_import = 2131951930;
    public static int setting_privacy_policy = 2131951931;
    public static int setting_rate_us = 2131951932;
    public static int setting_theme = 2131951933;
    public static int setting_toolbar = 2131951934;
    public static int setting_user_guide = 2131951935;
    public static int show_qr_code_toolbar = 2131951936;
    public static int text_account_id = 2131951940;
    public static int text_add_authenticator_data = 2131951941;
    public static int text_add_key_home = 2131951942;
    public static int text_advance_security = 2131951943;
    public static int text_algorithm_type = 2131951944;
    public static int text_auto_backup_authenticator_n_data_is_empty = 2131951945;
    public static int text_auto_backup_list = 2131951946;
    public static int text_backup_friday = 2131951947;
    public static int text_backup_monday = 2131951948;
    public static int text_backup_monthly = 2131951949;
    public static int text_backup_saturday = 2131951950;
    public static int text_backup_sunday = 2131951951;
    public static int text_backup_thursday = 2131951952;
    public static int text_backup_tuesday = 2131951953;
    public static int text_backup_wednesday = 2131951954;
    public static int text_backup_weekly = 2131951955;
    public static int text_backup_yearly = 2131951956;
    public static int text_biometric_app_lock = 2131951957;
    public static int text_confirm_app_lock_pin = 2131951958;
    public static int text_confirm_pattern_lock_screen = 2131951959;
    public static int text_confirm_pin = 2131951960;
    public static int text_create_pin = 2131951961;
    public static int text_crop_done = 2131951962;
    public static int text_cropping = 2131951963;
    public static int text_custom_days = 2131951964;
    public static int text_draw_pattern_lock_screen = 2131951965;
    public static int text_enter_app_lock_pin = 2131951966;
    public static int text_enter_app_lock_pin_screen = 2131951967;
    public static int text_enter_confirm_app_lock_pin = 2131951968;
    public static int text_enter_confirm_new_app_lock_pin = 2131951969;
    public static int text_enter_correct_app_lock_pin_screen = 2131951970;
    public static int text_enter_correct_old_app_lock_pin = 2131951971;
    public static int text_enter_login_pin_screen = 2131951972;
    public static int text_enter_new_app_lock_pin = 2131951973;
    public static int text_enter_old_app_lock_pin = 2131951974;
    public static int text_forgot_pin_screen = 2131951975;
    public static int text_generate_and_enter_setup_key = 2131951976;
    public static int text_generated_key_home = 2131951977;
    public static int text_import_authenticator_data_nis_empty = 2131951978;
    public static int text_issuer = 2131951979;
    public static int text_issuer_name = 2131951980;
    public static int text_key_deleted_home = 2131951981;
    public static int text_logo = 2131951982;
    public static int text_minimum_4_dot_connect_on_the_pattern_lock_screen = 2131951983;
    public static int text_new_app_lock_pin = 2131951984;
    public static int text_not_match_app_lock_pin = 2131951985;
    public static int text_not_match_new_app_lock_pin = 2131951986;
    public static int text_old_and_new_pin_match = 2131951987;
    public static int text_old_pattern_and_new_pattern_lock_match = 2131951988;
    public static int text_old_pin = 2131951989;
    public static int text_otp_type = 2131951990;
    public static int text_otp_uri_data = 2131951991;
    public static int text_pattern_app_lock = 2131951992;
    public static int text_pattern_app_lock_screen = 2131951993;
    public static int text_pin_lock = 2131951994;
    public static int text_place_a_qr_code_inside_the_viewfinder = 2131951995;
    public static int text_recently_deleted_authenticator_ndata_is_empty = 2131951996;
    public static int text_redraw_confirm_pattern_lock_screen = 2131951997;
    public static int text_refresh_otp = 2131951998;
    public static int text_secret_key = 2131951999;
    public static int text_security = 2131952000;
    public static int text_security_answer = 2131952001;
    public static int text_security_question = 2131952002;
    public static int text_security_question_or_answer_is_a_wrong = 2131952003;
    public static int text_see_all_home = 2131952004;
    public static int text_see_generate_digit_codes_home = 2131952005;
    public static int text_setting_home = 2131952006;
    public static int text_setup_key_menu = 2131952007;
    public static int text_upload_qr_home = 2131952008;
    public static int text_username = 2131952009;
    public static int text_view_setup_key_home = 2131952010;
    public static int text_wrong_old_pattern_lock = 2131952011;
    public static int text_wrong_pattern_lock_screen = 2131952012;
    public static int theme_toolbar = 2131952013;
    public static int toast_auth_data_inserted_successfully = 2131952014;
    public static int toast_auth_data_is_already_added = 2131952015;
    public static int toast_auto_backup_time_set_successfully = 2131952016;
    public static int toast_barcode_has_been_saved = 2131952017;
    public static int toast_barcode_save_failed = 2131952018;
    public static int toast_copy_authenticator_code = 2131952019;
    public static int toast_copy_authenticator_uri = 2131952020;
    public static int toast_failed_to_insert_auth_data = 2131952021;
    public static int toast_first_create_pattern_pin = 2131952022;
    public static int toast_first_create_pin = 2131952023;
    public static int toast_first_enable_pin_app_lock = 2131952024;
    public static int toast_image_save = 2131952025;
    public static int toast_please_generate_barcode_first = 2131952026;
    public static int toast_please_select_minimum_one_data = 2131952027;
    public static int toast_successfully_login = 2131952028;
    public static int toast_successfully_new_pin_saved = 2131952029;
    public static int toast_successfully_pin_saved = 2131952030;
    public static int toast_the_biometric_sensor_is_currently_unavailable = 2131952031;
    public static int toast_this_device_doesnot_have_a_fingerprint_sensor = 2131952032;
    public static int toast_unknown_error = 2131952033;
    public static int toast_you_can_use_the_fingerprint_sensor_to_login = 2131952034;
    public static int toast_your_device_doesn_t_have_fingerprint_saved_please_check_your_security_settings = 2131952035;
    public static int user_guide_steps_toolbar = 2131952036;
    public static int user_guide_toolbar = 2131952037;
  }

  public static final class style {
    private style() {
    }

    public static int Base_Theme_FinalAuthenticator = 2132017241;
    public static int CropTheme = 2132017443;
    public static int CustomDialog = 2132017444;
    public static int LogoDialog = 2132017446;
    public static int Theme_FinalAuthenticator = 2132017713;
    public static int ToolbarColoredBackWhite = 2132017906;
    public static int UserGuideStepDialogTheme = 2132017908;
  }

  public static final class styleable {
    private styleable() {
    }

    public static int[] PatternLockView = new int[] { 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369 };

    public static int PatternLockView_lock_autoLink = 0;

    public static int PatternLockView_lock_enableVibrate = 1;

    public static int PatternLockView_lock_lineColor = 2;

    public static int PatternLockView_lock_lineCorrectColor = 3;

    public static int PatternLockView_lock_lineErrorColor = 4;

    public static int PatternLockView_lock_lineWidth = 5;

    public static int PatternLockView_lock_nodeCorrectSrc = 6;

    public static int PatternLockView_lock_nodeErrorSrc = 7;

    public static int PatternLockView_lock_nodeHighlightSrc = 8;

    public static int PatternLockView_lock_nodeOnAnim = 9;

    public static int PatternLockView_lock_nodeSize = 10;

    public static int PatternLockView_lock_nodeSrc = 11;

    public static int PatternLockView_lock_nodeTouchExpand = 12;

    public static int PatternLockView_lock_padding = 13;

    public static int PatternLockView_lock_size = 14;

    public static int PatternLockView_lock_spacing = 15;

    public static int PatternLockView_lock_vibrateTime = 16;
  }

  public static final class xml {
    private xml() {
    }

    public static int file_paths = 2132148225;
  }
}
