package com.facebook.ads;

public final class R {
    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs = {2130903074, 2130903075, 2130903076};
        public static final int SignInButton_buttonSize = 0;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int[] LoadingImageView = {2130903129, 2130903236, 2130903237};
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] RecyclerView = {16842948, 16842993, 2130903200, 2130903201, 2130903202, 2130903203, 2130903204, 2130903250, 2130903312, 2130903335, 2130903342};
        public static final int[] SignInButton = {2130903122, 2130903147, 2130903316};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int SignInButton_scopeUris = 2;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131624230;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131558456;
        public static final int common_google_play_services_enable_text = 2131558457;
        public static final int common_google_play_services_enable_title = 2131558458;
        public static final int common_google_play_services_install_button = 2131558459;
        public static final int common_google_play_services_install_text = 2131558460;
        public static final int common_google_play_services_install_title = 2131558461;
        public static final int common_google_play_services_notification_ticker = 2131558463;
        public static final int common_google_play_services_unknown_issue = 2131558464;
        public static final int common_google_play_services_unsupported_text = 2131558465;
        public static final int common_google_play_services_update_button = 2131558466;
        public static final int common_google_play_services_update_text = 2131558467;
        public static final int common_google_play_services_update_title = 2131558468;
        public static final int common_google_play_services_updating_text = 2131558469;
        public static final int common_google_play_services_wear_update_text = 2131558470;
        public static final int common_open_on_phone = 2131558471;
        public static final int common_signin_button_text = 2131558472;
        public static final int common_signin_button_text_long = 2131558473;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296267;
    }

    public static final class id {
        public static final int ad_container = 2131230750;
        public static final int adjust_height = 2131230758;
        public static final int adjust_width = 2131230759;
        public static final int auto = 2131230765;
        public static final int center = 2131230784;
        public static final int dark = 2131230841;
        public static final int icon_only = 2131230923;
        public static final int item_touch_helper_previous_elevation = 2131230932;
        public static final int light = 2131230937;
        public static final int none = 2131230960;
        public static final int normal = 2131230961;
        public static final int radio = 2131230992;
        public static final int standard = 2131231039;
        public static final int text = 2131231054;
        public static final int text2 = 2131231055;
        public static final int wide = 2131231083;
        public static final int wrap_content = 2131231085;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165285;
        public static final int common_google_signin_btn_icon_dark = 2131165286;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165287;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165288;
        public static final int common_google_signin_btn_icon_light = 2131165291;
        public static final int common_google_signin_btn_icon_light_focused = 2131165292;
        public static final int common_google_signin_btn_icon_light_normal = 2131165293;
        public static final int common_google_signin_btn_text_dark = 2131165295;
        public static final int common_google_signin_btn_text_dark_focused = 2131165296;
        public static final int common_google_signin_btn_text_dark_normal = 2131165297;
        public static final int common_google_signin_btn_text_light = 2131165300;
        public static final int common_google_signin_btn_text_light_focused = 2131165301;
        public static final int common_google_signin_btn_text_light_normal = 2131165302;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099810;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099811;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099812;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034156;
        public static final int common_google_signin_btn_text_dark_default = 2131034157;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034158;
        public static final int common_google_signin_btn_text_dark_focused = 2131034159;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034160;
        public static final int common_google_signin_btn_text_light = 2131034161;
        public static final int common_google_signin_btn_text_light_default = 2131034162;
        public static final int common_google_signin_btn_text_light_disabled = 2131034163;
        public static final int common_google_signin_btn_text_light_focused = 2131034164;
        public static final int common_google_signin_btn_text_light_pressed = 2131034165;
    }

    public static final class attr {
        public static final int adSize = 2130903074;
        public static final int adSizes = 2130903075;
        public static final int adUnitId = 2130903076;
        public static final int buttonSize = 2130903122;
        public static final int circleCrop = 2130903129;
        public static final int colorScheme = 2130903147;
        public static final int imageAspectRatio = 2130903236;
        public static final int imageAspectRatioAdjust = 2130903237;
        public static final int layoutManager = 2130903250;
        public static final int reverseLayout = 2130903312;
        public static final int scopeUris = 2130903316;
        public static final int spanCount = 2130903335;
        public static final int stackFromEnd = 2130903342;
    }
}
