package com.velmeren.isskit;

// Resource IDs for icon strings, miscellaneous strings, style resources and
// styleable attribute tables.
public final class R {
    private R() {}

    public static final class animator {
        private animator() {}

        public static int fade_in = 0x7f020003;
        public static int fade_out = 0x7f020004;
    }

    public static final class attr {
        private attr() {}

        public static int alwaysShowEmptyValue = 0x7f040035;
        public static int buttonColor = 0x7f04009a;
        public static int cedIcon = 0x7f0400bb;
        public static int dateInputTitle = 0x7f0401d5;
        public static int datePickerStyle = 0x7f0401d8;
        public static int dropDownItemLayout = 0x7f040206;
        public static int emptyValueColor = 0x7f040214;
        public static int emptyValueText = 0x7f040215;
        public static int fkLayoutFileName = 0x7f04025e;
        public static int fontClass = 0x7f040282;
        public static int fontName = 0x7f040284;
        public static int hierarchyBreadCrumbDelimiter = 0x7f0402b0;
        public static int ic_linear_layout_vertically_divided = 0x7f0402bc;
        public static int ic_theme_accent_color = 0x7f0402bd;
        public static int ic_theme_actionbutton_style = 0x7f0402be;
        public static int ic_theme_addbutton_style = 0x7f0402bf;
        public static int ic_theme_addcustomerbutton_style = 0x7f0402c0;
        public static int ic_theme_alpha_asc_button_style = 0x7f0402c1;
        public static int ic_theme_alpha_desc_button_style = 0x7f0402c2;
        public static int ic_theme_applybutton_style = 0x7f0402c3;
        public static int ic_theme_backbutton_style = 0x7f0402c4;
        public static int ic_theme_background_color = 0x7f0402c5;
        public static int ic_theme_border_color = 0x7f0402c6;
        public static int ic_theme_bottom_bar_cancel_button_style = 0x7f0402c7;
        public static int ic_theme_bottom_bar_done_button_style = 0x7f0402c8;
        public static int ic_theme_bottom_bar_save_button_style = 0x7f0402c9;
        public static int ic_theme_cancelbutton_style = 0x7f0402ca;
        public static int ic_theme_closebutton_style = 0x7f0402cb;
        public static int ic_theme_colored_background_dark_color = 0x7f0402cc;
        public static int ic_theme_colored_background_darker_color = 0x7f0402cd;
        public static int ic_theme_colored_background_light_color = 0x7f0402ce;
        public static int ic_theme_colored_text_color = 0x7f0402cf;
        public static int ic_theme_default_ok_color = 0x7f0402d0;
        public static int ic_theme_default_text_color = 0x7f0402d1;
        public static int ic_theme_defaultbutton_style = 0x7f0402d2;
        public static int ic_theme_delete_button_style = 0x7f0402d3;
        public static int ic_theme_delete_linkbutton_style = 0x7f0402d4;
        public static int ic_theme_disabled_color = 0x7f0402d5;
        public static int ic_theme_divider_color = 0x7f0402d6;
        public static int ic_theme_donebutton_style = 0x7f0402d7;
        public static int ic_theme_editbutton_style = 0x7f0402d8;
        public static int ic_theme_franpos_fastcash_button_style = 0x7f0402d9;
        public static int ic_theme_franpos_numpadbutton_style = 0x7f0402da;
        public static int ic_theme_glyphbutton_secondary_style = 0x7f0402db;
        public static int ic_theme_glyphbutton_style = 0x7f0402dc;
        public static int ic_theme_highlighted_text_color = 0x7f0402dd;
        public static int ic_theme_iconbutton_style = 0x7f0402de;
        public static int ic_theme_iconicfield_style = 0x7f0402df;
        public static int ic_theme_infobutton_style = 0x7f0402e0;
        public static int ic_theme_kds_alert_color = 0x7f0402e1;
        public static int ic_theme_kds_attention_color = 0x7f0402e2;
        public static int ic_theme_kds_background_color = 0x7f0402e3;
        public static int ic_theme_kds_border_color = 0x7f0402e4;
        public static int ic_theme_kds_border_light_color = 0x7f0402e5;
        public static int ic_theme_kds_box_number_color = 0x7f0402e6;
        public static int ic_theme_kds_glyphbutton_style = 0x7f0402e7;
        public static int ic_theme_kds_highlight_color = 0x7f0402e8;
        public static int ic_theme_kds_recall_item_color = 0x7f0402e9;
        public static int ic_theme_kds_secondary_color = 0x7f0402ea;
        public static int ic_theme_kds_split_item_color1 = 0x7f0402eb;
        public static int ic_theme_kds_split_item_color2 = 0x7f0402ec;
        public static int ic_theme_kds_split_item_color3 = 0x7f0402ed;
        public static int ic_theme_kds_split_item_color4 = 0x7f0402ee;
        public static int ic_theme_kds_text_color = 0x7f0402ef;
        public static int ic_theme_kds_text_dark_color = 0x7f0402f0;
        public static int ic_theme_kds_text_light_color = 0x7f0402f1;
        public static int ic_theme_kds_timer_alert_color = 0x7f0402f2;
        public static int ic_theme_kds_timer_inactive_color = 0x7f0402f3;
        public static int ic_theme_kds_timer_normal_color = 0x7f0402f4;
        public static int ic_theme_linkbutton_style = 0x7f0402f5;
        public static int ic_theme_navigationdonebutton_style = 0x7f0402f6;
        public static int ic_theme_navigationmaterialiconbutton_style = 0x7f0402f7;
        public static int ic_theme_numpadbutton_style = 0x7f0402f8;
        public static int ic_theme_outlined_button_style = 0x7f0402f9;
        public static int ic_theme_overdue_button_style = 0x7f0402fa;
        public static int ic_theme_primary_color = 0x7f0402fb;
        public static int ic_theme_qrcodebutton_style = 0x7f0402fc;
        public static int ic_theme_refreshbutton_style = 0x7f0402fd;
        public static int ic_theme_right_align_spinner = 0x7f0402fe;
        public static int ic_theme_searchfield_style = 0x7f0402ff;
        public static int ic_theme_secondary_attention_color = 0x7f040300;
        public static int ic_theme_secondary_color = 0x7f040301;
        public static int ic_theme_selected_color = 0x7f040302;
        public static int ic_theme_switch_style = 0x7f040303;
        public static int ic_theme_text_view_huge_style = 0x7f040304;
        public static int ic_theme_textactionbutton_style = 0x7f040305;
        public static int ic_theme_warning_color = 0x7f040306;
        public static int iconBottomMargin = 0x7f040308;
        public static int iconRightMargin = 0x7f04030c;
        public static int iconTopMargin = 0x7f040311;
        public static int ilv_icon = 0x7f040315;
        public static int ilv_iconColor = 0x7f040316;
        public static int ilv_iconOnLeft = 0x7f040317;
        public static int ilv_iconSize = 0x7f040318;
        public static int ilv_text = 0x7f040319;
        public static int ilv_textColor = 0x7f04031a;
        public static int ilv_textSize = 0x7f04031b;
        public static int imageScaleType = 0x7f040322;
        public static int inverted = 0x7f040330;
        public static int isAgeMode = 0x7f040331;
        public static int isDeleteMode = 0x7f040333;
        public static int isExpanded = 0x7f040334;
        public static int isExpirationDate = 0x7f040335;
        public static int isInEditableState = 0x7f040336;
        public static int isMultiSelection = 0x7f04033b;
        public static int isRelatedFormat = 0x7f04033c;
        public static int itemTitleColor = 0x7f04035b;
        public static int layoutFileName = 0x7f04036c;
        public static int lines = 0x7f0403bb;
        public static int materialIcon = 0x7f040406;
        public static int numpadShowPlusMinus = 0x7f040475;
        public static int paymentSubpageTitle = 0x7f040497;
        public static int placeholderBackground = 0x7f04049f;
        public static int placeholderTextSize = 0x7f0404a3;
        public static int selectOnlyDate = 0x7f0404e6;
        public static int selectedEmptyValueText = 0x7f0404e9;
        public static int selectedLayout = 0x7f0404ea;
        public static int showDate = 0x7f0404fd;
        public static int showDateInput = 0x7f0404fe;
        public static int showHours = 0x7f040503;
        public static int showTodayButton = 0x7f04050a;
        public static int slideTime = 0x7f040517;
        public static int tabLayoutFileName = 0x7f040567;
        public static int textAppearanceFormItemTitle = 0x7f04058b;
        public static int textInputItemHint = 0x7f0405b4;
        public static int textValueStyle = 0x7f0405c2;
        public static int textViewItemValue = 0x7f0405c3;
        public static int title = 0x7f0405e9;
        public static int titleRes = 0x7f0405f4;
        public static int titleTextSize = 0x7f0405f8;
        public static int tooltipTextRes = 0x7f040605;
    }

    public static final class color {
        private color() {}

        public static int accent_button_selector = 0x7f060019;
        public static int button_inverted_selector = 0x7f06003d;
        public static int button_selector = 0x7f060040;
        public static int color_text_default = 0x7f060048;
        public static int ic_empty_value_text_color = 0x7f06008b;
        public static int ic_holo_grey_light = 0x7f06008c;
        public static int ic_overlay = 0x7f06008d;
        public static int ic_theme_accent_color = 0x7f06008e;
        public static int ic_theme_accent_semi_transparent = 0x7f06008f;
        public static int ic_theme_attention_color = 0x7f060090;
        public static int ic_theme_attention_secondary_color = 0x7f060091;
        public static int ic_theme_background_color = 0x7f060092;
        public static int ic_theme_booking_now_line_color = 0x7f060093;
        public static int ic_theme_border_color = 0x7f060094;
        public static int ic_theme_cd_background = 0x7f060095;
        public static int ic_theme_cd_right_container_background = 0x7f060096;
        public static int ic_theme_colored_background_dark_color = 0x7f060097;
        public static int ic_theme_colored_background_darker_color = 0x7f060098;
        public static int ic_theme_colored_background_light_color = 0x7f060099;
        public static int ic_theme_colored_text_color = 0x7f06009a;
        public static int ic_theme_default_ok_color = 0x7f06009b;
        public static int ic_theme_default_ok_semi_transparent = 0x7f06009c;
        public static int ic_theme_default_schedule_item_color = 0x7f06009d;
        public static int ic_theme_default_text_color = 0x7f06009e;
        public static int ic_theme_default_warning_color = 0x7f06009f;
        public static int ic_theme_disabled_color = 0x7f0600a0;
        public static int ic_theme_disabled_color_semi_transparent = 0x7f0600a1;
        public static int ic_theme_divider_color = 0x7f0600a2;
        public static int ic_theme_form_item_title_color = 0x7f0600a3;
        public static int ic_theme_highlighted_text_color = 0x7f0600a4;
        public static int ic_theme_hint_text_color = 0x7f0600a5;
        public static int ic_theme_kds_alert_color = 0x7f0600a6;
        public static int ic_theme_kds_attention_color = 0x7f0600a7;
        public static int ic_theme_kds_background_color = 0x7f0600a8;
        public static int ic_theme_kds_border_color = 0x7f0600a9;
        public static int ic_theme_kds_border_light_color = 0x7f0600aa;
        public static int ic_theme_kds_box_number_color_dark = 0x7f0600ab;
        public static int ic_theme_kds_box_number_color_light = 0x7f0600ac;
        public static int ic_theme_kds_highlight_color_dark = 0x7f0600ad;
        public static int ic_theme_kds_highlight_color_light = 0x7f0600ae;
        public static int ic_theme_kds_no_modifier_background_color = 0x7f0600af;
        public static int ic_theme_kds_no_modifier_font_color = 0x7f0600b0;
        public static int ic_theme_kds_secondary_color = 0x7f0600b1;
        public static int ic_theme_kds_text_color = 0x7f0600b2;
        public static int ic_theme_kds_text_dark_color = 0x7f0600b3;
        public static int ic_theme_kds_text_light_color = 0x7f0600b4;
        public static int ic_theme_kds_timer_alert_color = 0x7f0600b5;
        public static int ic_theme_kds_timer_inactive_color = 0x7f0600b6;
        public static int ic_theme_kds_timer_normal_color = 0x7f0600b7;
        public static int ic_theme_positive_green_color = 0x7f0600b8;
        public static int ic_theme_primary_color = 0x7f0600b9;
        public static int ic_theme_secondary_attention_color = 0x7f0600ba;
        public static int ic_theme_secondary_color = 0x7f0600bb;
        public static int ic_theme_selected_color = 0x7f0600bc;
        public static int ic_theme_special_order_alert_color = 0x7f0600bd;
        public static int kds_item_dark_theme_blue = 0x7f0600c1;
        public static int kds_item_dark_theme_green = 0x7f0600c2;
        public static int kds_item_dark_theme_purple = 0x7f0600c3;
        public static int kds_item_dark_theme_recall = 0x7f0600c4;
        public static int kds_item_dark_theme_red = 0x7f0600c5;
        public static int kds_item_light_theme_blue = 0x7f0600c6;
        public static int kds_item_light_theme_green = 0x7f0600c7;
        public static int kds_item_light_theme_recall = 0x7f0600c8;
        public static int kds_item_light_theme_red = 0x7f0600c9;
        public static int kds_item_light_theme_yellow = 0x7f0600ca;
        public static int selected_text_color_blue = 0x7f0603a1;
        public static int selector_link_button = 0x7f0603a5;
    }

    public static final class dimen {
        private dimen() {}

        public static int alerts_dialog_button_text_margin = 0x7f070051;
        public static int big_step_padding_shadow_done_style_button = 0x7f070055;
        public static int booking_popup_name_button_height = 0x7f070063;
        public static int corner_radius = 0x7f070088;
        public static int default_control_size = 0x7f07009b;
        public static int discount_numpad_button_size = 0x7f0700d2;
        public static int extra_large_font = 0x7f0700d7;
        public static int fastcash_button_size = 0x7f0700de;
        public static int franpos_page_margin = 0x7f0700f0;
        public static int ic_border_thickness = 0x7f0700fa;
        public static int ic_min_touchable_size = 0x7f070102;
        public static int ic_text_edit_margin = 0x7f070106;
        public static int iconic_field_height = 0x7f070109;
        public static int large_font = 0x7f070120;
        public static int medium_font = 0x7f0702cb;
        public static int nav_bar_hairline = 0x7f070396;
        public static int navigation_bar_buttons_offset = 0x7f070397;
        public static int navigation_bar_height = 0x7f070398;
        public static int numpad_button_margin = 0x7f0703ad;
        public static int numpad_button_size = 0x7f0703ae;
        public static int numpad_large_button_size = 0x7f0703af;
        public static int page_separator_thickness = 0x7f0703b5;
        public static int payment_workflow_button_height = 0x7f0703c2;
        public static int payment_workflow_button_width = 0x7f0703c3;
        public static int size_corner_cd_blank = 0x7f070414;
        public static int size_corner_done_style_button = 0x7f070415;
        public static int small_font = 0x7f070417;
        public static int small_step_padding_shadow_done_style_button = 0x7f070418;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_indicator_with_border = 0x7f080095;
        public static int button_bordered_secondary_selector = 0x7f0800a9;
        public static int button_glyph_selector = 0x7f0800ab;
        public static int button_orange_gradient_selector = 0x7f0800ac;
        public static int color_text_blue = 0x7f0800b5;
        public static int color_warning_default = 0x7f0800b6;
        public static int customer_display_phone_number_oval_button_disabled = 0x7f0800ce;
        public static int customer_display_phone_number_oval_button_normal = 0x7f0800cf;
        public static int customer_display_phone_number_oval_button_pressed = 0x7f0800d0;
        public static int default_selector_green_color = 0x7f0800d4;
        public static int default_selector_green_color_inverse = 0x7f0800d5;
        public static int default_selector_grey_color = 0x7f0800d6;
        public static int default_selector_grey_color_inverse = 0x7f0800d7;
        public static int default_selector_warning_color = 0x7f0800d8;
        public static int default_selector_warning_color_inverse = 0x7f0800d9;
        public static int divider_horizontal_dark = 0x7f0800e2;
        public static int divider_horizontal_light = 0x7f0800e3;
        public static int divider_thin_primary_default = 0x7f0800e6;
        public static int divider_thin_secondary_default = 0x7f0800e7;
        public static int divider_vertical_light = 0x7f0800e8;
        public static int drawable_background_item = 0x7f0800e9;
        public static int drawable_selector_background_item = 0x7f0800ef;
        public static int drawable_selector_colored_background_blue_item = 0x7f0800f0;
        public static int drawable_selector_colored_background_light_item = 0x7f0800f1;
        public static int drawable_selector_colored_background_light_item_without_border = 0x7f0800f2;
        public static int form_item_value_text_color = 0x7f0800f5;
        public static int form_item_value_text_selector = 0x7f0800f6;
        public static int selector_pay_work_flow_button = 0x7f0801c0;
        public static int shape_background = 0x7f0801cd;
        public static int shape_left_bottom_rounded = 0x7f0801d4;
        public static int shape_left_bottom_rounded_shadow = 0x7f0801d5;
        public static int shape_left_rounded_dialog_background = 0x7f0801d6;
        public static int shape_left_rounded_shadow_dialog_background = 0x7f0801d8;
        public static int shape_left_top_rounded = 0x7f0801d9;
        public static int shape_left_top_rounded_shadow = 0x7f0801da;
        public static int shape_oval_border = 0x7f0801dd;
        public static int shape_oval_grey = 0x7f0801de;
        public static int shape_oval_primary_default = 0x7f0801df;
        public static int shape_oval_secondary_default = 0x7f0801e0;
        public static int shape_rect = 0x7f0801e5;
        public static int shape_rect_accent_background_rounded = 0x7f0801e6;
        public static int shape_rect_background_left_rounded_white_r5 = 0x7f0801e9;
        public static int shape_rect_background_right_rounded_accent_r5 = 0x7f0801ea;
        public static int shape_rect_background_rounded = 0x7f0801eb;
        public static int shape_rect_background_rounded_accent_r5 = 0x7f0801ec;
        public static int shape_rect_background_rounded_beige_r10 = 0x7f0801ed;
        public static int shape_rect_background_rounded_green_r10 = 0x7f0801ee;
        public static int shape_rect_background_rounded_grey_r5 = 0x7f0801ef;
        public static int shape_rect_background_rounded_light_r5 = 0x7f0801f0;
        public static int shape_rect_background_rounded_r15 = 0x7f0801f2;
        public static int shape_rect_background_rounded_r18 = 0x7f0801f3;
        public static int shape_rect_background_rounded_r5 = 0x7f0801f4;
        public static int shape_rect_blue = 0x7f0801f5;
        public static int shape_rect_border = 0x7f0801f8;
        public static int shape_rect_border_dark = 0x7f0801f9;
        public static int shape_rect_border_disabled = 0x7f0801fa;
        public static int shape_rect_border_light = 0x7f0801fb;
        public static int shape_rect_border_shadow = 0x7f0801fd;
        public static int shape_rect_border_shadow_r18 = 0x7f0801fe;
        public static int shape_rect_cancel_rounded = 0x7f0801ff;
        public static int shape_rect_colored_background_blue_rounded = 0x7f080201;
        public static int shape_rect_colored_background_light_rounded = 0x7f080202;
        public static int shape_rect_colored_background_light_rounded_without_border = 0x7f080203;
        public static int shape_rect_done_rounded = 0x7f080204;
        public static int shape_rect_event_rounded = 0x7f080205;
        public static int shape_rect_green_rounded = 0x7f080207;
        public static int shape_rect_notification_rounded = 0x7f08020e;
        public static int shape_rect_round_shadow = 0x7f080214;
        public static int shape_rect_round_shadow_r5 = 0x7f080215;
        public static int shape_rect_shadow_left = 0x7f080222;
        public static int shape_rect_shadow_pay_work_flow_disabled = 0x7f080223;
        public static int shape_rect_shadow_pay_work_flow_enabled = 0x7f080224;
        public static int shape_rect_warning_rounded = 0x7f080226;
        public static int shape_rounded_dialog_background = 0x7f080232;
        public static int shape_rounded_top_corner = 0x7f080234;
        public static int shape_selected_item = 0x7f080235;
        public static int shape_selected_rounded_item = 0x7f080236;
        public static int text_view_text_color_primary = 0x7f080253;
        public static int time_slot_selector = 0x7f080255;
        public static int time_slot_selector_color = 0x7f080256;
    }

    public static final class id {
        private id() {}

        public static int CENTER = 0x7f090006;
        public static int CENTER_CROP = 0x7f090007;
        public static int CENTER_INSIDE = 0x7f090008;
        public static int FIT_CENTER = 0x7f09000e;
        public static int FIT_END = 0x7f09000f;
        public static int FIT_START = 0x7f090010;
        public static int FIT_XY = 0x7f090011;
        public static int MATRIX = 0x7f090014;
        public static int bottomBar = 0x7f090197;
        public static int brands = 0x7f0901a7;
        public static int containerView = 0x7f0902cc;
        public static int leftBottomContainer = 0x7f09063d;
        public static int leftButtonContainer = 0x7f09063e;
        public static int navBarTitle = 0x7f09075e;
        public static int navigationBar = 0x7f090761;
        public static int read_only_message_text_view = 0x7f090984;
        public static int regular = 0x7f0909c8;
        public static int rightBottomContainer = 0x7f090a17;
        public static int rightButtonContainer = 0x7f090a18;
        public static int solid = 0x7f090b5e;
        public static int titleButtonContainer = 0x7f090ca1;
        public static int titleDivider = 0x7f090ca2;
    }

    public static final class integer {
        private integer() {}

        public static int navigation_bar_title_lines = 0x7f0a0047;
    }

    public static final class layout {
        private layout() {}

        public static int fragment_navigation = 0x7f0c014b;
        public static int view_form_read_only_message = 0x7f0c036d;
    }

    public static final class plurals {
        private plurals() {}

        public static int days = 0x7f100000;
        public static int decimals = 0x7f100001;
        public static int guests = 0x7f100002;
        public static int hours = 0x7f100003;
        public static int items = 0x7f100005;
        public static int items_format = 0x7f100006;
        public static int items_parenthesis_format = 0x7f100007;
        public static int minutes = 0x7f100008;
        public static int players = 0x7f10000a;
        public static int seats = 0x7f10000b;
    }

    public static final class string {
        public static int action_cancel = 0x7f120023;
        public static int action_close = 0x7f120024;
        public static int action_decline = 0x7f120025;
        public static int action_done = 0x7f120026;
        public static int action_save = 0x7f120028;
        public static int action_search = 0x7f120029;
        public static int app_name = 0x7f1200e5;
        public static int days = 0x7f120474;
        public static int fa_0 = 0x7f12062c;
        public static int fa_1 = 0x7f12062d;
        public static int fa_2 = 0x7f12062e;
        public static int fa_3 = 0x7f12062f;
        public static int fa_4 = 0x7f120630;
        public static int fa_42_group = 0x7f120631;
        public static int fa_5 = 0x7f120632;
        public static int fa_500px = 0x7f120633;
        public static int fa_6 = 0x7f120634;
        public static int fa_7 = 0x7f120635;
        public static int fa_8 = 0x7f120636;
        public static int fa_9 = 0x7f120637;
        public static int fa_a = 0x7f120638;
        public static int fa_accessible_icon = 0x7f120639;
        public static int fa_accusoft = 0x7f12063a;
        public static int fa_ad = 0x7f12063b;
        public static int fa_add = 0x7f12063c;
        public static int fa_address_book = 0x7f12063d;
        public static int fa_address_card = 0x7f12063e;
        public static int fa_adjust = 0x7f12063f;
        public static int fa_adn = 0x7f120640;
        public static int fa_adversal = 0x7f120641;
        public static int fa_affiliatetheme = 0x7f120642;
        public static int fa_air_freshener = 0x7f120643;
        public static int fa_airbnb = 0x7f120644;
        public static int fa_algolia = 0x7f120645;
        public static int fa_align_center = 0x7f120646;
        public static int fa_align_justify = 0x7f120647;
        public static int fa_align_left = 0x7f120648;
        public static int fa_align_right = 0x7f120649;
        public static int fa_alipay = 0x7f12064a;
        public static int fa_allergies = 0x7f12064b;
        public static int fa_amazon = 0x7f12064c;
        public static int fa_amazon_pay = 0x7f12064d;
        public static int fa_ambulance = 0x7f12064e;
        public static int fa_american_sign_language_interpreting = 0x7f12064f;
        public static int fa_amilia = 0x7f120650;
        public static int fa_anchor = 0x7f120651;
        public static int fa_anchor_circle_check = 0x7f120652;
        public static int fa_anchor_circle_exclamation = 0x7f120653;
        public static int fa_anchor_circle_xmark = 0x7f120654;
        public static int fa_anchor_lock = 0x7f120655;
        public static int fa_android = 0x7f120656;
        public static int fa_angellist = 0x7f120657;
        public static int fa_angle_double_down = 0x7f120658;

        public static int format_count_days = 2131890203;

        public static int format_count_hours = 2131890204;

        public static int fa_universal_access = 2131889949;

        public static int fa_university = 2131889950;

        public static int fa_unlink = 2131889951;

        public static int fa_unlock = 2131889952;

        public static int fa_unlock_alt = 2131889953;

        public static int fa_unlock_keyhole = 2131889954;

        public static int fa_unsorted = 2131889955;

        public static int fa_unsplash = 2131889956;

        public static int fa_untappd = 2131889957;

        public static int fa_up_down = 2131889958;

        public static int fa_up_down_left_right = 2131889959;

        public static int fa_up_long = 2131889960;

        public static int fa_up_right_and_down_left_from_center = 2131889961;

        public static int fa_up_right_from_square = 2131889962;

        public static int fa_upload = 2131889963;

        public static int fa_ups = 2131889964;

        public static int fa_upwork = 2131889965;

        public static int fa_usb = 2131889966;

        public static int fa_usd = 2131889967;

        public static int fa_user = 2131889968;

        public static int fa_user_alt = 2131889969;

        public static int fa_user_alt_slash = 2131889970;

        public static int fa_user_astronaut = 2131889971;

        public static int fa_user_check = 2131889972;

        public static int fa_user_circle = 2131889973;

        public static int fa_user_clock = 2131889974;

        public static int fa_user_cog = 2131889975;

        public static int fa_user_doctor = 2131889976;

        public static int fa_user_edit = 2131889977;

        public static int fa_user_friends = 2131889978;

        public static int fa_user_gear = 2131889979;

        public static int fa_user_graduate = 2131889980;

        public static int fa_user_group = 2131889981;

        public static int fa_user_injured = 2131889982;

        public static int fa_user_large = 2131889983;

        public static int fa_user_large_slash = 2131889984;

        public static int fa_user_lock = 2131889985;

        public static int fa_user_md = 2131889986;

        public static int fa_user_minus = 2131889987;

        public static int fa_user_ninja = 2131889988;

        public static int fa_user_nurse = 2131889989;

        public static int fa_user_pen = 2131889990;

        public static int fa_user_plus = 2131889991;

        public static int fa_user_secret = 2131889992;

        public static int fa_user_shield = 2131889993;

        public static int fa_user_slash = 2131889994;

        public static int fa_user_tag = 2131889995;

        public static int fa_user_tie = 2131889996;

        public static int fa_user_times = 2131889997;

        public static int fa_user_xmark = 2131889998;

        public static int fa_users = 2131889999;

        public static int fa_users_between_lines = 2131890000;

        public static int fa_users_cog = 2131890001;

        public static int fa_users_gear = 2131890002;

        public static int fa_users_line = 2131890003;

        public static int fa_users_rays = 2131890004;

        public static int fa_users_rectangle = 2131890005;

        public static int fa_users_slash = 2131890006;

        public static int fa_users_viewfinder = 2131890007;

        public static int fa_usps = 2131890008;

        public static int fa_ussunnah = 2131890009;

        public static int fa_utensil_spoon = 2131890010;

        public static int fa_utensils = 2131890011;

        public static int fa_v = 2131890012;

        public static int fa_vaadin = 2131890013;

        public static int fa_van_shuttle = 2131890014;

        public static int fa_vault = 2131890015;

        public static int fa_vcard = 2131890016;

        public static int fa_vector_square = 2131890017;

        public static int fa_venus = 2131890018;

        public static int fa_venus_double = 2131890019;

        public static int fa_venus_mars = 2131890020;

        public static int fa_vest = 2131890021;

        public static int fa_vest_patches = 2131890022;

        public static int fa_viacoin = 2131890023;

        public static int fa_viadeo = 2131890024;

        public static int fa_viadeo_square = 2131890025;

        public static int fa_vial = 2131890026;

        public static int fa_vial_circle_check = 2131890027;

        public static int fa_vial_virus = 2131890028;

        public static int fa_vials = 2131890029;

        public static int fa_viber = 2131890030;

        public static int fa_video = 2131890031;

        public static int fa_video_camera = 2131890032;

        public static int fa_video_slash = 2131890033;

        public static int fa_vihara = 2131890034;

        public static int fa_vimeo = 2131890035;

        public static int fa_vimeo_square = 2131890036;

        public static int fa_vimeo_v = 2131890037;

        public static int fa_vine = 2131890038;

        public static int fa_virus = 2131890039;

        public static int fa_virus_covid = 2131890040;

        public static int fa_virus_covid_slash = 2131890041;

        public static int fa_virus_slash = 2131890042;

        public static int fa_viruses = 2131890043;

        public static int fa_vk = 2131890044;

        public static int fa_vnv = 2131890045;

        public static int fa_voicemail = 2131890046;

        public static int fa_volcano = 2131890047;

        public static int fa_volleyball = 2131890048;

        public static int fa_volleyball_ball = 2131890049;

        public static int fa_volume_control_phone = 2131890050;

        public static int fa_volume_down = 2131890051;

        public static int fa_volume_high = 2131890052;

        public static int fa_volume_low = 2131890053;

        public static int fa_volume_mute = 2131890054;

        public static int fa_volume_off = 2131890055;

        public static int fa_volume_times = 2131890056;

        public static int fa_volume_up = 2131890057;

        public static int fa_volume_xmark = 2131890058;

        public static int fa_vote_yea = 2131890059;

        public static int fa_vr_cardboard = 2131890060;

        public static int fa_vuejs = 2131890061;

        public static int fa_w = 2131890062;

        public static int fa_walkie_talkie = 2131890063;

        public static int fa_walking = 2131890064;

        public static int fa_wallet = 2131890065;

        public static int fa_wand_magic = 2131890066;

        public static int fa_wand_magic_sparkles = 2131890067;

        public static int fa_wand_sparkles = 2131890068;

        public static int fa_warehouse = 2131890069;

        public static int fa_warning = 2131890070;

        public static int fa_watchman_monitoring = 2131890071;

        public static int fa_water = 2131890072;

        public static int fa_water_ladder = 2131890073;

        public static int fa_wave_square = 2131890074;

        public static int fa_waze = 2131890075;

        public static int fa_web_awesome = 2131890076;

        public static int fa_webflow = 2131890077;

        public static int fa_weebly = 2131890078;

        public static int fa_weibo = 2131890079;

        public static int fa_weight = 2131890080;

        public static int fa_weight_hanging = 2131890081;

        public static int fa_weight_scale = 2131890082;

        public static int fa_weixin = 2131890083;

        public static int fa_whatsapp = 2131890084;

        public static int fa_whatsapp_square = 2131890085;

        public static int fa_wheat_alt = 2131890086;

        public static int fa_wheat_awn = 2131890087;

        public static int fa_wheat_awn_circle_exclamation = 2131890088;

        public static int fa_wheelchair = 2131890089;

        public static int fa_wheelchair_alt = 2131890090;

        public static int fa_wheelchair_move = 2131890091;

        public static int fa_whiskey_glass = 2131890092;

        public static int fa_whmcs = 2131890093;

        public static int fa_wifi = 2131890094;

        public static int fa_wifi_3 = 2131890095;

        public static int fa_wifi_strong = 2131890096;

        public static int fa_wikipedia_w = 2131890097;

        public static int fa_wind = 2131890098;

        public static int fa_window_close = 2131890099;

        public static int fa_window_maximize = 2131890100;

        public static int fa_window_minimize = 2131890101;

        public static int fa_window_restore = 2131890102;

        public static int fa_windows = 2131890103;

        public static int fa_wine_bottle = 2131890104;

        public static int fa_wine_glass = 2131890105;

        public static int fa_wine_glass_alt = 2131890106;

        public static int fa_wine_glass_empty = 2131890107;

        public static int fa_wirsindhandwerk = 2131890108;

        public static int fa_wix = 2131890109;

        public static int fa_wizards_of_the_coast = 2131890110;

        public static int fa_wodu = 2131890111;

        public static int fa_wolf_pack_battalion = 2131890112;

        public static int fa_won = 2131890113;

        public static int fa_won_sign = 2131890114;

        public static int fa_wordpress = 2131890115;

        public static int fa_wordpress_simple = 2131890116;

        public static int fa_worm = 2131890117;

        public static int fa_wpbeginner = 2131890118;

        public static int fa_wpexplorer = 2131890119;

        public static int fa_wpforms = 2131890120;

        public static int fa_wpressr = 2131890121;

        public static int fa_wrench = 2131890122;

        public static int fa_wsh = 2131890123;

        public static int fa_x = 2131890124;

        public static int fa_x_ray = 2131890125;

        public static int fa_x_twitter = 2131890126;

        public static int fa_xbox = 2131890127;

        public static int fa_xing = 2131890128;

        public static int fa_xing_square = 2131890129;

        public static int fa_xmark = 2131890130;

        public static int fa_xmark_circle = 2131890131;

        public static int fa_xmark_square = 2131890132;

        public static int fa_xmarks_lines = 2131890133;

        public static int fa_y = 2131890134;

        public static int fa_y_combinator = 2131890135;

        public static int fa_yahoo = 2131890136;

        public static int fa_yammer = 2131890137;

        public static int fa_yandex = 2131890138;

        public static int fa_yandex_international = 2131890139;

        public static int fa_yarn = 2131890140;

        public static int fa_yelp = 2131890141;

        public static int fa_yen = 2131890142;

        public static int fa_yen_sign = 2131890143;

        public static int fa_yin_yang = 2131890144;

        public static int fa_yoast = 2131890145;

        public static int fa_youtube = 2131890146;

        public static int fa_youtube_square = 2131890147;

        public static int fa_z = 2131890148;

        public static int fa_zap = 2131890149;

        public static int fa_zhihu = 2131890150;

        public static int ic_3d_rotation = 2131890310;

        public static int ic_ac_unit = 2131890311;

        public static int ic_access_alarm = 2131890312;

        public static int ic_access_alarms = 2131890313;

        public static int ic_access_time = 2131890314;

        public static int ic_accessibility = 2131890315;

        public static int ic_accessible = 2131890316;

        public static int ic_account_balance = 2131890317;

        public static int ic_account_balance_wallet = 2131890318;

        public static int ic_account_box = 2131890319;

        public static int ic_account_circle = 2131890320;

        public static int ic_adb = 2131890321;

        public static int ic_add = 2131890322;

        public static int ic_add_a_photo = 2131890323;

        public static int ic_add_alarm = 2131890324;

        public static int ic_add_alert = 2131890325;

        public static int ic_add_box = 2131890326;

        public static int ic_add_circle = 2131890327;

        public static int ic_add_circle_outline = 2131890328;

        public static int ic_add_location = 2131890329;

        public static int ic_add_shopping_cart = 2131890330;

        public static int ic_add_to_photos = 2131890331;

        public static int ic_add_to_queue = 2131890332;

        public static int ic_adjust = 2131890333;

        public static int ic_airline_seat_flat = 2131890334;

        public static int ic_airline_seat_flat_angled = 2131890335;

        public static int ic_airline_seat_individual_suite = 2131890336;

        public static int ic_airline_seat_legroom_extra = 2131890337;

        public static int ic_airline_seat_legroom_normal = 2131890338;

        public static int ic_airline_seat_legroom_reduced = 2131890339;

        public static int ic_airline_seat_recline_extra = 2131890340;

        public static int ic_airline_seat_recline_normal = 2131890341;

        public static int ic_airplanemode_active = 2131890342;

        public static int ic_airplanemode_inactive = 2131890343;

        public static int ic_airplay = 2131890344;

        public static int ic_airport_shuttle = 2131890345;

        public static int ic_alarm = 2131890346;

        public static int ic_alarm_add = 2131890347;

        public static int ic_alarm_off = 2131890348;

        public static int ic_alarm_on = 2131890349;

        public static int ic_album = 2131890350;

        public static int ic_all_inclusive = 2131890351;

        public static int ic_all_out = 2131890352;

        public static int ic_android = 2131890353;

        public static int ic_announcement = 2131890354;

        public static int ic_apps = 2131890355;

        public static int ic_archive = 2131890356;

        public static int ic_arrow_back = 2131890357;

        public static int ic_arrow_downward = 2131890358;

        public static int ic_arrow_drop_down = 2131890359;

        public static int ic_arrow_drop_down_circle = 2131890360;

        public static int ic_arrow_drop_up = 2131890361;

        public static int ic_arrow_forward = 2131890362;

        public static int ic_arrow_upward = 2131890363;

        public static int ic_art_track = 2131890364;

        public static int ic_aspect_ratio = 2131890365;

        public static int ic_assessment = 2131890366;

        public static int ic_assignment = 2131890367;

        public static int ic_assignment_ind = 2131890368;

        public static int ic_assignment_late = 2131890369;

        public static int ic_assignment_return = 2131890370;

        public static int ic_assignment_returned = 2131890371;

        public static int ic_assignment_turned_in = 2131890372;

        public static int ic_assistant = 2131890373;

        public static int ic_assistant_photo = 2131890374;

        public static int ic_attach_file = 2131890375;

        public static int ic_attach_money = 2131890376;

        public static int ic_attachment = 2131890377;

        public static int ic_audiotrack = 2131890378;

        public static int ic_autorenew = 2131890379;

        public static int ic_av_timer = 2131890380;

        public static int ic_backspace = 2131890381;

        public static int ic_backup = 2131890382;

        public static int ic_balance_scale = 2131890383;

        public static int ic_battery_alert = 2131890384;

        public static int ic_battery_charging_full = 2131890385;

        public static int ic_battery_full = 2131890386;

        public static int ic_battery_std = 2131890387;

        public static int ic_battery_unknown = 2131890388;

        public static int ic_beach_access = 2131890389;

        public static int ic_beenhere = 2131890390;

        public static int ic_block = 2131890391;

        public static int ic_bluetooth = 2131890392;

        public static int ic_bluetooth_audio = 2131890393;

        public static int ic_bluetooth_connected = 2131890394;

        public static int ic_bluetooth_disabled = 2131890395;

        public static int ic_bluetooth_searching = 2131890396;

        public static int ic_blur_circular = 2131890397;

        public static int ic_blur_linear = 2131890398;

        public static int ic_blur_off = 2131890399;

        public static int ic_blur_on = 2131890400;

        public static int ic_book = 2131890401;

        public static int ic_bookmark = 2131890402;

        public static int ic_bookmark_border = 2131890403;

        public static int ic_border_all = 2131890404;

        public static int ic_border_bottom = 2131890405;

        public static int ic_border_clear = 2131890406;

        public static int ic_border_color = 2131890407;

        public static int ic_border_horizontal = 2131890408;

        public static int ic_border_inner = 2131890409;

        public static int ic_border_left = 2131890410;

        public static int ic_border_outer = 2131890411;

        public static int ic_border_right = 2131890412;

        public static int ic_border_style = 2131890413;

        public static int ic_border_top = 2131890414;

        public static int ic_border_vertical = 2131890415;

        public static int ic_brightness_1 = 2131890416;

        public static int ic_brightness_2 = 2131890417;

        public static int ic_brightness_3 = 2131890418;

        public static int ic_brightness_4 = 2131890419;

        public static int ic_brightness_5 = 2131890420;

        public static int ic_brightness_6 = 2131890421;

        public static int ic_brightness_7 = 2131890422;

        public static int ic_brightness_auto = 2131890423;

        public static int ic_brightness_high = 2131890424;

        public static int ic_brightness_low = 2131890425;

        public static int ic_brightness_medium = 2131890426;

        public static int ic_broken_image = 2131890427;

        public static int ic_brush = 2131890428;

        public static int ic_bug_report = 2131890429;

        public static int ic_build = 2131890430;

        public static int ic_business = 2131890431;

        public static int ic_business_center = 2131890432;

        public static int ic_cached = 2131890433;

        public static int ic_cake = 2131890434;

        public static int ic_call = 2131890435;

        public static int ic_call_end = 2131890436;

        public static int ic_call_made = 2131890437;

        public static int ic_call_merge = 2131890438;

        public static int ic_call_missed = 2131890439;

        public static int ic_call_missed_outgoing = 2131890440;

        public static int ic_call_received = 2131890441;

        public static int ic_call_split = 2131890442;

        public static int ic_camera = 2131890443;

        public static int ic_camera_alt = 2131890444;

        public static int ic_camera_enhance = 2131890445;

        public static int ic_camera_front = 2131890446;

        public static int ic_camera_rear = 2131890447;

        public static int ic_camera_roll = 2131890448;

        public static int ic_cancel = 2131890449;

        public static int ic_card_giftcard = 2131890450;

        public static int ic_card_membership = 2131890451;

        public static int ic_card_travel = 2131890452;

        public static int ic_casino = 2131890453;

        public static int ic_cast = 2131890454;

        public static int ic_cast_connected = 2131890455;

        public static int ic_center_focus_strong = 2131890456;

        public static int ic_center_focus_weak = 2131890457;

        public static int ic_change_history = 2131890458;

        public static int ic_chat = 2131890459;

        public static int ic_chat_bubble = 2131890460;

        public static int ic_chat_bubble_outline = 2131890461;

        public static int ic_check = 2131890462;

        public static int ic_check_box = 2131890463;

        public static int ic_check_box_outline_blank = 2131890464;

        public static int ic_check_circle = 2131890465;

        public static int ic_check_circle_ext = 2131890466;

        public static int ic_check_circle_outline_ext = 2131890467;

        public static int ic_checkbook = 2131890468;

        public static int ic_chevron_left = 2131890469;

        public static int ic_chevron_right = 2131890470;

        public static int ic_child_care = 2131890471;

        public static int ic_child_friendly = 2131890472;

        public static int ic_chrome_reader_mode = 2131890473;

        public static int ic_circle_slice_1 = 2131890474;

        public static int ic_circle_slice_2 = 2131890475;

        public static int ic_circle_slice_3 = 2131890476;

        public static int ic_circle_slice_4 = 2131890477;

        public static int ic_circle_slice_5 = 2131890478;

        public static int ic_circle_slice_6 = 2131890479;

        public static int ic_circle_slice_7 = 2131890480;

        public static int ic_circle_slice_8 = 2131890481;

        public static int ic_class = 2131890482;

        public static int ic_clear = 2131890483;

        public static int ic_clear_all = 2131890484;

        public static int ic_close = 2131890485;

        public static int ic_closed_caption = 2131890486;

        public static int ic_cloud = 2131890487;

        public static int ic_cloud_circle = 2131890488;

        public static int ic_cloud_done = 2131890489;

        public static int ic_cloud_download = 2131890490;

        public static int ic_cloud_off = 2131890491;

        public static int ic_cloud_queue = 2131890492;

        public static int ic_cloud_upload = 2131890493;

        public static int ic_code = 2131890494;

        public static int ic_collections = 2131890495;

        public static int ic_collections_bookmark = 2131890496;

        public static int ic_color_lens = 2131890497;

        public static int ic_colorize = 2131890498;

        public static int ic_comment = 2131890499;

        public static int ic_compare = 2131890500;

        public static int ic_compare_arrows = 2131890501;

        public static int ic_computer = 2131890502;

        public static int ic_confirmation_number = 2131890503;

        public static int ic_contact_mail = 2131890504;

        public static int ic_contact_phone = 2131890505;

        public static int ic_contacts = 2131890506;

        public static int ic_content_copy = 2131890507;

        public static int ic_content_cut = 2131890508;

        public static int ic_content_paste = 2131890509;

        public static int ic_control_point = 2131890510;

        public static int ic_control_point_duplicate = 2131890511;

        public static int ic_copyright = 2131890512;

        public static int ic_create = 2131890513;

        public static int ic_create_new_folder = 2131890514;

        public static int ic_credit_card = 2131890515;

        public static int ic_credit_card_clock_outline = 2131890516;

        public static int ic_crop = 2131890517;

        public static int ic_crop_16_9 = 2131890518;

        public static int ic_crop_3_2 = 2131890519;

        public static int ic_crop_5_4 = 2131890520;

        public static int ic_crop_7_5 = 2131890521;

        public static int ic_crop_din = 2131890522;

        public static int ic_crop_free = 2131890523;

        public static int ic_crop_landscape = 2131890524;

        public static int ic_crop_original = 2131890525;

        public static int ic_crop_portrait = 2131890526;

        public static int ic_crop_rotate = 2131890527;

        public static int ic_crop_square = 2131890528;

        public static int ic_currency_exchange = 2131890529;

        public static int ic_dashboard = 2131890530;

        public static int ic_data_usage = 2131890531;

        public static int ic_date_range = 2131890532;

        public static int ic_dehaze = 2131890533;

        public static int ic_delete = 2131890534;

        public static int ic_description = 2131890535;

        public static int ic_desktop_mac = 2131890536;

        public static int ic_desktop_windows = 2131890537;

        public static int ic_details = 2131890538;

        public static int ic_developer_board = 2131890539;

        public static int ic_developer_mode = 2131890540;

        public static int ic_device_hub = 2131890541;

        public static int ic_devices = 2131890542;

        public static int ic_devices_other = 2131890543;

        public static int ic_dialer_sip = 2131890544;

        public static int ic_dialpad = 2131890545;

        public static int ic_directions = 2131890546;

        public static int ic_directions_bike = 2131890547;

        public static int ic_directions_boat = 2131890548;

        public static int ic_directions_bus = 2131890549;

        public static int ic_directions_car = 2131890550;

        public static int ic_directions_railway = 2131890551;

        public static int ic_directions_run = 2131890552;

        public static int ic_directions_subway = 2131890553;

        public static int ic_directions_transit = 2131890554;

        public static int ic_directions_walk = 2131890555;

        public static int ic_disc_full = 2131890556;

        public static int ic_dns = 2131890557;

        public static int ic_do_not_disturb = 2131890558;

        public static int ic_do_not_disturb_alt = 2131890559;

        public static int ic_dock = 2131890560;

        public static int ic_domain = 2131890561;

        public static int icon_qrcode = 2131891483;

        public static int icon_question = 2131891484;

        public static int icon_question_circle = 2131891485;

        public static int icon_quote_left = 2131891486;

        public static int icon_quote_right = 2131891487;

        public static int icon_random = 2131891488;

        public static int icon_refresh = 2131891489;

        public static int icon_renren = 2131891490;

        public static int icon_repeat = 2131891491;

        public static int icon_reply = 2131891492;

        public static int icon_reply_all = 2131891493;

        public static int icon_retweet = 2131891494;

        public static int icon_road = 2131891495;

        public static int icon_rocket = 2131891496;

        public static int icon_rr = 2131891497;

        public static int icon_rss = 2131891498;

        public static int icon_rss_square = 2131891499;

        public static int icon_rub = 2131891500;

        public static int icon_scissors = 2131891501;

        public static int icon_search = 2131891502;

        public static int icon_search_minus = 2131891503;

        public static int icon_search_plus = 2131891504;

        public static int icon_send = 2131891505;

        public static int icon_send_o = 2131891506;

        public static int icon_share = 2131891507;

        public static int icon_share_square = 2131891508;

        public static int icon_share_square_o = 2131891509;

        public static int icon_shield = 2131891510;

        public static int icon_shopping_cart = 2131891511;

        public static int icon_sign_in = 2131891512;

        public static int icon_sign_out = 2131891513;

        public static int icon_signal = 2131891514;

        public static int icon_sitemap = 2131891515;

        public static int icon_skype = 2131891516;

        public static int icon_smile_o = 2131891517;

        public static int icon_sort = 2131891518;

        public static int icon_sort_alpha_asc = 2131891519;

        public static int icon_sort_alpha_desc = 2131891520;

        public static int icon_sort_amount_asc = 2131891521;

        public static int icon_sort_amount_desc = 2131891522;

        public static int icon_sort_asc = 2131891523;

        public static int icon_sort_desc = 2131891524;

        public static int icon_sort_numeric_asc = 2131891525;

        public static int icon_sort_numeric_desc = 2131891526;

        public static int icon_spinner = 2131891527;

        public static int icon_square = 2131891528;

        public static int icon_square_o = 2131891529;

        public static int icon_stack_exchange = 2131891530;

        public static int icon_stack_overflow = 2131891531;

        public static int icon_star = 2131891532;

        public static int icon_star_half = 2131891533;

        public static int icon_star_half_o = 2131891534;

        public static int icon_star_o = 2131891535;

        public static int icon_step_backward = 2131891536;

        public static int icon_step_forward = 2131891537;

        public static int icon_stethoscope = 2131891538;

        public static int icon_stop = 2131891539;

        public static int icon_strikethrough = 2131891540;

        public static int icon_subscript = 2131891541;

        public static int icon_suitcase = 2131891542;

        public static int icon_sun_o = 2131891543;

        public static int icon_superscript = 2131891544;

        public static int icon_table = 2131891545;

        public static int icon_tablet = 2131891546;

        public static int icon_tachometer = 2131891547;

        public static int icon_tag = 2131891548;

        public static int icon_tags = 2131891549;

        public static int icon_tasks = 2131891550;

        public static int icon_terminal = 2131891551;

        public static int icon_text_height = 2131891552;

        public static int icon_text_width = 2131891553;

        public static int icon_th = 2131891554;

        public static int icon_th_large = 2131891555;

        public static int icon_th_list = 2131891556;

        public static int icon_thumb_tack = 2131891557;

        public static int icon_thumbs_down = 2131891558;

        public static int icon_thumbs_o_down = 2131891559;

        public static int icon_thumbs_o_up = 2131891560;

        public static int icon_thumbs_up = 2131891561;

        public static int icon_ticket = 2131891562;

        public static int icon_times = 2131891563;

        public static int icon_times_circle = 2131891564;

        public static int icon_times_circle_o = 2131891565;

        public static int icon_tint = 2131891566;

        public static int icon_trash_o = 2131891567;

        public static int icon_trello = 2131891568;

        public static int icon_trophy = 2131891569;

        public static int icon_truck = 2131891570;

        public static int icon_try = 2131891571;

        public static int icon_tumblr = 2131891572;

        public static int icon_tumblr_square = 2131891573;

        public static int icon_twitter = 2131891574;

        public static int icon_twitter_square = 2131891575;

        public static int icon_umbrella = 2131891576;

        public static int icon_underline = 2131891577;

        public static int icon_undo = 2131891578;

        public static int icon_unlock = 2131891579;

        public static int icon_unlock_alt = 2131891580;

        public static int icon_upload = 2131891581;

        public static int icon_usd = 2131891582;

        public static int icon_user = 2131891583;

        public static int icon_user_md = 2131891584;

        public static int icon_users = 2131891585;

        public static int icon_video_camera = 2131891586;

        public static int icon_vimeo_square = 2131891587;

        public static int icon_vk = 2131891588;

        public static int icon_volume_down = 2131891589;

        public static int icon_volume_off = 2131891590;

        public static int icon_volume_up = 2131891591;

        public static int icon_weibo = 2131891592;

        public static int icon_wheelchair = 2131891593;

        public static int icon_windows = 2131891594;

        public static int icon_wrench = 2131891595;

        public static int icon_xing = 2131891596;

        public static int icon_xing_square = 2131891597;

        public static int icon_youtube = 2131891598;

        public static int icon_youtube_play = 2131891599;

        public static int icon_youtube_square = 2131891600;

        public static int months = 2131892338;

        public static int network_scan = 2131892414;

        public static int network_unavailable = 2131892417;

        public static int newborn = 2131892427;

        public static int short_days = 2131893826;

        public static int short_months = 2131893827;

        public static int short_years = 2131893829;

        public static int skip = 2131893870;

        public static int sync_server_is_unavailable = 2131894005;

        public static int sync_service_inaccessible = 2131894006;

        public static int time_type_day = 2131894097;

        public static int time_type_hour = 2131894098;

        public static int yrs = 2131894365;

        private string() {}
                }

    public static final class style {
        public static int AppTheme = 2131951628;
        public static int AppTheme_RightAlignSpinner = 2131951629;
        public static int AppTheme_RightAlignSpinner_SpinnerDropDownItem = 2131951630;
        public static int AppTheme_RightAlignSpinner_SpinnerItem = 2131951631;
        public static int BookingListViewModeHeader = 2131951909;
        public static int BookingNameButton = 2131951910;
        public static int BookingNotesButton = 2131951911;
        public static int DatePickerHideButtonStyle = 2131951924;
        public static int FormItemCC = 2131951930;
        public static int FormItemIcon = 2131951931;
        public static int FormItemTitle = 2131951932;
        public static int ICTheme_Default_BookingListViewModeButton = 2131951933;
        public static int ICTheme_Default_Button = 2131951934;
        public static int ICTheme_Default_Button_Cancel = 2131951935;
        public static int ICTheme_Default_Button_Close = 2131951936;
        public static int ICTheme_Default_Button_TextAction = 2131951937;
        public static int ICTheme_Default_DeclineButton = 2131951938;
        public static int ICTheme_Default_DeleteButton = 2131951939;
        public static int ICTheme_Default_DeleteLinkButton = 2131951940;
        public static int ICTheme_Default_Dialog = 2131951941;
        public static int ICTheme_Default_DoneButton = 2131951942;
        public static int ICTheme_Default_EditText = 2131951943;
        public static int ICTheme_Default_EditText_Inverted = 2131951944;
        public static int ICTheme_Default_EditTextBordered = 2131951945;
        public static int ICTheme_Default_FastCashFranposButton = 2131951946;
        public static int ICTheme_Default_GlyphButton = 2131951947;
        public static int ICTheme_Default_GlyphButton_Secondary = 2131951948;
        public static int ICTheme_Default_IconButton = 2131951949;
        public static int ICTheme_Default_IconButton_Accent = 2131951950;
        public static int ICTheme_Default_IconButton_Action = 2131951951;
        public static int ICTheme_Default_IconButton_Add = 2131951952;
        public static int ICTheme_Default_IconButton_AddCustomer = 2131951953;
        public static int ICTheme_Default_IconButton_AlphabeticalAsc = 2131951954;
        public static int ICTheme_Default_IconButton_AlphabeticalDesc = 2131951955;
        public static int ICTheme_Default_IconButton_Apply = 2131951956;
        public static int ICTheme_Default_IconButton_Back = 2131951957;
        public static int ICTheme_Default_IconButton_Close = 2131951958;
        public static int ICTheme_Default_IconButton_Done = 2131951959;
        public static int ICTheme_Default_IconButton_Edit = 2131951960;
        public static int ICTheme_Default_IconButton_Overdue = 2131951961;
        public static int ICTheme_Default_IconButton_QRCode = 2131951962;
        public static int ICTheme_Default_IconButton_Refresh = 2131951963;
        public static int ICTheme_Default_IconicTextField = 2131951964;
        public static int ICTheme_Default_InfoButton = 2131951965;
        public static int ICTheme_Default_LinkButton = 2131951966;
        public static int ICTheme_Default_LinkButton_Inverse = 2131951967;
        public static int ICTheme_Default_NavigationDoneButton = 2131951968;
        public static int ICTheme_Default_NavigationMaterialIconButton = 2131951969;
        public static int ICTheme_Default_NewAddButton_Inverse = 2131951970;
        public static int ICTheme_Default_NoSale_Inverse = 2131951971;
        public static int ICTheme_Default_NumpadButton = 2131951972;
        public static int ICTheme_Default_NumpadCodeEntryButton = 2131951973;
        public static int ICTheme_Default_NumpadFranposButton = 2131951974;
        public static int ICTheme_Default_OutlinedButton = 2131951975;
        public static int ICTheme_Default_SearchTextField = 2131951978;
        public static int ICTheme_Default_SlimPositiveButton = 2131951979;
        public static int ICTheme_FullScreen_Dialog = 2131951980;
        public static int ICTheme_ListView = 2131951985;
        public static int ICTheme_ListView_Inverse = 2131951986;
        public static int ICTheme_TimeSlot_Button = 2131951987;
        public static int LinearLayoutVerticallyDividedDefault = 2131951990;
        public static int NavigationBottomBarCancelButton = 2131952011;
        public static int NavigationBottomBarDoneButton = 2131952012;
        public static int NavigationBottomBarSaveButton = 2131952013;
        public static int NegativeButton = 2131952014;
        public static int PaymentSubpageTitle = 2131952017;
        public static int PositiveButton = 2131952033;
        public static int StrictDatePickerTheme = 2131952118;
        public static int TextHuge = 2131952250;
        public static int TextLarge = 2131952252;
        public static int TextLargeInverse = 2131952253;
        public static int TextMedium = 2131952254;
        public static int TextMediumInverse = 2131952255;
        public static int TextSmall = 2131952256;
        public static int TextSmallInverse = 2131952257;
        public static int TwoWayView = 2131952479;
        public static int WhiteBoldButtonText = 2131952481;

        private style() {}
    }

    public static final class styleable {
        public static int CircleButton_buttonColor;

        public static int ClearableEditText_cedIcon;

        public static int[] DateFormItem = {2130969045, 2130969048, 2130969393, 2130969395, 2130969396, 2130969397,
                2130969404, 2130969830, 2130969853, 2130969854, 2130969859, 2130969866};
        public static int DateFormItem_datePickerStyle = 1;
        public static int DateFormItem_isAgeMode = 2;
        public static int DateFormItem_isDeleteMode = 3;
        public static int DateFormItem_isExpanded = 4;
        public static int DateFormItem_isExpirationDate = 5;
        public static int DateFormItem_isRelatedFormat = 6;
        public static int DateFormItem_selectOnlyDate = 7;
        public static int DateFormItem_showDate = 8;
        public static int DateFormItem_showDateInput = 9;
        public static int DateFormItem_showHours = 10;
        public static int DateFormItem_showTodayButton = 11;
        public static int DateFormItem_dateInputTitle = 0;

        public static int FA6GlyphButton_fontClass;

        public static int FA6GlyphView_fontName;

        public static int FastCashView_fkLayoutFileName;

        public static int[] ICButton = {2130969352, 2130969356, 2130969361, 2130969606};
        public static int ICButton_iconBottomMargin = 0;
        public static int ICButton_iconRightMargin = 1;
        public static int ICButton_iconTopMargin = 2;
        public static int ICButton_materialIcon = 3;

        public static int[] IconLabelView = {2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
                2130969371};
        public static int IconLabelView_ilv_icon = 0;
        public static int IconLabelView_ilv_iconColor = 1;
        public static int IconLabelView_ilv_iconOnLeft = 2;
        public static int IconLabelView_ilv_iconSize = 3;
        public static int IconLabelView_ilv_text = 4;
        public static int IconLabelView_ilv_textColor = 5;
        public static int IconLabelView_ilv_textSize = 6;

        public static int[] ImageAutoSlider = {2130969378, 2130969879};
        public static int ImageAutoSlider_imageScaleType = 0;
        public static int ImageAutoSlider_slideTime = 1;

        public static int[] ImageTextPlaceholderView = {2130969759, 2130969763};
        public static int ImageTextPlaceholderView_placeholderBackground = 0;
        public static int ImageTextPlaceholderView_placeholderTextSize = 1;

        public static int[] NumberInputFormItem = {2130969717};
        public static int NumberInputFormItem_numpadShowPlusMinus = 0;

        public static int OptionFormItem_alwaysShowEmptyValue;

        public static int[] OptionFormItem = {2130968629, 2130969094, 2130969108, 2130969109, 2130969264, 2130969403,
                2130969833, 2130969834, 2130970104};
        public static int OptionFormItem_dropDownItemLayout = 1;
        public static int OptionFormItem_emptyValueColor = 2;
        public static int OptionFormItem_emptyValueText = 3;
        public static int OptionFormItem_hierarchyBreadCrumbDelimiter = 4;
        public static int OptionFormItem_isMultiSelection = 5;
        public static int OptionFormItem_selectedEmptyValueText = 6;
        public static int OptionFormItem_selectedLayout = 7;
        public static int OptionFormItem_titleTextSize = 8;

        public static int[] ProgressOperationIndicator = {2130970089};
        public static int ProgressOperationIndicator_title = 0;

        public static int[] SegmentedControlFormItem = {2130969959};
        public static int SegmentedControlFormItem_tabLayoutFileName = 0;

        public static int[] SwitchFormItem = {2130970117};
        public static int SwitchFormItem_tooltipTextRes = 0;

        public static int[] TextInputFormItem = {16843296, 2130968763, 2130969531, 2130970036};
        public static int TextInputFormItem_cedIcon = 1;
        public static int TextInputFormItem_android_inputType = 0;
        public static int TextInputFormItem_lines = 2;
        public static int TextInputFormItem_textInputItemHint = 3;

        public static int[] TextViewFormItem = {2130970050, 2130970051};
        public static int TextViewFormItem_textValueStyle = 0;
        public static int TextViewFormItem_textViewItemValue = 1;

        public static int[] Theme = {2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281,
                2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289,
                2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
                2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
                2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
                2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
                2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
                2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337,
                2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345,
                2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969751, 2130969995};
        public static int Theme_ic_theme_right_align_spinner = 66;
        public static int Theme_ic_theme_accent_color = 1;
        public static int Theme_ic_theme_actionbutton_style = 2;
        public static int Theme_ic_theme_addbutton_style = 3;
        public static int Theme_ic_theme_addcustomerbutton_style = 4;
        public static int Theme_ic_theme_alpha_asc_button_style = 5;
        public static int Theme_ic_theme_alpha_desc_button_style = 6;
        public static int Theme_ic_theme_applybutton_style = 7;
        public static int Theme_ic_theme_backbutton_style = 8;
        public static int Theme_ic_theme_background_color = 9;
        public static int Theme_ic_theme_border_color = 10;
        public static int Theme_ic_theme_bottom_bar_cancel_button_style = 11;
        public static int Theme_ic_theme_bottom_bar_done_button_style = 12;
        public static int Theme_ic_theme_bottom_bar_save_button_style = 13;
        public static int Theme_ic_theme_cancelbutton_style = 14;
        public static int Theme_ic_theme_closebutton_style = 15;
        public static int Theme_ic_theme_colored_background_dark_color = 16;
        public static int Theme_ic_theme_colored_background_darker_color = 17;
        public static int Theme_ic_theme_colored_background_light_color = 18;
        public static int Theme_ic_theme_colored_text_color = 19;
        public static int Theme_ic_theme_default_ok_color = 20;
        public static int Theme_ic_theme_default_text_color = 21;
        public static int Theme_ic_theme_defaultbutton_style = 22;
        public static int Theme_ic_theme_delete_button_style = 23;
        public static int Theme_ic_theme_delete_linkbutton_style = 24;
        public static int Theme_ic_theme_disabled_color = 25;
        public static int Theme_ic_theme_divider_color = 26;
        public static int Theme_ic_theme_donebutton_style = 27;
        public static int Theme_ic_theme_editbutton_style = 28;
        public static int Theme_ic_theme_franpos_fastcash_button_style = 29;
        public static int Theme_ic_theme_franpos_numpadbutton_style = 30;
        public static int Theme_ic_theme_glyphbutton_secondary_style = 31;
        public static int Theme_ic_theme_glyphbutton_style = 32;
        public static int Theme_ic_theme_highlighted_text_color = 33;
        public static int Theme_ic_theme_iconbutton_style = 34;
        public static int Theme_ic_theme_iconicfield_style = 35;
        public static int Theme_ic_theme_infobutton_style = 36;
        public static int Theme_ic_theme_kds_alert_color = 37;
        public static int Theme_ic_theme_kds_attention_color = 38;
        public static int Theme_ic_theme_kds_background_color = 39;
        public static int Theme_ic_theme_kds_border_color = 40;
        public static int Theme_ic_theme_kds_border_light_color = 41;
        public static int Theme_ic_theme_kds_box_number_color = 42;
        public static int Theme_ic_theme_kds_glyphbutton_style = 43;
        public static int Theme_ic_theme_kds_highlight_color = 44;
        public static int Theme_ic_theme_kds_recall_item_color = 45;
        public static int Theme_ic_theme_kds_secondary_color = 46;
        public static int Theme_ic_theme_kds_split_item_color1 = 47;
        public static int Theme_ic_theme_kds_split_item_color2 = 48;
        public static int Theme_ic_theme_kds_split_item_color3 = 49;
        public static int Theme_ic_theme_kds_split_item_color4 = 50;
        public static int Theme_ic_theme_kds_text_color = 51;
        public static int Theme_ic_theme_kds_text_dark_color = 52;
        public static int Theme_ic_theme_kds_text_light_color = 53;
        public static int Theme_ic_theme_kds_timer_alert_color = 54;
        public static int Theme_ic_theme_kds_timer_inactive_color = 55;
        public static int Theme_ic_theme_kds_timer_normal_color = 56;
        public static int Theme_ic_theme_linkbutton_style = 57;
        public static int Theme_ic_theme_navigationdonebutton_style = 58;
        public static int Theme_ic_theme_navigationmaterialiconbutton_style = 59;
        public static int Theme_ic_theme_numpadbutton_style = 60;
        public static int Theme_ic_theme_outlined_button_style = 61;
        public static int Theme_ic_theme_overdue_button_style = 62;
        public static int Theme_ic_theme_primary_color = 63;
        public static int Theme_ic_theme_qrcodebutton_style = 64;
        public static int Theme_ic_theme_refreshbutton_style = 65;
        public static int Theme_ic_theme_searchfield_style = 67;
        public static int Theme_ic_theme_secondary_attention_color = 68;
        public static int Theme_ic_theme_secondary_color = 69;
        public static int Theme_ic_theme_selected_color = 70;
        public static int Theme_ic_theme_switch_style = 71;
        public static int Theme_ic_theme_text_view_huge_style = 72;
        public static int Theme_ic_theme_textactionbutton_style = 73;
        public static int Theme_ic_theme_warning_color = 74;
        public static int Theme_paymentSubpageTitle = 75;
        public static int Theme_textAppearanceFormItemTitle = 76;
        public static int Theme_ic_linear_layout_vertically_divided = 0;

        public static int[] TitleValueFormItem = {2130969392, 2130969398, 2130969435, 2130969452, 2130970100};
        public static int TitleValueFormItem_inverted = 0;
        public static int TitleValueFormItem_isInEditableState = 1;
        public static int TitleValueFormItem_itemTitleColor = 2;
        public static int TitleValueFormItem_layoutFileName = 3;
        public static int TitleValueFormItem_titleRes = 4;

        private styleable() {}
    }
}
