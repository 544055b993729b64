package com.velmeren.isskit;

// Resource IDs for icon strings, miscellaneous strings, style resources and
// styleable attribute tables.
public final class R {

    public static final class string {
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
