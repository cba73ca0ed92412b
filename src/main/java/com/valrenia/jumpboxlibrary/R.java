package com.valrenia.jumpboxlibrary;

public final class R {
    public static final class anim {
        public static final int pop_enter_anim = 2131034132;
        public static final int pop_exit_anim = 2131034133;
        public static final int screen_enter_anim = 2131034134;
        public static final int screen_exit_anim = 2131034135;
        public static final int update_loading_progressbar_anim = 2131034136;
    }

    public static final class attr {
        public static final int border_color1 = 2130772023;
        public static final int border_width1 = 2130772022;
        public static final int loadingText = 2130772066;
        public static final int loadingTextAppearance = 2130772067;
        public static final int progress = 2130772103;
        public static final int progressBackground = 2130772102;
    }

    public static final class color {
        public static final int background_tab_pressed = 2131558416;
        public static final int bg = 2131558420;
        public static final int black = 2131558421;
        public static final int blue = 2131558425;
        public static final int blue2 = 2131558426;
        public static final int circle = 2131558437;
        public static final int dialog_bg = 2131558453;
        public static final int gray = 2131558462;
        public static final int gray2 = 2131558463;
        public static final int gray3 = 2131558464;
        public static final int green = 2131558465;
        public static final int green2 = 2131558466;
        public static final int green3 = 2131558467;
        public static final int mainbg = 2131558475;
        public static final int orange = 2131558489;
        public static final int possible_result_points = 2131558491;
        public static final int province_line_border = 2131558500;
        public static final int rect = 2131558501;
        public static final int red = 2131558502;
        public static final int red2 = 2131558503;
        public static final int red3 = 2131558504;
        public static final int result_view = 2131558505;
        public static final int shadow = 2131558512;
        public static final int textlistColor = 2131558518;
        public static final int triangle = 2131558522;
        public static final int user_text_color = 2131558523;
        public static final int view_bg = 2131558524;
        public static final int viewfinder_mask = 2131558525;
        public static final int white = 2131558526;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296281;
        public static final int activity_vertical_margin = 2131296337;
        public static final int base_text_size = 2131296338;
        public static final int picture_pull_to_refresh_footer_height = 2131296465;
        public static final int picture_pull_to_refresh_last_update_time_text_size = 2131296466;
        public static final int picture_pull_to_refresh_last_update_time_top_margin = 2131296467;
        public static final int picture_pull_to_refresh_loading_text_size = 2131296468;
    }

    public static final class drawable {
        public static final int aa_dialog_bg = 2130837504;
        public static final int default_ptr_rotate = 2130837601;
        public static final int icon_clear = 2130837608;
        public static final int item_attention = 2130837609;
        public static final int loading_01 = 2130837615;
        public static final int loading_02 = 2130837616;
        public static final int loading_03 = 2130837617;
        public static final int loading_04 = 2130837618;
        public static final int loading_05 = 2130837619;
        public static final int loading_06 = 2130837620;
        public static final int loading_07 = 2130837621;
        public static final int loading_08 = 2130837622;
        public static final int loading_09 = 2130837623;
        public static final int loading_10 = 2130837624;
        public static final int loading_11 = 2130837625;
        public static final int loading_12 = 2130837626;
        public static final int my_self_single_normal = 2130837639;
        public static final int my_self_single_pressed = 2130837640;
        public static final int my_self_single_selector = 2130837641;
        public static final int my_self_top_normal = 2130837642;
        public static final int selector_greentored = 2130837650;
        public static final int shadow = 2130837653;
        public static final int shape_green_solid = 2130837655;
        public static final int shape_red_solid = 2130837658;
        public static final int tips_bg = 2130837711;
        public static final int wheel_bg = 2130837713;
        public static final int wheel_val = 2130837714;
        public static final int xsearch_loading = 2130837716;
        public static final int xsearch_msg_pull_arrow_down = 2130837717;
    }

    public static final class id {
        public static final int action_settings = 2131624603;
        public static final int day = 2131624391;
        public static final int end_time = 2131624466;
        public static final int id_clipImageLayout = 2131624085;
        public static final int indication = 2131624494;
        public static final int loadView = 2131624497;
        public static final int month = 2131624390;
        public static final int promptTV = 2131624495;
        public static final int pull_to_load_footer_content = 2131624559;
        public static final int pull_to_load_footer_hint_textview = 2131624561;
        public static final int pull_to_load_footer_progressbar = 2131624560;
        public static final int pull_to_refresh_header_arrow = 2131624567;
        public static final int pull_to_refresh_header_content = 2131624562;
        public static final int pull_to_refresh_header_hint_textview = 2131624564;
        public static final int pull_to_refresh_header_progressbar = 2131624568;
        public static final int pull_to_refresh_header_text = 2131624563;
        public static final int pull_to_refresh_header_time = 2131624566;
        public static final int pull_to_refresh_last_update_time_text = 2131624565;
        public static final int rl_botom_clip = 2131624086;
        public static final int rl_cancel = 2131624087;
        public static final int shapeLoadingView = 2131624496;
        public static final int start_time = 2131624465;
        public static final int tv_cancel = 2131624376;
        public static final int tv_commit = 2131624370;
        public static final int wv_ccity = 2131624373;
        public static final int wv_city = 2131624372;
        public static final int wv_country = 2131624371;
        public static final int wv_view = 2131624377;
        public static final int year = 2131624389;
    }

    public static final class layout {
        public static final int activity_clipimage = 2130968612;
        public static final int city_choose_dialog = 2130968665;
        public static final int city_choose_dialog2 = 2130968666;
        public static final int custom_select_view = 2130968668;
        public static final int dialog_datapick = 2130968683;
        public static final int layout_date = 2130968722;
        public static final int load_view = 2130968728;
        public static final int loading_dialog = 2130968729;
        public static final int pull_to_load_footer = 2130968745;
        public static final int pull_to_refresh_header = 2130968746;
        public static final int pull_to_refresh_header2 = 2130968747;
    }

    public static final class menu {
        public static final int main = 2131689472;
    }

    public static final class string {
        public static final int action_settings = 2131165290;
        public static final int app_name = 2131165292;
        public static final int picture_image_loading = 2131165330;
        public static final int picture_load_image_failed = 2131165331;
        public static final int pull_to_refresh_footer_hint_ready = 2131165333;
        public static final int pull_to_refresh_header_hint_loading = 2131165334;
        public static final int pull_to_refresh_header_hint_normal = 2131165335;
        public static final int pull_to_refresh_header_hint_normal2 = 2131165336;
        public static final int pull_to_refresh_header_hint_ready = 2131165337;
        public static final int pull_to_refresh_header_last_time = 2131165338;
        public static final int pull_to_refresh_network_error = 2131165339;
        public static final int pull_to_refresh_no_more_data = 2131165340;
        public static final int pull_to_refresh_refreshing_label = 2131165341;
        public static final int pushmsg_center_load_more_ongoing_text = 2131165342;
        public static final int pushmsg_center_no_more_msg = 2131165343;
        public static final int pushmsg_center_pull_down_text = 2131165344;
        public static final int pushmsg_center_pull_down_update_time = 2131165345;
        public static final int pushmsg_center_pull_release_text = 2131165346;
        public static final int pushmsg_center_pull_up_text = 2131165347;
        public static final int unknown_error = 2131165362;
        public static final int xsearch_loading = 2131165366;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361797;
        public static final int AppTheme = 2131361926;
        public static final int PopupAnimation = 2131361976;
        public static final int ScreenAnimation = 2131361977;
        public static final int custom_dialog = 2131362130;
    }

    public static final class styleable {
        public static final int[] CircleImageView = { 2130772022, 2130772023 };
        public static final int CircleImageView_border_color1 = 1;
        public static final int CircleImageView_border_width1 = 0;
        public static final int[] LoadingView = { 2130772066, 2130772067 };
        public static final int LoadingView_loadingText = 0;
        public static final int LoadingView_loadingTextAppearance = 1;
        public static final int[] ProgressLayout = { 2130772102, 2130772103 };
        public static final int ProgressLayout_progress = 1;
        public static final int ProgressLayout_progressBackground = 0;
    }
}
