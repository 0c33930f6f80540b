package lib.glide;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int coordinatorLayoutStyle = 2130903179;
        public static final int font = 2130903277;
        public static final int fontProviderAuthority = 2130903279;
        public static final int fontProviderCerts = 2130903280;
        public static final int fontProviderFetchStrategy = 2130903281;
        public static final int fontProviderFetchTimeout = 2130903282;
        public static final int fontProviderPackage = 2130903283;
        public static final int fontProviderQuery = 2130903284;
        public static final int fontStyle = 2130903285;
        public static final int fontWeight = 2130903286;
        public static final int keylines = 2130903315;
        public static final int layout_anchor = 2130903339;
        public static final int layout_anchorGravity = 2130903340;
        public static final int layout_behavior = 2130903341;
        public static final int layout_dodgeInsetEdges = 2130903385;
        public static final int layout_insetEdge = 2130903394;
        public static final int layout_keyline = 2130903395;
        public static final int statusBarBackground = 2130903533;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131034373;
        public static final int notification_icon_bg_color = 2131034374;
        public static final int notification_material_background_media_default_color = 2131034375;
        public static final int primary_text_default_material_dark = 2131034386;
        public static final int ripple_material_light = 2131034416;
        public static final int secondary_text_default_material_dark = 2131034435;
        public static final int secondary_text_default_material_light = 2131034436;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131099799;
        public static final int compat_button_inset_vertical_material = 2131099800;
        public static final int compat_button_padding_horizontal_material = 2131099801;
        public static final int compat_button_padding_vertical_material = 2131099802;
        public static final int compat_control_corner_material = 2131099803;
        public static final int notification_action_icon_size = 2131100167;
        public static final int notification_action_text_size = 2131100168;
        public static final int notification_big_circle_margin = 2131100169;
        public static final int notification_content_margin_start = 2131100170;
        public static final int notification_large_icon_height = 2131100171;
        public static final int notification_large_icon_width = 2131100172;
        public static final int notification_main_column_padding_top = 2131100173;
        public static final int notification_media_narrow_margin = 2131100174;
        public static final int notification_right_icon_size = 2131100175;
        public static final int notification_right_side_padding_top = 2131100176;
        public static final int notification_small_icon_background_padding = 2131100177;
        public static final int notification_small_icon_size_as_large = 2131100178;
        public static final int notification_subtext_size = 2131100179;
        public static final int notification_top_pad = 2131100180;
        public static final int notification_top_pad_large_text = 2131100181;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165557;
        public static final int notification_bg = 2131165558;
        public static final int notification_bg_low = 2131165559;
        public static final int notification_bg_low_normal = 2131165560;
        public static final int notification_bg_low_pressed = 2131165561;
        public static final int notification_bg_normal = 2131165562;
        public static final int notification_bg_normal_pressed = 2131165563;
        public static final int notification_icon_background = 2131165564;
        public static final int notification_template_icon_bg = 2131165565;
        public static final int notification_template_icon_low_bg = 2131165566;
        public static final int notification_tile_bg = 2131165567;
        public static final int notify_panel_notification_icon_bg = 2131165568;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131230746;
        public static final int action_container = 2131230754;
        public static final int action_divider = 2131230756;
        public static final int action_image = 2131230757;
        public static final int action_text = 2131230763;
        public static final int actions = 2131230764;
        public static final int async = 2131230783;
        public static final int blocking = 2131230819;
        public static final int bottom = 2131230820;
        public static final int cancel_action = 2131230833;
        public static final int chronometer = 2131230852;
        public static final int end = 2131230900;
        public static final int end_padder = 2131230901;
        public static final int forever = 2131230952;
        public static final int icon = 2131231008;
        public static final int icon_group = 2131231010;
        public static final int info = 2131231023;
        public static final int italic = 2131231030;
        public static final int left = 2131231215;
        public static final int line1 = 2131231224;
        public static final int line3 = 2131231225;
        public static final int media_actions = 2131231251;
        public static final int none = 2131231272;
        public static final int normal = 2131231273;
        public static final int notification_background = 2131231274;
        public static final int notification_main_column = 2131231275;
        public static final int notification_main_column_container = 2131231276;
        public static final int right = 2131231367;
        public static final int right_icon = 2131231369;
        public static final int right_side = 2131231370;
        public static final int start = 2131231514;
        public static final int status_bar_latest_event_content = 2131231523;
        public static final int tag_transition_group = 2131231532;
        public static final int text = 2131231536;
        public static final int text2 = 2131231537;
        public static final int time = 2131231546;
        public static final int title = 2131231549;
        public static final int top = 2131231553;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296268;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131362304;
        public static final int notification_action_tombstone = 2131362305;
        public static final int notification_media_action = 2131362306;
        public static final int notification_media_cancel_action = 2131362307;
        public static final int notification_template_big_media = 2131362308;
        public static final int notification_template_big_media_custom = 2131362309;
        public static final int notification_template_big_media_narrow = 2131362310;
        public static final int notification_template_big_media_narrow_custom = 2131362311;
        public static final int notification_template_custom_big = 2131362312;
        public static final int notification_template_icon_group = 2131362313;
        public static final int notification_template_lines_media = 2131362314;
        public static final int notification_template_media = 2131362315;
        public static final int notification_template_media_custom = 2131362316;
        public static final int notification_template_part_chronometer = 2131362317;
        public static final int notification_template_part_time = 2131362318;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131558909;
        public static final int status_bar_notification_info_overflow = 2131559372;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131624182;
        public static final int TextAppearance_Compat_Notification_Info = 2131624183;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624184;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624185;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624186;
        public static final int TextAppearance_Compat_Notification_Media = 2131624187;
        public static final int TextAppearance_Compat_Notification_Time = 2131624188;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624189;
        public static final int TextAppearance_Compat_Notification_Title = 2131624190;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624191;
        public static final int Widget_Compat_NotificationActionContainer = 2131624314;
        public static final int Widget_Compat_NotificationActionText = 2131624315;
        public static final int Widget_Support_CoordinatorLayout = 2131624327;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CoordinatorLayout = {
            2130903315, 2130903533
        };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {
            16842931, 2130903339, 2130903340, 2130903341, 2130903385, 2130903394, 2130903395
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = {
            2130903279, 2130903280, 2130903281, 2130903282, 2130903283, 2130903284
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 2130903277, 2130903285, 2130903286
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
