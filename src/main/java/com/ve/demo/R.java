package com.ve.demo;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int fab_scale_down = 2130968626;
        public static final int fab_scale_up = 2130968627;
        public static final int fab_slide_in_from_left = 2130968628;
        public static final int fab_slide_in_from_right = 2130968629;
        public static final int fab_slide_out_to_left = 2130968630;
        public static final int fab_slide_out_to_right = 2130968631;
        public static final int scale_in = 2130968667;
        public static final int scale_out = 2130968669;
        public static final int translate_in_bottom = 2130968702;
        public static final int translate_out_bottom = 2130968703;

        public anim() {
        }
    }

    public static final class array {
        public static final int language = 2130903043;
        public static final int menu_bar_style = 2130903044;
        public static final int track = 2130903058;

        public array() {
        }
    }

    public static final class attr {
        public static final int background = 2130772090;
        public static final int demo_text = 2130772676;
        public static final int fab_colorDisabled = 2130772786;
        public static final int fab_colorNormal = 2130772787;
        public static final int fab_colorPressed = 2130772788;
        public static final int fab_colorRipple = 2130772789;
        public static final int fab_elevationCompat = 2130772790;
        public static final int fab_hideAnimation = 2130772791;
        public static final int fab_label = 2130772792;
        public static final int fab_progress = 2130772793;
        public static final int fab_progress_backgroundColor = 2130772794;
        public static final int fab_progress_color = 2130772795;
        public static final int fab_progress_indeterminate = 2130772796;
        public static final int fab_progress_max = 2130772797;
        public static final int fab_progress_showBackground = 2130772798;
        public static final int fab_shadowColor = 2130772799;
        public static final int fab_shadowRadius = 2130772800;
        public static final int fab_shadowXOffset = 2130772801;
        public static final int fab_shadowYOffset = 2130772802;
        public static final int fab_showAnimation = 2130772803;
        public static final int fab_showShadow = 2130772804;
        public static final int fab_size = 2130772805;
        public static final int name = 2130773267;
        public static final int textSize = 2130774088;

        public attr() {
        }
    }

    public static final class color {
        public static final int app_group_text_color = 2131099678;
        public static final int app_main_bg = 2131099679;
        public static final int bg_bar = 2131099688;
        public static final int demoLineColor = 2131099790;
        public static final int draft_text_color = 2131099835;
        public static final int draft_text_selectet_color = 2131099836;

        public color() {
        }
    }

    public static final class dimen {
        public static final int fab_size_mini = 2131165798;
        public static final int fab_size_normal = 2131165799;
        public static final int labels_text_size = 2131165836;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int app_ic_api_template = 2131230850;
        public static final int app_ic_book = 2131230851;
        public static final int app_ic_text_image = 2131230852;
        public static final int app_sr_bg = 2131230853;
        public static final int app_sr_close = 2131230854;
        public static final int app_sr_pause = 2131230855;
        public static final int app_sr_recording = 2131230856;
        public static final int app_sr_recording_bg = 2131230857;
        public static final int app_sr_start = 2131230858;
        public static final int app_sr_stop = 2131230859;
        public static final int app_sr_success = 2131230860;
        public static final int app_sr_success_bg = 2131230861;
        public static final int cb_checkbox_n = 2131231014;
        public static final int cb_checkbox_p = 2131231015;
        public static final int default_image = 2131231163;
        public static final int dialog_loading = 2131231174;
        public static final int dialog_loading_img = 2131231175;
        public static final int dot_bg = 2131231178;
        public static final int dot_selected_bg = 2131231179;
        public static final int fab_add = 2131231294;
        public static final int fab_all = 2131231295;
        public static final int fab_clear = 2131231296;
        public static final int fab_manage = 2131231297;
        public static final int fab_scan = 2131231298;
        public static final int float_round_bg = 2131231357;
        public static final int ic_app = 2131231428;
        public static final int ic_back = 2131231457;
        public static final int ic_backups = 2131231458;
        public static final int ic_backups_btn = 2131231459;
        public static final int ic_backups_btn_n = 2131231460;
        public static final int ic_backups_btn_p = 2131231461;
        public static final int ic_backups_delete = 2131231462;
        public static final int ic_backups_delete_enabled = 2131231463;
        public static final int ic_batch_management = 2131231468;
        public static final int ic_btn_bg = 2131231567;
        public static final int ic_draft_set_up = 2131231677;
        public static final int ic_home_page_background = 2131231756;
        public static final int ic_local_draft = 2131231821;
        public static final int ic_local_draft_down = 2131231822;
        public static final int ic_local_draft_up = 2131231823;
        public static final int ic_menu_close = 2131231853;
        public static final int ic_menu_delete = 2131231854;
        public static final int ic_menu_edit = 2131231855;
        public static final int ic_menu_export = 2131231856;
        public static final int ic_menu_more = 2131231858;
        public static final int ic_menu_rename = 2131231859;
        public static final int ic_record_take_photos = 2131232058;
        public static final int ic_right_arrow = 2131232078;
        public static final int ic_select_all_btn = 2131232099;
        public static final int ic_select_all_btn_n = 2131232100;
        public static final int ic_select_all_btn_p = 2131232101;
        public static final int ic_small_function_batch_book = 2131232125;
        public static final int ic_small_function_beauty = 2131232126;
        public static final int ic_small_function_book_video = 2131232127;
        public static final int ic_small_function_collage = 2131232128;
        public static final int ic_small_function_cover2 = 2131232129;
        public static final int ic_small_function_current_application = 2131232130;
        public static final int ic_small_function_division = 2131232131;
        public static final int ic_small_function_dubbing = 2131232132;
        public static final int ic_small_function_effect = 2131232133;
        public static final int ic_small_function_filter = 2131232134;
        public static final int ic_small_function_graffiti = 2131232135;
        public static final int ic_small_function_identifying_subtitles = 2131232136;
        public static final int ic_small_function_kadian = 2131232137;
        public static final int ic_small_function_live_room = 2131232138;
        public static final int ic_small_function_one_key_into_one_piece = 2131232139;
        public static final int ic_small_function_picture_gif = 2131232140;
        public static final int ic_small_function_recorder = 2131232141;
        public static final int ic_small_function_screen_recording = 2131232142;
        public static final int ic_small_function_shake = 2131232143;
        public static final int ic_small_function_short_video = 2131232144;
        public static final int ic_small_function_slow_motion = 2131232145;
        public static final int ic_small_function_speed = 2131232146;
        public static final int ic_small_function_sticker = 2131232147;
        public static final int ic_small_function_template_shooting = 2131232148;
        public static final int ic_small_function_text_animation = 2131232149;
        public static final int ic_small_function_text_to_speech = 2131232150;
        public static final int ic_small_function_theme = 2131232151;
        public static final int ic_small_function_toning = 2131232152;
        public static final int ic_small_function_transition = 2131232153;
        public static final int ic_small_function_video_gif = 2131232154;
        public static final int ic_small_function_video_spilce = 2131232155;
        public static final int ic_small_function_watermark = 2131232156;
        public static final int ic_small_function_watermark_removal = 2131232157;
        public static final int ic_small_function_word = 2131232158;
        public static final int ic_smll_function_ake_the_same_payment = 2131232159;
        public static final int ic_smll_function_compress = 2131232160;
        public static final int ic_smll_function_crop = 2131232161;
        public static final int ic_smll_function_cut_the_same_style = 2131232162;
        public static final int ic_smll_function_extract_sound = 2131232163;
        public static final int ic_smll_function_intercept = 2131232164;
        public static final int ic_smll_function_music_album = 2131232165;
        public static final int ic_smll_function_reverse = 2131232166;
        public static final int ic_smll_function_screenshot = 2131232167;
        public static final int ic_smll_function_sound_effect = 2131232168;
        public static final int ic_smll_function_transcod = 2131232169;
        public static final int ic_smll_function_video_matting = 2131232170;
        public static final int ic_tick = 2131232259;
        public static final int ic_video_edit = 2131232330;
        public static final int ic_video_more = 2131232331;
        public static final int img = 2131232427;
        public static final int layout_stroke = 2131232436;
        public static final int normal_back_button_n = 2131232569;
        public static final int normal_back_button_p = 2131232570;
        public static final int normal_back_button_selector = 2131232571;
        public static final int shape_bg = 2131232834;
        public static final int shape_bg_button_red = 2131232839;
        public static final int shape_bg_draft = 2131232841;
        public static final int shape_bg_edit = 2131232842;
        public static final int small_functions_bg = 2131232914;
        public static final int sr_delete = 2131232942;
        public static final int sr_delete_btn_bg = 2131232943;
        public static final int sr_share = 2131233001;
        public static final int sr_wind_close = 2131233014;
        public static final int tab_indicator = 2131233077;
        public static final int video_trailer_author = 2131235522;
        public static final int video_trailer_date = 2131235523;

        public drawable() {
        }
    }

    public static final class id {
        public static final int all_btn = 2131361925;
        public static final int app_sr_pause = 2131361933;
        public static final int app_sr_stop = 2131361934;
        public static final int back_btn = 2131361983;
        public static final int back_iv = 2131361984;
        public static final int backup = 2131361987;
        public static final int backups = 2131361988;
        public static final int backups_name = 2131361989;
        public static final int batch_management = 2131362029;
        public static final int btn = 2131362069;
        public static final int btn1 = 2131362070;
        public static final int btn10 = 2131362071;
        public static final int btn11 = 2131362072;
        public static final int btn12 = 2131362073;
        public static final int btn2 = 2131362074;
        public static final int btn3 = 2131362075;
        public static final int btn4 = 2131362076;
        public static final int btn5 = 2131362077;
        public static final int btn6 = 2131362078;
        public static final int btn7 = 2131362079;
        public static final int btn8 = 2131362080;
        public static final int btn9 = 2131362081;
        public static final int btnCancelCompress = 2131362110;
        public static final int btnClose = 2131362118;
        public static final int btnSure = 2131362198;
        public static final int close = 2131362736;
        public static final int close1 = 2131362737;
        public static final int create_time_tv = 2131362806;
        public static final int download = 2131362937;
        public static final int fab_label = 2131363093;
        public static final int fragment = 2131363169;
        public static final int icon = 2131363273;
        public static final int icon_backups = 2131363276;
        public static final int icon_select_all = 2131363279;
        public static final int image_iv = 2131363311;
        public static final int ivClose = 2131363391;
        public static final int ivDelete = 2131363402;
        public static final int ivPlayerState = 2131363449;
        public static final int ivShare = 2131363468;
        public static final int ivVideo = 2131363490;
        public static final int iv_player_close = 2131363594;
        public static final int iv_player_progress = 2131363595;
        public static final int llSetUp = 2131363795;
        public static final int ll_administration = 2131363830;
        public static final int ll_delete = 2131363866;
        public static final int ll_draft_menu = 2131363868;
        public static final int ll_select_all = 2131363951;
        public static final int local_draft = 2131364002;
        public static final int local_draft_short_video = 2131364003;
        public static final int local_draft_template = 2131364004;
        public static final int lvContent = 2131364019;
        public static final int master_view = 2131364052;
        public static final int mini = 2131364134;
        public static final int name = 2131364189;
        public static final int normal = 2131364211;
        public static final int numDraft = 2131364225;
        public static final int pbCompress = 2131364288;
        public static final int rcLanguage = 2131364625;
        public static final int rcModel = 2131364626;
        public static final int rcSort = 2131364627;
        public static final int rcTrack = 2131364628;
        public static final int record_take_photos = 2131364649;
        public static final int rlApplyForPermission = 2131364715;
        public static final int rlCleanCache = 2131364720;
        public static final int rlInformation = 2131364729;
        public static final int rlLanguage = 2131364730;
        public static final int rlMenuBar = 2131364733;
        public static final int rlModel = 2131364734;
        public static final int rlVersionNumber = 2131364764;
        public static final int rl_control = 2131364770;
        public static final int rvData = 2131364848;
        public static final int rvMenuBar = 2131364854;
        public static final int rvModel = 2131364855;
        public static final int setUp = 2131365038;
        public static final int set_up = 2131365040;
        public static final int srMainLayout = 2131365137;
        public static final int srRecordingLayout = 2131365138;
        public static final int sr_alert_delete_no = 2131365139;
        public static final int sr_alert_delete_yes = 2131365140;
        public static final int sr_delete_title = 2131365141;
        public static final int tab_menu = 2131365256;
        public static final int tick = 2131365323;
        public static final int tv1080p = 2131365388;
        public static final int tv480p = 2131365389;
        public static final int tv720p = 2131365390;
        public static final int tvCleanCache = 2131365426;
        public static final int tvDesc = 2131365443;
        public static final int tvDialogItem = 2131365444;
        public static final int tvDraft = 2131365448;
        public static final int tvLanguage = 2131365489;
        public static final int tvMenuBar = 2131365497;
        public static final int tvModel = 2131365503;
        public static final int tvProgress = 2131365536;
        public static final int tvSrInfo = 2131365568;
        public static final int tvTime = 2131365578;
        public static final int tvTitle = 2131365582;
        public static final int tvVersionNumber = 2131365601;
        public static final int tv_player_status = 2131365761;
        public static final int tv_select_all = 2131365800;
        public static final int video_edit = 2131365920;
        public static final int video_layout = 2131365923;
        public static final int video_recycler_view = 2131365929;
        public static final int view = 2131365935;
        public static final int view1 = 2131365936;
        public static final int viewPager = 2131365942;
        public static final int viewpager = 2131365952;

        public id() {
        }
    }

    public static final class layout {
        public static final int activity_asr_layout = 2131558428;
        public static final int activity_main_layout = 2131558447;
        public static final int activity_set_up = 2131558458;
        public static final int app_track_layout = 2131558472;
        public static final int dialog_ad = 2131558535;
        public static final int dialog_listview = 2131558548;
        public static final int dialog_listview_item = 2131558549;
        public static final int export_size_dialog = 2131558595;
        public static final int float_app_sr = 2131558596;
        public static final int float_app_sr_lite = 2131558597;
        public static final int float_app_sr_success = 2131558598;
        public static final int float_sr_delete_alert_layout = 2131558603;
        public static final int float_sr_video_layout = 2131558604;
        public static final int fragment_asr_layout = 2131558609;
        public static final int fragment_draft_layout = 2131558625;
        public static final int fragment_home_page_layout = 2131558740;
        public static final int fragment_small_functions_layout = 2131558777;
        public static final int item_languag = 2131558854;
        public static final int item_short_video = 2131558889;
        public static final int item_sort = 2131558890;
        public static final int item_whisper = 2131558911;
        public static final int menu_view_layout = 2131558974;
        public static final int progress_view = 2131559049;
        public static final int tab_view_layout = 2131559083;
        public static final int ve_item_fun_layout = 2131559091;
        public static final int velite_functions_layout = 2131559147;

        public layout() {
        }
    }

    public static final class string {
        public static final int aeVideo = 2131886157;
        public static final int aloneExtractSound = 2131886170;
        public static final int aloneSoundEffect = 2131886171;
        public static final int aloneVideoBeauty = 2131886172;
        public static final int aloneVideoCrop = 2131886173;
        public static final int aloneVideoIntercept = 2131886174;
        public static final int aloneVideoReverse = 2131886175;
        public static final int aloneVideoTranscod = 2131886176;
        public static final int api_template = 2131886182;
        public static final int app_name = 2131886183;
        public static final int app_self_result = 2131886184;
        public static final int app_self_result_msg = 2131886185;
        public static final int apply_for_permission = 2131886190;
        public static final int back = 2131886212;
        public static final int book_video = 2131886244;
        public static final int btn_continue = 2131886253;
        public static final int cache_size = 2131886254;
        public static final int chinese = 2131886278;
        public static final int clean_cache = 2131886279;
        public static final int clear_success = 2131886281;
        public static final int cloud_draft = 2131886287;
        public static final int compressionVideo = 2131886316;
        public static final int compress_title = 2131886315;
        public static final int crFunnyAEDemo = 2131886327;
        public static final int crFunnyTKDemo = 2131886328;
        public static final int d = 2131886337;
        public static final int d_p = 2131886338;
        public static final int delete_all_draft = 2131886676;
        public static final int delete_all_draft_msg = 2131886677;
        public static final int delete_failed = 2131886679;
        public static final int delete_keying = 2131886680;
        public static final int delete_success = 2131886682;
        public static final int deluxe_mediaEdit = 2131886683;
        public static final int deselect_all = 2131886685;
        public static final int dialog_no = 2131886689;
        public static final int dialog_yes = 2131886692;
        public static final int draftList = 2131886701;
        public static final int draft_backup_num = 2131886702;
        public static final int draft_backups = 2131886703;
        public static final int draft_batch_management = 2131886704;
        public static final int draft_dialog_neg = 2131886705;
        public static final int draft_dialog_pos = 2131886706;
        public static final int draft_dialog_sure = 2131886707;
        public static final int draft_dialog_title = 2131886708;
        public static final int draft_dialog_title_choice = 2131886709;
        public static final int draft_dialog_title_release = 2131886710;
        public static final int draft_name = 2131886711;
        public static final int draft_tips = 2131886714;
        public static final int draft_upgrade = 2131886715;
        public static final int duration_text = 2131886725;
        public static final int edit = 2131886726;
        public static final int english = 2131886883;
        public static final int exists_editing_video = 2131886901;
        public static final int exportFailed = 2131886956;
        public static final int export_alert = 2131886957;
        public static final int export_asset = 2131886958;
        public static final int export_with_watermark = 2131886983;
        public static final int exporting = 2131886984;
        public static final int file_not_support = 2131886991;
        public static final int giveup = 2131887028;
        public static final int home_batch_book = 2131887054;
        public static final int home_main_menu = 2131887055;
        public static final int home_page = 2131887056;
        public static final int home_page_api_template = 2131887057;
        public static final int home_page_beauty = 2131887058;
        public static final int home_page_book = 2131887059;
        public static final int home_page_collage = 2131887060;
        public static final int home_page_cover2 = 2131887061;
        public static final int home_page_cut_template_new = 2131887062;
        public static final int home_page_division = 2131887063;
        public static final int home_page_draft = 2131887064;
        public static final int home_page_dubbing = 2131887065;
        public static final int home_page_effect = 2131887066;
        public static final int home_page_filter = 2131887067;
        public static final int home_page_graffiti = 2131887068;
        public static final int home_page_kadian = 2131887069;
        public static final int home_page_live_room = 2131887070;
        public static final int home_page_picture_gif = 2131887071;
        public static final int home_page_recognition_subtitles = 2131887072;
        public static final int home_page_record_take_photos = 2131887073;
        public static final int home_page_short_record = 2131887074;
        public static final int home_page_slow_motion = 2131887075;
        public static final int home_page_speed = 2131887076;
        public static final int home_page_sticker = 2131887077;
        public static final int home_page_toning = 2131887078;
        public static final int home_page_transition = 2131887079;
        public static final int home_page_tts = 2131887080;
        public static final int home_page_video_edit = 2131887081;
        public static final int home_page_video_gif = 2131887082;
        public static final int home_page_video_splice = 2131887083;
        public static final int home_page_watermark = 2131887084;
        public static final int home_page_watermark_removal = 2131887085;
        public static final int home_page_word = 2131887086;
        public static final int home_theme = 2131887087;
        public static final int language = 2131887108;
        public static final int lite_beauty = 2131887115;
        public static final int lite_cover = 2131887116;
        public static final int lite_dewatermark = 2131887117;
        public static final int lite_doodle = 2131887118;
        public static final int lite_dubbing = 2131887119;
        public static final int lite_effect = 2131887120;
        public static final int lite_filter = 2131887121;
        public static final int lite_gif = 2131887122;
        public static final int lite_head_end = 2131887123;
        public static final int lite_pip = 2131887124;
        public static final int lite_speed = 2131887125;
        public static final int lite_splice = 2131887126;
        public static final int lite_sticker = 2131887127;
        public static final int lite_text = 2131887128;
        public static final int lite_toning = 2131887129;
        public static final int lite_transition = 2131887130;
        public static final int lite_voice_effect = 2131887131;
        public static final int loading = 2131887136;
        public static final int local_draft = 2131887139;
        public static final int local_draft_short_video = 2131887140;
        public static final int local_draft_template = 2131887141;
        public static final int local_model = 2131887142;
        public static final int menu_layout = 2131887222;
        public static final int model = 2131887228;
        public static final int noDraftList = 2131887308;
        public static final int p = 2131887335;
        public static final int private_cloud = 2131887405;
        public static final int private_cloud_desc = 2131887406;
        public static final int private_tencent_desc = 2131887407;
        public static final int pro_mediaEdit = 2131887415;
        public static final int record_template = 2131887479;
        public static final int rename = 2131887486;
        public static final int save = 2131887503;
        public static final int scan_add_draft = 2131887507;
        public static final int scan_local = 2131887508;
        public static final int shortMV = 2131887550;
        public static final int short_num = 2131887551;
        public static final int somethingNotExits = 2131887567;
        public static final int somethingNotExitsMsg = 2131887568;
        public static final int srSample1 = 2131887575;
        public static final int srSample2 = 2131887576;
        public static final int srSample3 = 2131887577;
        public static final int sr_delete_alert_shot = 2131887586;
        public static final int sr_delete_alert_video = 2131887587;
        public static final int sr_delete_no = 2131887588;
        public static final int sr_delete_yes = 2131887589;
        public static final int sr_record_success = 2131887620;
        public static final int sr_record_success_msg = 2131887621;
        public static final int sr_shot_success = 2131887651;
        public static final int sr_shot_success_msg = 2131887652;
        public static final int sr_ve_record_error = 2131887662;
        public static final int textVideo4 = 2131887729;
        public static final int tencent_cloud = 2131887728;
        public static final int third_party_information_list = 2131887740;
        public static final int update_md5 = 2131887772;
        public static final int update_time = 2131887773;
        public static final int update_time_hour = 2131887774;
        public static final int update_time_now = 2131887775;
        public static final int update_time_seconds = 2131887776;
        public static final int version_number = 2131889123;
        public static final int videoMatting = 2131889124;
        public static final int video_screenshot = 2131889134;

        public string() {
        }
    }

    public static final class style {
        public static final int app_group_style = 2131952902;
        public static final int buttonCommonStyle = 2131952910;
        public static final int buttonStyle = 2131952911;
        public static final int dialogActivityStyle = 2131952921;
        public static final int dialog_style = 2131952924;
        public static final int draft_menu_anim = 2131952926;
        public static final int draft_rename_anim = 2131952927;
        public static final int my_dialog_style = 2131952943;
        public static final int veDemoLineStyle = 2131952968;

        public style() {
        }
    }

    public static final class styleable {
        public static final int[] FloatingActionButton = new int[]{16842766, 2130772100, 2130772101, 2130772394, 2130772725, 2130772741, 2130772784, 2130772785, 2130772786, 2130772787, 2130772788, 2130772789, 2130772790, 2130772791, 2130772792, 2130772793, 2130772794, 2130772795, 2130772796, 2130772797, 2130772798, 2130772799, 2130772800, 2130772801, 2130772802, 2130772803, 2130772804, 2130772805, 2130772896, 2130772913, 2130773194, 2130773353, 2130773795, 2130773873, 2130773881, 2130773896, 2130774187};
        public static final int FloatingActionButton_android_enabled = 0;
        public static final int FloatingActionButton_backgroundTint = 1;
        public static final int FloatingActionButton_backgroundTintMode = 2;
        public static final int FloatingActionButton_borderWidth = 3;
        public static final int FloatingActionButton_elevation = 4;
        public static final int FloatingActionButton_ensureMinTouchTargetSize = 5;
        public static final int FloatingActionButton_fabCustomSize = 6;
        public static final int FloatingActionButton_fabSize = 7;
        public static final int FloatingActionButton_fab_colorDisabled = 8;
        public static final int FloatingActionButton_fab_colorNormal = 9;
        public static final int FloatingActionButton_fab_colorPressed = 10;
        public static final int FloatingActionButton_fab_colorRipple = 11;
        public static final int FloatingActionButton_fab_elevationCompat = 12;
        public static final int FloatingActionButton_fab_hideAnimation = 13;
        public static final int FloatingActionButton_fab_label = 14;
        public static final int FloatingActionButton_fab_progress = 15;
        public static final int FloatingActionButton_fab_progress_backgroundColor = 16;
        public static final int FloatingActionButton_fab_progress_color = 17;
        public static final int FloatingActionButton_fab_progress_indeterminate = 18;
        public static final int FloatingActionButton_fab_progress_max = 19;
        public static final int FloatingActionButton_fab_progress_showBackground = 20;
        public static final int FloatingActionButton_fab_shadowColor = 21;
        public static final int FloatingActionButton_fab_shadowRadius = 22;
        public static final int FloatingActionButton_fab_shadowXOffset = 23;
        public static final int FloatingActionButton_fab_shadowYOffset = 24;
        public static final int FloatingActionButton_fab_showAnimation = 25;
        public static final int FloatingActionButton_fab_showShadow = 26;
        public static final int FloatingActionButton_fab_size = 27;
        public static final int FloatingActionButton_hideMotionSpec = 28;
        public static final int FloatingActionButton_hoveredFocusedTranslationZ = 29;
        public static final int FloatingActionButton_maxImageSize = 30;
        public static final int FloatingActionButton_pressedTranslationZ = 31;
        public static final int FloatingActionButton_rippleColor = 32;
        public static final int FloatingActionButton_shapeAppearance = 33;
        public static final int FloatingActionButton_shapeAppearanceOverlay = 34;
        public static final int FloatingActionButton_showMotionSpec = 35;
        public static final int FloatingActionButton_useCompatPadding = 36;
        public static final int[] demo_menuView = new int[]{2130772090, 2130773267};
        public static final int demo_menuView_background = 0;
        public static final int demo_menuView_name = 1;
        public static final int[] demo_tab_view = new int[]{2130772676, 2130774088};
        public static final int demo_tab_view_demo_text = 0;
        public static final int demo_tab_view_textSize = 1;

        public styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132082691;

        public xml() {
        }
    }
}
