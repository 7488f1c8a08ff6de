package com.ixledor.gta;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int emptyImage = 2130968997;
        public static int filledImage = 2130969047;
        public static int pagePadding = 2130969456;
        public static int sb_strokeColor = 2130969516;
        public static int sb_strokeJoinStyle = 2130969517;
        public static int sb_strokeMiter = 2130969518;
        public static int sb_strokeWidth = 2130969519;
        public static int sb_typeface = 2130969520;
    }

    public static final class color {
        private color() {}

        public static int activity_stream_description_blue = 2131099675;
        public static int activity_stream_description_brown = 2131099676;
        public static int activity_stream_description_mustard = 2131099677;
        public static int activity_stream_description_orange = 2131099678;
        public static int aqua = 2131099712;
        public static int black = 2131099718;
        public static int black_overlay = 2131099719;
        public static int blue = 2131099721;
        public static int blue_button_outer_stroke_color = 2131099722;
        public static int blue_button_text_color = 2131099723;
        public static int button_text_color = 2131099736;
        public static int coin_bonus_color = 2131099754;
        public static int coin_level_color = 2131099755;
        public static int coin_list_credit_base = 2131099756;
        public static int coin_list_credit_total = 2131099757;
        public static int coin_list_equals = 2131099758;
        public static int coin_list_flag = 2131099759;
        public static int coin_list_price = 2131099760;
        public static int coin_list_save = 2131099761;
        public static int coin_secure_color = 2131099762;
        public static int explain_textcolor = 2131099830;
        public static int fuchsia = 2131099851;
        public static int gray = 2131099855;
        public static int green = 2131099856;
        public static int inbox_listitem_message_color = 2131099875;
        public static int inbox_listitem_sub_color = 2131099876;
        public static int inbox_sub_color = 2131099877;
        public static int input_field_color = 2131099879;
        public static int label_text_color = 2131099880;
        public static int levelup_big_star_outer_stroke_color = 2131099881;
        public static int levelup_left_star_outer_stroke_color = 2131099882;
        public static int levelup_right_star_outer_stroke_color = 2131099883;
        public static int light_gray = 2131099884;
        public static int lime = 2131099885;
        public static int list_item_color = 2131099886;
        public static int maroon = 2131100205;
        public static int navy = 2131100361;
        public static int olive = 2131100365;
        public static int orange_button_outer_stroke_color = 2131100366;
        public static int orange_button_text_color = 2131100367;
        public static int popup_background_color = 2131100368;
        public static int purple = 2131100377;
        public static int red = 2131100380;
        public static int separator_color = 2131100388;
        public static int settings_label_strokecolor = 2131100389;
        public static int settings_label_textcolor = 2131100390;
        public static int settings_listitem_textcolor = 2131100391;
        public static int silver = 2131100392;
        public static int teal = 2131100399;
        public static int title_text_color = 2131100403;
        public static int trans_category = 2131100406;
        public static int trans_listitem_cat_neutral_color = 2131100407;
        public static int trans_listitem_cat_payin_color = 2131100408;
        public static int trans_listitem_cat_payout_color = 2131100409;
        public static int trans_listitem_date_color = 2131100410;
        public static int trans_listitem_id_color = 2131100411;
        public static int trans_listitem_text_color = 2131100412;
        public static int trans_listitem_twists_color = 2131100413;
        public static int trans_text_color = 2131100414;
        public static int white = 2131100427;
        public static int yellow = 2131100428;
    }

    public static final class dimen {
        private dimen() {}

        public static int button_padding_left_right = 2131165314;
        public static int min_button_width = 2131165659;
        public static int safe_inset = 2131165869;
        public static int safe_inset_wide = 2131165870;
        public static int shell_button_text_size = 2131165871;
        public static int shell_title_text_size = 2131165872;
        public static int storage_permission_margin_bottom_button = 2131165873;
        public static int storage_permission_margin_bottom_description = 2131165874;
        public static int storage_permission_margin_leftright = 2131165875;
        public static int storage_permission_margin_leftright_button = 2131165876;
        public static int storage_permission_margin_top_description = 2131165877;
        public static int storage_permission_margin_top_title = 2131165878;
        public static int subtitle_text_size = 2131165879;
    }

    public static final class drawable {
        private drawable() {}

        public static int account_advantage_freespins = 2131230815;
        public static int account_advantage_multiple_devices = 2131230816;
        public static int account_advantage_secure = 2131230817;
        public static int account_advantage_treasure = 2131230818;
        public static int action_bar_label_bg = 2131230819;
        public static int action_bar_label_bg_blue = 2131230820;
        public static int actionbar_icon_label = 2131230821;
        public static int actionbar_separator = 2131230822;


        public static int android_storage_permission_background = 2131230871;
        public static int animationcollect_coin_frame_1 = 2131230872;
        public static int animationcollect_coin_frame_2 = 2131230873;
        public static int animationcollect_coin_frame_3 = 2131230874;
        public static int animationcollect_coin_frame_4 = 2131230875;
        public static int animationcollect_coin_frame_5 = 2131230876;
        public static int animationcollect_coin_frame_6 = 2131230877;
        public static int animationcollect_coin_frame_7 = 2131230878;
        public static int animationcollect_coin_frame_8 = 2131230879;
        public static int animbigwin_big = 2131230880;
        public static int animbigwin_glow = 2131230881;
        public static int animbigwin_mega = 2131230882;
        public static int animbigwin_rays = 2131230883;
        public static int animbigwin_ripple = 2131230884;
        public static int animbigwin_win = 2131230885;
        public static int arrow = 2131230970;
        public static int arrow_collapse = 2131230971;
        public static int arrow_expand = 2131230972;
        public static int arrow_left = 2131230973;
        public static int arrow_right = 2131230974;
        public static int artwork_video = 2131230975;
        public static int back_icon = 2131230978;
        public static int bf_orange = 2131230979;
        public static int bg_limit_sidebar = 2131230984;


        public static int black_bar = 2131230986;
        public static int black_button = 2131230987;
        public static int black_button_normal = 2131230988;
        public static int black_button_pressed = 2131230989;

        public static int blue_button_disabled = 2131230990;
        public static int blue_button_small = 2131230991;
        public static int blue_button_small_disabled = 2131230992;
        public static int blue_button_small_normal = 2131230993;
        public static int blue_button_small_pressed = 2131230994;
        public static int booster_bg_dark = 2131230995;
        public static int booster_bg_dark_small = 2131230996;
        public static int booster_xp_bar_anim_glow3 = 2131230997;
        public static int booster_xp_bar_anim_ray = 2131230998;
        public static int booster_xp_bar_anim_ray2 = 2131230999;
        public static int booster_xp_bar_anim_ribboncopy = 2131231000;
        public static int booster_xp_bar_anim_star_glow = 2131231001;
        public static int booster_xp_bar_anim_starcopy = 2131231002;
        public static int booster_xp_bar_anim_wingscopy = 2131231003;
        public static int bronze_bar = 2131231004;
        public static int btn_big_green_active = 2131231005;
        public static int btn_big_green_default = 2131231006;
        public static int btn_big_green_inactive = 2131231007;

        public static int btn_deal_lobby_normal = 2131231012;
        public static int btn_deal_lobby_normal_dark = 2131231013;
        public static int btn_deal_lobby_normal_pressed = 2131231014;
        public static int btn_deal_normal = 2131231015;
        public static int btn_dropdown = 2131231016;

        public static int btn_shop_nopromo_half = 2131231021;
        public static int btn_shop_nopromo_half_pressed = 2131231022;
        public static int btn_shop_nopromo_nodeal = 2131231023;
        public static int btn_shop_nopromo_nodeal_pressed = 2131231024;
        public static int btn_shop_promo_half = 2131231025;
        public static int btn_shop_promo_half_pressed = 2131231026;
        public static int btn_shop_promo_nodeal = 2131231027;
        public static int btn_shop_promo_nodeal_pressed = 2131231028;
        public static int bubble_red = 2131231029;
        public static int button_blue_disabled_left = 2131231030;
        public static int button_blue_disabled_middle = 2131231031;
        public static int button_blue_disabled_right = 2131231032;
        public static int button_blue_normal_left = 2131231033;
        public static int button_blue_normal_middle = 2131231034;
        public static int button_blue_normal_right = 2131231035;
        public static int button_blue_pressed_left = 2131231036;
        public static int button_blue_pressed_middle = 2131231037;
        public static int button_blue_pressed_right = 2131231038;
        public static int button_bubble = 2131231039;
        public static int button_bubble_center = 2131231040;
        public static int button_bubble_right = 2131231041;
        public static int button_download = 2131231042;
        public static int button_green_disabled_left = 2131231043;
        public static int button_green_disabled_middle = 2131231044;
        public static int button_green_disabled_right = 2131231045;
        public static int button_green_normal_left = 2131231046;
        public static int button_green_normal_middle = 2131231047;
        public static int button_green_normal_right = 2131231048;
        public static int button_green_pressed_left = 2131231049;
        public static int button_green_pressed_middle = 2131231050;
        public static int button_green_pressed_right = 2131231051;
        public static int button_red_disabled_left = 2131231052;
        public static int button_red_disabled_middle = 2131231053;
        public static int button_red_disabled_right = 2131231054;
        public static int button_red_normal_left = 2131231055;
        public static int button_red_normal_middle = 2131231056;
        public static int button_red_normal_right = 2131231057;
        public static int button_red_pressed_left = 2131231058;
        public static int button_red_pressed_middle = 2131231059;
        public static int button_red_pressed_right = 2131231060;
        public static int buttontab_left_active = 2131231061;
        public static int buttontab_left_inactive = 2131231062;
        public static int buttontab_right_active = 2131231063;
        public static int buttontab_right_inactive = 2131231064;
        public static int challenge_milestone_game_bg = 2131231065;
        public static int challenge_reward_anim_box_shine = 2131231066;
        public static int challenge_reward_anim_box_small = 2131231067;
        public static int challenge_reward_anim_challenges_game_icon = 2131231068;
        public static int challenge_reward_anim_glow = 2131231069;
        public static int challenge_reward_anim_star_ray = 2131231070;
        public static int challenge_reward_anim_star_shine = 2131231071;
        public static int challenge_reward_big_anim_box_big = 2131231072;
        public static int challenge_reward_big_anim_box_shine = 2131231073;
        public static int challenge_reward_big_anim_challenges_game_icon = 2131231074;
        public static int challenge_reward_big_anim_glow = 2131231075;
        public static int challenge_reward_big_anim_star_ray = 2131231076;
        public static int challenge_reward_big_anim_star_shine = 2131231077;
        public static int challenges_game_bar_bg = 2131231078;
        public static int challenges_game_icon = 2131231079;
        public static int challenges_milestone_active_a = 2131231080;
        public static int challenges_milestone_active_b = 2131231081;
        public static int challenges_milestone_completed_a = 2131231082;
        public static int challenges_milestone_completed_b = 2131231083;
        public static int challenges_milestone_upcoming_a = 2131231084;
        public static int challenges_milestone_upcoming_b = 2131231085;


        public static int claimable_bonus_welcome_gametwist = 2131231088;
        public static int claimed_bonus_bg = 2131231089;
        public static int coin_list_gradient = 2131231090;
        public static int coin_shine = 2131231091;
        public static int coins = 2131231092;
        public static int consent_bonuses_extra = 2131231112;
        public static int consent_special_events = 2131231113;
        public static int consent_tailored_deals = 2131231114;
        public static int custom_checkbox = 2131231115;
        public static int custom_close_button = 2131231116;
        public static int custom_lobby_green_button = 2131231117;
        public static int custom_scroll_style = 2131231118;
        public static int daily_bonus_confirmation_background = 2131231119;
        public static int daily_bonus_confirmation_overlay_day_active = 2131231120;
        public static int daily_bonus_confirmation_overlay_day_past = 2131231121;
        public static int dark_bg_rounded = 2131231122;
        public static int dark_icon_dropdown = 2131231123;
        public static int dark_rounded_bg = 2131231124;
        public static int deal_button_animation_btn_deal_lobby_normal = 2131231125;
        public static int deal_button_animation_btn_deal_lobby_normal_pressed = 2131231126;
        public static int deal_button_animation_watch = 2131231127;
        public static int deal_icon = 2131231128;
        public static int delete_game_info_bg = 2131231129;
        public static int delete_game_info_icon = 2131231130;
        public static int delete_warning = 2131231131;




        public static int dialog_top_banner = 2131231137;
        public static int diamond_bar = 2131231138;
        public static int diamond_daily = 2131231139;
        public static int diamond_flash = 2131231140;

        public static int diamond_special = 2131231141;
        public static int diamond_weekly = 2131231142;




        public static int divider = 2131231144;
        public static int download_arc_background = 2131231145;
        public static int dummy_anim_bg = 2131231146;
        public static int dummy_anim_in = 2131231147;
        public static int dummy_anim_loop = 2131231148;
        public static int dummy_anim_out = 2131231149;
        public static int empty_image = 2131231150;
        public static int est_bonus_bg = 2131231151;


        public static int feature_badge_blue = 2131231208;
        public static int feature_badge_green = 2131231209;

        public static int filter_bingo_default = 2131231210;
        public static int filter_bingo_selected = 2131231211;


        public static int filter_blending_booster_bottom = 2131231212;
        public static int filter_blending_booster_top = 2131231213;
        public static int filter_blending_layer_adjacent_dark = 2131231214;
        public static int filter_blending_layer_bottom = 2131231215;
        public static int filter_blending_layer_top = 2131231216;
        public static int filter_casino = 2131231217;
        public static int filter_casino_default = 2131231218;
        public static int filter_casino_selected = 2131231219;
        public static int filter_challenge = 2131231220;
        public static int filter_challenge_default = 2131231221;
        public static int filter_challenge_selected = 2131231222;
        public static int filter_favs = 2131231223;
        public static int filter_favs_default = 2131231224;
        public static int filter_favs_selected = 2131231225;
        public static int filter_featured = 2131231226;
        public static int filter_featured_default = 2131231227;
        public static int filter_featured_selected = 2131231228;
        public static int filter_freespins = 2131231229;
        public static int filter_freespins_default = 2131231230;
        public static int filter_freespins_selected = 2131231231;
        public static int filter_highroller = 2131231232;
        public static int filter_highroller_default = 2131231233;
        public static int filter_highroller_selected = 2131231234;
        public static int filter_jackpot = 2131231235;
        public static int filter_jackpot_default = 2131231236;
        public static int filter_jackpot_selected = 2131231237;
        public static int filter_lastplayed = 2131231238;
        public static int filter_lastplayed_default = 2131231239;
        public static int filter_lastplayed_selected = 2131231240;
        public static int filter_match3 = 2131231241;
        public static int filter_match3_default = 2131231242;
        public static int filter_match3_selected = 2131231243;
        public static int filter_quest_default = 2131231244;
        public static int filter_quest_selected = 2131231245;
        public static int filter_recom = 2131231246;
        public static int filter_recom_default = 2131231247;
        public static int filter_recom_selected = 2131231248;
        public static int filter_skill = 2131231249;
        public static int filter_skill_default = 2131231250;
        public static int filter_skill_selected = 2131231251;
        public static int filter_slots = 2131231252;
        public static int filter_slots_default = 2131231253;
        public static int filter_slots_selected = 2131231254;


        public static int final_position_daily_bg = 2131231255;
        public static int final_position_flash_bg = 2131231256;
        public static int final_position_special_bg = 2131231257;
        public static int final_position_weekly_bg = 2131231258;
        public static int final_rank_daily_bg = 2131231259;
        public static int final_rank_flash_bg = 2131231260;
        public static int final_rank_special_bg = 2131231261;
        public static int final_rank_weekly_bg = 2131231262;
        public static int form_error_bg = 2131231263;
        public static int form_error_border = 2131231264;
        public static int free_spins = 2131231265;



        public static int game_frame = 2131231270;
        public static int game_match3_fade_in = 2131231271;
        public static int game_preview_icon_highroller_badge = 2131231272;
        public static int game_preview_icon_jackpot_badge = 2131231273;
        public static int game_preview_icon_placeholder = 2131231274;
        public static int game_standard_fade_in = 2131231275;


        public static int game_thumb_list_dark_gradient = 2131231276;
        public static int game_thumb_list_light_gradient = 2131231277;
        public static int gameicon_new = 2131231278;
        public static int generic_accept = 2131231279;
        public static int generic_account = 2131231280;
        public static int generic_bonus_anim_bg = 2131231281;
        public static int generic_bonus_anim_coin_01 = 2131231282;
        public static int generic_bonus_anim_coin_02 = 2131231283;
        public static int generic_bonus_anim_coin_03 = 2131231284;
        public static int generic_bonus_anim_coin_04 = 2131231285;
        public static int generic_bonus_anim_coin_05 = 2131231286;
        public static int generic_bonus_anim_coin_06 = 2131231287;
        public static int generic_bonus_anim_coin_07 = 2131231288;
        public static int generic_bonus_anim_coin_08 = 2131231289;
        public static int generic_bonus_anim_coin_shine = 2131231290;
        public static int generic_bonus_no_banner_anim_bg = 2131231291;
        public static int generic_bonus_no_banner_anim_coin_01 = 2131231292;
        public static int generic_bonus_no_banner_anim_coin_02 = 2131231293;
        public static int generic_bonus_no_banner_anim_coin_03 = 2131231294;
        public static int generic_bonus_no_banner_anim_coin_04 = 2131231295;
        public static int generic_bonus_no_banner_anim_coin_05 = 2131231296;
        public static int generic_bonus_no_banner_anim_coin_06 = 2131231297;
        public static int generic_bonus_no_banner_anim_coin_07 = 2131231298;
        public static int generic_bonus_no_banner_anim_coin_08 = 2131231299;
        public static int generic_bonus_no_banner_anim_coin_shine = 2131231300;
        public static int generic_checkbox_checked = 2131231301;
        public static int generic_checkbox_unchecked = 2131231302;
        public static int generic_close_button = 2131231303;
        public static int generic_close_button_disabled = 2131231304;
        public static int generic_decline = 2131231305;
        public static int generic_email = 2131231306;
        public static int generic_light_box_bg = 2131231307;
        public static int generic_lock = 2131231308;


        public static int generic_popup_window_sparcle = 2131231309;
        public static int generic_progress_wheel = 2131231310;
        public static int generic_security_question_icon = 2131231311;
        public static int gold_bar = 2131231312;


        public static int green_button = 2131231315;
        public static int green_button_disabled = 2131231316;
        public static int green_button_normal = 2131231317;
        public static int green_button_pressed = 2131231318;
        public static int green_button_small = 2131231319;
        public static int green_button_small_disabled = 2131231320;
        public static int green_button_small_normal = 2131231321;
        public static int green_button_small_pressed = 2131231322;
        public static int grey_border = 2131231323;

        public static int gta_promo_icon =2131231324;
        public static int header_levelupinfo_banner = 2131231325;
        public static int header_levelupinfo_star = 2131231326;
        public static int hero_icon_frame = 2131231327;
        public static int hero_icon_frame_anim_frame_gameicon_hero = 2131231328;
        public static int hero_icon_frame_anim_frame_gameicon_hero2 = 2131231329;
        public static int hero_icon_frame_anim_shine = 2131231330;
        public static int hero_icon_frame_anim_spot = 2131231331;
        public static int hero_icon_frame_highroller = 2131231332;
        public static int hero_icon_nothumb = 2131231333;
        public static int hero_icon_nothumb_highroller = 2131231334;
        public static int highroller_badge = 2131231335;
        public static int highroller_info_background = 2131231336;
        public static int highroller_info_icon = 2131231337;



        public static int ic_error = 2131231363;


        public static int icon_18plus = 2131231376;


        public static int icon_appsettings = 2131231377;
        public static int icon_bingo = 2131231378;
        public static int icon_calendar = 2131231379;
        public static int icon_calendar_complete = 2131231380;
        public static int icon_casino = 2131231381;
        public static int icon_challenges_anim_challengesbg = 2131231382;
        public static int icon_challenges_anim_dart = 2131231383;
        public static int icon_challenges_anim_dartshadow = 2131231384;
        public static int icon_chat = 2131231385;
        public static int icon_chat_dark = 2131231386;
        public static int icon_christmas_anim_icon_tree = 2131231387;
        public static int icon_christmas_anim_snowflake = 2131231388;
        public static int icon_christmas_anim_star = 2131231389;
        public static int icon_christmas_icon_tree = 2131231390;
        public static int icon_christmas_snowflake = 2131231391;
        public static int icon_christmas_star = 2131231392;
        public static int icon_date = 2131231393;
        public static int icon_eye = 2131231394;
        public static int icon_fav = 2131231395;
        public static int icon_fav_filter = 2131231396;
        public static int icon_fav_selected = 2131231397;
        public static int icon_gtc = 2131231398;
        public static int icon_help = 2131231399;
        public static int icon_lock = 2131231400;
        public static int icon_mailbox = 2131231401;
        public static int icon_maxbetraise = 2131231402;
        public static int icon_profile_edit = 2131231403;
        public static int icon_profile_info = 2131231404;
        public static int icon_profilesettings = 2131231405;
        public static int icon_questionmark = 2131231406;
        public static int icon_rating = 2131231407;
        public static int icon_skill = 2131231408;
        public static int icon_slot = 2131231409;
        public static int icon_thumb = 2131231410;
        public static int icon_twistoverview = 2131231411;
        public static int info_icon = 2131231412;
        public static int input_field_background = 2131231413;
        public static int input_field_background_disabled = 2131231414;
        public static int input_field_background_states = 2131231415;
        public static int jackpot_icon_frame = 2131231416;
        public static int jackpot_icon_frame_anim_frame_gameicon_hero = 2131231417;
        public static int jackpot_icon_frame_anim_frame_gameicon_hero2 = 2131231418;
        public static int jackpot_icon_frame_anim_lights_01 = 2131231419;
        public static int jackpot_icon_frame_anim_lights_02 = 2131231420;
        public static int jackpot_icon_frame_anim_lights_03 = 2131231421;
        public static int jackpot_icon_frame_anim_shine = 2131231422;
        public static int jackpot_icon_frame_anim_spot = 2131231423;
        public static int jackpot_icon_nothumb = 2131231424;
        public static int large_bg_divider = 2131231425;
        public static int large_bg_divider_no_extra_empty_space = 2131231426;
        public static int leaderboard_banner = 2131231427;
        public static int leaderboard_daily_cup = 2131231428;
        public static int leaderboard_flash_cup = 2131231429;
        public static int leaderboard_flash_score = 2131231430;
        public static int leaderboard_special_cup = 2131231431;
        public static int leaderboard_static_button_icon = 2131231432;
        public static int leaderboard_weekly_cup = 2131231433;
        public static int leaderboard_weekly_score = 2131231434;
        public static int leaderboards_button_pokal = 2131231435;
        public static int leaderboards_button_rankgold = 2131231436;
        public static int leaderboards_button_slotraceicon_glow = 2131231437;
        public static int level_up_anim_banner_02 = 2131231438;
        public static int level_up_anim_effect = 2131231439;
        public static int level_up_anim_effect2 = 2131231440;
        public static int level_up_anim_lvlstar = 2131231441;
        public static int level_up_anim_lvlstar_2 = 2131231442;
        public static int level_up_anim_popupbg = 2131231443;
        public static int level_up_anim_shine = 2131231444;
        public static int level_up_anim_shine_1 = 2131231445;
        public static int level_up_anim_sparkle = 2131231446;
        public static int level_up_anim_starglow = 2131231447;
        public static int level_up_anim_twist_01 = 2131231448;
        public static int level_up_anim_twist_02 = 2131231449;
        public static int levelticket_01 = 2131231450;
        public static int levelticket_02 = 2131231451;

        public static int levelup_anim_blue_box_big = 2131231452;
        public static int levelup_anim_blue_box_shine = 2131231453;
        public static int levelup_anim_blue_star = 2131231454;
        public static int levelup_anim_blue_star_ray = 2131231455;
        public static int levelup_anim_blue_star_shine = 2131231456;
        public static int levelup_anim_box_shine = 2131231457;
        public static int levelup_anim_box_small = 2131231458;
        public static int levelup_anim_large_blue_box_big = 2131231459;
        public static int levelup_anim_large_blue_box_shine = 2131231460;
        public static int levelup_anim_large_blue_star = 2131231461;
        public static int levelup_anim_large_blue_star_ray = 2131231462;
        public static int levelup_anim_large_blue_star_shine = 2131231463;
        public static int levelup_anim_large_box_big = 2131231464;
        public static int levelup_anim_large_box_shine = 2131231465;
        public static int levelup_anim_large_star = 2131231466;
        public static int levelup_anim_large_star_ray = 2131231467;
        public static int levelup_anim_large_star_shine = 2131231468;
        public static int levelup_anim_star = 2131231469;
        public static int levelup_anim_star_ray = 2131231470;
        public static int levelup_anim_star_shine = 2131231471;
        public static int levelup_twists = 2131231472;
        public static int levelupinfo_level = 2131231473;
        public static int levelupinfo_star = 2131231474;
        public static int levelupinfo_treasure = 2131231475;

        public static int lobby_background_actionbar = 2131231477;
        public static int lobby_background_entire = 2131231478;
        public static int lobby_background_gamefilter = 2131231479;
        public static int lobby_background_userbar = 2131231480;
        public static int lobby_balance_bg = 2131231481;
        public static int lobby_icon_balance_twist = 2131231482;
        public static int lobby_level_bg_left = 2131231483;
        public static int lobby_level_bg_middle = 2131231484;
        public static int lobby_level_bg_right = 2131231485;
        public static int lobby_level_min_bet_bg_left = 2131231486;
        public static int lobby_level_min_bet_bg_middle = 2131231487;
        public static int lobby_level_min_bet_bg_right = 2131231488;
        public static int lobby_level_star_anim_glow = 2131231489;
        public static int lobby_promotion_bg = 2131231490;
        public static int lobby_promotion_bg_cut = 2131231491;
        public static int lobby_time_bonus_coin_anim_glow = 2131231492;
        public static int lobby_time_bonus_coin_anim_star = 2131231493;
        public static int lobby_time_bonus_coin_anim_target_glow = 2131231494;
        public static int local_notification_bg = 2131231495;
        public static int lock = 2131231496;
        public static int login_back = 2131231497;







        public static int mailbox_anim_mail = 2131231506;
        public static int mark_prof_coinstack = 2131231507;
        public static int marketing_challenge = 2131231508;
        public static int marketing_mail = 2131231509;

        public static int max_spin_icon = 2131231520;








        public static int newsletter_a = 2131231533;
        public static int newsletter_b = 2131231534;
        public static int newsletter_c = 2131231535;
        public static int newsletter_d = 2131231536;
        public static int newsletter_treasure = 2131231537;

        public static int nextlevelinfo_star_current = 2131231538;
        public static int nextlevelinfo_star_next = 2131231539;
        public static int no_more_slots = 2131231540;
        public static int no_more_twists = 2131231541;
        public static int no_more_xp = 2131231542;





        public static int notification_bubble_red = 2131231550;


        public static int notification_reminder_graphic = 2131231552;


        public static int novip_bar = 2131231557;


        public static int orange_button_small = 2131231560;
        public static int orange_button_small_normal = 2131231561;
        public static int orange_button_small_pressed = 2131231562;
        public static int out_of_credits_bg = 2131231563;



        public static int pack_deal_bg = 2131231567;
        public static int pack_normal_bg = 2131231568;
        public static int page_indicator_empty = 2131231569;
        public static int page_indicator_filled = 2131231570;
        public static int platinum_bar = 2131231571;
        public static int popup_base_close_button = 2131231572;
        public static int popup_base_content = 2131231573;
        public static int popup_base_header_default = 2131231574;
        public static int popup_base_header_tabs = 2131231575;


        public static int popup_challenges_icon = 2131231576;
        public static int popup_close_button = 2131231577;
        public static int popup_medium_bg = 2131231578;
        public static int popup_small_badge_bg = 2131231579;


        public static int popup_small_bg = 2131231580;


        public static int profile_bg_image_loggedout = 2131231581;
        public static int profile_bg_user_level = 2131231582;
        public static int profile_bg_user_vip = 2131231583;
        public static int profile_boosted_xp_icon = 2131231584;
        public static int profile_icon_info = 2131231585;
        public static int profile_image_settings = 2131231586;
        public static int profile_level_bg = 2131231587;
        public static int profile_star = 2131231588;
        public static int progress_grid_center = 2131231589;
        public static int progress_grid_column = 2131231590;
        public static int progress_grid_left = 2131231591;
        public static int progress_grid_right = 2131231592;
        public static int progressbar_bg_left = 2131231593;
        public static int progressbar_bg_middle = 2131231594;
        public static int progressbar_bg_right = 2131231595;
        public static int progressbar_bg_shop = 2131231596;
        public static int progressbar_fg = 2131231597;
        public static int progressbar_fg_orange = 2131231598;
        public static int progressbar_fg_yellow = 2131231599;
        public static int progressbar_lvl_bg_left = 2131231600;
        public static int progressbar_lvl_bg_middle = 2131231601;
        public static int progressbar_lvl_bg_right = 2131231602;
        public static int progressbar_mask_left = 2131231603;
        public static int progressbar_mask_right = 2131231604;
        public static int progressbar_ol_left = 2131231605;
        public static int progressbar_ol_middle = 2131231606;
        public static int progressbar_ol_right = 2131231607;
        public static int progressbar_sparkles = 2131231608;
        public static int progressbar_vip_bg_left = 2131231609;
        public static int progressbar_vip_bg_mid = 2131231610;
        public static int progressbar_vip_bg_right = 2131231611;
        public static int promo_banner = 2131231612;
        public static int promo_upgrade_banner = 2131231613;
        public static int purchase_success_rays = 2131231614;
        public static int push_icon = 2131231615;
        public static int race_info_bg_daily = 2131231616;
        public static int race_info_bg_flash = 2131231617;
        public static int race_info_bg_special = 2131231618;
        public static int race_info_bg_weekly = 2131231619;
        public static int race_overlay_daily = 2131231620;
        public static int race_overlay_flash = 2131231621;
        public static int race_overlay_special = 2131231622;
        public static int race_overlay_weekly = 2131231623;
        public static int race_rank_icon_1 = 2131231624;
        public static int race_rank_icon_2 = 2131231625;
        public static int race_rank_icon_3 = 2131231626;
        public static int race_rank_icon_generic = 2131231627;
        public static int race_ranks_separator = 2131231628;
        public static int race_trophy_daily = 2131231629;
        public static int race_trophy_flash = 2131231630;
        public static int race_trophy_small_daily = 2131231631;
        public static int race_trophy_small_flash = 2131231632;
        public static int race_trophy_small_special = 2131231633;
        public static int race_trophy_small_weekly = 2131231634;
        public static int race_trophy_special = 2131231635;
        public static int race_trophy_weekly = 2131231636;
        public static int races_dark_box_gray_border = 2131231637;
        public static int races_dark_box_green_border = 2131231638;
        public static int races_game_icon = 2131231639;
        public static int races_lock = 2131231640;
        public static int races_sidebar_bg = 2131231641;
        public static int races_sidebar_bg_daily = 2131231642;
        public static int races_sidebar_bg_flash = 2131231643;
        public static int races_sidebar_bg_special = 2131231644;
        public static int races_sidebar_bg_weekly = 2131231645;
        public static int races_sidebar_expand_button_bg = 2131231646;
        public static int races_sidebar_expand_button_icon = 2131231647;
        public static int races_timer_bg = 2131231648;
        public static int radiobtn_empty = 2131231649;
        public static int radiobtn_fill = 2131231650;
        public static int rank_player_position_daily_bg = 2131231651;
        public static int rank_player_position_flash_bg = 2131231652;
        public static int rank_player_position_special_bg = 2131231653;
        public static int rank_player_position_weekly_bg = 2131231654;
        public static int rateapp_star_rated = 2131231655;














        public static int red_bubble = 2131231658;

        public static int register_benefit_1 = 2131231659;
        public static int register_benefit_2 = 2131231660;
        public static int register_benefit_3 = 2131231661;
        public static int register_benefit_4 = 2131231662;
        public static int registration_bottom_anim_chest_02 = 2131231663;
        public static int registration_bottom_anim_chest_lid = 2131231664;
        public static int registration_bottom_anim_chest_lid_02 = 2131231665;
        public static int registration_bottom_anim_coin = 2131231666;
        public static int registration_bottom_anim_shine = 2131231667;
        public static int registration_five_steps_anim_chest_02 = 2131231668;
        public static int registration_five_steps_anim_chest_chain = 2131231669;
        public static int registration_five_steps_anim_chest_lid = 2131231670;
        public static int registration_five_steps_anim_chest_lock = 2131231671;
        public static int registration_five_steps_anim_chest_lock_part = 2131231672;
        public static int registration_five_steps_anim_full_line = 2131231673;
        public static int registration_five_steps_anim_indicator = 2131231674;
        public static int registration_five_steps_anim_page_01 = 2131231675;
        public static int registration_five_steps_anim_page_02 = 2131231676;
        public static int registration_five_steps_anim_page_03 = 2131231677;
        public static int registration_five_steps_anim_page_04 = 2131231678;
        public static int registration_five_steps_anim_page_05 = 2131231679;
        public static int registration_five_steps_anim_reg_bg = 2131231680;
        public static int registration_five_steps_anim_reward_bg = 2131231681;
        public static int registration_two_steps_anim_chest_02 = 2131231682;
        public static int registration_two_steps_anim_chest_chain = 2131231683;
        public static int registration_two_steps_anim_chest_lid = 2131231684;
        public static int registration_two_steps_anim_chest_lock = 2131231685;
        public static int registration_two_steps_anim_chest_lock_part = 2131231686;
        public static int registration_two_steps_anim_full_line = 2131231687;
        public static int registration_two_steps_anim_page_01 = 2131231688;
        public static int registration_two_steps_anim_page_02 = 2131231689;
        public static int registration_two_steps_anim_reg_bg = 2131231690;
        public static int registration_two_steps_anim_reward_bg = 2131231691;
        public static int reward_video_ad = 2131231692;
        public static int ribbon_red_yellow = 2131231693;
        public static int room_frame = 2131231694;
        public static int room_frame_button = 2131231695;
        public static int room_last_played = 2131231696;
        public static int room_new = 2131231697;
        public static int room_top = 2131231698;
        public static int ruby_bar = 2131231699;
        public static int rules_arrow = 2131231700;
        public static int rules_equal = 2131231701;
        public static int scroll_bottom_indicator = 2131231702;
        public static int scroll_indicator_down = 2131231703;
        public static int scroll_mask_bottom = 2131231704;
        public static int scroll_top_indicator = 2131231705;










        public static int shop_badge = 2131231708;
        public static int shop_bonus_banner = 2131231709;
        public static int shop_bonus_bg = 2131231710;
        public static int shop_bonus_bg_vip_hack = 2131231711;
        public static int shop_bonus_collectable = 2131231712;
        public static int shop_bonus_present = 2131231713;
        public static int shop_bonus_present_opened = 2131231714;
        public static int shop_coins_1 = 2131231715;
        public static int shop_coins_2 = 2131231716;
        public static int shop_coins_3 = 2131231717;
        public static int shop_coins_4 = 2131231718;
        public static int shop_coins_5 = 2131231719;
        public static int shop_coins_6 = 2131231720;
        public static int shop_coins_7 = 2131231721;
        public static int shop_coins_8 = 2131231722;
        public static int shop_coins_9 = 2131231723;
        public static int shop_progressbar_bg = 2131231724;
        public static int shop_scp_timer_white_icon = 2131231725;
        public static int shop_vip_bonus_bg = 2131231726;
        public static int shopbonus_notification_icon = 2131231727;
        public static int shopbonus_notification_reminder = 2131231728;
        public static int silver_bar = 2131231729;
        public static int small_icon_bord = 2131231730;
        public static int small_icon_frame = 2131231731;
        public static int small_icon_frame_anim_frame_gameicon_small = 2131231732;
        public static int small_icon_frame_anim_frame_gameicon_small2 = 2131231733;
        public static int small_icon_frame_anim_shine = 2131231734;
        public static int small_icon_frame_anim_spot = 2131231735;
        public static int small_icon_nothumb = 2131231736;
        public static int splash_screen_background = 2131231737;
        public static int splashscreen_anim_coin = 2131231738;
        public static int splashscreen_anim_effect_coin = 2131231739;
        public static int splashscreen_anim_loading_bar = 2131231740;
        public static int splashscreen_anim_logo_ixledor = 2131231741;
        public static int splashscreen_anim_logo_gametwist = 2131231742;
        public static int splashscreen_anim_logo_novomatic = 2131231743;
        public static int splashscreen_anim_shine_coin = 2131231744;
        public static int stamp_empty_icon = 2131231745;
        public static int stamp_error = 2131231746;
        public static int stamp_icon = 2131231747;
        public static int stamp_info_1 = 2131231748;
        public static int stamp_info_2 = 2131231749;
        public static int stamp_info_3 = 2131231750;
        public static int stamp_modal_success_top = 2131231751;
        public static int stamp_popup_header = 2131231752;
        public static int stamp_ribbon = 2131231753;
        public static int step_empty = 2131231754;
        public static int step_filled = 2131231755;
        public static int steps_divider = 2131231756;
        public static int tab_active = 2131231757;




        public static int text_background_box_transparent_blue = 2131231760;
        public static int text_background_box_transparent_bright = 2131231761;
        public static int text_background_box_transparent_dark = 2131231762;
        public static int text_background_box_transparent_light = 2131231763;
        public static int ticket_bg = 2131231764;
        public static int timebonus_anim_coin = 2131231765;
        public static int timebonus_anim_darken = 2131231766;
        public static int timebonus_anim_glow = 2131231767;
        public static int timebonus_anim_glow2 = 2131231768;
        public static int timebonus_anim_ray = 2131231769;
        public static int timebonus_anim_timebonus_active_bg = 2131231770;
        public static int timebonus_anim_timebonus_collected_bg = 2131231771;
        public static int timebonus_anim_timebonus_inactive = 2131231772;
        public static int timebonus_anim_timebonus_inactive_fg = 2131231773;
        public static int timebonus_anim_timebonus_timer = 2131231774;
        public static int timebonus_anim_timebonus_timer_glow = 2131231775;
        public static int timebonus_boosted_anim_boosterstar = 2131231776;
        public static int timebonus_boosted_anim_coin = 2131231777;
        public static int timebonus_boosted_anim_darken = 2131231778;
        public static int timebonus_boosted_anim_glow = 2131231779;
        public static int timebonus_boosted_anim_glow2 = 2131231780;
        public static int timebonus_boosted_anim_glow3 = 2131231781;
        public static int timebonus_boosted_anim_ray = 2131231782;
        public static int timebonus_boosted_anim_ray2 = 2131231783;
        public static int timebonus_boosted_anim_timebonus_active_bg = 2131231784;
        public static int timebonus_boosted_anim_timebonus_collected_bg = 2131231785;
        public static int timebonus_boosted_anim_timebonus_inactive = 2131231786;
        public static int timebonus_boosted_anim_timebonus_inactive_fg = 2131231787;
        public static int timebonus_boosted_anim_timebonus_timer = 2131231788;
        public static int timebonus_boosted_anim_timebonus_timer_glow = 2131231789;
        public static int timebonus_boosted_anim_timebonus_timer_gold = 2131231790;
        public static int timebonus_boosted_anim_timebonus_timer_gold_glow = 2131231791;

        public static int timebooster_icon = 2131231792;
        public static int timed_bonus = 2131231793;
        public static int timed_circle = 2131231794;
        public static int timed_coins = 2131231795;


        public static int timedbonus_notification_icon = 2131231796;
        public static int timedbonus_notification_icon_v2 = 2131231797;
        public static int toggle_bg_off = 2131231798;
        public static int toggle_bg_on = 2131231799;
        public static int toggle_switch_toggle_knob = 2131231800;
        public static int toggle_switch_toggle_off_bg = 2131231801;


        public static int transparent_button = 2131231804;
        public static int twist = 2131231805;
        public static int twist_overview_listitem_bg = 2131231806;
        public static int twist_slope = 2131231807;
        public static int twister = 2131231808;













        public static int update_failure_gradient = 2131231819;










        public static int userbar_balance_back = 2131231820;
        public static int userbar_balance_twist = 2131231821;
        public static int userbar_bar = 2131231822;
        public static int userbar_bar_right_end = 2131231823;
        public static int userbar_bar_right_end_orange = 2131231824;
        public static int userbar_button_back = 2131231825;
        public static int userbar_button_home_disabled = 2131231826;
        public static int userbar_button_home_normal = 2131231827;
        public static int userbar_button_home_pressed = 2131231828;
        public static int userbar_button_menu_normal = 2131231829;
        public static int userbar_button_menu_pressed = 2131231830;
        public static int userbar_vip_bg = 2131231831;
        public static int userbar_xp_bar_fill = 2131231832;
        public static int userbar_xp_bar_fill_orange = 2131231833;

        public static int video_anim_backglow = 2131231834;
        public static int video_anim_buttongold = 2131231835;
        public static int video_anim_coingold = 2131231836;
        public static int video_anim_flap = 2131231837;
        public static int video_anim_flaptop = 2131231838;
        public static int video_anim_glowbutton = 2131231839;
        public static int video_anim_glowbutton2 = 2131231840;
        public static int video_icon = 2131231841;
        public static int video_icon_active = 2131231842;
        public static int video_icon_inactive = 2131231843;




        public static int vip = 2131231844;

        public static int vip_advantages_box_all_infos = 2131231845;
        public static int vip_advantages_box_single_info = 2131231846;
        public static int vip_advantages_box_small_title_area = 2131231847;
        public static int vip_advantages_tab_active = 2131231848;
        public static int vip_advantages_tab_active_first = 2131231849;
        public static int vip_advantages_tab_inactive = 2131231850;
        public static int vip_badge_big_black = 2131231851;
        public static int vip_badge_black = 2131231852;
        public static int vip_badge_blank_black = 2131231853;
        public static int vip_badge_blank_bronze = 2131231854;
        public static int vip_badge_blank_diamond = 2131231855;
        public static int vip_badge_blank_gold = 2131231856;
        public static int vip_badge_blank_no_vip = 2131231857;
        public static int vip_badge_blank_platinum = 2131231858;
        public static int vip_badge_blank_ruby = 2131231859;
        public static int vip_badge_blank_silver = 2131231860;
        public static int vip_badge_bronze = 2131231861;
        public static int vip_badge_diamond = 2131231862;
        public static int vip_badge_gold = 2131231863;
        public static int vip_badge_no_vip = 2131231864;
        public static int vip_badge_platinum = 2131231865;
        public static int vip_badge_ruby = 2131231866;
        public static int vip_badge_silver = 2131231867;
        public static int vip_box_bg = 2131231868;
        public static int vip_leaderboard = 2131231869;
        public static int vip_leveldown_arrow = 2131231870;
        public static int vip_leveldown_warning = 2131231871;
        public static int vip_levelup_box = 2131231872;
        public static int vip_levelup_icon_daily = 2131231873;
        public static int vip_levelup_icon_shop = 2131231874;
        public static int vip_levelup_icon_time_int = 2131231875;
        public static int vip_levelup_icon_time_mult = 2131231876;
        public static int vip_levelup_shine = 2131231877;
        public static int vip_points = 2131231878;
        public static int vip_small_black = 2131231879;
        public static int vip_small_bronze = 2131231880;
        public static int vip_small_diamond = 2131231881;
        public static int vip_small_gold = 2131231882;
        public static int vip_small_platinum = 2131231883;
        public static int vip_small_ruby = 2131231884;
        public static int vip_small_silver = 2131231885;
        public static int vip_topbar_no_vip = 2131231886;
        public static int vip_topbar_unavailable = 2131231887;
        public static int vipnotavailable_bar = 2131231888;








        public static int welcome_anim_popup_welcome = 2131231896;
        public static int welcome_anim_sparkle = 2131231897;
        public static int welcome_bonus_chest = 2131231898;
        public static int welcome_chest = 2131231899;
        public static int welcome_coins = 2131231900;
        public static int welcome_gametwist = 2131231901;
        public static int welcome_screen_background_full = 2131231902;
        public static int welcome_screen_box = 2131231903;
        public static int welcome_screen_divider = 2131231904;
        public static int welcome_star = 2131231905;
        public static int welcome_twists = 2131231906;
        public static int white_border = 2131231907;


        public static int white_round_box = 2131231909;
        public static int white_round_box_with_outline = 2131231910;
        public static int win_streak_grid = 2131231911;


        public static int wof_bg = 2131231912;
        public static int wof_button = 2131231913;
        public static int wof_lights = 2131231914;
        public static int wof_rays = 2131231915;
        public static int wof_rim_state1 = 2131231916;
        public static int wof_ripple_ring = 2131231917;
        public static int wof_stopper = 2131231918;
        public static int wof_wheel = 2131231919;








        public static int xpbooster_icon = 2131231920;










        public static int yellow_close = 2131231932;
    }

    public static final class id {
        private id() {}

        public static int action_settings = 2131361876;
        public static int animated_popup_dark_background = 2131361943;
        public static int buttonPopupClose = 2131362015;











        public static int emptyFrameLayout = 2131362121;










        public static int game_container = 2131362170;












        public static int localnotify_default_push_bg = 2131362274;
        public static int localnotify_default_push_message = 2131362275;
        public static int localnotify_default_push_subject = 2131362276;
        public static int localnotify_shopbonus_push_icon = 2131362277;
        public static int localnotify_timebonus_push_icon = 2131362278;










        public static int popup_frame = 2131362412;
        public static int popup_window = 2131362413;




        public static int progress_control = 2131362420;


        public static int state_container = 2131362527;
        public static int template_content = 2131362553;



        public static int bevel = 2131362001;
        public static int miter = 2131362306;
        public static int round = 2131362452;
    }

    public static final class layout {
        private layout() {}

        public static int activity_game = 2131558431;
        public static int activity_main = 2131558433;
        public static int advancedtextview_widget = 2131558437;
        public static int animationview_widget = 2131558438;
        public static int bitmapfonttextview_widget = 2131558452;
        public static int button_widget = 2131558455;
        public static int checkbox_widget = 2131558465;
        public static int empty_frame_layout = 2131558483;
        public static int framelayout_widget = 2131558513;
        public static int gameicon_widget = 2131558516;
        public static int gameprogressarc_widget = 2131558517;
        public static int horizontalscrollview_widget = 2131558518;
        public static int imageview_widget = 2131558526;
        public static int inputfield_widget = 2131558527;
        public static int linearlayout_widget_horicontal = 2131558528;
        public static int linearlayout_widget_vertical = 2131558529;
        public static int list_connector_widget = 2131558530;
        public static int list_widget = 2131558531;
        public static int local_notification = 2131558532;
        public static int progressarc_widget = 2131558607;
        public static int progressbar_widget = 2131558608;
        public static int progresswheel_widget = 2131558609;
        public static int scrollviewpageindicator_widget = 2131558610;
        public static int system_progressview_widget = 2131558616;
        public static int template_animated_modal_popup = 2131558617;
        public static int template_animated_popup = 2131558618;
        public static int template_widget_popup = 2131558619;
        public static int textview_widget = 2131558636;
        public static int verticalscrollview_widget = 2131558656;
        public static int webview_widget = 2131558659;
    }

    public static final class menu {
        private menu() {}

        public static int menu_main = 2131623941;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;
    }

    public static final class raw {
        private raw() {}

        public static int big_win = 2131820548;
        public static int bonus_popup_01 = 2131820549;
        public static int bonus_popup_02 = 2131820550;
        public static int bonus_popup_03 = 2131820551;
        public static int booster_popup = 2131820552;
        public static int button_click = 2131820553;
        public static int game_download = 2131820558;
        public static int keep_anim_resources = 2131820559;

        public static int keep_resources = 2131820561;
        public static int mega_win = 2131820562;
        public static int music_lobby = 2131820563;
        public static int notification = 2131820564;
        public static int promo_popup_a = 2131820566;
        public static int promo_popup_b = 2131820567;
        public static int promo_popup_voice = 2131820568;
        public static int purchase_success = 2131820569;
        public static int races_bonus_voices = 2131820570;
        public static int shop_bonus_collect = 2131820571;
        public static int shop_promo = 2131820572;
        public static int stamp_collected = 2131820573;
        public static int timebonus_collect = 2131820574;
        public static int timer_sec10_7 = 2131820575;
        public static int timer_sec3_1 = 2131820576;
        public static int timer_sec6_4 = 2131820577;
        public static int vip_benefits = 2131820578;
        public static int vip_downgrade = 2131820579;
        public static int vip_upgrade = 2131820580;
        public static int wof_click = 2131820581;
        public static int wof_collect = 2131820582;
        public static int wof_down = 2131820583;
        public static int wof_music = 2131820584;
        public static int wof_up = 2131820585;
    }

    public static final class string {
        private string() {}

        public static int action_settings = 2131886108;
        public static int admob_app_id = 2131886110;
        public static int apk_info = 2131886166;
        public static int app_id = 2131886167;
        public static int build_version = 2131886184;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886191;
        public static int configured_app_name = 2131886210;
        public static int current_lang = 2131886213;
        public static int default_web_client_id = 2131886214;
        public static int double_back_message = 2131886215;
        public static int facebook_app_id = 2131886221;
        public static int fcm_sender_id = 2131886320;
        public static int fcm_sender_id_staging = 2131886321;
        public static int file_provider_authority = 2131886322;
        public static int firebase_database_url = 2131886323;
        public static int gcm_defaultSenderId = 2131886324;
        public static int google_api_key = 2131886332;
        public static int google_app_id = 2131886333;
        public static int google_crash_reporting_api_key = 2131886334;
        public static int google_storage_bucket = 2131886335;
        public static int hello_world = 2131886336;
        public static int kissmetrics_api_key = 2131886348;
        public static int loc_accepted = 2131886350;
        public static int loc_accepted_on_date = 2131886351;
        public static int loc_account_created = 2131886352;
        public static int loc_active = 2131886353;
        public static int loc_add_button = 2131886354;
        public static int loc_add_favorite_message = 2131886355;
        public static int loc_advent_calendar_collect = 2131886356;
        public static int loc_advent_calendar_open = 2131886357;
        public static int loc_all = 2131886358;
        public static int loc_amount = 2131886359;
        public static int loc_android_application_cast_error = 2131886360;
        public static int loc_android_storage_permission_button = 2131886361;
        public static int loc_android_storage_permission_description = 2131886362;
        public static int loc_android_storage_permission_title = 2131886363;
        public static int loc_android_web_template_phone = 2131886364;
        public static int loc_android_web_template_tablet = 2131886365;
        public static int loc_app_landing_page_url = 2131886366;
        public static int loc_app_landing_page_url_changeemail = 2131886367;
        public static int loc_app_landing_page_url_confirmregistration = 2131886368;
        public static int loc_app_landing_page_url_forgot_password = 2131886369;
        public static int loc_app_settings = 2131886370;
        public static int loc_back = 2131886371;
        public static int loc_badge_featured_maxbet = 2131886372;
        public static int loc_badge_featured_maxbet_game = 2131886373;
        public static int loc_badge_featured_xp = 2131886374;
        public static int loc_badge_featured_xp_game = 2131886375;
        public static int loc_balance_billion_shortcut = 2131886376;
        public static int loc_balance_million_shortcut = 2131886377;
        public static int loc_bet = 2131886378;
        public static int loc_bonus_twists = 2131886379;
        public static int loc_booster_activated = 2131886380;
        public static int loc_booster_activated_desc = 2131886381;
        public static int loc_booster_active = 2131886382;
        public static int loc_booster_button_back = 2131886383;
        public static int loc_booster_expired = 2131886384;
        public static int loc_booster_expired_desc = 2131886385;
        public static int loc_booster_loading = 2131886386;
        public static int loc_booster_remaining = 2131886387;
        public static int loc_booster_title = 2131886388;
        public static int loc_booster_unavailable = 2131886389;
        public static int loc_button_awesome = 2131886390;
        public static int loc_button_leaderboards = 2131886391;
        public static int loc_button_retry = 2131886392;
        public static int loc_buy_again = 2131886393;
        public static int loc_campaign_event = 2131886394;
        public static int loc_cancel = 2131886395;
        public static int loc_challenges_complete_line_1 = 2131886396;
        public static int loc_challenges_complete_line_2 = 2131886397;
        public static int loc_challenges_complete_title = 2131886398;
        public static int loc_challenges_completed = 2131886399;
        public static int loc_challenges_completed_milestone = 2131886400;
        public static int loc_challenges_condition_remaining = 2131886401;
        public static int loc_challenges_milestone_done = 2131886402;
        public static int loc_challenges_milestone_reward = 2131886403;
        public static int loc_challenges_min_bet = 2131886404;
        public static int loc_challenges_next_milestone = 2131886405;
        public static int loc_challenges_not_active = 2131886406;
        public static int loc_challenges_not_available = 2131886407;
        public static int loc_challenges_participating_games = 2131886408;
        public static int loc_challenges_playable_slots = 2131886409;
        public static int loc_challenges_prize_awarded = 2131886410;
        public static int loc_challenges_remaining_day = 2131886411;
        public static int loc_challenges_remaining_days = 2131886412;
        public static int loc_challenges_rules = 2131886413;
        public static int loc_challenges_spin_x_times = 2131886414;
        public static int loc_challenges_spin_x_times_v2 = 2131886415;
        public static int loc_challenges_spin_x_times_v3 = 2131886416;
        public static int loc_challenges_spins_left = 2131886417;
        public static int loc_challenges_spins_remaining = 2131886418;
        public static int loc_challenges_stake_x_twists = 2131886419;
        public static int loc_challenges_stake_x_twists_A = 2131886420;
        public static int loc_challenges_stake_x_twists_v2 = 2131886421;
        public static int loc_challenges_stake_x_twists_v3 = 2131886422;
        public static int loc_challenges_time_remaining_header = 2131886423;
        public static int loc_challenges_title = 2131886424;
        public static int loc_challenges_twists_left = 2131886425;
        public static int loc_challenges_twists_remaining = 2131886426;
        public static int loc_challenges_win_x_times = 2131886427;
        public static int loc_challenges_win_x_times_v2 = 2131886428;
        public static int loc_challenges_win_x_times_v3 = 2131886429;
        public static int loc_challenges_win_x_twists = 2131886430;
        public static int loc_challenges_win_x_twists_A = 2131886431;
        public static int loc_challenges_win_x_twists_v2 = 2131886432;
        public static int loc_challenges_win_x_twists_v3 = 2131886433;
        public static int loc_challenges_winning_spins_left = 2131886434;
        public static int loc_challenges_winning_spins_remaining = 2131886435;
        public static int loc_challenges_x_spins_remaining = 2131886436;
        public static int loc_challenges_your_reward = 2131886437;
        public static int loc_change_button = 2131886438;
        public static int loc_checkbox_marketingconsent_agree = 2131886439;
        public static int loc_checkbox_marketingconsent_disagree = 2131886440;
        public static int loc_checkbox_newsletter_agree = 2131886441;
        public static int loc_checkbox_newsletter_disagree = 2131886442;
        public static int loc_checkbox_validation_error = 2131886443;
        public static int loc_choose_new_sec_question = 2131886444;
        public static int loc_choose_security_answer = 2131886445;
        public static int loc_choose_security_question = 2131886446;
        public static int loc_claimable_bonus_compensation_main = 2131886447;
        public static int loc_claimable_bonus_compensation_title = 2131886448;
        public static int loc_claimable_bonus_confirm_email_text = 2131886449;
        public static int loc_claimable_bonus_generic_button = 2131886450;
        public static int loc_claimable_bonus_generic_main = 2131886451;
        public static int loc_claimable_bonus_generic_title = 2131886452;
        public static int loc_claimable_bonus_member_gets_member_main = 2131886453;
        public static int loc_claimable_bonus_member_gets_member_title = 2131886454;
        public static int loc_claimable_bonus_oot_main = 2131886455;
        public static int loc_claimable_bonus_oot_title = 2131886456;
        public static int loc_claimable_bonus_stampcard_main = 2131886457;
        public static int loc_claimable_bonus_stampcard_title = 2131886458;
        public static int loc_claimable_bonus_startmoney_main = 2131886459;
        public static int loc_claimable_bonus_video_ad_lobby_desc = 2131886460;
        public static int loc_claimable_bonus_video_ads_main = 2131886461;
        public static int loc_claimable_bonus_video_ads_thank_msg = 2131886462;
        public static int loc_claimable_bonus_video_ads_title = 2131886463;
        public static int loc_claimable_bonus_welcome_button = 2131886464;
        public static int loc_claimable_bonus_welcome_invitation = 2131886465;
        public static int loc_claimable_bonus_welcome_main = 2131886466;
        public static int loc_claimable_stampcard_button = 2131886467;
        public static int loc_coin_bonus = 2131886468;
        public static int loc_coin_buy = 2131886469;
        public static int loc_coin_flag_best = 2131886470;
        public static int loc_coin_flag_most = 2131886471;
        public static int loc_coin_flag_starter = 2131886472;
        public static int loc_coin_level_text = 2131886473;
        public static int loc_coin_no_entries = 2131886474;
        public static int loc_coin_secure = 2131886475;
        public static int loc_coin_title = 2131886476;
        public static int loc_coinshop_scp_error = 2131886477;
        public static int loc_configuring_update = 2131886478;
        public static int loc_confirm_game_download_message = 2131886479;
        public static int loc_confirm_game_download_title = 2131886480;
        public static int loc_confirm_resources_download_message = 2131886481;
        public static int loc_confirm_resources_download_title = 2131886482;
        public static int loc_confirm_with_pw_button = 2131886483;
        public static int loc_confirm_with_pw_currentpw_hint = 2131886484;
        public static int loc_confirm_with_pw_title = 2131886485;
        public static int loc_consent_title = 2131886486;
        public static int loc_continue = 2131886487;
        public static int loc_could_not_be_loaded = 2131886488;
        public static int loc_crm_filter_action_default = 2131886489;
        public static int loc_daily_bonus_button = 2131886490;
        public static int loc_daily_bonus_confirmation_collect = 2131886491;
        public static int loc_daily_bonus_confirmation_day = 2131886492;
        public static int loc_daily_bonus_confirmation_novip = 2131886493;
        public static int loc_daily_bonus_confirmation_today = 2131886494;
        public static int loc_daily_bonus_confirmation_vip = 2131886495;
        public static int loc_daily_bonus_sub_title = 2131886496;
        public static int loc_daily_bonus_text = 2131886497;
        public static int loc_daily_bonus_title = 2131886498;
        public static int loc_date = 2131886499;
        public static int loc_day = 2131886500;
        public static int loc_day_abbr = 2131886501;
        public static int loc_days = 2131886502;
        public static int loc_declined = 2131886503;
        public static int loc_declined_on_date = 2131886504;
        public static int loc_delete_confirm_button_no = 2131886505;
        public static int loc_delete_confirm_button_yes = 2131886506;
        public static int loc_delete_confirm_description = 2131886507;
        public static int loc_delete_content_button = 2131886508;
        public static int loc_delete_content_header = 2131886509;
        public static int loc_delete_content_message = 2131886510;
        public static int loc_delete_favorite_message = 2131886511;
        public static int loc_delete_guest_end = 2131886512;
        public static int loc_delete_info_check_no = 2131886513;
        public static int loc_delete_info_check_yes = 2131886514;
        public static int loc_delete_info_description = 2131886515;
        public static int loc_delete_info_one = 2131886516;
        public static int loc_delete_info_three = 2131886517;
        public static int loc_delete_info_title = 2131886518;
        public static int loc_delete_info_two = 2131886519;
        public static int loc_delete_profile_button = 2131886520;
        public static int loc_delete_profile_title = 2131886521;
        public static int loc_doi_confirmed = 2131886522;
        public static int loc_doi_thank_you = 2131886523;
        public static int loc_downloader_init_error = 2131886524;
        public static int loc_downloading_game_icons = 2131886525;
        public static int loc_downloading_game_info = 2131886526;
        public static int loc_downloading_theme = 2131886527;
        public static int loc_email = 2131886528;
        public static int loc_email_benefit_1 = 2131886529;
        public static int loc_email_benefit_2 = 2131886530;
        public static int loc_email_benefit_3 = 2131886531;
        public static int loc_email_benefit_4 = 2131886532;
        public static int loc_enter_new_password = 2131886533;
        public static int loc_enter_old_password = 2131886534;
        public static int loc_enter_password = 2131886535;
        public static int loc_error = 2131886536;
        public static int loc_error_could_not_download_challenge_rules = 2131886537;
        public static int loc_error_could_not_download_leaderboard_rules = 2131886538;
        public static int loc_error_game_load = 2131886539;
        public static int loc_error_insufficient_storage = 2131886540;
        public static int loc_error_msg_bad_request = 2131886541;
        public static int loc_error_msg_connection_lost = 2131886542;
        public static int loc_error_msg_forbidden = 2131886543;
        public static int loc_error_msg_internal_server_error = 2131886544;
        public static int loc_error_msg_not_found = 2131886545;
        public static int loc_error_msg_unauthorized = 2131886546;
        public static int loc_error_msg_unavailable = 2131886547;
        public static int loc_error_msg_unknown = 2131886548;
        public static int loc_error_username_char = 2131886549;
        public static int loc_error_username_length = 2131886550;
        public static int loc_estimated_bonus = 2131886551;
        public static int loc_featured_game_maxbet_expired_ingame_notification = 2131886552;
        public static int loc_featured_game_maxbet_ingame_notification = 2131886553;
        public static int loc_featured_game_xp_expired_ingame_notification = 2131886554;
        public static int loc_featured_game_xp_ingame_notification = 2131886555;
        public static int loc_fetching_bonus_info = 2131886556;
        public static int loc_fetching_bonuses = 2131886557;
        public static int loc_fetching_jackpot_slots = 2131886558;
        public static int loc_fetching_leaderboard = 2131886559;
        public static int loc_fetching_shop_promotions = 2131886560;
        public static int loc_filter_bingo = 2131886561;
        public static int loc_filter_casino = 2131886562;
        public static int loc_filter_challenge = 2131886563;
        public static int loc_filter_favs = 2131886564;
        public static int loc_filter_featured = 2131886565;
        public static int loc_filter_freespins = 2131886566;
        public static int loc_filter_highroller = 2131886567;
        public static int loc_filter_jackpot = 2131886568;
        public static int loc_filter_last = 2131886569;
        public static int loc_filter_match3 = 2131886570;
        public static int loc_filter_poker = 2131886571;
        public static int loc_filter_quest = 2131886572;
        public static int loc_filter_recommended = 2131886573;
        public static int loc_filter_skill = 2131886574;
        public static int loc_filter_slots = 2131886575;
        public static int loc_forgot_email_error = 2131886576;
        public static int loc_forgot_explain = 2131886577;
        public static int loc_forgot_nickname_error = 2131886578;
        public static int loc_forgot_password_title = 2131886579;
        public static int loc_freespins = 2131886580;
        public static int loc_freespins_confirmation_text = 2131886581;
        public static int loc_freespins_confirmation_title = 2131886582;
        public static int loc_freespins_finished_button_continue = 2131886583;
        public static int loc_freespins_finished_button_exit = 2131886584;
        public static int loc_freespins_finished_button_lobby = 2131886585;
        public static int loc_freespins_finished_button_restart = 2131886586;
        public static int loc_freespins_finished_line_1 = 2131886587;
        public static int loc_freespins_finished_line_2 = 2131886588;
        public static int loc_freespins_finished_title = 2131886589;
        public static int loc_freshdesk_subject = 2131886590;
        public static int loc_full_register_accept_terms = 2131886591;
        public static int loc_full_register_accept_terms_android = 2131886592;
        public static int loc_full_register_accept_terms_ios = 2131886593;
        public static int loc_game_actions_title = 2131886594;
        public static int loc_game_download = 2131886595;
        public static int loc_game_download_waiting = 2131886596;
        public static int loc_game_icon_prompt_lobby = 2131886597;
        public static int loc_game_icon_prompt_startup = 2131886598;
        public static int loc_game_icon_prompt_title = 2131886599;
        public static int loc_game_icon_settings_referral = 2131886600;
        public static int loc_game_play = 2131886601;
        public static int loc_game_update = 2131886602;
        public static int loc_gameactivity = 2131886603;
        public static int loc_gamelist_fetch_failed = 2131886604;
        public static int loc_gdpr_dpp = 2131886605;
        public static int loc_gdpr_gtc = 2131886606;
        public static int loc_gdpr_terms_title = 2131886607;
        public static int loc_geoip_blocked = 2131886608;
        public static int loc_got_invited_info_text = 2131886609;
        public static int loc_got_invited_info_title = 2131886610;
        public static int loc_gta_promo_button = 2131886611;
        public static int loc_gta_promo_play_now = 2131886612;
        public static int loc_gta_promo_text = 2131886613;
        public static int loc_gtc_pp_checkboxtext = 2131886614;
        public static int loc_gtc_updated = 2131886615;
        public static int loc_guest_id = 2131886616;
        public static int loc_high_roller_game_info = 2131886617;
        public static int loc_highroller_balance_warning_message = 2131886618;
        public static int loc_highroller_balance_warning_title = 2131886619;
        public static int loc_hour = 2131886620;
        public static int loc_hour_abbrev = 2131886621;
        public static int loc_hours = 2131886622;
        public static int loc_hours_abbrev = 2131886623;
        public static int loc_inbox_action = 2131886624;
        public static int loc_inbox_message = 2131886625;
        public static int loc_inbox_messages = 2131886626;
        public static int loc_inbox_no_entries = 2131886627;
        public static int loc_inbox_ok = 2131886628;
        public static int loc_inbox_ok_all = 2131886629;
        public static int loc_inbox_title = 2131886630;
        public static int loc_inbox_total_messages = 2131886631;
        public static int loc_info = 2131886632;
        public static int loc_initializing_downloader = 2131886633;
        public static int loc_initializing_game_stats = 2131886634;
        public static int loc_invite_friends_benefit_left = 2131886635;
        public static int loc_invite_friends_benefit_right = 2131886636;
        public static int loc_invite_friends_button_now = 2131886637;
        public static int loc_invite_friends_button_status = 2131886638;
        public static int loc_invite_friends_incentive = 2131886639;
        public static int loc_invite_friends_mail_link_text = 2131886640;
        public static int loc_invite_friends_mail_subject = 2131886641;
        public static int loc_invite_friends_mail_text = 2131886642;
        public static int loc_invite_friends_status_date = 2131886643;
        public static int loc_invite_friends_status_email = 2131886644;
        public static int loc_invite_friends_status_empty_result = 2131886645;
        public static int loc_invite_friends_status_incentive = 2131886646;
        public static int loc_invite_friends_status_nickname = 2131886647;
        public static int loc_invite_friends_status_no_email = 2131886648;
        public static int loc_invite_friends_status_received = 2131886649;
        public static int loc_invite_friends_status_title = 2131886650;
        public static int loc_invite_friends_title = 2131886651;
        public static int loc_ios_web_template_phone = 2131886652;
        public static int loc_ios_web_template_tablet = 2131886653;
        public static int loc_leaderboard_active = 2131886654;
        public static int loc_leaderboard_better_luck = 2131886655;
        public static int loc_leaderboard_big_win_race = 2131886656;
        public static int loc_leaderboard_check_upcoming = 2131886657;
        public static int loc_leaderboard_complete = 2131886658;
        public static int loc_leaderboard_completed = 2131886659;
        public static int loc_leaderboard_congratulation = 2131886660;
        public static int loc_leaderboard_current = 2131886661;
        public static int loc_leaderboard_end = 2131886662;
        public static int loc_leaderboard_ends_in = 2131886663;
        public static int loc_leaderboard_event_type_bigwin = 2131886664;
        public static int loc_leaderboard_event_type_bigwinner = 2131886665;
        public static int loc_leaderboard_event_type_nrofspins = 2131886666;
        public static int loc_leaderboard_event_type_totalwin = 2131886667;
        public static int loc_leaderboard_event_type_winstreak = 2131886668;
        public static int loc_leaderboard_event_type_winxstreak = 2131886669;
        public static int loc_leaderboard_game_error_gamestart = 2131886670;
        public static int loc_leaderboard_game_header_current = 2131886671;
        public static int loc_leaderboard_game_header_participating = 2131886672;
        public static int loc_leaderboard_game_header_prizes = 2131886673;
        public static int loc_leaderboard_game_header_upcoming = 2131886674;
        public static int loc_leaderboard_game_in_next_race = 2131886675;
        public static int loc_leaderboard_game_info_ended = 2131886676;
        public static int loc_leaderboard_game_info_locked = 2131886677;
        public static int loc_leaderboard_game_info_not_part = 2131886678;
        public static int loc_leaderboard_game_info_upcoming = 2131886679;
        public static int loc_leaderboard_games = 2131886680;
        public static int loc_leaderboard_get_ready = 2131886681;
        public static int loc_leaderboard_ingame_active = 2131886682;
        public static int loc_leaderboard_ingame_inactive = 2131886683;
        public static int loc_leaderboard_ingame_requirement_info = 2131886684;
        public static int loc_leaderboard_last = 2131886685;
        public static int loc_leaderboard_min_bet = 2131886686;
        public static int loc_leaderboard_min_bet_not_reached = 2131886687;
        public static int loc_leaderboard_no_completed_race = 2131886688;
        public static int loc_leaderboard_no_current_leaderboard = 2131886689;
        public static int loc_leaderboard_no_leaderboard = 2131886690;
        public static int loc_leaderboard_no_race_available = 2131886691;
        public static int loc_leaderboard_no_race_available_sidebar = 2131886692;
        public static int loc_leaderboard_no_scores = 2131886693;
        public static int loc_leaderboard_no_upcoming_race = 2131886694;
        public static int loc_leaderboard_playable_slots = 2131886695;
        public static int loc_leaderboard_prices = 2131886696;
        public static int loc_leaderboard_race = 2131886697;
        public static int loc_leaderboard_race_ended = 2131886698;
        public static int loc_leaderboard_ranking = 2131886699;
        public static int loc_leaderboard_ranking_game = 2131886700;
        public static int loc_leaderboard_ranks_coming_soon = 2131886701;
        public static int loc_leaderboard_ranks_current_user = 2131886702;
        public static int loc_leaderboard_required_level = 2131886703;
        public static int loc_leaderboard_required_vip = 2131886704;
        public static int loc_leaderboard_requirements_info = 2131886705;
        public static int loc_leaderboard_rules = 2131886706;
        public static int loc_leaderboard_running_for = 2131886707;
        public static int loc_leaderboard_scores_in_preparation = 2131886708;
        public static int loc_leaderboard_spins = 2131886709;
        public static int loc_leaderboard_spins_left = 2131886710;
        public static int loc_leaderboard_start = 2131886711;
        public static int loc_leaderboard_starts_in = 2131886712;
        public static int loc_leaderboard_stay_tuned = 2131886713;
        public static int loc_leaderboard_title = 2131886714;
        public static int loc_leaderboard_type_daily = 2131886715;
        public static int loc_leaderboard_type_flash = 2131886716;
        public static int loc_leaderboard_type_special = 2131886717;
        public static int loc_leaderboard_type_weekly = 2131886718;
        public static int loc_leaderboard_unlock = 2131886719;
        public static int loc_leaderboard_unlocked = 2131886720;
        public static int loc_leaderboard_upcoming = 2131886721;
        public static int loc_leaderboard_vip_boost = 2131886722;
        public static int loc_leaderboard_vip_point_missing = 2131886723;
        public static int loc_leaderboard_vip_points_missing = 2131886724;
        public static int loc_leaderboard_win_streak = 2131886725;
        public static int loc_leaderboard_winning_players = 2131886726;
        public static int loc_leaderboard_your_prize = 2131886727;
        public static int loc_leaderboards_event_type_bigwin = 2131886728;
        public static int loc_leaderboards_event_type_bigwinner = 2131886729;
        public static int loc_leaderboards_event_type_nrofspins = 2131886730;
        public static int loc_leaderboards_event_type_totalwin = 2131886731;
        public static int loc_leaderboards_event_type_winstreak = 2131886732;
        public static int loc_leaderboards_event_type_winxstreak = 2131886733;
        public static int loc_leaderboards_final_position = 2131886734;
        public static int loc_leaderboards_not_available = 2131886735;
        public static int loc_leaderboards_race_type_daily = 2131886736;
        public static int loc_leaderboards_race_type_flash = 2131886737;
        public static int loc_leaderboards_race_type_special = 2131886738;
        public static int loc_leaderboards_race_type_weekly = 2131886739;
        public static int loc_leaderboards_your_reward = 2131886740;
        public static int loc_leaderoard_game_not_participating = 2131886741;
        public static int loc_leave_game_not_possible = 2131886742;
        public static int loc_level_up_bonus_claim = 2131886743;
        public static int loc_level_up_bonus_level = 2131886744;
        public static int loc_level_up_bonus_maxbet = 2131886745;
        public static int loc_level_up_bonus_maxbet_description = 2131886746;
        public static int loc_level_up_bonus_maxbet_header = 2131886747;
        public static int loc_level_up_bonus_points = 2131886748;
        public static int loc_level_up_bonus_set_maxbet = 2131886749;
        public static int loc_level_up_bonus_text = 2131886750;
        public static int loc_level_up_bonus_text_first_row = 2131886751;
        public static int loc_level_up_bonus_well_done = 2131886752;
        public static int loc_level_up_btn_text = 2131886753;
        public static int loc_level_up_info_button = 2131886754;
        public static int loc_level_up_info_level_body = 2131886755;
        public static int loc_level_up_info_level_title = 2131886756;
        public static int loc_level_up_info_reward_body = 2131886757;
        public static int loc_level_up_info_reward_title = 2131886758;
        public static int loc_level_up_info_title = 2131886759;
        public static int loc_level_up_title = 2131886760;
        public static int loc_linked_jackpot_game_info = 2131886761;
        public static int loc_lobby_buy = 2131886762;
        public static int loc_lobby_register_plate = 2131886763;
        public static int loc_localpush_shopbonus_message = 2131886764;
        public static int loc_localpush_shopbonus_title = 2131886765;
        public static int loc_localpush_timedbonus_message = 2131886766;
        public static int loc_localpush_timedbonus_title = 2131886767;
        public static int loc_lock_message = 2131886768;
        public static int loc_lock_ok = 2131886769;
        public static int loc_lock_title = 2131886770;
        public static int loc_log_in_and_start_spinning = 2131886771;
        public static int loc_logging_in = 2131886772;
        public static int loc_login_button = 2131886773;
        public static int loc_login_forgot = 2131886774;
        public static int loc_login_nickname = 2131886775;
        public static int loc_login_nickname_required = 2131886776;
        public static int loc_login_password = 2131886777;
        public static int loc_login_password_required = 2131886778;
        public static int loc_login_register = 2131886779;
        public static int loc_login_title = 2131886780;
        public static int loc_long_press_to_delete_game = 2131886781;
        public static int loc_lvl = 2131886782;
        public static int loc_mail_confirmation = 2131886783;
        public static int loc_maintenance_message = 2131886784;
        public static int loc_maintenance_title = 2131886785;
        public static int loc_marketing_advantage_one = 2131886786;
        public static int loc_marketing_advantage_three = 2131886787;
        public static int loc_marketing_advantage_two = 2131886788;
        public static int loc_marketing_agree = 2131886789;
        public static int loc_marketing_profiling_consent_title = 2131886790;
        public static int loc_marketingconsent_disagree = 2131886791;
        public static int loc_marketingconsent_policy = 2131886792;
        public static int loc_match3_game_info = 2131886793;
        public static int loc_maxbet_msgbox_lobbybtn = 2131886794;
        public static int loc_maxbet_msgbox_okbtn = 2131886795;
        public static int loc_maxbet_msgbox_text = 2131886796;
        public static int loc_maxbet_msgbox_title = 2131886797;
        public static int loc_menu_edit_profile = 2131886798;
        public static int loc_menu_feedback = 2131886799;
        public static int loc_menu_inbox = 2131886800;
        public static int loc_menu_invite_friends = 2131886801;
        public static int loc_menu_logout = 2131886802;
        public static int loc_menu_redeem_voucher = 2131886803;
        public static int loc_menu_transactions = 2131886804;
        public static int loc_menu_upgrade_account = 2131886805;
        public static int loc_minute = 2131886806;
        public static int loc_minute_abbrev = 2131886807;
        public static int loc_minutes = 2131886808;
        public static int loc_minutes_abbrev = 2131886809;
        public static int loc_multiple_logins_message = 2131886810;
        public static int loc_multiple_logins_title = 2131886811;
        public static int loc_multiplier = 2131886812;
        public static int loc_network_error = 2131886813;
        public static int loc_new = 2131886814;
        public static int loc_newsletter_advantage_one = 2131886815;
        public static int loc_newsletter_advantage_three = 2131886816;
        public static int loc_newsletter_advantage_two = 2131886817;
        public static int loc_newsletter_bonus = 2131886818;
        public static int loc_newsletter_keep = 2131886819;
        public static int loc_newsletter_question = 2131886820;
        public static int loc_newsletter_reminder_bonus = 2131886821;
        public static int loc_newsletter_reminder_subscribe = 2131886822;
        public static int loc_newsletter_reminder_title = 2131886823;
        public static int loc_newsletter_unsuscribe = 2131886824;
        public static int loc_next_level_info_button_text = 2131886825;
        public static int loc_next_level_info_level_bonus = 2131886826;
        public static int loc_next_level_info_level_bonus_text = 2131886827;
        public static int loc_next_level_info_level_desc = 2131886828;
        public static int loc_next_level_info_level_instruction = 2131886829;
        public static int loc_next_level_info_max_bet = 2131886830;
        public static int loc_next_level_info_next_level = 2131886831;
        public static int loc_next_level_info_next_max_bet = 2131886832;
        public static int loc_next_level_info_reward_info = 2131886833;
        public static int loc_next_level_info_this_awaits_you = 2131886834;
        public static int loc_next_level_info_title = 2131886835;
        public static int loc_next_level_info_twist_bonus = 2131886836;
        public static int loc_nickname = 2131886837;
        public static int loc_nickname_taken = 2131886838;
        public static int loc_no = 2131886839;
        public static int loc_no_leaderboard_available = 2131886840;
        public static int loc_no_text_available = 2131886841;
        public static int loc_notification_no = 2131886842;
        public static int loc_notification_question = 2131886843;
        public static int loc_notification_title = 2131886844;
        public static int loc_notification_yes = 2131886845;
        public static int loc_offers_title = 2131886846;
        public static int loc_ok = 2131886847;
        public static int loc_open = 2131886848;
        public static int loc_out_bonus = 2131886849;
        public static int loc_out_incentive = 2131886850;
        public static int loc_out_of_credits_btn_lobby_text = 2131886851;
        public static int loc_out_of_credits_btn_text = 2131886852;
        public static int loc_out_of_credits_percent_text = 2131886853;
        public static int loc_out_of_credits_text = 2131886854;
        public static int loc_out_of_credits_title = 2131886855;
        public static int loc_out_of_credits_twist_shop_text = 2131886856;
        public static int loc_out_points = 2131886857;
        public static int loc_out_stamp = 2131886858;
        public static int loc_out_title = 2131886859;
        public static int loc_out_title_normal = 2131886860;
        public static int loc_out_vip = 2131886861;
        public static int loc_password = 2131886862;
        public static int loc_password_cannot_be_null = 2131886863;
        public static int loc_password_character_limits = 2131886864;
        public static int loc_passwords_cannot_be_identical = 2131886865;
        public static int loc_permission_close = 2131886866;
        public static int loc_permission_explain_get_accounts_message = 2131886867;
        public static int loc_permission_explanation_message = 2131886868;
        public static int loc_permission_explanation_title = 2131886869;
        public static int loc_permission_next = 2131886870;
        public static int loc_play_as_guest = 2131886871;
        public static int loc_player_too_young_error = 2131886872;
        public static int loc_point = 2131886873;
        public static int loc_policy_update_title = 2131886874;
        public static int loc_prefer_booster = 2131886875;
        public static int loc_preparing_lobby = 2131886876;
        public static int loc_price = 2131886877;
        public static int loc_privacy_notice_title = 2131886878;
        public static int loc_profile = 2131886879;
        public static int loc_profile_city = 2131886880;
        public static int loc_profile_country = 2131886881;
        public static int loc_profile_firstname = 2131886882;
        public static int loc_profile_gender = 2131886883;
        public static int loc_profile_gender_female = 2131886884;
        public static int loc_profile_gender_male = 2131886885;
        public static int loc_profile_lastname = 2131886886;
        public static int loc_profile_phonenumber = 2131886887;
        public static int loc_profile_phoneprefix = 2131886888;
        public static int loc_profile_street = 2131886889;
        public static int loc_profile_zipcode = 2131886890;
        public static int loc_profiling_consent = 2131886891;
        public static int loc_profiling_extra_bonuses = 2131886892;
        public static int loc_profiling_grant_consent = 2131886893;
        public static int loc_profiling_keep = 2131886894;
        public static int loc_profiling_later = 2131886895;
        public static int loc_profiling_marketing = 2131886896;
        public static int loc_profiling_newsletter = 2131886897;
        public static int loc_profiling_no = 2131886898;
        public static int loc_profiling_notice = 2131886899;
        public static int loc_profiling_receive_step = 2131886900;
        public static int loc_profiling_receive_step_fallback = 2131886901;
        public static int loc_profiling_receive_twists = 2131886902;
        public static int loc_profiling_special_events = 2131886903;
        public static int loc_profiling_subtitle = 2131886904;
        public static int loc_profiling_tailored_deals = 2131886905;
        public static int loc_profiling_text = 2131886906;
        public static int loc_profiling_title = 2131886907;
        public static int loc_profiling_unsuscribe = 2131886908;
        public static int loc_profiling_yes = 2131886909;
        public static int loc_purchase_error_message = 2131886910;
        public static int loc_purchase_error_title = 2131886911;
        public static int loc_purchase_now = 2131886912;
        public static int loc_purchase_pending_message = 2131886913;
        public static int loc_purchase_pending_title = 2131886914;
        public static int loc_purchase_success_button = 2131886915;
        public static int loc_purchase_success_promo_button = 2131886916;
        public static int loc_purchase_success_promo_sub_title = 2131886917;
        public static int loc_purchase_success_promo_text = 2131886918;
        public static int loc_purchase_success_promo_title = 2131886919;
        public static int loc_purchase_success_sub_title = 2131886920;
        public static int loc_purchase_success_text = 2131886921;
        public static int loc_purchase_success_title = 2131886922;
        public static int loc_push_reminder_description = 2131886923;
        public static int loc_push_reminder_title = 2131886924;
        public static int loc_racerule_first_x_players = 2131886925;
        public static int loc_racerule_limit = 2131886926;
        public static int loc_racerule_limit_nr = 2131886927;
        public static int loc_racerule_points = 2131886928;
        public static int loc_racerule_spin = 2131886929;
        public static int loc_racerule_spin_points = 2131886930;
        public static int loc_racerule_title = 2131886931;
        public static int loc_racerule_win = 2131886932;
        public static int loc_racerule_win_points = 2131886933;
        public static int loc_racerule_wins = 2131886934;
        public static int loc_racerules = 2131886935;
        public static int loc_racerules_and_more = 2131886936;
        public static int loc_racerules_bigwin_example_desc = 2131886937;
        public static int loc_racerules_bigwin_example_title = 2131886938;
        public static int loc_racerules_bigwin_rules = 2131886939;
        public static int loc_racerules_bigwin_spin_desc = 2131886940;
        public static int loc_racerules_bigwin_spin_title = 2131886941;
        public static int loc_racerules_bigwin_win_title = 2131886942;
        public static int loc_racerules_numberofspins_rules = 2131886943;
        public static int loc_racerules_spinlimit_desc = 2131886944;
        public static int loc_racerules_spinlimit_title = 2131886945;
        public static int loc_racerules_totalwin_desc = 2131886946;
        public static int loc_racerules_totalwin_rules = 2131886947;
        public static int loc_racerules_totalwin_title = 2131886948;
        public static int loc_racerules_winstreak_msg = 2131886949;
        public static int loc_racerules_winstreak_rules = 2131886950;
        public static int loc_racerules_winstreak_spin_desc = 2131886951;
        public static int loc_racerules_winstreak_spin_title = 2131886952;
        public static int loc_racerules_winstreak_win_desc = 2131886953;
        public static int loc_racerules_winstreak_win_title = 2131886954;
        public static int loc_races_not_available = 2131886955;
        public static int loc_races_title = 2131886956;
        public static int loc_ranks_not_available = 2131886957;
        public static int loc_rate_button = 2131886958;
        public static int loc_rate_text = 2131886959;
        public static int loc_rate_the_app_later = 2131886960;
        public static int loc_rate_the_app_message = 2131886961;
        public static int loc_rate_the_app_title = 2131886962;
        public static int loc_rate_title = 2131886963;
        public static int loc_read_gtc = 2131886964;
        public static int loc_redeem_voucher = 2131886965;
        public static int loc_redeem_voucher_Text = 2131886966;
        public static int loc_redeem_voucher_Text_prefilled = 2131886967;
        public static int loc_redeem_voucher_button = 2131886968;
        public static int loc_redeem_voucher_desc1 = 2131886969;
        public static int loc_redeem_voucher_desc2 = 2131886970;
        public static int loc_redeem_voucher_desc3 = 2131886971;
        public static int loc_redeem_voucher_empty_error = 2131886972;
        public static int loc_redeem_voucher_hint = 2131886973;
        public static int loc_redeem_voucher_how_to = 2131886974;
        public static int loc_redeem_voucher_inputfield_hint = 2131886975;
        public static int loc_redeem_voucher_redirect_button_back = 2131886976;
        public static int loc_redeem_voucher_redirect_button_lobby = 2131886977;
        public static int loc_redeem_voucher_redirect_text = 2131886978;
        public static int loc_redeem_voucher_redirect_title = 2131886979;
        public static int loc_redeem_voucher_successful_button = 2131886980;
        public static int loc_redeem_voucher_successful_sub_title = 2131886981;
        public static int loc_redeem_voucher_successful_text = 2131886982;
        public static int loc_redeem_voucher_successful_title = 2131886983;
        public static int loc_redeem_voucher_title = 2131886984;
        public static int loc_redeem_voucher_title1 = 2131886985;
        public static int loc_redeem_voucher_title2 = 2131886986;
        public static int loc_redeem_voucher_title3 = 2131886987;
        public static int loc_register = 2131886988;
        public static int loc_register_accept_terms = 2131886989;
        public static int loc_register_birthdate = 2131886990;
        public static int loc_register_birthday = 2131886991;
        public static int loc_register_birthday_long = 2131886992;
        public static int loc_register_bonus = 2131886993;
        public static int loc_register_character_limits = 2131886994;
        public static int loc_register_email = 2131886995;
        public static int loc_register_email_confirmation_error_title = 2131886996;
        public static int loc_register_email_long = 2131886997;
        public static int loc_register_email_short = 2131886998;
        public static int loc_register_error_invalid_email = 2131886999;
        public static int loc_register_error_invalid_password = 2131887000;
        public static int loc_register_error_invalid_username = 2131887001;
        public static int loc_register_error_passwords_dont_match = 2131887002;
        public static int loc_register_for_free = 2131887003;
        public static int loc_register_for_free_spins = 2131887004;
        public static int loc_register_invitation = 2131887005;
        public static int loc_register_login = 2131887006;
        public static int loc_register_mail_disposable = 2131887007;
        public static int loc_register_mail_full_title = 2131887008;
        public static int loc_register_mail_guest_title = 2131887009;
        public static int loc_register_mail_invalid = 2131887010;
        public static int loc_register_next = 2131887011;
        public static int loc_register_password = 2131887012;
        public static int loc_register_password_long = 2131887013;
        public static int loc_register_pre_bonus = 2131887014;
        public static int loc_register_receive_emails = 2131887015;
        public static int loc_register_security = 2131887016;
        public static int loc_register_security_answer = 2131887017;
        public static int loc_register_security_question_label = 2131887018;
        public static int loc_register_step_1 = 2131887019;
        public static int loc_register_step_2 = 2131887020;
        public static int loc_register_step_3 = 2131887021;
        public static int loc_register_step_4 = 2131887022;
        public static int loc_register_step_generic = 2131887023;
        public static int loc_register_title = 2131887024;
        public static int loc_register_username_name = 2131887025;
        public static int loc_register_username_nick = 2131887026;
        public static int loc_registration_username_taken_pick_alternative = 2131887027;
        public static int loc_reject = 2131887028;
        public static int loc_repeat_new_password = 2131887029;
        public static int loc_repeat_password = 2131887030;
        public static int loc_requires_number = 2131887031;
        public static int loc_requires_special_character = 2131887032;
        public static int loc_requires_total_characters = 2131887033;
        public static int loc_responsible_gaming = 2131887034;
        public static int loc_retry = 2131887035;
        public static int loc_room_button_back = 2131887036;
        public static int loc_room_enter = 2131887037;
        public static int loc_room_queens_enter = 2131887038;
        public static int loc_score_message = 2131887039;
        public static int loc_score_ok = 2131887040;
        public static int loc_score_price = 2131887041;
        public static int loc_score_title = 2131887042;
        public static int loc_scp_deal = 2131887043;
        public static int loc_scp_expire = 2131887044;
        public static int loc_scp_for = 2131887045;
        public static int loc_scp_get = 2131887046;
        public static int loc_scp_more = 2131887047;
        public static int loc_scp_shop_bonus = 2131887048;
        public static int loc_scp_vip_bonus = 2131887049;
        public static int loc_second = 2131887050;
        public static int loc_second_abbrev = 2131887051;
        public static int loc_seconds = 2131887052;
        public static int loc_seconds_abbrev = 2131887053;
        public static int loc_security_answer = 2131887054;
        public static int loc_security_error = 2131887055;
        public static int loc_security_question = 2131887056;
        public static int loc_security_question_cannot_be_null = 2131887057;
        public static int loc_security_question_not_null_no_specials = 2131887058;
        public static int loc_security_safe = 2131887059;
        public static int loc_security_support = 2131887060;
        public static int loc_select_valid_mail = 2131887061;
        public static int loc_session_resume = 2131887062;
        public static int loc_session_unfinished = 2131887063;
        public static int loc_settings = 2131887064;
        public static int loc_settings_about = 2131887065;
        public static int loc_settings_audio = 2131887066;
        public static int loc_settings_feedback = 2131887067;
        public static int loc_settings_ixledor = 2131887068;
        public static int loc_settings_ixledor_year = 2131887069;
        public static int loc_settings_game = 2131887070;
        public static int loc_settings_game_audio = 2131887071;
        public static int loc_settings_game_icons = 2131887072;
        public static int loc_settings_help = 2131887073;
        public static int loc_settings_like = 2131887074;
        public static int loc_settings_lobby_music = 2131887075;
        public static int loc_settings_lobby_sound = 2131887076;
        public static int loc_settings_logout = 2131887077;
        public static int loc_settings_maxbet = 2131887078;
        public static int loc_settings_megabigwin = 2131887079;
        public static int loc_settings_music = 2131887080;
        public static int loc_settings_news = 2131887081;
        public static int loc_settings_notifications = 2131887082;
        public static int loc_settings_promotions = 2131887083;
        public static int loc_settings_promotions_and_news = 2131887084;
        public static int loc_settings_rate = 2131887085;
        public static int loc_settings_report_error = 2131887086;
        public static int loc_settings_share = 2131887087;
        public static int loc_settings_share_subject = 2131887088;
        public static int loc_settings_sound = 2131887089;
        public static int loc_settings_support_chat = 2131887090;
        public static int loc_settings_tell = 2131887091;
        public static int loc_settings_terms = 2131887092;
        public static int loc_settings_timed = 2131887093;
        public static int loc_settings_transactions = 2131887094;
        public static int loc_settings_version = 2131887095;
        public static int loc_shop = 2131887096;
        public static int loc_shop_bonus = 2131887097;
        public static int loc_shop_title = 2131887098;
        public static int loc_shopbonus_collect = 2131887099;
        public static int loc_shopbonus_collectVzít = 2131887100;
        public static int loc_shopbonus_reminder_description = 2131887101;
        public static int loc_shopbonus_reminder_title = 2131887102;
        public static int loc_shopbonus_title = 2131887103;
        public static int loc_shopbonus_value = 2131887104;
        public static int loc_show_all = 2131887105;
        public static int loc_skip_animation = 2131887106;
        public static int loc_soi_enjoy = 2131887107;
        public static int loc_soi_thank_you = 2131887108;
        public static int loc_soi_upgraded = 2131887109;
        public static int loc_spins = 2131887110;
        public static int loc_splash_initializing = 2131887111;
        public static int loc_stamp = 2131887112;
        public static int loc_stamp_bonus = 2131887113;
        public static int loc_stamp_instruction = 2131887114;
        public static int loc_stamp_step_one = 2131887115;
        public static int loc_stamp_step_three = 2131887116;
        public static int loc_stamp_step_two = 2131887117;
        public static int loc_stampcard_hint = 2131887118;
        public static int loc_stampcollect_description = 2131887119;
        public static int loc_stampcollect_ok = 2131887120;
        public static int loc_stampcollect_title = 2131887121;
        public static int loc_startup_pending_purchase = 2131887122;
        public static int loc_submit = 2131887123;
        public static int loc_support_answer_answers_donate_helpful = 2131887124;
        public static int loc_support_answer_answers_donate_nothelpful = 2131887125;
        public static int loc_support_answer_answers_donate_thankyou = 2131887126;
        public static int loc_support_answer_answers_donateheader = 2131887127;
        public static int loc_support_answer_answers_sectionheader = 2131887128;
        public static int loc_support_answer_info_sectionheader = 2131887129;
        public static int loc_support_answer_question_sectionheader = 2131887130;
        public static int loc_support_answer_sectionheader = 2131887131;
        public static int loc_support_chat_sendbutton_title = 2131887132;
        public static int loc_support_connection_error_button = 2131887133;
        public static int loc_support_connection_error_message = 2131887134;
        public static int loc_support_connection_error_title = 2131887135;
        public static int loc_support_contact_description = 2131887136;
        public static int loc_support_contact_description_error = 2131887137;
        public static int loc_support_contact_email = 2131887138;
        public static int loc_support_contact_email_error = 2131887139;
        public static int loc_support_contact_error = 2131887140;
        public static int loc_support_contact_error_button = 2131887141;
        public static int loc_support_contact_error_title = 2131887142;
        public static int loc_support_contact_sectionheader = 2131887143;
        public static int loc_support_contact_send = 2131887144;
        public static int loc_support_contact_sending = 2131887145;
        public static int loc_support_contact_subject = 2131887146;
        public static int loc_support_contact_subject_error = 2131887147;
        public static int loc_support_contact_success_button = 2131887148;
        public static int loc_support_contact_success_message = 2131887149;
        public static int loc_support_contact_success_title = 2131887150;
        public static int loc_support_contexts_sectionheader = 2131887151;
        public static int loc_support_error_api = 2131887152;
        public static int loc_support_ichat_agent_left = 2131887153;
        public static int loc_support_ichat_agent_not_found = 2131887154;
        public static int loc_support_ichat_agent_unavailable = 2131887155;
        public static int loc_support_ichat_closed = 2131887156;
        public static int loc_support_ichat_closed_by_agent = 2131887157;
        public static int loc_support_ichat_create = 2131887158;
        public static int loc_support_ichat_customer_block = 2131887159;
        public static int loc_support_ichat_missing_permission = 2131887160;
        public static int loc_support_ichat_started = 2131887161;
        public static int loc_support_ichat_tech_error = 2131887162;
        public static int loc_support_ichat_timeout = 2131887163;
        public static int loc_support_ichat_topic_changed = 2131887164;
        public static int loc_support_ichat_wait_for_agent = 2131887165;
        public static int loc_support_ichat_webrtc_create = 2131887166;
        public static int loc_support_mailcontact_attachments = 2131887167;
        public static int loc_support_navigationbar_closebutton_title = 2131887168;
        public static int loc_support_navigationbar_title = 2131887169;
        public static int loc_support_questions_sectionheader = 2131887170;
        public static int loc_support_search_sectionheader = 2131887171;
        public static int loc_syncing_user_progress = 2131887172;
        public static int loc_terms_dpp = 2131887173;
        public static int loc_terms_gtc = 2131887174;
        public static int loc_terms_mp = 2131887175;
        public static int loc_terms_title = 2131887176;
        public static int loc_time_left = 2131887177;
        public static int loc_timebonus_booster = 2131887178;
        public static int loc_timebonus_booster_desc = 2131887179;
        public static int loc_timebonus_reminder_button = 2131887180;
        public static int loc_timebonus_reminder_change_info = 2131887181;
        public static int loc_timebonus_reminder_description = 2131887182;
        public static int loc_timebonus_reminder_title = 2131887183;
        public static int loc_timed_bonus_collect = 2131887184;
        public static int loc_timed_title = 2131887185;
        public static int loc_timed_vip_bonus = 2131887186;
        public static int loc_top = 2131887187;
        public static int loc_total = 2131887188;
        public static int loc_tracking_allow = 2131887189;
        public static int loc_tracking_consent_remind = 2131887190;
        public static int loc_tracking_consent_request = 2131887191;
        public static int loc_tracking_consent_title = 2131887192;
        public static int loc_tracking_consent_title_2nd = 2131887193;
        public static int loc_tracking_denied = 2131887194;
        public static int loc_tracking_title = 2131887195;
        public static int loc_trans_cat_all = 2131887196;
        public static int loc_trans_cat_all_transactions = 2131887197;
        public static int loc_trans_cat_booster = 2131887198;
        public static int loc_trans_cat_game = 2131887199;
        public static int loc_trans_cat_in = 2131887200;
        public static int loc_trans_cat_out = 2131887201;
        public static int loc_trans_cat_third_party = 2131887202;
        public static int loc_trans_cat_title = 2131887203;
        public static int loc_trans_cat_twist = 2131887204;
        public static int loc_trans_date = 2131887205;
        public static int loc_trans_id = 2131887206;
        public static int loc_trans_no_entries = 2131887207;
        public static int loc_trans_picker_done = 2131887208;
        public static int loc_trans_title = 2131887209;
        public static int loc_trans_vc = 2131887210;
        public static int loc_trouble_chat = 2131887211;
        public static int loc_trouble_or = 2131887212;
        public static int loc_trouble_password = 2131887213;
        public static int loc_trouble_password_require = 2131887214;
        public static int loc_trouble_question_require = 2131887215;
        public static int loc_twist_overview = 2131887216;
        public static int loc_twistpurchases = 2131887217;
        public static int loc_unavailable = 2131887218;
        public static int loc_unknown_error = 2131887219;
        public static int loc_update_app_button_later = 2131887220;
        public static int loc_update_app_button_update = 2131887221;
        public static int loc_update_app_forced_button = 2131887222;
        public static int loc_update_app_forced_text = 2131887223;
        public static int loc_update_app_forced_title = 2131887224;
        public static int loc_update_app_text = 2131887225;
        public static int loc_update_app_title = 2131887226;
        public static int loc_update_email_confirm_new_email = 2131887227;
        public static int loc_update_email_confirm_new_email_hint = 2131887228;
        public static int loc_update_email_error_emails_dont_match = 2131887229;
        public static int loc_update_email_new_email = 2131887230;
        public static int loc_update_email_new_email_hint = 2131887231;
        public static int loc_update_email_title = 2131887232;
        public static int loc_update_password_button = 2131887233;
        public static int loc_update_password_new_pw_confirm_hint = 2131887234;
        public static int loc_update_password_new_pw_hint = 2131887235;
        public static int loc_update_password_title = 2131887236;
        public static int loc_update_profile_button_change_email = 2131887237;
        public static int loc_update_profile_button_change_password = 2131887238;
        public static int loc_update_profile_button_change_security_question = 2131887239;
        public static int loc_update_profile_button_logout = 2131887240;
        public static int loc_update_profile_buttons = 2131887241;
        public static int loc_update_profile_checkbox_receive_newsletter = 2131887242;
        public static int loc_update_profile_level = 2131887243;
        public static int loc_update_profile_maxbet = 2131887244;
        public static int loc_update_profile_nickname_prefix = 2131887245;
        public static int loc_update_profile_personal_info = 2131887246;
        public static int loc_update_profile_personal_title = 2131887247;
        public static int loc_update_profile_title = 2131887248;
        public static int loc_update_profile_update_failure = 2131887249;
        public static int loc_update_profile_update_success = 2131887250;
        public static int loc_update_profile_vip = 2131887251;
        public static int loc_update_security_question_answer_hint = 2131887252;
        public static int loc_update_security_question_title = 2131887253;
        public static int loc_update_security_questions_select_button = 2131887254;
        public static int loc_upgrade_account_reminder_Button = 2131887255;
        public static int loc_upgrade_account_reminder_benefit_1 = 2131887256;
        public static int loc_upgrade_account_reminder_benefit_2 = 2131887257;
        public static int loc_upgrade_account_reminder_benefit_3 = 2131887258;
        public static int loc_upgrade_account_reminder_benefit_4 = 2131887259;
        public static int loc_upgrade_account_reminder_get_twists = 2131887260;
        public static int loc_upgrade_account_reminder_title = 2131887261;
        public static int loc_upgrade_account_warning_button_cancle = 2131887262;
        public static int loc_upgrade_account_warning_text = 2131887263;
        public static int loc_upgrade_account_warning_title = 2131887264;
        public static int loc_upgrade_button = 2131887265;
        public static int loc_upgrade_for_free_spins = 2131887266;
        public static int loc_upgrade_free_spins = 2131887267;
        public static int loc_upgrade_info = 2131887268;
        public static int loc_upgrade_keep_twists = 2131887269;
        public static int loc_upgrade_multiple_devices = 2131887270;
        public static int loc_upgrade_newsletter = 2131887271;
        public static int loc_upgrade_settings_got_account = 2131887272;
        public static int loc_upgrade_settings_login = 2131887273;
        public static int loc_upgrade_settings_upgrade_free = 2131887274;
        public static int loc_upgrade_title = 2131887275;
        public static int loc_vc = 2131887276;
        public static int loc_video_ad_watched = 2131887277;
        public static int loc_video_bonus_confirm = 2131887278;
        public static int loc_videolimit_title = 2131887279;
        public static int loc_videolimit_upgrade = 2131887280;
        public static int loc_videolimit_wait = 2131887281;
        public static int loc_vip = 2131887282;
        public static int loc_vip_advantages_daily_bonus_mult = 2131887283;
        public static int loc_vip_advantages_expiration_date = 2131887284;
        public static int loc_vip_advantages_header_daily = 2131887285;
        public static int loc_vip_advantages_header_shop_promotion = 2131887286;
        public static int loc_vip_advantages_header_time = 2131887287;
        public static int loc_vip_advantages_header_video = 2131887288;
        public static int loc_vip_advantages_info_daily = 2131887289;
        public static int loc_vip_advantages_info_shop_promotion = 2131887290;
        public static int loc_vip_advantages_info_time_bonus = 2131887291;
        public static int loc_vip_advantages_info_time_interval = 2131887292;
        public static int loc_vip_advantages_info_video_interval = 2131887293;
        public static int loc_vip_advantages_info_video_stacking = 2131887294;
        public static int loc_vip_advantages_non_vip_text = 2131887295;
        public static int loc_vip_advantages_shop_bonus_mult = 2131887296;
        public static int loc_vip_advantages_text = 2131887297;
        public static int loc_vip_advantages_time_bonus_int = 2131887298;
        public static int loc_vip_advantages_time_bonus_mult = 2131887299;
        public static int loc_vip_advantages_title = 2131887300;
        public static int loc_vip_advantages_vip_text = 2131887301;
        public static int loc_vip_badge_upgrade = 2131887302;
        public static int loc_vip_bonus = 2131887303;
        public static int loc_vip_buy = 2131887304;
        public static int loc_vip_downgrade_desc = 2131887305;
        public static int loc_vip_downgrade_desc2 = 2131887306;
        public static int loc_vip_downgrade_title = 2131887307;
        public static int loc_vip_first_purchase = 2131887308;
        public static int loc_vip_more_info_button = 2131887309;
        public static int loc_vip_points = 2131887310;
        public static int loc_vip_points_abbrev = 2131887311;
        public static int loc_vip_points_abbrev_short = 2131887312;
        public static int loc_vip_points_to_next_level = 2131887313;
        public static int loc_vip_status_benefits = 2131887314;
        public static int loc_vip_status_current_points = 2131887315;
        public static int loc_vip_status_expire = 2131887316;
        public static int loc_vip_status_help = 2131887317;
        public static int loc_vip_status_highest = 2131887318;
        public static int loc_vip_status_next = 2131887319;
        public static int loc_vip_status_next_points = 2131887320;
        public static int loc_vip_status_title = 2131887321;
        public static int loc_vip_status_your = 2131887322;
        public static int loc_vip_unavailable = 2131887323;
        public static int loc_vip_upgrade2_welcome = 2131887324;
        public static int loc_vip_upgrade_button = 2131887325;
        public static int loc_vip_upgrade_title = 2131887326;
        public static int loc_vip_upgrade_welcome = 2131887327;
        public static int loc_vip_warning_button = 2131887328;
        public static int loc_vip_warning_desc = 2131887329;
        public static int loc_vip_warning_title = 2131887330;
        public static int loc_vipbenefit_dailybonus = 2131887331;
        public static int loc_vipbenefit_shop_promotion = 2131887332;
        public static int loc_vipbenefit_timebonus = 2131887333;
        public static int loc_vipbenefit_videobonus = 2131887334;
        public static int loc_watch_video = 2131887335;
        public static int loc_welcome = 2131887336;
        public static int loc_welcome_back = 2131887337;
        public static int loc_welcome_back_incorrect = 2131887338;
        public static int loc_welcome_back_log_in_come_back = 2131887339;
        public static int loc_welcome_back_log_in_description = 2131887340;
        public static int loc_welcome_benefit1 = 2131887341;
        public static int loc_welcome_benefit2 = 2131887342;
        public static int loc_welcome_benefit3 = 2131887343;
        public static int loc_welcome_benefits = 2131887344;
        public static int loc_welcome_bonus_button = 2131887345;
        public static int loc_welcome_bonus_combined_description = 2131887346;
        public static int loc_welcome_bonus_combined_title = 2131887347;
        public static int loc_welcome_bonus_sub_title = 2131887348;
        public static int loc_welcome_bonus_text = 2131887349;
        public static int loc_welcome_bonus_title = 2131887350;
        public static int loc_welcome_existing_account = 2131887351;
        public static int loc_welcome_get_twists = 2131887352;
        public static int loc_welcome_guest = 2131887353;
        public static int loc_welcome_guest_title = 2131887354;
        public static int loc_welcome_have_already_account = 2131887355;
        public static int loc_welcome_having_trouble_logging_in = 2131887356;
        public static int loc_welcome_login = 2131887357;
        public static int loc_welcome_login_here = 2131887358;
        public static int loc_welcome_make_new_account = 2131887359;
        public static int loc_welcome_register = 2131887360;
        public static int loc_welcome_register_here = 2131887361;
        public static int loc_welcome_register_title = 2131887362;
        public static int loc_welcome_start_playing_accept_terms = 2131887363;
        public static int loc_welcome_start_playing_accept_terms_android = 2131887364;
        public static int loc_welcome_start_playing_accept_terms_ios = 2131887365;
        public static int loc_welcome_start_playing_button = 2131887366;
        public static int loc_welcome_start_playing_description = 2131887367;
        public static int loc_welcome_title = 2131887368;
        public static int loc_whats_new_latest = 2131887369;
        public static int loc_whats_new_previous = 2131887370;
        public static int loc_whats_new_promotion = 2131887371;
        public static int loc_win = 2131887372;
        public static int loc_write = 2131887373;
        public static int loc_xp_booster = 2131887374;
        public static int loc_xp_booster_desc = 2131887375;
        public static int loc_yes = 2131887376;
        public static int loc_yes_id_love_to = 2131887377;
        public static int local_notification_intent = 2131887378;
        public static int project_id = 2131887479;
        public static int title_activity_main = 2131887504;
        public static int usercentrics_id = 2131887505;
        public static int xtremepush_app_key = 2131887512;
        public static int xtremepush_app_key_staging = 2131887513;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131951657;
        public static int DefaultMagicTextButton = 2131951923;
        public static int GameTheme = 2131951945;
        public static int GreenButton = 2131951946;
        public static int MessageBoxSubtitle = 2131951968;
        public static int MessageBoxTitle = 2131951969;
        public static int PushActivityStyle = 2131951986;
        public static int Redesign2018InputField = 2131951987;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] ScrollViewPageIndicator = {2130968997, 2130969047, 2130969456};
        public static int ScrollViewPageIndicator_emptyImage = 0;
        public static int ScrollViewPageIndicator_filledImage = 1;
        public static int ScrollViewPageIndicator_pagePadding = 2;
        public static int[] StrokeButton = {2130969516, 2130969517, 2130969518, 2130969519, 2130969520};
        public static int StrokeButton_sb_strokeColor = 0;
        public static int StrokeButton_sb_strokeJoinStyle = 1;
        public static int StrokeButton_sb_strokeMiter = 2;
        public static int StrokeButton_sb_strokeWidth = 3;
        public static int StrokeButton_sb_typeface = 4;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2132082692;
    }
}
