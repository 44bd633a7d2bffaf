package com.zentatec.stoneage.sdk;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int loading_animation = 2130771993;
    }

    public static final class attr {
        private attr() {
        }

        public static int auxiliary_view_position = 2130903101;
        public static int confirm_logout = 2130903193;
        public static int done_button_background = 2130903244;
        public static int done_button_text = 2130903245;
        public static int extra_fields = 2130903269;
        public static int fetch_user_info = 2130903275;
        public static int foreground_color = 2130903308;
        public static int horizontal_alignment = 2130903317;
        public static int is_cropped = 2130903334;
        public static int login_text = 2130903425;
        public static int logout_text = 2130903428;
        public static int multi_select = 2130903463;
        public static int object_id = 2130903470;
        public static int preset_size = 2130903501;
        public static int radius_in_meters = 2130903511;
        public static int results_limit = 2130903524;
        public static int search_text = 2130903535;
        public static int show_pictures = 2130903546;
        public static int show_search_box = 2130903547;
        public static int show_title_bar = 2130903548;
        public static int style = 2130903566;
        public static int title_bar_background = 2130903628;
        public static int title_text = 2130903629;
    }

    public static final class color {
        private color() {
        }

        public static int color1 = 2131034161;
        public static int color2 = 2131034162;
        public static int com_facebook_picker_search_bar_background = 2131034175;
        public static int com_facebook_picker_search_bar_text = 2131034176;
        public static int common_action_bar_splitter = 2131034182;
        public static int common_signin_btn_dark_text_default = 2131034194;
        public static int common_signin_btn_dark_text_disabled = 2131034195;
        public static int common_signin_btn_dark_text_focused = 2131034196;
        public static int common_signin_btn_dark_text_pressed = 2131034197;
        public static int common_signin_btn_default_background = 2131034198;
        public static int common_signin_btn_light_text_default = 2131034199;
        public static int common_signin_btn_light_text_disabled = 2131034200;
        public static int common_signin_btn_light_text_focused = 2131034201;
        public static int common_signin_btn_light_text_pressed = 2131034202;
        public static int deep_blue = 2131034203;
        public static int gray = 2131034212;
        public static int huang = 2131034215;
        public static int ic_launcher_background = 2131034216;
        public static int lan = 2131034217;
        public static int light_blue = 2131034218;
        public static int light_green = 2131034219;
        public static int navy_blue = 2131034232;
        public static int shenlan = 2131034250;
        public static int shenzi = 2131034251;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int com_facebook_picker_place_image_size = 2131099749;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int anony = 2131165263;
        public static int arrow = 2131165264;
        public static int back = 2131165265;
        public static int banner = 2131165266;
        public static int browser_close = 2131165267;
        public static int browser_title_right = 2131165268;
        public static int button_pressed = 2131165277;
        public static int button_selector = 2131165278;
        public static int buy_button_selector = 2131165279;
        public static int center = 2131165280;
        public static int com_facebook_picker_default_separator_color = 2131165293;
        public static int common_signin_btn_icon_dark = 2131165324;
        public static int common_signin_btn_icon_disabled_dark = 2131165325;
        public static int common_signin_btn_icon_disabled_focus_dark = 2131165326;
        public static int common_signin_btn_icon_disabled_focus_light = 2131165327;
        public static int common_signin_btn_icon_disabled_light = 2131165328;
        public static int common_signin_btn_icon_focus_dark = 2131165329;
        public static int common_signin_btn_icon_focus_light = 2131165330;
        public static int common_signin_btn_icon_light = 2131165331;
        public static int common_signin_btn_icon_normal_dark = 2131165332;
        public static int common_signin_btn_icon_normal_light = 2131165333;
        public static int common_signin_btn_icon_pressed_dark = 2131165334;
        public static int common_signin_btn_icon_pressed_light = 2131165335;
        public static int common_signin_btn_text_dark = 2131165336;
        public static int common_signin_btn_text_disabled_dark = 2131165337;
        public static int common_signin_btn_text_disabled_focus_dark = 2131165338;
        public static int common_signin_btn_text_disabled_focus_light = 2131165339;
        public static int common_signin_btn_text_disabled_light = 2131165340;
        public static int common_signin_btn_text_focus_dark = 2131165341;
        public static int common_signin_btn_text_focus_light = 2131165342;
        public static int common_signin_btn_text_light = 2131165343;
        public static int common_signin_btn_text_normal_dark = 2131165344;
        public static int common_signin_btn_text_normal_light = 2131165345;
        public static int common_signin_btn_text_pressed_dark = 2131165346;
        public static int common_signin_btn_text_pressed_light = 2131165347;
        public static int corporate_logo = 2131165348;
        public static int delete = 2131165349;
        public static int document_back = 2131165350;
        public static int document_background = 2131165351;
        public static int document_bottom_background = 2131165352;
        public static int document_content_title_bg = 2131165353;
        public static int document_list_introduce = 2131165354;
        public static int document_list_item_background = 2131165355;
        public static int document_list_question = 2131165356;
        public static int document_tab_content_normal_background = 2131165357;
        public static int document_tab_content_selected_background = 2131165358;
        public static int document_title_background = 2131165359;
        public static int document_title_right = 2131165360;
        public static int document_title_tab_host_background = 2131165361;
        public static int document_title_text_background = 2131165362;
        public static int down = 2131165363;
        public static int dropdown = 2131165364;
        public static int eea_privacy_dialog_accept_above = 2131165365;
        public static int eea_privacy_dialog_back_btn = 2131165366;
        public static int eea_privacy_dialog_divider = 2131165367;
        public static int eea_privacy_dialog_minus_symbol = 2131165368;
        public static int eea_privacy_dialog_plus_symbol = 2131165369;
        public static int eea_privacy_dialog_switch_thumb_check = 2131165370;
        public static int eea_privacy_dialog_switch_thumb_uncheck = 2131165371;
        public static int eea_privacy_dialog_switch_track_check = 2131165372;
        public static int eea_privacy_dialog_switch_track_uncheck = 2131165373;
        public static int facebook = 2131165374;
        public static int fast_login = 2131165375;
        public static int feedback_edittext = 2131165376;
        public static int forum_next = 2131165377;
        public static int forum_next1 = 2131165378;
        public static int forum_next2 = 2131165379;
        public static int forum_next_background_disable = 2131165380;
        public static int forum_next_background_enable = 2131165381;
        public static int forum_previous = 2131165382;
        public static int forum_previous1 = 2131165383;
        public static int forum_previous2 = 2131165384;
        public static int forum_previous_background_disable = 2131165385;
        public static int forum_previous_background_enable = 2131165386;
        public static int forum_refresh = 2131165387;
        public static int forum_refresh_background_enable = 2131165388;
        public static int get_feedback = 2131165389;
        public static int google = 2131165390;
        public static int googlewebloginclosebutton = 2131165393;
        public static int helper_close = 2131165394;
        public static int ic_action_search = 2131165395;
        public static int ic_plusone_medium_off_client = 2131165396;
        public static int ic_plusone_small_off_client = 2131165397;
        public static int ic_plusone_standard_off_client = 2131165398;
        public static int ic_plusone_tall_off_client = 2131165399;
        public static int ic_stat_name = 2131165400;
        public static int image_password = 2131165401;
        public static int loading = 2131165402;
        public static int loading_background = 2131165403;
        public static int loadingpic = 2131165404;
        public static int logo = 2131165405;
        public static int mafia_bottom_background = 2131165406;
        public static int mafia_checkbox_style = 2131165407;
        public static int mafia_checked = 2131165408;
        public static int mafia_normal = 2131165409;
        public static int mafia_send_image = 2131165410;
        public static int menu_list_line_drawable = 2131165411;
        public static int mycard_dialog_view_edittext = 2131165412;
        public static int off = 2131165425;
        public static int on = 2131165426;
        public static int password_indi = 2131165427;
        public static int pay_item_selector = 2131165428;
        public static int pay_selector = 2131165429;
        public static int payment_default = 2131165430;
        public static int payment_selected = 2131165431;
        public static int payment_selector = 2131165432;
        public static int phantixgames_logo_new = 2131165433;
        public static int platform = 2131165434;
        public static int progress_bar = 2131165435;
        public static int purchase_arrow = 2131165436;
        public static int purchase_buy = 2131165437;
        public static int purchase_buy_selected = 2131165438;
        public static int purchase_close = 2131165439;
        public static int purchase_default = 2131165440;
        public static int purchase_item_default = 2131165441;
        public static int purchase_selected = 2131165442;
        public static int purchase_top_bak = 2131165443;
        public static int purchase_yuanbao = 2131165444;
        public static int rectangle = 2131165445;
        public static int setbg = 2131165446;
        public static int setting = 2131165447;
        public static int shape = 2131165448;
        public static int shape_background = 2131165449;
        public static int shape_blue = 2131165450;
        public static int shape_orange = 2131165451;
        public static int stonage_document_background = 2131165452;
        public static int stonage_menu_selected = 2131165453;
        public static int stoneage_document_back = 2131165454;
        public static int stoneage_document_bottom_background = 2131165455;
        public static int stoneage_document_content_title_bg = 2131165456;
        public static int stoneage_document_title_background = 2131165457;
        public static int stoneage_document_title_tab_host_background = 2131165458;
        public static int stoneage_forum_next = 2131165459;
        public static int stoneage_forum_previous = 2131165460;
        public static int stoneage_forum_refresh = 2131165461;
        public static int stoneage_menu_list_line_drawable = 2131165462;
        public static int stoneage_menu_selected = 2131165463;
        public static int stoneage_menu_unselected = 2131165464;
        public static int toast_background = 2131165466;
        public static int toggle_selector = 2131165467;
        public static int top = 2131165470;
        public static int up = 2131165471;
        public static int user_name_indi = 2131165472;
        public static int web_loading = 2131165473;
        public static int white_button = 2131165474;
    }

    public static final class id {
        private id() {
        }

        public static int activity_main = 2131230787;
        public static int back_btn = 2131230807;
        public static int bottom = 2131230814;
        public static int bottom_layout = 2131230815;
        public static int box_count = 2131230820;
        public static int button = 2131230826;
        public static int center = 2131230833;
        public static int forum_body_layout = 2131230903;
        public static int forum_bottom_layout = 2131230904;
        public static int forum_title_layout = 2131230905;
        public static int inline = 2131230928;
        public static int large = 2131230935;
        public static int left = 2131230937;
        public static int mid_layout = 2131230949;
        public static int next_btn = 2131230957;
        public static int normal = 2131230960;
        public static int previous_btn = 2131230981;
        public static int progress_bar = 2131230982;
        public static int refresh_btn = 2131230988;
        public static int right = 2131230990;
        public static int small = 2131231017;
        public static int standard = 2131231030;
        public static int title_txt = 2131231063;
        public static int top = 2131231065;
        public static int top_layout = 2131231067;
    }

    public static final class integer {
        private integer() {
        }

        public static int google_play_services_version = 2131296260;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_forum = 2131427356;
        public static int activity_main = 2131427357;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131492866;
        public static int ic_launcher_background = 2131492867;
        public static int ic_launcher_foreground = 2131492868;
    }

    public static final class raw {
        private raw() {
        }

        public static int active = 2131558400;
        public static int battle = 2131558401;
        public static int girl = 2131558405;
        public static int mail = 2131558406;
        public static int other = 2131558407;
        public static int reinforcement = 2131558408;
        public static int reward = 2131558409;
    }

    public static final class string {
        private string() {
        }

        public static int app_id = 2131623964;
        public static int app_name = 2131623965;
        public static int back = 2131623966;
        public static int default_web_client_id = 2131624008;
        public static int facebook_app_id = 2131624009;
        public static int facebook_client_token = 2131624010;
        public static int failed_get_getGamePackageInfo = 2131624011;
        public static int fb_login_protocol_scheme = 2131624012;
        public static int firebase_database_url = 2131624014;
        public static int forum_title = 2131624015;
        public static int gcm_defaultSenderId = 2131624017;
        public static int google_api_key = 2131624018;
        public static int google_app_id = 2131624019;
        public static int google_crash_reporting_api_key = 2131624020;
        public static int google_storage_bucket = 2131624021;
        public static int project_id = 2131624022;
    }

    public static final class style {
        private style() {
        }

        public static int DialogStyle = 2131689638;
        public static int imageline_style = 2131689844;
        public static int imageview_style = 2131689845;
        public static int linearlayout_style = 2131689846;
        public static int loading_dialog = 2131689847;
        public static int textview_max_style = 2131689848;
        public static int textview_style = 2131689849;
        public static int tooltip_bubble_text = 2131689850;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] MapAttrs = new int[0];
        public static int[] com_facebook_friend_picker_fragment = {2130903463};
        public static int com_facebook_friend_picker_fragment_multi_select = 0;
        public static int[] com_facebook_like_view = {2130903101, 2130903178, 2130903180, 2130903181, 2130903187, 2130903188, 2130903190, 2130903308, 2130903317, 2130903470, 2130903566};
        public static int com_facebook_like_view_auxiliary_view_position = 0;
        public static int com_facebook_like_view_com_facebook_auxiliary_view_position = 1;
        public static int com_facebook_like_view_com_facebook_foreground_color = 2;
        public static int com_facebook_like_view_com_facebook_horizontal_alignment = 3;
        public static int com_facebook_like_view_com_facebook_object_id = 4;
        public static int com_facebook_like_view_com_facebook_object_type = 5;
        public static int com_facebook_like_view_com_facebook_style = 6;
        public static int com_facebook_like_view_foreground_color = 7;
        public static int com_facebook_like_view_horizontal_alignment = 8;
        public static int com_facebook_like_view_object_id = 9;
        public static int com_facebook_like_view_style = 10;
        public static int[] com_facebook_login_view = {2130903179, 2130903183, 2130903184, 2130903185, 2130903186, 2130903191, 2130903193, 2130903275, 2130903425, 2130903428};
        public static int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static int com_facebook_login_view_com_facebook_login_button_radius = 1;
        public static int com_facebook_login_view_com_facebook_login_button_transparency = 2;
        public static int com_facebook_login_view_com_facebook_login_text = 3;
        public static int com_facebook_login_view_com_facebook_logout_text = 4;
        public static int com_facebook_login_view_com_facebook_tooltip_mode = 5;
        public static int com_facebook_login_view_confirm_logout = 6;
        public static int com_facebook_login_view_fetch_user_info = 7;
        public static int com_facebook_login_view_login_text = 8;
        public static int com_facebook_login_view_logout_text = 9;
        public static int[] com_facebook_picker_fragment = {2130903244, 2130903245, 2130903269, 2130903546, 2130903548, 2130903628, 2130903629};
        public static int com_facebook_picker_fragment_done_button_background = 0;
        public static int com_facebook_picker_fragment_done_button_text = 1;
        public static int com_facebook_picker_fragment_extra_fields = 2;
        public static int com_facebook_picker_fragment_show_pictures = 3;
        public static int com_facebook_picker_fragment_show_title_bar = 4;
        public static int com_facebook_picker_fragment_title_bar_background = 5;
        public static int com_facebook_picker_fragment_title_text = 6;
        public static int[] com_facebook_place_picker_fragment = {2130903511, 2130903524, 2130903535, 2130903547};
        public static int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static int com_facebook_place_picker_fragment_results_limit = 1;
        public static int com_facebook_place_picker_fragment_search_text = 2;
        public static int com_facebook_place_picker_fragment_show_search_box = 3;
        public static int[] com_facebook_profile_picture_view = {2130903182, 2130903189, 2130903334, 2130903501};
        public static int com_facebook_profile_picture_view_com_facebook_is_cropped = 0;
        public static int com_facebook_profile_picture_view_com_facebook_preset_size = 1;
        public static int com_facebook_profile_picture_view_is_cropped = 2;
        public static int com_facebook_profile_picture_view_preset_size = 3;
    }

    public static final class xml {
        private xml() {
        }

        public static int global_tracker = 2131820546;
        public static int network_security_config = 2131820547;
        public static int provider_paths = 2131820548;
    }
}
