package com.google.android.gms.identity;

public final class R {
    private R() {}

    public static final class attr {
        public static final int buttonSize = 2130903114;
        public static final int circleCrop = 2130903122;
        public static final int colorScheme = 2130903139;
        public static final int imageAspectRatio = 2130903220;
        public static final int imageAspectRatioAdjust = 2130903221;
        public static final int scopeUris = 2130903345;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034153;
        public static final int common_google_signin_btn_text_dark_default = 2131034154;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034155;
        public static final int common_google_signin_btn_text_dark_focused = 2131034156;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034157;
        public static final int common_google_signin_btn_text_light = 2131034158;
        public static final int common_google_signin_btn_text_light_default = 2131034159;
        public static final int common_google_signin_btn_text_light_disabled = 2131034160;
        public static final int common_google_signin_btn_text_light_focused = 2131034161;
        public static final int common_google_signin_btn_text_light_pressed = 2131034162;

        private color() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165276;
        public static final int common_google_signin_btn_icon_dark = 2131165277;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165278;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165279;
        public static final int common_google_signin_btn_icon_light = 2131165282;
        public static final int common_google_signin_btn_icon_light_focused = 2131165283;
        public static final int common_google_signin_btn_icon_light_normal = 2131165284;
        public static final int common_google_signin_btn_text_dark = 2131165286;
        public static final int common_google_signin_btn_text_dark_focused = 2131165287;
        public static final int common_google_signin_btn_text_dark_normal = 2131165288;
        public static final int common_google_signin_btn_text_light = 2131165291;
        public static final int common_google_signin_btn_text_light_focused = 2131165292;
        public static final int common_google_signin_btn_text_light_normal = 2131165293;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131230748;
        public static final int adjust_width = 2131230749;
        public static final int auto = 2131230754;
        public static final int dark = 2131230791;
        public static final int icon_only = 2131230824;
        public static final int light = 2131230836;
        public static final int none = 2131230850;
        public static final int normal = 2131230851;
        public static final int standard = 2131230913;
        public static final int wide = 2131230957;
        public static final int wrap_content = 2131230960;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296263;

        private integer() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131558436;
        public static final int common_google_play_services_enable_text = 2131558437;
        public static final int common_google_play_services_enable_title = 2131558438;
        public static final int common_google_play_services_install_button = 2131558439;
        public static final int common_google_play_services_install_title = 2131558441;
        public static final int common_google_play_services_notification_ticker = 2131558443;
        public static final int common_google_play_services_unknown_issue = 2131558444;
        public static final int common_google_play_services_unsupported_text = 2131558445;
        public static final int common_google_play_services_update_button = 2131558446;
        public static final int common_google_play_services_update_text = 2131558447;
        public static final int common_google_play_services_update_title = 2131558448;
        public static final int common_google_play_services_updating_text = 2131558449;
        public static final int common_google_play_services_wear_update_text = 2131558450;
        public static final int common_open_on_phone = 2131558451;
        public static final int common_signin_button_text = 2131558452;
        public static final int common_signin_button_text_long = 2131558453;

        private string() {
        }
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = {2130903122, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {2130903114, R.attr.colorScheme, R.attr.scopeUris};

        private styleable() {
        }
    }
}
