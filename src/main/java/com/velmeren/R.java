package com.velmeren;

// The class R, the generated table of resource identifiers. The nested string class holds
// integer constants, each naming a string resource.
public final class R {

    public static final class drawable {
        public static int adyen_nyc1=0x7f08008b;
        public static int adyen_p630=0x7f08008c;
        public static int astro=0x7f08008d;
        public static int badge_circle_attention=0x7f080090;
        public static int badge_circle_info=0x7f080091;
        public static int badge_circle_warning=0x7f080092;
        public static int barcode=0x7f080093;
        public static int bg_app_update=0x7f080094;
        public static int bg_item_modifier=0x7f080096;
        public static int bg_order_ready_header_preparing=0x7f080097;
        public static int bg_order_ready_header_ready=0x7f080098;
        public static int bg_order_ready_tile_preparing=0x7f080099;
        public static int bg_order_ready_tile_ready=0x7f08009a;
        public static int bg_selector_restaurant_covers=0x7f08009b;
        public static int bg_table_time=0x7f08009c;
        public static int bg_text_button=0x7f08009d;
        public static int bg_warning_rectangle=0x7f08009e;
        public static int button_accent_rounded_sides=0x7f0800a7;
        public static int button_bg_accent=0x7f0800a8;
        public static int button_divider_stroke_rounded_sides=0x7f0800aa;
        public static int button_white_stroke_rounded_sides=0x7f0800ae;
        public static int cd_loyalty_signup=0x7f0800af;
        public static int cd_numpad_bg=0x7f0800b0;
        public static int cd_numpad_bg_alpha=0x7f0800b1;
        public static int check_green=0x7f0800b2;
        public static int check_grey=0x7f0800b3;
        public static int color_primary_default=0x7f0800b4;
        public static int connect_bg=0x7f0800ca;
        public static int customer_display_placeholder_background=0x7f0800d1;
        public static int customer_loyalty_star=0x7f0800d2;
        public static int dashed_line=0x7f0800d3;
        public static int delivery_enroute_selected_background_color=0x7f0800da;
        public static int delivery_undeliverable_selected_background_color=0x7f0800db;
        public static int diagonal_line=0x7f0800e1;
        public static int divider_horizontal_small_content_padding=0x7f0800e4;
        public static int divider_primary_default=0x7f0800e5;
        public static int drawable_item_clicked=0x7f0800ea;
        public static int drawable_login_button=0x7f0800eb;
        public static int drawable_login_button_pressed=0x7f0800ec;
        public static int drawable_selected_primary=0x7f0800ed;
        public static int drawable_selected_secondary=0x7f0800ee;
        public static int drawable_selector_login_button=0x7f0800f3;
        public static int finalize_girl=0x7f0800f4;
        public static int franpos1_bg=0x7f0800f7;
        public static int franpos_logo=0x7f0800f8;
        public static int franpos_logo_gray=0x7f0800f9;
        public static int franpos_logo_small=0x7f0800fa;
        public static int franpos_logo_white=0x7f0800fb;
        public static int franpos_poweredby_dark=0x7f0800fc;
        public static int franpos_poweredby_new_white=0x7f0800fd;
        public static int franpos_poweredby_white=0x7f0800fe;
        public static int franpos_wallpaper_dark=0x7f0800ff;
        public static int hand_coin=0x7f080102;
        public static int ic_edit=0x7f08011a;
        public static int ic_more_vert=0x7f08012b;
        public static int ic_search_black_24dp=0x7f080131;
        public static int im_plant=0x7f080138;
        public static int image_back_of_adyen_device=0x7f080139;
        public static int image_find_my_pet_tag=0x7f08013a;
        public static int image_terminal=0x7f08013b;
        public static int image_terminal_qr_code=0x7f08013c;
        public static int img_check=0x7f08013d;
        public static int kitchen_display_border=0x7f08015a;
        public static int kitchen_display_bump_border=0x7f08015b;
        public static int kitchen_display_order_item_border=0x7f08015c;
        public static int kitchen_display_scrollbar_horizontal=0x7f08015d;
        public static int kitchen_display_scrollbar_vertical=0x7f08015e;
        public static int layout_transparent_red_border=0x7f08015f;
        public static int levelup_logo=0x7f080160;
        public static int light_selected_background_color=0x7f080161;
        public static int login_background=0x7f080162;
        public static int migration_franpos_logo=0x7f080178;
        public static int migration_orb=0x7f080179;
        public static int migration_step_dot=0x7f08017a;
        public static int migration_step_dot_off=0x7f08017b;
        public static int module_item_background_selector=0x7f08017c;
        public static int pizza_side_selector=0x7f0801b0;
        public static int powered_by_google_on_non_white=0x7f0801b1;
        public static int progress_bar=0x7f0801b2;
        public static int progress_horizontal_white=0x7f0801b3;
        public static int progress_spinner_accent=0x7f0801b4;
        public static int selected_background_color=0x7f0801b7;
        public static int selected_schedule_tab_background_color=0x7f0801b8;
        public static int selected_tab_background_color=0x7f0801b9;
        public static int selector_attention=0x7f0801ba;
        public static int selector_background_transparent=0x7f0801bb;
        public static int selector_customer_display_phone_number_button_bg_color=0x7f0801bc;
        public static int selector_customer_display_phone_number_oval_button=0x7f0801bd;
        public static int selector_online_order_header=0x7f0801be;
        public static int selector_order_list=0x7f0801bf;
        public static int selector_pay_work_flow_button_without_left_shadow=0x7f0801c1;
        public static int selector_pay_work_flow_button_without_right_shadow=0x7f0801c2;
        public static int selector_rect_thin=0x7f0801c3;
        public static int selector_rect_thin_grey=0x7f0801c4;
        public static int selector_rect_warning=0x7f0801c5;
        public static int selector_shape_rect_accent_rounded=0x7f0801c6;
        public static int selector_shape_rect_green_rounded=0x7f0801c7;
        public static int selector_status=0x7f0801c8;
        public static int selector_tip_numpad=0x7f0801c9;
        public static int selector_tip_type_background=0x7f0801ca;
        public static int selector_warning_color=0x7f0801cb;
        public static int selector_warning_color_inverse=0x7f0801cc;
        public static int shape_booking_event=0x7f0801ce;
        public static int shape_booking_event_border=0x7f0801cf;
        public static int shape_dashed_line=0x7f0801d0;
        public static int shape_dashed_line_divider=0x7f0801d1;
        public static int shape_disabled_rounded_item=0x7f0801d2;
        public static int shape_grey_rectangle_shadow=0x7f0801d3;
        public static int shape_left_rounded_overlay=0x7f0801d7;
        public static int shape_oval=0x7f0801db;
        public static int shape_oval_accent_shadow_primary=0x7f0801dc;
        public static int shape_oval_shadow=0x7f0801e1;
        public static int shape_oval_stroke_default=0x7f0801e2;
        public static int shape_oval_stroke_divider=0x7f0801e3;
        public static int shape_oval_stroke_thicc_divider=0x7f0801e4;
        public static int shape_rect_accent_rounded=0x7f0801e7;
        public static int shape_rect_attention_stroke_thin_divider=0x7f0801e8;
        public static int shape_rect_background_rounded_purple_r5=0x7f0801f1;
        public static int shape_rect_blue_rounded_small=0x7f0801f6;
        public static int shape_rect_blue_rounded_smallest=0x7f0801f7;
        public static int shape_rect_border_rounded=0x7f0801fc;
        public static int shape_rect_check_box=0x7f080200;
        public static int shape_rect_gray_stroke_divider=0x7f080206;
        public static int shape_rect_grey_rounded_52=0x7f080208;
        public static int shape_rect_grey_rounded_small=0x7f080209;
        public static int shape_rect_grey_rounded_stroke_dark=0x7f08020a;
        public static int shape_rect_grey_stroke_rounded=0x7f08020b;
        public static int shape_rect_grey_stroke_thin_divider=0x7f08020c;
        public static int shape_rect_info_rounded=0x7f08020d;
        public static int shape_rect_online_order_stroke_thin_divider=0x7f08020f;
        public static int shape_rect_pay_rounded=0x7f080210;
        public static int shape_rect_print_bill=0x7f080211;
        public static int shape_rect_print_stroke_divider_rounded=0x7f080212;
        public static int shape_rect_resume_rounded=0x7f080213;
        public static int shape_rect_rounded=0x7f080216;
        public static int shape_rect_rounded_event=0x7f080217;
        public static int shape_rect_rounded_light_default=0x7f080218;
        public static int shape_rect_rounded_light_default_border=0x7f080219;
        public static int shape_rect_rounded_secondary=0x7f08021a;
        public static int shape_rect_rounded_stroke_dark=0x7f08021b;
        public static int shape_rect_sale_label_stroke=0x7f08021c;
        public static int shape_rect_selected_rounded=0x7f08021d;
        public static int shape_rect_semi_transparent_green_rounded=0x7f08021e;
        public static int shape_rect_semi_transparent_rounded=0x7f08021f;
        public static int shape_rect_shadow_full=0x7f080220;
        public static int shape_rect_shadow_full_rounded=0x7f080221;
        public static int shape_rect_shadow_left=0x7f080222;
        public static int shape_rect_warning_border=0x7f080225;
        public static int shape_rect_white_stroke_dark_rounded=0x7f080227;
        public static int shape_rect_white_stroke_thin_divider=0x7f080228;
        public static int shape_rect_white_stroke_thin_selected=0x7f080229;
        public static int shape_rect_without_left_shadow_pay_work_flow_disabled=0x7f08022a;
        public static int shape_rect_without_left_shadow_pay_work_flow_enabled=0x7f08022b;
        public static int shape_rect_without_right_shadow_pay_work_flow_disabled=0x7f08022c;
        public static int shape_rect_without_right_shadow_pay_work_flow_enabled=0x7f08022d;
        public static int shape_rectangle_shadow=0x7f08022e;
        public static int shape_rectangle_shadow_bottom=0x7f08022f;
        public static int shape_rectangle_shadow_top=0x7f080230;
        public static int shape_rectangle_tips_numpad=0x7f080231;
        public static int shape_rounded_dialog_background=0x7f080232;
        public static int shape_rounded_dialog_background_grey=0x7f080233;
        public static int shape_smartshelves_rect_rounded=0x7f080237;
        public static int shape_spinner_item_background=0x7f080238;
        public static int shape_thin_rect_divider=0x7f080239;
        public static int shape_thin_rect_primary=0x7f08023a;
        public static int so_add_button_bg=0x7f08023b;
        public static int so_cart_pill_bg=0x7f08023c;
        public static int so_category_selected_bg=0x7f08023d;
        public static int so_icon_circle_bg=0x7f08023e;
        public static int so_input_bg=0x7f08023f;
        public static int so_large_card_bg=0x7f080240;
        public static int so_loyalty_input_bg=0x7f080241;
        public static int so_meal_group_card_bg=0x7f080242;
        public static int so_modifier_card_bg=0x7f080243;
        public static int so_no_image_placeholder=0x7f080244;
        public static int so_pill_outline_bg=0x7f080245;
        public static int so_price_bg=0x7f080246;
        public static int so_start_over_bg=0x7f080247;
        public static int so_tooltip_bg=0x7f080248;
        public static int sort_options_button_background=0x7f080249;
        public static int special_order_alert_background_color=0x7f08024a;
        public static int spinner_accent=0x7f08024b;
        public static int spinner_item_background=0x7f08024c;
        public static int status_circle_error=0x7f08024d;
        public static int status_circle_ok=0x7f08024e;
        public static int swipe_card=0x7f08024f;
        public static int table_number=0x7f080250;
        public static int thanx=0x7f080254;
        public static int vector_1=0x7f080259;
        public static int vector_2=0x7f08025a;
        public static int vector_3=0x7f08025b;
        public static int vector_4=0x7f08025c;
        public static int vector_5=0x7f08025d;
        public static int vector_6=0x7f08025e;
        public static int vector_7=0x7f08025f;
        public static int warning_icon=0x7f080260;
        public static int welcome_boy=0x7f080261;

        private drawable() {}
    }

    public static final class id {
        public static int about_button=0x7f090025;
        public static int above_view=0x7f090026;
        public static int above_view_container=0x7f090027;
        public static int acceptButton=0x7f090029;
        public static int accept_button=0x7f09002b;
        public static int accept_recover_button=0x7f09002c;
        public static int accessoryTextView=0x7f09004e;
        public static int accessoryView=0x7f09004f;
        public static int accessoryViewLeft=0x7f090050;
        public static int accessoryViewRight=0x7f090051;
        public static int account_reference_id=0x7f090052;
        public static int accountingCard=0x7f090053;
        public static int accountingItems=0x7f090054;
        public static int accountingLeftColumn=0x7f090055;
        public static int accountingPlaceholderText=0x7f090056;
        public static int accountingRightColumn=0x7f090057;
        public static int accountingSection=0x7f090058;
        public static int accountingTitle=0x7f090059;
        public static int actionButton=0x7f09005b;
        public static int actionContainer=0x7f09005c;
        public static int actionLayout=0x7f090061;
        public static int actionView=0x7f090069;
        public static int action_button=0x7f090071;
        public static int action_fab=0x7f090075;
        public static int action_text=0x7f09007c;
        public static int actionsLayout=0x7f09007e;
        public static int activationButton=0x7f09007f;
        public static int activationContainer=0x7f090080;
        public static int activationProgressBar=0x7f090081;
        public static int activeFiltersChipGroup=0x7f090082;
        public static int active_item=0x7f090083;
        public static int addAddressFab=0x7f090086;
        public static int addButton=0x7f090087;
        public static int addChangeToBalanceButton=0x7f090088;
        public static int addNewProductButton=0x7f090089;
        public static int add_addon=0x7f09008a;
        public static int add_addon_button=0x7f09008b;
        public static int add_appointment=0x7f09008c;
        public static int add_appointment_button=0x7f09008d;
        public static int add_bill_layout=0x7f09008e;
        public static int add_boarding_fab=0x7f09008f;
        public static int add_booking_fab=0x7f090090;
        public static int add_card_on_file=0x7f090091;
        public static int add_discount_button=0x7f090092;
        public static int add_family_booking=0x7f090093;
        public static int add_item_button=0x7f090094;
        public static int add_log_fab=0x7f090095;
        public static int add_manually=0x7f090096;
        public static int add_money=0x7f090097;
        public static int add_more_button=0x7f090098;
        public static int add_note=0x7f090099;
        public static int add_note_button=0x7f09009a;
        public static int add_notes=0x7f09009b;
        public static int add_other_contact_button=0x7f09009c;
        public static int add_other_contact_text_view=0x7f09009d;
        public static int add_rewards=0x7f09009e;
        public static int add_schedule_fab=0x7f09009f;
        public static int add_service_button=0x7f0900a0;
        public static int add_special_order_fab=0x7f0900a1;
        public static int add_store_credit=0x7f0900a2;
        public static int add_sub_contact=0x7f0900a3;
        public static int add_time_fab=0x7f0900a4;
        public static int add_to_cart_button=0x7f0900a5;
        public static int add_unit_type_button=0x7f0900a6;
        public static int addedToCartLayout=0x7f0900a7;
        public static int additionalAddressesHeader=0x7f0900a8;
        public static int additionalAddressesLayout=0x7f0900a9;
        public static int additionalAddressesRecyclerView=0x7f0900aa;
        public static int additionalAddressesTitleTextView=0x7f0900ab;
        public static int additionalOrderSubpagesButton=0x7f0900ac;
        public static int additional_addresses=0x7f0900ad;
        public static int additional_form_container=0x7f0900ae;
        public static int additional_form_overlay=0x7f0900af;
        public static int additional_service_item=0x7f0900b0;
        public static int additional_services_layout=0x7f0900b1;
        public static int addon_container=0x7f0900b2;
        public static int addon_description_text_view=0x7f0900b3;
        public static int addon_ons_label=0x7f0900b4;
        public static int addon_provider_item=0x7f0900b5;
        public static int addon_text_view=0x7f0900b6;
        public static int addons_container=0x7f0900b7;
        public static int addons_duration_text_view=0x7f0900b8;
        public static int addons_label=0x7f0900b9;
        public static int addons_title=0x7f0900ba;
        public static int addons_title_text_view=0x7f0900bb;
        public static int address1TextView=0x7f0900bc;
        public static int address1_item=0x7f0900bd;
        public static int address2TextView=0x7f0900be;
        public static int address2_item=0x7f0900bf;
        public static int addressTextView=0x7f0900c0;
        public static int address_text_view=0x7f0900c1;
        public static int adjust_booking_on_service_start=0x7f0900c3;
        public static int advanced_schedule_recycler_view=0x7f0900c6;
        public static int adyenReaderSetupButton=0x7f0900c7;
        public static int adyenReaderSetupImage=0x7f0900c8;
        public static int adyen_qr_code_guide_container=0x7f0900c9;
        public static int ageRestrictionItem=0x7f0900ca;
        public static int ageTextView=0x7f0900cb;
        public static int age_container_layout=0x7f0900cc;
        public static int agree_Button=0x7f0900cd;
        public static int agreement_text_view=0x7f0900ce;
        public static int aisleBinNumberItem=0x7f0900cf;
        public static int alert_expired_fields_icon_view=0x7f0900d1;
        public static int alert_layout=0x7f0900d2;
        public static int alert_message_text_view=0x7f0900d3;
        public static int alert_message_text_view2=0x7f0900d4;
        public static int alert_switch=0x7f0900d5;
        public static int alertsButton=0x7f0900d6;
        public static int alerts_container=0x7f0900d7;
        public static int alerts_layout=0x7f0900d8;
        public static int alerts_only_current_location_item=0x7f0900d9;
        public static int alerts_only_switch=0x7f0900da;
        public static int alerts_progress=0x7f0900db;
        public static int alerts_text_view=0x7f0900dc;
        public static int allowPriceOverrideItem=0x7f0900e0;
        public static int already_button=0x7f0900e1;
        public static int always_display_disabled_items=0x7f0900e5;
        public static int amount=0x7f0900e6;
        public static int amount100=0x7f0900e7;
        public static int amount25=0x7f0900e8;
        public static int amount50=0x7f0900e9;
        public static int amountInfoTextView=0x7f0900ea;
        public static int amountTextView=0x7f0900eb;
        public static int amount_container=0x7f0900ec;
        public static int amount_form_item=0x7f0900ed;
        public static int amount_item=0x7f0900ee;
        public static int amount_to_be_left_item=0x7f0900ef;
        public static int amount_to_deposit_item=0x7f0900f0;
        public static int amounts=0x7f0900f1;
        public static int android_version_item=0x7f0900f2;
        public static int anydesk_button=0x7f0900f9;
        public static int api_endpoint_item=0x7f0900fa;
        public static int appTrayLayout=0x7f0900fb;
        public static int app_version_item=0x7f0900fc;
        public static int appearance_label=0x7f0900fd;
        public static int appliedButton=0x7f0900fe;
        public static int applyButton=0x7f0900ff;
        public static int apply_auto_discounts_item=0x7f090100;
        public static int apply_button=0x7f090101;
        public static int apply_loyalty=0x7f090102;
        public static int appointmenStartTextView=0x7f090103;
        public static int appointmentContainer=0x7f090104;
        public static int appointment_check_box=0x7f090105;
        public static int appointment_icon=0x7f090106;
        public static int appointment_status_item=0x7f090107;
        public static int appointment_transfer_form_item=0x7f090108;
        public static int appointment_type_indicator=0x7f090109;
        public static int appointments_container=0x7f09010a;
        public static int appointments_grid=0x7f09010b;
        public static int appointments_item=0x7f09010c;
        public static int appointments_section=0x7f09010d;
        public static int appointments_separator=0x7f09010e;
        public static int appointments_status_item=0x7f09010f;
        public static int appointments_subpage_text_view=0x7f090110;
        public static int apptStat_text_view=0x7f090111;
        public static int appt_info_text_view=0x7f090112;
        public static int appts_approval_required_button=0x7f090113;
        public static int appts_approval_required_text_view=0x7f090114;
        public static int area_view=0x7f090116;
        public static int arrowIconView=0x7f090117;
        public static int astroProductImageView=0x7f090119;
        public static int astroProgramProgressTextView=0x7f09011a;
        public static int astro_profile=0x7f09011b;
        public static int attribute_text_view=0x7f09011d;
        public static int attributes_container=0x7f09011e;
        public static int attributes_grid=0x7f09011f;
        public static int audible_sound=0x7f090120;
        public static int audible_sound_repeat=0x7f090121;
        public static int audible_sound_repeat_interval=0x7f090122;
        public static int audible_sound_settings=0x7f090123;
        public static int auth_code_item=0x7f090124;
        public static int autoCompleteTextView=0x7f090127;
        public static int autoRecoveryItem=0x7f09012a;
        public static int autoRecoveryMethodItem=0x7f09012b;
        public static int auto_bump_voided_orders_item=0x7f09012c;
        public static int auto_cash_rounding_form_item=0x7f09012d;
        public static int auto_close_modifiers=0x7f09012e;
        public static int auto_print_receipt=0x7f09012f;
        public static int auto_renew_switch_item=0x7f090130;
        public static int auto_save_item_changes_item=0x7f090131;
        public static int auto_send_text_receipt=0x7f090132;
        public static int auto_udpate_rewards_form_item=0x7f090133;
        public static int autocompleteText=0x7f090134;
        public static int auxiliary_container=0x7f090136;
        public static int availableBalanceTitle=0x7f090137;
        public static int availableBalanceValue=0x7f090138;
        public static int available_days_item=0x7f090139;
        public static int available_online_switch_item=0x7f09013a;
        public static int available_switch_item=0x7f09013b;
        public static int backButton=0x7f09013c;
        public static int back_button=0x7f09013d;
        public static int back_office_open_type=0x7f09013e;
        public static int back_office_section_title=0x7f09013f;
        public static int backgroundView=0x7f090140;
        public static int background_image_view=0x7f090141;
        public static int backspaceButton=0x7f090142;
        public static int badge1=0x7f090143;
        public static int badge_layout=0x7f090144;
        public static int balanceDueItem=0x7f090145;
        public static int balanceItem=0x7f090146;
        public static int balance_action=0x7f090147;
        public static int balance_due_item=0x7f090148;
        public static int balance_text_view=0x7f090149;
        public static int balance_title_text_view=0x7f09014a;
        public static int barcodeImageView=0x7f09014b;
        public static int barcode_container=0x7f09014c;
        public static int barcode_image_view=0x7f09014d;
        public static int barcode_title_text_view=0x7f09014e;
        public static int behavior_label=0x7f090153;
        public static int below_view=0x7f090154;
        public static int best_by_date_item=0x7f090156;
        public static int bg_image_view=0x7f090157;
        public static int billAcceptorCashBoxAttached=0x7f090158;
        public static int billAcceptorCashBoxFull=0x7f090159;
        public static int billAcceptorCashBoxTotal=0x7f09015a;
        public static int billAcceptorConnected=0x7f09015b;
        public static int billAcceptorDeviceFailure=0x7f09015c;
        public static int billAcceptorDeviceJammed=0x7f09015d;
        public static int billAcceptorEnableAcceptance=0x7f09015e;
        public static int billAcceptorSerialNumber=0x7f09015f;
        public static int billDispenserCassette1Empty=0x7f090160;
        public static int billDispenserCassette2Empty=0x7f090161;
        public static int billDispenserConnected=0x7f090162;
        public static int billDispenserIsCassetteNotReady=0x7f090163;
        public static int billDispenserIsDeviceNotReady=0x7f090164;
        public static int billDispenserIsInconsistencyDetected=0x7f090165;
        public static int billDispenserIsPaperJam=0x7f090166;
        public static int billDispenserIsSensorAlarm=0x7f090167;
        public static int bills_layout=0x7f090168;
        public static int birthDateTextView=0x7f090169;
        public static int birthday_item=0x7f09016a;
        public static int blank_bottom_guideline=0x7f09016b;
        public static int blank_layout=0x7f09016c;
        public static int blank_left_guideline=0x7f09016d;
        public static int blank_right_guideline=0x7f09016e;
        public static int blank_top_guideline=0x7f09016f;
        public static int bluetoothFormItem=0x7f090171;
        public static int board_mode_item=0x7f090172;
        public static int board_recycler_view=0x7f090173;
        public static int board_view_mode_button=0x7f090174;
        public static int boarding_container=0x7f090175;
        public static int boarding_icon_view=0x7f090176;
        public static int boarding_view=0x7f090177;
        public static int body_layout=0x7f090178;
        public static int bonuses_amount=0x7f09017a;
        public static int book_button=0x7f09017b;
        public static int book_more_button=0x7f09017c;
        public static int booked_by_container=0x7f09017d;
        public static int booked_by_details_text_view=0x7f09017e;
        public static int booked_by_name_text_view=0x7f09017f;
        public static int booked_by_text_view=0x7f090180;
        public static int booked_by_title_text_view=0x7f090181;
        public static int booking_alerts_icon_view=0x7f090182;
        public static int booking_calendar_container=0x7f090183;
        public static int booking_form_container=0x7f090184;
        public static int booking_info_layout=0x7f090185;
        public static int booking_parameters_layout=0x7f090186;
        public static int booking_recycler_view=0x7f090187;
        public static int booking_start_text_view=0x7f090188;
        public static int booking_status_container=0x7f090189;
        public static int booking_status_icon=0x7f09018a;
        public static int booking_status_material_icon=0x7f09018b;

        public static int userButton = 2131299618;

        public static int validate_device_button = 2131299619;

        public static int value = 2131299620;

        public static int valueContainer = 2131299621;

        public static int valueIcon = 2131299622;

        public static int valueSeparator = 2131299623;

        public static int valueTextView = 2131299624;

        public static int value_text_view = 2131299625;

        public static int vendorCostItem = 2131299626;

        public static int vendorDeleteButton = 2131299627;

        public static int vendorId = 2131299628;

        public static int vendorInfoTextView = 2131299629;

        public static int vendorItem = 2131299630;

        public static int vendorMsrpItem = 2131299631;

        public static int vendorNameTextView = 2131299632;

        public static int vendorPrimaryItem = 2131299633;

        public static int vendorPurchasingQtyItem = 2131299634;

        public static int vendorSkuItem = 2131299635;

        public static int vendorSkuTextView = 2131299636;

        public static int vendorStockUnitItem = 2131299637;

        public static int vendorsCard = 2131299638;

        public static int vendorsPlaceholderText = 2131299639;

        public static int vendorsRecyclerView = 2131299640;

        public static int vendorsSection = 2131299641;

        public static int vendorsTitle = 2131299642;

        public static int verTextView = 2131299643;

        public static int verification_layout = 2131299644;

        public static int verify_support_call_button = 2131299645;

        public static int verifying_result_text_view = 2131299646;

        public static int versionTextView = 2131299647;

        public static int version_text_view = 2131299648;

        public static int vertical_icons_container = 2131299649;

        public static int vertical_separator = 2131299651;

        public static int view = 2131299652;

        public static int viewButton = 2131299653;

        public static int viewDetail = 2131299654;

        public static int viewPager = 2131299655;

        public static int view_history_action = 2131299656;

        public static int view_mode_buttons_container = 2131299657;

        public static int view_mode_buttons_layout = 2131299658;

        public static int view_pager = 2131299660;

        public static int view_recipe_button = 2131299661;

        public static int view_waiver = 2131299667;

        public static int void_button = 2131299670;

        public static int void_reason_message_text_view = 2131299671;

        public static int void_reason_radio_group = 2131299672;

        public static int voids_item = 2131299673;

        public static int volume_down_text_view = 2131299674;

        public static int volume_slider = 2131299675;

        public static int volume_up_text_view = 2131299676;

        public static int waitContainer = 2131299677;

        public static int wait_text_view = 2131299678;

        public static int wait_time_text_view = 2131299679;

        public static int waitingCharityView = 2131299680;

        public static int waitingForCharityContainer = 2131299681;

        public static int waitingForCharityTextView = 2131299682;

        public static int waitingForTipsContainer = 2131299683;

        public static int waitingForTipsTextView = 2131299684;

        public static int waitingMessageTextView = 2131299685;

        public static int waiting_container = 2131299686;

        public static int waiting_text_view = 2131299687;

        public static int waitlist_button = 2131299688;

        public static int waitlist_navigation_container = 2131299689;

        public static int waiverItem = 2131299690;

        public static int waiverTextView = 2131299691;

        public static int waiver_button = 2131299692;

        public static int waiver_divider = 2131299693;

        public static int waiver_form_item = 2131299694;

        public static int waiver_icon = 2131299695;

        public static int waiver_layout = 2131299696;

        public static int waiver_target_text_view = 2131299697;

        public static int waiver_terms_text_view = 2131299698;

        public static int waiver_terms_web_view = 2131299699;

        public static int waiver_title_view = 2131299700;

        public static int waivers_recycler_view = 2131299701;

        public static int walk_in_edit_customer_root = 2131299702;

        public static int wall_view = 2131299703;

        public static int warning_icon_view = 2131299704;

        public static int warning_stroke_view = 2131299705;

        public static int web_view = 2131299706;

        public static int week_view = 2131299708;

        public static int weight_format_precision = 2131299709;

        public static int welcomeTextView = 2131299710;

        public static int welcomeTitle = 2131299711;

        public static int welcome_text = 2131299712;

        public static int work_phone_item = 2131299718;

        public static int yearOld = 2131299725;

        public static int zipTextView = 2131299728;

        public static int zip_item = 2131299729;

        private id() {}
        }

    public static final class integer {
        public static int customer_details_tabs_mode = 2131361798;

        public static int discounts_grid_columns = 2131361801;

        public static int inventory_item_big_name_lines = 2131361804;

        public static int self_ordering_default_columns_landscape = 2131361864;

        public static int self_ordering_default_columns_portrait = 2131361865;

        private integer() {}
    }

    public static final class layout {
        public static int activity_module_list = 2131492892;

        public static int age_date_picker_dialog = 2131492894;

        public static int booking_late_notification_dialog = 2131492895;

        public static int booking_late_notification_fragment = 2131492896;

        public static int custom_icons_edit_dialog = 2131492902;

        public static int custom_icons_edit_fragment = 2131492903;

        public static int customer_info_section = 2131492904;

        public static int customer_presence_check_text_view = 2131492905;

        public static int customer_section = 2131492906;

        public static int deposit_history_fragment = 2131492907;

        public static int deposit_history_header = 2131492908;

        public static int deposit_history_item = 2131492909;

        public static int dialog_date_edit = 2131492925;

        public static int dialog_delivery_employee = 2131492926;

        public static int dialog_franpos_notification = 2131492927;

        public static int dialog_login_reseller = 2131492928;

        public static int dialog_migration_progress = 2131492929;

        public static int dialog_migration_update = 2131492930;

        public static int dialog_prepare_send_logs = 2131492931;

        public static int dialog_product_vendor_edit = 2131492932;

        public static int dialog_reorderable_list = 2131492933;

        public static int dialog_shipping_status_edit = 2131492934;

        public static int dialog_split_item = 2131492935;

        public static int dialog_sync_error = 2131492936;

        public static int employee_item = 2131492937;

        public static int emplyee_additional_options_dialog = 2131492938;

        public static int emplyee_additional_options_fragment = 2131492939;

        public static int footer_remote_search = 2131492940;

        public static int form_item_addon_picker = 2131492941;

        public static int form_item_attributes_notes = 2131492942;

        public static int form_item_attributes_price = 2131492943;

        public static int form_item_attributes_quantity = 2131492944;

        public static int form_item_attributes_salesperson = 2131492945;

        public static int form_item_balance_view = 2131492946;

        public static int form_item_booking_notes = 2131492947;

        public static int form_item_cancel_reason = 2131492948;

        public static int form_item_color = 2131492949;

        public static int form_item_customer_picker = 2131492950;

        public static int form_item_customize_database_maintenance = 2131492951;

        public static int form_item_customize_tips = 2131492952;

        public static int form_item_customize_tips_fixed = 2131492953;

        public static int form_item_date = 2131492954;

        public static int form_item_disount = 2131492955;

        public static int form_item_employee_tip_input = 2131492956;

        public static int form_item_family_addon_picker = 2131492957;

        public static int form_item_fingerprint = 2131492958;

        public static int form_item_keep_local_data = 2131492959;

        public static int form_item_number_input = 2131492960;

        public static int form_item_number_input_date = 2131492961;

        public static int form_item_number_input_days = 2131492962;

        public static int form_item_number_input_discount = 2131492963;

        public static int form_item_number_input_fixed = 2131492964;

        public static int form_item_number_input_schedule_unit = 2131492965;

        public static int form_item_number_input_stepper = 2131492966;

        public static int form_item_number_input_stepper_circle = 2131492967;

        public static int form_item_number_input_stepper_fixed = 2131492968;

        public static int form_item_number_input_stepper_without_buttons = 2131492969;

        public static int form_item_option = 2131492970;

        public static int form_item_option_fixed = 2131492971;

        public static int form_item_option_membership_payment = 2131492972;

        public static int form_item_option_no_title = 2131492973;

        public static int form_item_option_outside_payment = 2131492974;

        public static int form_item_option_title_no_margin = 2131492975;

        public static int form_item_option_with_icons = 2131492976;

        public static int form_item_option_with_status = 2131492977;

        public static int form_item_options_no_title = 2131492978;

        public static int form_item_order_type = 2131492979;

        public static int form_item_phone_input_customer_display = 2131492980;

        public static int form_item_product_modifiers = 2131492981;

        public static int form_item_progress = 2131492982;

        public static int form_item_pushable_product_modifiers = 2131492983;

        public static int form_item_quantity = 2131492984;

        public static int form_item_quantity_compact = 2131492985;

        public static int form_item_rebook_frequency = 2131492986;

        public static int form_item_related_products = 2131492987;

        public static int form_item_seekbar = 2131492988;

        public static int form_item_segmented_control = 2131492989;

        public static int form_item_segmented_control_houseaccount = 2131492990;

        public static int form_item_segmented_control_inventory_sort = 2131492991;

        public static int form_item_selected_light = 2131492992;

        public static int form_item_service_picker = 2131492993;

        public static int form_item_short_number_input = 2131492994;

        public static int form_item_simple_discount = 2131492995;

        public static int form_item_so_attributes_quantity = 2131492996;

        public static int form_item_so_text_input = 2131492997;

        public static int form_item_switch = 2131492998;

        public static int form_item_switch_fixed = 2131492999;

        public static int form_item_switch_options = 2131493000;

        public static int form_item_tab_sections = 2131493001;

        public static int form_item_text_input = 2131493002;

        public static int form_item_text_input_address_autocomplete = 2131493003;

        public static int form_item_text_input_autocomplete = 2131493004;

        public static int form_item_text_input_big = 2131493005;

        public static int form_item_text_input_discount = 2131493006;

        public static int form_item_text_input_eta_address_autocomplete = 2131493007;

        public static int form_item_text_input_fixed = 2131493008;

        public static int form_item_text_view = 2131493009;

        public static int form_item_text_view_customer_detail = 2131493010;

        public static int form_item_text_view_drawer_summary = 2131493011;

        public static int form_item_text_view_order_notes = 2131493012;

        public static int form_item_text_view_product_detail = 2131493013;

        public static int form_item_tip_level = 2131493014;

        public static int form_item_walk_in_options = 2131493015;

        public static int form_rounded_item_segmented_control = 2131493016;

        public static int fragment_about_dialog = 2131493017;

        public static int fragment_add_boarding_log = 2131493018;

        public static int fragment_add_stock_unit = 2131493019;

        public static int fragment_addon_attributes = 2131493020;

        public static int fragment_advanced_settings_features = 2131493021;

        public static int fragment_adyen_device_type_settings = 2131493022;

        public static int fragment_adyen_reader_settings = 2131493023;

        public static int fragment_adyen_settings = 2131493024;

        public static int fragment_app_restart_info = 2131493025;

        public static int fragment_app_update = 2131493026;

        public static int fragment_app_update_dialog = 2131493027;

        public static int fragment_appointment = 2131493028;

        public static int fragment_appointment_details = 2131493029;

        public static int fragment_appointments = 2131493030;

        public static int fragment_appointments_header = 2131493031;

        public static int fragment_appointments_sub_page = 2131493032;

        public static int fragment_attributes_embedded = 2131493033;

        public static int fragment_attributes_popup = 2131493034;

        public static int fragment_barcode_sample = 2131493035;

        public static int fragment_base_scanner = 2131493036;

        public static int fragment_base_ui_payment = 2131493037;

        public static int fragment_block_time = 2131493038;

        public static int fragment_bluetooth_devices = 2131493039;

        public static int fragment_boarding = 2131493040;

        public static int fragment_boarding_additional_settings = 2131493041;

        public static int fragment_boarding_appointment = 2131493042;

        public static int fragment_boarding_cell_details = 2131493043;

        public static int fragment_boarding_family_book = 2131493044;

        public static int fragment_boarding_family_book_item = 2131493045;

        public static int fragment_boarding_info = 2131493046;

        public static int fragment_boarding_kennel_info = 2131493047;

        public static int fragment_boarding_list = 2131493048;

        public static int fragment_boarding_master = 2131493049;

        public static int fragment_boarding_master_days = 2131493050;

        public static int fragment_boarding_master_lists = 2131493051;

        public static int fragment_boarding_master_table = 2131493052;

        public static int fragment_boarding_notes = 2131493053;

        public static int fragment_boarding_schedule = 2131493054;

        public static int fragment_boarding_summary = 2131493055;

        public static int fragment_booking = 2131493056;

        public static int fragment_booking_addons = 2131493057;

        public static int fragment_booking_board = 2131493058;

        public static int fragment_booking_calendar = 2131493059;

        public static int fragment_booking_features = 2131493060;

        public static int fragment_booking_info = 2131493061;

        public static int fragment_booking_list = 2131493062;

        public static int fragment_booking_more_options_dialog = 2131493063;

        public static int fragment_booking_requires_approval_dialog = 2131493064;

        public static int fragment_booking_send_notification = 2131493065;

        public static int fragment_booking_settings = 2131493066;

        public static int fragment_booking_settings_dialog = 2131493067;

        public static int fragment_booking_waitlist_dialog = 2131493068;

        public static int fragment_cancel_appointment_dialog = 2131493069;

        public static int fragment_care_logs_details = 2131493070;

        public static int fragment_check_in = 2131493071;

        public static int fragment_check_in_list = 2131493072;

        public static int fragment_check_ins = 2131493073;

        public static int fragment_cheque_payment = 2131493074;

        public static int fragment_company_list_inverse = 2131493075;

        public static int fragment_connected_devices = 2131493076;

        public static int fragment_conversations_list = 2131493077;

        public static int fragment_credit_card_payment = 2131493078;

        public static int fragment_credit_loan_payment = 2131493079;

        public static int fragment_critical_operation_dialog = 2131493080;

        public static int fragment_currency_denomination = 2131493081;

        public static int fragment_custom_dialog_builder = 2131493082;

        public static int fragment_custom_payment = 2131493083;

        public static int fragment_custom_tip_numpad = 2131493084;

        public static int fragment_customer_add_bonuses = 2131493085;

        public static int fragment_customer_data_list = 2131493086;

        public static int fragment_customer_detail = 2131493087;

        public static int fragment_customer_discount_progress = 2131493088;

        public static int fragment_customer_discount_progress_popup = 2131493089;

        public static int fragment_customer_discounts_progress = 2131493090;

        public static int fragment_customer_display_connection = 2131493091;

        public static int fragment_customer_display_loyalty = 2131493092;

        public static int fragment_customer_display_loyalty_signup = 2131493093;

        public static int fragment_customer_display_module = 2131493094;

        public static int fragment_customer_display_order_complete = 2131493095;

        public static int fragment_customer_display_payment = 2131493096;

        public static int fragment_customer_display_payment_message_fragment = 2131493097;

        public static int fragment_customer_display_phone_input = 2131493098;

        public static int fragment_customer_display_phone_numpad = 2131493099;

        public static int fragment_customer_display_receipt_fragment = 2131493100;

        public static int fragment_customer_display_receipt_numpad_phone = 2131493101;

        public static int fragment_customer_display_register = 2131493102;

        public static int fragment_customer_display_register_master = 2131493103;

        public static int fragment_customer_display_related_products = 2131493104;

        public static int fragment_customer_display_settings = 2131493105;

        public static int fragment_customer_display_signature = 2131493106;

        public static int fragment_customer_display_start_page = 2131493107;

        public static int fragment_customer_edit = 2131493108;

        public static int fragment_customer_info = 2131493109;

        public static int fragment_customer_list = 2131493110;

        public static int fragment_customer_special_orders = 2131493111;

        public static int fragment_customer_sub_page = 2131493112;

        public static int fragment_customers = 2131493113;

        public static int fragment_database_maintenance_settings = 2131493114;

        public static int fragment_daycare_family_book = 2131493115;

        public static int fragment_daycare_family_book_item = 2131493116;

        public static int fragment_delivery_module = 2131493117;

        public static int fragment_delivery_order_details = 2131493118;

        public static int fragment_delivery_orders = 2131493119;

        public static int fragment_detail_messages = 2131493120;

        public static int fragment_dialog_with_navigation_container = 2131493121;

        public static int fragment_discount = 2131493122;

        public static int fragment_discovery_printers_settings = 2131493123;

        public static int fragment_display_charity = 2131493124;

        public static int fragment_display_product_offer = 2131493125;

        public static int fragment_display_tips = 2131493126;

        public static int fragment_display_waivers = 2131493127;

        public static int fragment_drawer_close_form = 2131493128;

        public static int fragment_drawer_close_summary = 2131493129;

        public static int fragment_drawer_dialog = 2131493130;

        public static int fragment_drawer_entry = 2131493131;

        public static int fragment_drawer_entry_container = 2131493132;

        public static int fragment_drawer_open_form = 2131493133;

        public static int fragment_drawer_operation = 2131493134;

        public static int fragment_edit_additional_address = 2131493135;

        public static int fragment_edit_membership_dialog = 2131493136;

        public static int fragment_edit_room = 2131493137;

        public static int fragment_edit_special_order = 2131493138;

        public static int fragment_edit_special_order_item = 2131493139;

        public static int fragment_edit_table = 2131493140;

        public static int fragment_evim_settings = 2131493141;

        public static int fragment_external_payment = 2131493142;

        public static int fragment_eztee = 2131493143;

        public static int fragment_eztee_module = 2131493144;

        public static int fragment_family_book = 2131493145;

        public static int fragment_family_book_item = 2131493146;

        public static int fragment_fivestar_settings = 2131493147;

        public static int fragment_floor_texture_dialog = 2131493148;

        public static int fragment_floor_texture_picker = 2131493149;

        public static int fragment_fullscreen_dialog = 2131493150;

        public static int fragment_general_popup = 2131493151;

        public static int fragment_general_settings_features = 2131493152;

        public static int fragment_gift_card_balance = 2131493153;

        public static int fragment_gift_card_balance_container = 2131493154;

        public static int fragment_gift_card_processing = 2131493155;

        public static int fragment_gift_card_tabs = 2131493156;

        public static int fragment_help = 2131493157;

        public static int fragment_help_dialog = 2131493158;

        public static int fragment_host_view = 2131493159;

        public static int fragment_houseaccount_payment = 2131493160;

        public static int fragment_installments = 2131493161;

        public static int fragment_inventory = 2131493162;

        public static int fragment_inventory_categories = 2131493163;

        public static int fragment_inventory_items = 2131493164;

        public static int fragment_inventory_module = 2131493165;

        public static int fragment_inventory_popup = 2131493166;

        public static int fragment_inventory_product_detail = 2131493167;

        public static int fragment_inventory_product_list = 2131493168;

        public static int fragment_inventory_toplevelmenus = 2131493169;

        public static int fragment_invoice_details = 2131493170;

        public static int fragment_kitchen_display = 2131493171;

        public static int fragment_kitchen_display_orders = 2131493172;

        public static int fragment_list = 2131493173;

        public static int fragment_load_test_data_settings = 2131493174;

        public static int fragment_local_sync_settings = 2131493175;

        public static int fragment_login = 2131493176;

        public static int fragment_login_dialog = 2131493177;

        public static int fragment_loyalty_discount = 2131493178;

        public static int fragment_matrix_combinations = 2131493180;

        public static int fragment_membership_payment = 2131493181;

        public static int fragment_memberships = 2131493182;

        public static int fragment_memberships_header = 2131493183;

        public static int fragment_membershps_sub_page = 2131493184;

        public static int fragment_memorable_moment = 2131493185;

        public static int fragment_menu = 2131493186;

        public static int fragment_menu_inventory = 2131493187;

        public static int fragment_message_templates_list = 2131493188;

        public static int fragment_messages = 2131493189;

        public static int fragment_modifier_options_list = 2131493190;

        public static int fragment_module_detail = 2131493191;

        public static int fragment_more_option_list = 2131493192;

        public static int fragment_multi_selection_content = 2131493193;

        public static int fragment_name_picker = 2131493194;

        public static int fragment_navigation_container = 2131493196;

        public static int fragment_network_tools = 2131493197;

        public static int fragment_note_edit = 2131493198;

        public static int fragment_notes_header = 2131493199;

        public static int fragment_notes_sub_page = 2131493200;

        public static int fragment_notification_receipt = 2131493201;

        public static int fragment_numpad = 2131493202;

        public static int fragment_numpad_big_enter = 2131493203;

        public static int fragment_numpad_code_entry = 2131493204;

        public static int fragment_numpad_dialog = 2131493205;

        public static int fragment_numpad_franpos = 2131493206;

        public static int fragment_numpad_simple_discount = 2131493207;

        public static int fragment_numpad_split_bill_parts = 2131493208;

        public static int fragment_order_bill = 2131493209;

        public static int fragment_order_details = 2131493210;

        public static int fragment_order_finalize = 2131493211;

        public static int fragment_order_installments_container = 2131493212;

        public static int fragment_order_item_list = 2131493213;

        public static int fragment_order_items = 2131493214;

        public static int fragment_order_list = 2131493215;

        public static int fragment_order_list_settings_form = 2131493216;

        public static int fragment_order_notes = 2131493217;

        public static int fragment_order_notes_container = 2131493218;

        public static int fragment_order_payments = 2131493219;

        public static int fragment_order_ready_horizontal = 2131493220;

        public static int fragment_order_ready_vertical = 2131493221;

        public static int fragment_order_tips_container = 2131493222;

        public static int fragment_order_type = 2131493223;

        public static int fragment_order_type_container = 2131493224;

        public static int fragment_order_types = 2131493225;

        public static int fragment_outside_payment = 2131493226;

        public static int fragment_party_size_dialog = 2131493227;

        public static int fragment_payment_error = 2131493228;

        public static int fragment_payments_fragment_dialog = 2131493229;

        public static int fragment_pet_health_offer = 2131493230;

        public static int fragment_pet_health_report_card = 2131493231;

        public static int fragment_pickup_module = 2131493232;

        public static int fragment_pickup_settings = 2131493233;

        public static int fragment_pin_pad_payment = 2131493234;

        public static int fragment_pincode = 2131493235;

        public static int fragment_pincode_dialog = 2131493236;

        public static int fragment_pinpad_settings = 2131493237;

        public static int fragment_prepaid_packages_processing = 2131493238;

        public static int fragment_prepare_send_log_dialog = 2131493239;

        public static int fragment_print_bills_fragment_dialog = 2131493240;

        public static int fragment_print_queue_manager = 2131493241;

        public static int fragment_printable_container = 2131493242;

        public static int fragment_product_attributes = 2131493243;

        public static int fragment_product_attributes_container = 2131493244;

        public static int fragment_product_attributes_restaurant = 2131493245;

        public static int fragment_product_edit = 2131493246;

        public static int fragment_product_modifiers = 2131493247;

        public static int fragment_product_vendor_edit = 2131493248;

        public static int fragment_rebook_frequency = 2131493249;

        public static int fragment_rebook_settings = 2131493250;

        public static int fragment_refund_dialog = 2131493251;

        public static int fragment_refund_list = 2131493252;

        public static int fragment_register = 2131493253;

        public static int fragment_register_adyen_device = 2131493254;

        public static int fragment_register_customer = 2131493255;

        public static int fragment_register_customer_prepaid_packages_popup = 2131493256;

        public static int fragment_register_detail = 2131493257;

        private layout() {}

        public static int view_time_clock_history_header=0x7f0c0387;

        public static int view_time_clock_schedule_header=0x7f0c0388;

        public static int view_tips=0x7f0c0389;

        public static int view_tips_employees=0x7f0c038a;

        public static int view_void_reason_button=0x7f0c038b;

        public static int view_waiting_charity=0x7f0c038c;

        public static int view_waiting_signature=0x7f0c038d;

        public static int view_waiting_tips=0x7f0c038e;

        public static int view_walk_in_service_receipt_header=0x7f0c038f;

        public static int view_walk_in_service_repeipt_footer=0x7f0c0390;
        }

    public static final class menu {
        private menu() {}

        public static int menu_conversation=0x7f0e0001;
        public static int standard_actions=0x7f0e0002;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher=0x7f0f0000;
        public static int ic_launcher_beta=0x7f0f0001;
        public static int ic_launcher_debug=0x7f0f0002;
    }

    public static final class plurals {
        private plurals() {}

        public static int type_other_location=0x7f10000c;
        public static int type_your_location=0x7f10000d;
    }

    public static final class raw {
        private raw() {}

        public static int confetti_balloons=0x7f110000;
        public static int scan_error=0x7f11000a;
    }

    public static final class string {
        public static int Save=0x7f120000;
        public static int a_customer=0x7f120001;
        public static int about=0x7f12001d;
        public static int access_current_location=0x7f12001e;
        public static int account_adding_balance=0x7f12001f;
        public static int account_locked=0x7f120020;
        public static int account_reference_id=0x7f120021;
        public static int account_waiting=0x7f120022;
        public static int action_restore_order=0x7f120027;
        public static int action_send=0x7f12002a;
        public static int action_show=0x7f12002b;
        public static int action_skip=0x7f12002c;
        public static int actual_payment_amount=0x7f12002d;
        public static int add_addon=0x7f12002e;
        public static int add_another_service=0x7f12002f;
        public static int add_appointment=0x7f120030;
        public static int add_boarding_stock_unit=0x7f120031;
        public static int add_boarding_stock_unit_pattern=0x7f120032;
        public static int add_card_on_file=0x7f120033;
        public static int add_change_to_customer_balance=0x7f120034;
        public static int add_credit_card_online=0x7f120035;
        public static int add_credit_card_saving_message=0x7f120036;
        public static int add_credit_card_saving_title=0x7f120037;
        public static int add_items=0x7f120038;
        public static int add_modifiers=0x7f120039;
        public static int add_money=0x7f12003a;
        public static int add_new_special_order=0x7f12003b;
        public static int add_note=0x7f12003c;
        public static int add_order_type=0x7f12003d;
        public static int add_order_type_info=0x7f12003e;
        public static int add_rewards=0x7f12003f;
        public static int add_store_credit=0x7f120040;
        public static int add_sub_contact=0x7f120041;
        public static int add_sub_contact_title=0x7f120042;
        public static int add_tags=0x7f120043;
        public static int add_tip=0x7f120044;
        public static int add_to_cart=0x7f120045;
        public static int add_to_cart_prompt=0x7f120046;
        public static int add_to_my_cart=0x7f120047;
        public static int add_vendor=0x7f120048;
        public static int adding_items_too_fast_message=0x7f120049;
        public static int additional_addresses=0x7f12004a;
        public static int addon=0x7f12004b;
        public static int addons_duration=0x7f12004c;
        public static int addons_title=0x7f12004d;
        public static int address=0x7f12004e;
        public static int address1=0x7f12004f;
        public static int address2=0x7f120050;
        public static int advanced=0x7f120051;
        public static int advanced_database_logging_confirmation=0x7f120052;
        public static int adyen_reader_setup=0x7f120053;
        public static int age=0x7f120054;
        public static int age_old=0x7f120055;
        public static int age_verification=0x7f120056;
        public static int age_verification_accept=0x7f120057;
        public static int age_verification_age=0x7f120058;
        public static int age_verification_age_invalid=0x7f120059;
        public static int age_verification_already=0x7f12005a;
        public static int age_verification_dob_invalid=0x7f12005b;
        public static int age_verification_dob_parsing_failed=0x7f12005c;
        public static int age_verification_enter_pincode_for_manual_override=0x7f12005d;
        public static int age_verification_id_dob=0x7f12005e;
        public static int age_verification_id_exp_date=0x7f12005f;
        public static int age_verification_id_name=0x7f120060;
        public static int age_verification_id_number=0x7f120061;
        public static int age_verification_prompt=0x7f120062;
        public static int age_verification_reject=0x7f120063;
        public static int age_verification_required=0x7f120064;
        public static int alerts=0x7f120065;
        public static int alerts_only_current_location=0x7f120066;
        public static int alerts_update_in_progress=0x7f120067;
        public static int all_available_items=0x7f120068;
        public static int all_but_closed=0x7f120069;
        public static int all_orders=0x7f12006a;
        public static int all_status=0x7f12006b;
        public static int allow_saving_items_without_modifiers=0x7f12006c;
        public static int allow_saving_items_without_modifiers_tooltip=0x7f12006d;
        public static int always_display_disabled_items=0x7f12006e;
        public static int always_show_checkout_now=0x7f12006f;
        public static int always_update=0x7f120070;
        public static int amount=0x7f120071;
        public static int amount_to_add=0x7f120072;
        public static int amount_to_be_paid_via=0x7f120073;
        public static int amount_to_be_refunded_via=0x7f120074;
        public static int amount_to_be_voided=0x7f120075;
        public static int amount_to_deposit=0x7f120076;
        public static int and=0x7f120077;
        public static int android_version=0x7f120078;
        public static int android_version_value=0x7f120079;
        public static int another_cid=0x7f12007b;
        public static int anydesk_app=0x7f12007c;
        public static int app_action_checkin=0x7f12007d;
        public static int app_general_accept=0x7f12007e;
        public static int app_general_action=0x7f12007f;
        public static int app_general_action_required=0x7f120080;
        public static int app_general_add=0x7f120081;
        public static int app_general_add_edit=0x7f120082;
        public static int app_general_add_payment=0x7f120083;
        public static int app_general_agree=0x7f120084;
        public static int app_general_all=0x7f120085;
        public static int app_general_any=0x7f120086;
        public static int app_general_apply=0x7f120087;
        public static int app_general_back=0x7f120088;
        public static int app_general_by_format=0x7f120089;
        public static int app_general_cancel=0x7f12008a;
        public static int app_general_cancelled=0x7f12008b;
        public static int app_general_charge=0x7f12008c;
        public static int app_general_clear=0x7f12008d;
        public static int app_general_close=0x7f12008e;
        public static int app_general_closed=0x7f12008f;
        public static int app_general_company_name=0x7f120090;
        public static int app_general_confirm=0x7f120091;
        public static int app_general_connect=0x7f120092;
        public static int app_general_continue=0x7f120093;
        public static int app_general_create=0x7f120094;
        public static int app_general_created_date=0x7f120095;
        public static int app_general_date=0x7f120096;
        public static int app_general_datetime=0x7f120097;
        public static int app_general_days=0x7f120098;
        public static int app_general_decline=0x7f120099;
        public static int app_general_delete=0x7f12009a;
        public static int app_general_disabled=0x7f12009b;
        public static int app_general_discard=0x7f12009c;
        public static int app_general_dismiss=0x7f12009d;
        public static int app_general_done=0x7f12009e;
        public static int app_general_edit=0x7f12009f;
        public static int app_general_enabled=0x7f1200a0;
        public static int app_general_error=0x7f1200a1;
        public static int app_general_ethernet=0x7f1200a2;
        public static int app_general_for_format=0x7f1200a3;
        public static int app_general_gift_card=0x7f1200a4;
        public static int app_general_i_do=0x7f1200a5;
        public static int app_general_i_do_not=0x7f1200a6;
        public static int app_general_ignore=0x7f1200a7;
        public static int app_general_image=0x7f1200a8;
        public static int app_general_in_progress=0x7f1200a9;
        public static int app_general_item=0x7f1200aa;
        public static int app_general_keep=0x7f1200ab;
        public static int app_general_landscape=0x7f1200ac;
        public static int app_general_lock=0x7f1200ad;
        public static int app_general_logs=0x7f1200ae;
        public static int app_general_maybe=0x7f1200af;
        public static int app_general_months=0x7f1200b0;
        public static int app_general_name=0x7f1200b1;
        public static int app_general_new=0x7f1200b2;
        public static int app_general_no=0x7f1200b3;
        public static int app_general_note=0x7f1200b4;
        public static int app_general_offline=0x7f1200b5;
        public static int app_general_ok=0x7f1200b6;
        public static int app_general_or=0x7f1200b7;
        public static int app_general_ordered=0x7f1200b8;
        public static int app_general_pay=0x7f1200b9;
        public static int app_general_phone_placeholder=0x7f1200ba;
        public static int app_general_please_confirm=0x7f1200bb;
        public static int app_general_please_select=0x7f1200bc;
        public static int app_general_portrait=0x7f1200bd;
        public static int app_general_received=0x7f1200be;
        public static int app_general_refund=0x7f1200bf;
        public static int app_general_refund_all=0x7f1200c0;
        public static int app_general_register=0x7f1200c1;
        public static int app_general_remove=0x7f1200c2;
        public static int app_general_renew=0x7f1200c3;
        public static int app_general_reset=0x7f1200c4;
        public static int app_general_resume=0x7f1200c5;
        public static int app_general_retry=0x7f1200c6;
        public static int app_general_route=0x7f1200c7;
        public static int app_general_save_add_more=0x7f1200c8;
        public static int app_general_scale=0x7f1200c9;
        public static int app_general_search=0x7f1200ca;
        public static int app_general_search_customer=0x7f1200cb;
        public static int app_general_select_all=0x7f1200cc;
        public static int app_general_send=0x7f1200cd;
        public static int app_general_service_type=0x7f1200ce;
        public static int app_general_skip=0x7f1200cf;
        public static int app_general_special_order_item=0x7f1200d0;
        public static int app_general_special_order_items=0x7f1200d1;
        public static int app_general_special_orders=0x7f1200d2;
        public static int app_general_start_over=0x7f1200d3;
        public static int app_general_submit=0x7f1200d4;
        public static int app_general_success=0x7f1200d5;
        public static int app_general_summary=0x7f1200d6;
        public static int app_general_time=0x7f1200d7;
        public static int app_general_type=0x7f1200d8;
        public static int app_general_unknown=0x7f1200d9;
        public static int app_general_unlock=0x7f1200da;
        public static int app_general_updated=0x7f1200db;
        public static int app_general_upload=0x7f1200dc;
        public static int app_general_validation_failed=0x7f1200dd;
        public static int app_general_view=0x7f1200de;
        public static int app_general_void=0x7f1200df;
        public static int app_general_warning=0x7f1200e0;
        public static int app_general_wifi=0x7f1200e1;
        public static int app_general_years=0x7f1200e2;
        public static int app_general_yes=0x7f1200e3;
        public static int app_membership=0x7f1200e4;
        public static int app_name=0x7f1200e5;
        public static int app_name_back_office=0x7f1200e6;
        public static int app_name_booking=0x7f1200e7;
        public static int app_name_customer_display=0x7f1200e8;
        public static int app_name_customers=0x7f1200e9;
        public static int app_name_delivery_map=0x7f1200ea;
        public static int app_name_help=0x7f1200eb;
        public static int app_name_imaages=0x7f1200ec;
        public static int app_name_inventory=0x7f1200ed;
        public static int app_name_kitchen_display=0x7f1200ee;
        public static int app_name_kitchen_display_retail=0x7f1200ef;
        public static int app_name_messages=0x7f1200f0;
        public static int app_name_order_ready_display=0x7f1200f1;
        public static int app_name_orders=0x7f1200f2;
        public static int app_name_register=0x7f1200f3;
        public static int app_name_restaurant=0x7f1200f4;
        public static int app_name_self_checkout=0x7f1200f5;
        public static int app_name_self_ordering=0x7f1200f6;
        public static int app_name_settings=0x7f1200f7;
        public static int app_name_table_view=0x7f1200f8;
        public static int app_name_user_profile=0x7f1200f9;
        public static int app_name_walk_in=0x7f1200fa;
        public static int app_restart_info_hint=0x7f1200fb;
        public static int app_restart_info_title=0x7f1200fc;
        public static int app_service_provider=0x7f1200fd;
        public static int app_template=0x7f1200fe;
        public static int app_update_available=0x7f1200ff;
        public static int app_version=0x7f120100;
        public static int applied=0x7f120102;
        public static int applied_discounts=0x7f120103;
        public static int applied_offers=0x7f120104;
        public static int apply_auto_discounts=0x7f120105;
        public static int apply_discount_to=0x7f120106;
        public static int apply_punchh_rewards=0x7f120107;
        public static int applying_punchh_rewards=0x7f120108;
        public static int appointment_book_tip=0x7f120109;
        public static int appointment_checking_out_on_another_device=0x7f12010a;
        public static int appointment_history=0x7f12010b;
        public static int appointment_preview=0x7f12010c;
        public static int appointment_print_limit=0x7f12010d;
        public static int appointment_refresh_tip=0x7f12010e;
        public static int appointment_refresh_tip_old=0x7f12010f;
        public static int appointment_time=0x7f120110;
        public static int appointments=0x7f120111;
        public static int appointments_statistic=0x7f120112;
        public static int approx_wait_time=0x7f120113;
        public static int aprox_wait_time=0x7f120114;
        public static int are_you_want_to_cancel_task=0x7f120115;
        public static int ask_before_update=0x7f120116;
        public static int ask_for_order_reference=0x7f120117;
        public static int ask_for_order_reference_digits_only=0x7f120118;
        public static int ask_for_order_reference_tooltip=0x7f120119;
        public static int astro_addres_required=0x7f12011a;
        public static int astro_email_required=0x7f12011b;
        public static int astro_free_item=0x7f12011c;
        public static int astro_guest_error=0x7f12011d;
        public static int astro_guest_or_non_sync_error=0x7f12011e;
        public static int astro_no_item_confirmation=0x7f12011f;
        public static int astro_note=0x7f120120;
        public static int astro_offers=0x7f120121;
        public static int astro_offers_cannot_be_applied=0x7f120122;
        public static int astro_profile=0x7f120123;
        public static int astro_refund_error=0x7f120124;
        public static int astro_reward=0x7f120125;
        public static int astro_rewards=0x7f120126;
        public static int astro_rewards_available=0x7f120127;
        public static int astro_rewards_available_confirmation=0x7f120128;
        public static int astro_validation_error=0x7f120129;
        public static int attach_to_order=0x7f12012a;
        public static int audible_sound_tooltip=0x7f12012b;
        public static int auth_code_enter=0x7f12012c;
        public static int authorization_failed_invalid_employee=0x7f12012d;
        public static int authorize_to_change_pin=0x7f12012e;
        public static int authorize_to_delete_fingerprint=0x7f12012f;
        public static int authorize_to_save_fingerprint=0x7f120130;
        public static int authorize_with_password=0x7f120131;
        public static int authorize_with_pin=0x7f120132;
        public static int authorized=0x7f120133;
        public static int authorizing=0x7f120134;
        public static int auto=0x7f120135;
        public static int auto_apply_customer_preferred_payment_types=0x7f120136;
        public static int auto_apply_customer_preferred_payment_types_tooltip=0x7f120137;
        public static int auto_assign_sales_person=0x7f120138;
        public static int auto_assign_sales_person_tooltip=0x7f120139;
        public static int auto_cancel_not_available=0x7f12013a;
        public static int auto_cash_rounding=0x7f12013b;
        public static int auto_cash_rounding_tooltip=0x7f12013c;
        public static int auto_close_modifiers=0x7f12013d;
        public static int auto_close_modifiers_tooltip=0x7f12013e;
        public static int auto_generate_gc_code=0x7f12013f;
        public static int auto_print_gift_card_slips=0x7f120140;
        public static int auto_print_gift_card_slips_tooltip=0x7f120141;
        public static int auto_print_receipts=0x7f120142;
        public static int auto_print_receipts_tooltip=0x7f120143;
        public static int auto_recovery_item_hint=0x7f120144;
        public static int auto_recovery_method=0x7f120145;
        public static int auto_renew=0x7f120146;
        public static int auto_save_item_changes=0x7f120147;
        public static int auto_save_item_changes_tooltip=0x7f120148;
        public static int auto_search_printers=0x7f120149;
        public static int auto_send_text_receipts=0x7f12014a;
        public static int auto_send_text_receipts_tooltip=0x7f12014b;
        public static int auto_update_customer_rewards=0x7f12014c;
        public static int auto_update_customer_rewards_tooltip=0x7f12014d;
        public static int automatic_connection_recovery=0x7f12014e;
        public static int available_account_balance=0x7f12014f;
        public static int available_balance=0x7f120150;
        public static int available_combinations_for=0x7f120151;
        public static int available_days_request_error=0x7f120152;
        public static int available_rewards_amount_format=0x7f120153;
        public static int available_rewards_format=0x7f120154;
        public static int available_store_credit_amount=0x7f120155;
        public static int avalara_error_title=0x7f120156;
        public static int avalara_tax_exempt_refresh_error=0x7f120157;
        public static int average_speed=0x7f120158;
        public static int back_office=0x7f120159;
        public static int backoffice_api_endpoint=0x7f12015a;
        public static int backoffice_failed_to_load=0x7f12015b;
        public static int balance=0x7f12015c;
        public static int balance_action_keep_on_old=0x7f12015d;
        public static int balance_action_transfer_to_credit=0x7f12015e;
        public static int balance_action_transfer_to_new_now=0x7f12015f;
        public static int balance_action_transfer_to_new_on_activation=0x7f120160;
        public static int bare_html_page=0x7f120161;
        public static int basic_connectivity_test_ms_latency_unable_to_measure_bandwidth=0x7f120162;
        public static int best_by_date=0x7f120163;
        public static int bin_aisle=0x7f120164;
        public static int birthday=0x7f120165;
        public static int bluetooth=0x7f120166;
        public static int bluetooth_absent_or_disabled=0x7f120167;
        public static int bluetooth_discovery_hint=0x7f120168;
        public static int bluetooth_failed_to_cancel_discovery=0x7f120169;
        public static int bluetooth_failed_to_start_discovery=0x7f12016a;
        public static int bluetooth_permission_error=0x7f12016b;
        public static int boarding_action_edit=0x7f12016c;
        public static int boarding_add_edit_notes=0x7f12016d;
        public static int boarding_appointment_creation_warning_header=0x7f12016e;
        public static int boarding_bathroom_log_title=0x7f12016f;
        public static int boarding_cleaning_is_missing=0x7f120170;
        public static int boarding_cleaning_log_title=0x7f120171;
        public static int boarding_count_checked_out=0x7f120172;
        public static int boarding_count_in_service=0x7f120173;
        public static int boarding_count_late_check_out=0x7f120174;
        public static int boarding_count_not_ckecked_in=0x7f120175;
        public static int boarding_date_and_time_error=0x7f120176;
        public static int boarding_days_error=0x7f120177;
        public static int boarding_details_parent_info=0x7f120178;
        public static int boarding_details_pet_info=0x7f120179;
        public static int boarding_empty_schedule_hint=0x7f12017a;
        public static int boarding_exercise_is_missing=0x7f12017b;
        public static int boarding_exercise_log_title=0x7f12017c;
        public static int boarding_exercise_schedule_details_pattern=0x7f12017d;
        public static int boarding_feeding_is_missing=0x7f12017e;
        public static int boarding_feeding_log_title=0x7f12017f;
        public static int boarding_feeding_schedule_details_pattern=0x7f120180;
        public static int boarding_item_log_title=0x7f120181;
        public static int boarding_list_title=0x7f120182;
        public static int boarding_log_addon_marked=0x7f120183;
        public static int boarding_log_addon_unmarked=0x7f120184;
        public static int boarding_log_created_on=0x7f120185;
        public static int boarding_log_image=0x7f120186;
        public static int boarding_log_status_12=0x7f120187;
        public static int boarding_log_status_34=0x7f120188;
        public static int boarding_log_status_all=0x7f120189;
        public static int boarding_log_status_came_back_early=0x7f12018a;
        public static int boarding_log_status_diarrhea=0x7f12018b;
        public static int boarding_log_status_did_exercise=0x7f12018c;
        public static int boarding_log_status_did_not_do_exercise=0x7f12018d;
        public static int boarding_log_status_did_not_pee=0x7f12018e;
        public static int boarding_log_status_did_not_play=0x7f12018f;
        public static int boarding_log_status_loose_stool=0x7f120190;
        public static int boarding_log_status_na=0x7f120191;
        public static int boarding_log_status_none=0x7f120192;
        public static int boarding_log_status_normal_stool=0x7f120193;
        public static int boarding_log_status_peed=0x7f120194;
        public static int boarding_log_status_played=0x7f120195;
        public static int boarding_log_subtype_1=0x7f120196;
        public static int boarding_log_subtype_2=0x7f120197;
        public static int boarding_medical_is_missing=0x7f120198;
        public static int boarding_medical_log_title=0x7f120199;
        public static int boarding_medical_schedule_details_pattern=0x7f12019a;
        public static int boarding_name_feeding_hint=0x7f12019b;
        public static int boarding_name_is_long_error=0x7f12019c;
        public static int boarding_name_is_required_error=0x7f12019d;
        public static int boarding_name_item_hint=0x7f12019e;
        public static int boarding_playtime_log_title=0x7f12019f;
        public static int boarding_print_care_logs_check_in=0x7f1201a0;
        public static int boarding_print_care_logs_check_out=0x7f1201a1;
        public static int boarding_print_care_logs_exact_time=0x7f1201a2;
        public static int boarding_print_care_logs_full_day=0x7f1201a3;
        public static int boarding_print_care_logs_not_scheduled=0x7f1201a4;
        public static int boarding_print_care_logs_on_time=0x7f1201a5;
        public static int boarding_print_care_logs_outside_stay=0x7f1201a6;
        public static int boarding_print_care_logs_title=0x7f1201a7;
        public static int boarding_print_care_logs_unscheduled=0x7f1201a8;
        public static int boarding_print_reservation=0x7f1201a9;
        public static int boarding_print_reservation_logs=0x7f1201aa;
        public static int boarding_print_reservation_logs_prompt=0x7f1201ab;
        public static int boarding_print_reservation_missing=0x7f1201ac;
        public static int boarding_print_reservation_not_saved=0x7f1201ad;
        public static int boarding_provided_on=0x7f1201ae;
        public static int boarding_rebook=0x7f1201af;
        public static int boarding_refresh_tip=0x7f1201b0;
        public static int boarding_resource_available=0x7f1201b1;
        public static int boarding_resource_confirmation_title=0x7f1201b2;
        public static int boarding_resource_full=0x7f1201b3;
        public static int boarding_resource_kennel=0x7f1201b4;
        public static int boarding_resource_part=0x7f1201b5;
        public static int boarding_resource_unavailable_confirmation=0x7f1201b6;
        public static int boarding_resource_unavailable_not_allowed=0x7f1201b7;
        public static int boarding_resource_unsuitable_confirmation=0x7f1201b8;
        public static int boarding_resource_unsuitable_not_allowed=0x7f1201b9;
        public static int boarding_resource_unusable_confirmation=0x7f1201ba;
        public static int boarding_reuse_data_title=0x7f1201bb;
        public static int boarding_reuse_exercise_schedules=0x7f1201bc;
        public static int boarding_reuse_feeding_schedules=0x7f1201bd;
        public static int boarding_reuse_medical_schedule_warning=0x7f1201be;
        public static int boarding_reuse_medical_schedules=0x7f1201bf;
        public static int boarding_reuse_notes=0x7f1201c0;
        public static int boarding_reuse_options_always=0x7f1201c1;
        public static int boarding_reuse_options_every_time=0x7f1201c2;
        public static int boarding_reuse_options_never=0x7f1201c3;
        public static int boarding_reuse_options_title=0x7f1201c4;
        public static int boarding_scan_to_see_details=0x7f1201c5;
        public static int boarding_schedule_time_afternoon=0x7f1201c6;
        public static int boarding_schedule_time_breakfast=0x7f1201c7;
        public static int boarding_schedule_time_dinner=0x7f1201c8;
        public static int boarding_schedule_time_evening=0x7f1201c9;
        public static int boarding_schedule_time_lunch=0x7f1201ca;
        public static int boarding_schedule_time_morning=0x7f1201cb;
        public static int boarding_schedule_time_none=0x7f1201cc;
        public static int boarding_schedule_validation_error=0x7f1201cd;
        public static int boarding_search_failed=0x7f1201ce;
        public static int boarding_settings_allow_early_checkout=0x7f1201cf;
        public static int boarding_settings_schedule=0x7f1201d0;
        public static int boarding_settings_show_feeding_schedule_alert=0x7f1201d1;
        public static int boarding_settings_show_late_checkout_appt=0x7f1201d2;
        public static int boarding_show_appointments=0x7f1201d3;
        public static int boarding_stock_unit_conversion=0x7f1201d4;
        public static int boarding_stock_unit_display_order=0x7f1201d5;

        public static int boarding_stock_unit_title = 0x7f1201d6;

        public static int boarding_time_slot_error = 0x7f1201d7;

        public static int boarding_time_type_error = 0x7f1201d8;

        public static int boarding_type_is_required_error = 0x7f1201d9;

        public static int boarding_unit_value_item = 0x7f1201da;

        public static int boarding_value_is_zero_error = 0x7f1201db;

        public static int book = 0x7f1201dc;

        public static int book_a_family = 0x7f1201dd;

        public static int book_appointment = 0x7f1201de;

        public static int book_block_time = 0x7f1201df;

        public static int book_boarding = 0x7f1201e0;

        public static int book_boarding_a_family = 0x7f1201e1;

        public static int book_daycare = 0x7f1201e2;

        public static int book_daycare_a_family = 0x7f1201e3;

        public static int book_for_family = 0x7f1201e4;

        public static int book_waitlist = 0x7f1201e5;

        public static int booked_by = 0x7f1201e6;

        public static int booking_action_accept = 0x7f1201e7;

        public static int booking_action_bathroom = 0x7f1201e8;

        public static int booking_action_bathroom_logs = 0x7f1201e9;

        public static int booking_action_cancel = 0x7f1201ea;

        public static int booking_action_cancel_and_refund = 0x7f1201eb;

        public static int booking_action_check_in = 0x7f1201ec;

        public static int booking_action_check_out = 0x7f1201ed;

        public static int booking_action_cleaning = 0x7f1201ee;

        public static int booking_action_cleaning_logs = 0x7f1201ef;

        public static int booking_action_edit = 0x7f1201f0;

        public static int booking_action_exercise = 0x7f1201f1;

        public static int booking_action_exercise_logs = 0x7f1201f2;

        public static int booking_action_feeding = 0x7f1201f3;

        public static int booking_action_feeding_logs = 0x7f1201f4;

        public static int booking_action_item = 0x7f1201f5;

        public static int booking_action_item_logs = 0x7f1201f6;

        public static int booking_action_medical = 0x7f1201f7;

        public static int booking_action_medical_logs = 0x7f1201f8;

        public static int booking_action_more_options = 0x7f1201f9;

        public static int booking_action_other = 0x7f1201fa;

        public static int booking_action_playtime = 0x7f1201fb;

        public static int booking_action_playtime_logs = 0x7f1201fc;

        public static int booking_action_print_care_logs = 0x7f1201fd;

        public static int booking_action_print_reservation = 0x7f1201fe;

        public static int booking_action_print_slip = 0x7f1201ff;

        public static int booking_action_undo_check_in = 0x7f120200;

        public static int booking_action_view_history = 0x7f120201;

        public static int booking_action_view_info = 0x7f120202;

        public static int booking_action_waiver = 0x7f120203;

        public static int booking_action_waiver_on_demand = 0x7f120204;

        public static int booking_add_edit_addons = 0x7f120205;

        public static int booking_add_quick_log = 0x7f120206;

        public static int booking_add_to_checkout = 0x7f120207;

        public static int booking_additional_settings = 0x7f120208;

        public static int booking_adjust_on_service_start = 0x7f120209;

        public static int booking_adjust_on_service_start_tooltip = 0x7f12020a;

        public static int booking_appointment = 0x7f12020b;

        public static int booking_appointment_creation_warning = 0x7f12020c;

        public static int booking_appointment_creation_warning_customer_has_appointments = 0x7f12020d;

        public static int booking_appointment_creation_warning_employee_schedule = 0x7f12020e;

        public static int booking_appointment_creation_warning_footer = 0x7f12020f;

        public static int booking_appointment_creation_warning_header = 0x7f120210;

        public static int booking_appointment_creation_warning_no_resource = 0x7f120211;

        public static int booking_appointment_creation_warning_overlapping_customer = 0x7f120212;

        public static int booking_appointment_creation_warning_overlapping_employee = 0x7f120213;

        public static int booking_appointment_creation_warning_past_time = 0x7f120214;

        public static int booking_appointment_date = 0x7f120215;

        public static int booking_appointment_resource_unavailable = 0x7f120216;

        public static int booking_appointment_resource_unsuitable = 0x7f120217;

        public static int booking_blocked = 0x7f120218;

        public static int booking_boarding = 0x7f120219;

        public static int booking_cancel_reason = 0x7f12021a;

        public static int booking_cancel_this_series = 0x7f12021b;

        public static int booking_cancelled = 0x7f12021c;

        public static int booking_categories_all = 0x7f12021d;

        public static int booking_check_in_date = 0x7f12021e;

        public static int booking_check_in_time = 0x7f12021f;

        public static int booking_check_out = 0x7f120220;

        public static int booking_check_out_date = 0x7f120221;

        public static int booking_check_out_time = 0x7f120222;

        public static int booking_checked_in = 0x7f120223;

        public static int booking_checked_out = 0x7f120224;

        public static int booking_checking_out = 0x7f120225;

        public static int booking_class = 0x7f120226;

        public static int booking_cleaning_notes = 0x7f120227;

        public static int booking_confirmed = 0x7f120228;

        public static int booking_day = 0x7f120229;

        public static int booking_daycare = 0x7f12022a;

        public static int booking_days = 0x7f12022b;

        public static int booking_department = 0x7f12022c;

        public static int booking_duration = 0x7f12022d;

        public static int booking_early_check_out = 0x7f12022e;

        public static int booking_end_date = 0x7f12022f;

        public static int booking_end_time = 0x7f120230;

        public static int booking_exercise_notes = 0x7f120231;

        public static int booking_feeding_notes = 0x7f120232;

        public static int booking_finish_time = 0x7f120233;

        public static int booking_grid_darkness = 0x7f120234;

        public static int booking_grid_horizontal_scale = 0x7f120235;

        public static int booking_grid_scale = 0x7f120236;

        public static int booking_grid_time_indicator_thickness = 0x7f120237;

        public static int booking_grid_vertical_scale = 0x7f120238;

        public static int booking_grooming = 0x7f120239;

        public static int booking_hours_abbr = 0x7f12023a;

        public static int booking_info_appointment_details = 0x7f12023b;

        public static int booking_info_booked_by = 0x7f12023c;

        public static int booking_info_created_date = 0x7f12023d;

        public static int booking_info_customers = 0x7f12023e;

        public static int booking_info_email = 0x7f12023f;

        public static int booking_info_employee_no_preference = 0x7f120240;

        public static int booking_info_employee_preference = 0x7f120241;

        public static int booking_info_original_time = 0x7f120242;

        public static int booking_info_parent_customer_label = 0x7f120243;

        public static int booking_info_phone = 0x7f120244;

        public static int booking_info_reservation_hours = 0x7f120245;

        public static int booking_info_reservation_time = 0x7f120246;

        public static int booking_info_resource = 0x7f120247;

        public static int booking_info_retention_type = 0x7f120248;

        public static int booking_info_service_provider = 0x7f120249;

        public static int booking_info_service_time = 0x7f12024a;

        public static int booking_info_status = 0x7f12024b;

        public static int booking_info_time = 0x7f12024c;

        public static int booking_left_message = 0x7f12024d;

        public static int booking_logs_no_show = 0x7f12024e;

        public static int booking_main_contact_name = 0x7f12024f;

        public static int booking_medical_notes = 0x7f120250;

        public static int booking_minutes = 0x7f120251;

        public static int booking_minutes_abbr = 0x7f120252;

        public static int booking_no_show = 0x7f120253;

        public static int booking_not_checked_in = 0x7f120254;

        public static int booking_not_confirmed = 0x7f120255;

        public static int booking_not_found = 0x7f120256;

        public static int booking_number_of_days = 0x7f120257;

        public static int booking_pet_size_large = 0x7f120258;

        public static int booking_pet_size_large_short = 0x7f120259;

        public static int booking_pet_size_large_x = 0x7f12025a;

        public static int booking_pet_size_large_x_short = 0x7f12025b;

        public static int booking_pet_size_large_xx = 0x7f12025c;

        public static int booking_pet_size_large_xx_short = 0x7f12025d;

        public static int booking_pet_size_large_xxx = 0x7f12025e;

        public static int booking_pet_size_large_xxx_short = 0x7f12025f;

        public static int booking_pet_size_medium = 0x7f120260;

        public static int booking_pet_size_medium_short = 0x7f120261;

        public static int booking_pet_size_small = 0x7f120262;

        public static int booking_pet_size_small_short = 0x7f120263;

        public static int booking_pet_type = 0x7f120264;

        public static int booking_pet_type_cat = 0x7f120265;

        public static int booking_pet_type_dog = 0x7f120266;

        public static int booking_pet_type_other = 0x7f120267;

        public static int booking_pet_type_rodent = 0x7f120268;

        public static int booking_process_time = 0x7f120269;

        public static int booking_rebook = 0x7f12026a;

        public static int booking_rebook_in = 0x7f12026b;

        public static int booking_remove_from_checkout = 0x7f12026c;

        public static int booking_requires_approval = 0x7f12026d;

        public static int booking_rescheduled = 0x7f12026e;

        public static int booking_resource = 0x7f12026f;

        public static int booking_resource_missing = 0x7f120270;

        public static int booking_resource_missing_for = 0x7f120271;

        public static int booking_resource_search = 0x7f120272;

        public static int booking_room = 0x7f120273;

        public static int booking_schedule_config_type_custom = 0x7f120274;

        public static int booking_schedule_config_type_standard = 0x7f120275;

        public static int booking_schedule_owner_provider = 0x7f120276;

        public static int booking_schedule_store_provider = 0x7f120277;

        public static int booking_send_notification_phone = 0x7f120278;

        public static int booking_service_time = 0x7f120279;

        public static int booking_settings_readonly = 0x7f12027a;

        public static int booking_show_cancelled = 0x7f12027b;

        public static int booking_show_providers_working_today = 0x7f12027c;

        public static int booking_start_date = 0x7f12027d;

        public static int booking_start_time = 0x7f12027e;

        public static int booking_start_time_greater_than_end_time = 0x7f12027f;

        public static int booking_status_template = 0x7f120280;

        public static int booking_time = 0x7f120281;

        public static int booking_today = 0x7f120282;

        public static int booking_transfer = 0x7f120283;

        public static int booking_transfer_from = 0x7f120284;

        public static int booking_transfer_title = 0x7f120285;

        public static int booking_transferring_to = 0x7f120286;

        public static int booking_waitlist = 0x7f120287;

        public static int booking_waiver_declined = 0x7f120288;

        public static int booking_waiver_incomplete = 0x7f120289;

        public static int booking_week = 0x7f12028a;

        public static int booking_with_zero_duration = 0x7f12028b;

        public static int bottom = 0x7f12028c;

        public static int bottom_left = 0x7f12028d;

        public static int bottom_right = 0x7f12028e;

        public static int build_hash = 0x7f120295;

        public static int button1 = 0x7f120296;

        public static int button2 = 0x7f120297;

        public static int button3 = 0x7f120298;

        public static int button4 = 0x7f120299;

        public static int calculating_wait_time = 0x7f12029a;

        public static int camera_not_available = 0x7f1202a2;

        public static int camera_permission_not_granted = 0x7f1202a3;

        public static int campain_discount_name = 0x7f1202a4;

        public static int canada_change_rounding = 0x7f1202a5;

        public static int cancel = 0x7f1202a6;

        public static int cancel_and_start_new = 0x7f1202a7;

        public static int cancel_checkout = 0x7f1202a9;

        public static int cancel_membership = 0x7f1202aa;

        public static int cancel_payment_message = 0x7f1202ab;

        public static int cancel_payment_title = 0x7f1202ac;

        public static int cancel_scan = 0x7f1202ad;

        public static int cancel_special_order = 0x7f1202ae;

        public static int canceled = 0x7f1202af;

        public static int canceled_by_customer = 0x7f1202b0;

        public static int canceled_by_pos = 0x7f1202b1;

        public static int canceling_membership = 0x7f1202b2;

        public static int canceling_order = 0x7f1202b3;

        public static int canceling_transaction = 0x7f1202b4;

        public static int cancellation_date = 0x7f1202b5;

        public static int cancellation_failed = 0x7f1202b6;

        public static int cancelling_astro_payment = 0x7f1202b7;

        public static int cannot_log_out = 0x7f1202b8;

        public static int cant_be_returned_to_this_location = 0x7f1202b9;

        public static int cant_clockout_with_assigned_tables = 0x7f1202ba;

        public static int capacity = 0x7f1202bb;

        public static int capture_signature = 0x7f1202bc;

        public static int card_code = 0x7f1202bd;

        public static int cart_order_reference_ellipsis_format = 0x7f1202c0;

        public static int cart_order_reference_format = 0x7f1202c1;

        public static int cart_restriction = 0x7f1202c2;

        public static int cash_error_over = 0x7f1202c3;

        public static int cash_error_short = 0x7f1202c4;

        public static int cash_in = 0x7f1202c5;

        public static int cash_machine = 0x7f1202c6;

        public static int cash_machine_no_connection = 0x7f1202c7;

        public static int cash_machine_no_response = 0x7f1202c8;

        public static int cash_machine_ready = 0x7f1202c9;

        public static int cash_machine_timeout1 = 0x7f1202ca;

        public static int cash_machine_timeout2 = 0x7f1202cb;

        public static int cash_out = 0x7f1202cc;

        public static int cash_out_not_available = 0x7f1202cd;

        public static int cash_register = 0x7f1202ce;

        public static int cash_register_calculating_totals = 0x7f1202cf;

        public static int cash_register_closing = 0x7f1202d0;

        public static int cash_register_not_found_error = 0x7f1202d1;

        public static int cash_register_open_new = 0x7f1202d2;

        public static int cash_register_open_option = 0x7f1202d3;

        public static int cash_register_opening = 0x7f1202d4;

        public static int cash_register_share = 0x7f1202d5;

        public static int cash_register_sharing = 0x7f1202d6;

        public static int cash_register_syncing_opened = 0x7f1202d7;

        public static int cash_register_syncing_sales = 0x7f1202d8;

        public static int cash_register_transfer = 0x7f1202d9;

        public static int cash_register_transferring = 0x7f1202da;

        public static int cash_rounding = 0x7f1202db;

        public static int cash_rounding_up = 0x7f1202dc;

        public static int cash_rounding_up_tooltip = 0x7f1202dd;

        public static int cashier = 0x7f1202de;

        public static int cashmachine_try_again = 0x7f1202df;

        public static int categories = 0x7f1202e0;

        public static int category = 0x7f1202e1;

        public static int cc_action_required = 0x7f1202e2;

        public static int cc_active = 0x7f1202e3;

        public static int cc_inactive = 0x7f1202e4;

        public static int cc_last_4 = 0x7f1202e5;

        public static int cc_payment_pin_pad_ready_for_card = 0x7f1202e6;

        public static int cc_payment_please_finish = 0x7f1202e7;

        public static int cc_payment_processing_please_wait = 0x7f1202e8;

        public static int cc_payment_processing_unavailable = 0x7f1202e9;

        public static int cc_payment_signature_line_default_text = 0x7f1202ea;

        public static int cc_payment_transaction_cancelled = 0x7f1202eb;

        public static int cc_payment_transaction_failed_ask_for_help = 0x7f1202ec;

        public static int cc_payment_voiding = 0x7f1202ed;

        public static int cc_payment_waiting_for_pin_pad = 0x7f1202ee;

        public static int cc_payment_waiting_for_signature = 0x7f1202ef;

        public static int cc_restart_required = 0x7f1202f0;

        public static int change = 0x7f1202f1;

        public static int change_added_to_store_credit = 0x7f1202f2;

        public static int change_appointment_status = 0x7f1202f3;

        public static int change_balance = 0x7f1202f4;

        public static int change_balance_successful = 0x7f1202f5;

        public static int change_next_charge_date_successful = 0x7f1202f6;

        public static int change_not_for_sale_service = 0x7f1202f7;

        public static int change_order_type_details = 0x7f1202f8;

        public static int change_order_type_details_format = 0x7f1202f9;

        public static int change_out_of = 0x7f1202fa;

        public static int change_pincode = 0x7f1202fb;

        public static int change_product_image = 0x7f1202fc;

        public static int change_screen_density = 0x7f1202fd;

        public static int change_shipping_status = 0x7f1202fe;

        public static int change_status_for_family = 0x7f1202ff;

        public static int changed_by_format = 0x7f120300;

        public static int changing_balance = 0x7f120301;

        public static int changing_next_charge_date = 0x7f120302;

        public static int charge = 0x7f120306;

        public static int charge_button_initial_text = 0x7f120309;

        public static int charge_customer = 0x7f12030a;

        public static int charge_deposit = 0x7f12030b;

        public static int charged_customer = 0x7f12030c;

        public static int charity = 0x7f12030d;

        public static int check_access_add_appointments = 0x7f12030e;

        public static int check_access_add_customer = 0x7f12030f;

        public static int check_access_appointments_page = 0x7f120310;

        public static int check_access_cancel_appointments = 0x7f120311;

        public static int check_access_delete_customer = 0x7f120312;

        public static int check_access_device_management = 0x7f120313;

        public static int check_access_edit_appointments = 0x7f120314;

        public static int check_access_edit_customer = 0x7f120315;

        public static int check_access_tickets_page = 0x7f120316;

        public static int check_access_to_special_orders_page = 0x7f120317;

        public static int check_action = 0x7f120318;

        public static int check_balance = 0x7f120319;

        public static int check_card = 0x7f12031a;

        public static int check_card_you_have = 0x7f12031b;

        public static int check_count = 0x7f12031c;

        public static int check_deposit = 0x7f12031d;

        public static int check_enter_driver_licence = 0x7f12031e;

        public static int check_enter_number = 0x7f12031f;

        public static int check_for_updates = 0x7f120320;

        public static int check_in_add_to_cart = 0x7f120321;

        public static int check_in_added_to_cart = 0x7f120322;

        public static int check_in_confirm = 0x7f120323;

        public static int check_in_start_service = 0x7f120324;

        public static int check_in_start_service_for = 0x7f120325;

        public static int check_out_now = 0x7f120326;

        public static int check_outstanding_balance = 0x7f120327;

        public static int check_rewards = 0x7f120328;

        public static int check_status = 0x7f120329;

        public static int check_store_credit = 0x7f12032a;

        public static int check_total = 0x7f12032b;

        public static int checking_connection = 0x7f12032c;

        public static int checking_duplicates = 0x7f12032d;

        public static int checking_for_appointments = 0x7f12032e;

        public static int checking_for_update = 0x7f12032f;

        public static int checking_for_update_title = 0x7f120330;

        public static int checking_refunded_items = 0x7f120331;

        public static int choose_bluetooth_device = 0x7f120332;

        public static int choose_browser = 0x7f120333;

        public static int choose_from_gallery = 0x7f120334;

        public static int choose_one_option = 0x7f120335;

        public static int choose_reason = 0x7f120336;

        public static int city = 0x7f120337;

        public static int class_capacity = 0x7f120338;

        public static int class_event = 0x7f120339;

        public static int class_name = 0x7f12033a;

        public static int cleaning_schedule = 0x7f12033b;

        public static int cleaning_schedule_title = 0x7f12033c;

        public static int clear_all_filters = 0x7f12033d;

        public static int clear_signature = 0x7f12033e;

        public static int click_to_set_fingerprint = 0x7f120340;

        public static int client = 0x7f120341;

        public static int clock_in = 0x7f120342;

        public static int clock_in_history = 0x7f120343;

        public static int clock_in_is_required = 0x7f120344;

        public static int clock_in_out = 0x7f120345;

        public static int clock_in_out_denied = 0x7f120346;

        public static int clock_in_to_make_sales = 0x7f120347;

        public static int clock_out = 0x7f120348;

        public static int clocked_in = 0x7f120349;

        public static int clocked_out = 0x7f12034a;

        public static int close_drawer_confirmation_message = 0x7f12034c;

        public static int close_drawer_confirmation_title = 0x7f12034d;

        public static int close_keyboard = 0x7f12034e;

        public static int closes_at = 0x7f120350;

        public static int cogs_gl_code = 0x7f120351;

        public static int collapse_description = 0x7f120352;

        public static int com_crashlytics_android_build_id = 0x7f120353;

        public static int commission_split = 0x7f120354;

        public static int communication_succeeded = 0x7f120367;

        public static int company = 0x7f120368;

        public static int company_id = 0x7f120369;

        public static int company_id_name_format = 0x7f12036a;

        public static int company_info_missing = 0x7f12036b;

        public static int company_name = 0x7f12036c;

        public static int company_type_is_demo_mode = 0x7f12036d;

        public static int companywide = 0x7f12036e;

        public static int complete = 0x7f12036f;

        public static int complete_service = 0x7f120370;

        public static int completed = 0x7f120371;

        public static int confinue_to_place_same_finger = 0x7f120372;

        public static int confirm_do_not_use_printer = 0x7f120373;

        public static int confirm_early_appt_completion_message = 0x7f120374;

        public static int confirm_early_appt_completion_title = 0x7f120375;

        public static int confirm_email = 0x7f120376;

        public static int confirm_order_cancel = 0x7f120377;

        public static int confirm_order_save_and_close = 0x7f120378;

        public static int confirm_phone_number = 0x7f120379;

        public static int confirm_your_new_pincode = 0x7f12037a;

        public static int confirmation_of_exchange = 0x7f12037b;

        public static int connect_terminal = 0x7f12037e;

        public static int connect_to_server = 0x7f12037f;

        public static int connected = 0x7f120380;

        public static int connected_devices_status = 0x7f120381;

        public static int connected_status = 0x7f120382;

        public static int connecting_ezteepro = 0x7f120383;

        public static int connection_established = 0x7f120384;

        public static int connection_good = 0x7f120385;

        public static int connection_is_not_restored = 0x7f120386;

        public static int connection_latency = 0x7f120387;

        public static int connection_normal = 0x7f120388;

        public static int connection_slow = 0x7f120389;

        public static int connection_type = 0x7f12038a;

        public static int connection_type_network = 0x7f12038b;

        public static int connection_type_usb = 0x7f12038c;

        public static int connection_very_fast = 0x7f12038d;

        public static int contact = 0x7f12038e;

        public static int contact_name = 0x7f12038f;

        public static int contact_preference = 0x7f120390;

        public static int content = 0x7f120391;

        public static int continue_anyway = 0x7f1203a3;

        public static int continue_to_adjust = 0x7f1203a4;

        public static int conversations = 0x7f1203a5;

        public static int could_not_recognize_business_code = 0x7f1203a7;

        public static int could_not_recognize_number_of_days = 0x7f1203a8;

        public static int could_not_recognize_order_number = 0x7f1203a9;

        public static int could_not_recognize_store_id = 0x7f1203aa;

        public static int count_addons_with_total = 0x7f1203ab;

        public static int country = 0x7f1203ac;

        public static int create_customer_anyway = 0x7f1203ad;

        public static int create_product = 0x7f1203ae;

        public static int create_schedule = 0x7f1203af;

        public static int created_by = 0x7f1203b0;

        public static int created_format = 0x7f1203b1;

        public static int credit_card = 0x7f1203b2;

        public static int credit_card_cvv = 0x7f1203b3;

        public static int credit_card_expiration_date = 0x7f1203b4;

        public static int credit_card_number = 0x7f1203b5;

        public static int credit_card_sales = 0x7f1203b6;

        public static int credit_card_saved = 0x7f1203b7;

        public static int credit_card_services = 0x7f1203b8;

        public static int current = 0x7f1203c1;

        public static int current_charge_date_is = 0x7f1203c2;

        public static int current_company = 0x7f1203c3;

        public static int current_membership_balance = 0x7f1203c4;

        public static int current_shipping_status_format = 0x7f1203c5;

        public static int current_tier = 0x7f1203c6;

        public static int custom = 0x7f1203c7;

        public static int custom_device = 0x7f1203c8;

        public static int custom_device_label = 0x7f1203c9;

        public static int custom_frequency_days = 0x7f1203ca;

        public static int custom_port = 0x7f1203cb;

        public static int custom_port_label = 0x7f1203cc;

        public static int custom_port_name = 0x7f1203cd;

        public static int customer = 0x7f1203ce;

        public static int customer_account_add_money_link = 0x7f1203cf;

        public static int customer_account_check_balance = 0x7f1203d0;

        public static int customer_account_check_balance_link = 0x7f1203d1;

        public static int customer_account_no_account_create = 0x7f1203d2;

        public static int customer_account_no_account_dismiss = 0x7f1203d3;

        public static int customer_account_no_account_message = 0x7f1203d4;

        public static int customer_account_no_account_title = 0x7f1203d5;

        public static int customer_account_no_phone_add = 0x7f1203d6;

        public static int customer_account_no_phone_dismiss = 0x7f1203d7;

        public static int customer_account_no_phone_message = 0x7f1203d8;

        public static int customer_account_no_phone_title = 0x7f1203d9;

        public static int customer_alerts_download_failed = 0x7f1203da;

        public static int customer_alerts_format = 0x7f1203db;

        public static int customer_balance = 0x7f1203dc;

        public static int customer_bonuses = 0x7f1203dd;

        public static int customer_charged_membership = 0x7f1203de;

        public static int customer_code = 0x7f1203df;

        public static int customer_contact_info_required = 0x7f1203e0;

        public static int customer_copy = 0x7f1203e1;

        public static int customer_credit = 0x7f1203e2;

        public static int customer_data_processing_in_progress = 0x7f1203e3;

        public static int customer_data_processing_skip_confirm = 0x7f1203e4;

        public static int customer_deleted_booking_editable = 0x7f1203e5;

        public static int customer_detail_cell_phone = 0x7f1203e6;

        public static int customer_detail_customer_code = 0x7f1203e7;

        public static int customer_detail_email = 0x7f1203e8;

        public static int customer_detail_work_phone = 0x7f1203e9;

        public static int customer_details = 0x7f1203ea;

        public static int customer_display = 0x7f1203eb;

        public static int customer_display_ads_add_to_cart = 0x7f1203ec;

        public static int customer_display_ads_buy_confirmation = 0x7f1203ed;

        public static int customer_display_ads_buy_confirmed = 0x7f1203ee;

        public static int customer_display_ads_buy_now = 0x7f1203ef;

        public static int customer_display_balance_due = 0x7f1203f0;

        public static int customer_display_connect = 0x7f1203f1;

        public static int customer_display_connect_to_other_device = 0x7f1203f2;

        public static int customer_display_connection_settings = 0x7f1203f3;

        public static int customer_display_enter_phone = 0x7f1203f4;

        public static int customer_display_enter_phone_number_to_earn_rewards = 0x7f1203f5;

        public static int sumup_searching_transaction = 2131893985;

        public static int sumup_terminal_changes_error = 2131893986;

        public static int sumup_terminal_changes_occured = 2131893987;

        public static int sumup_terminal_changes_occured_alert = 2131893988;

        public static int suspend = 2131893989;

        public static int swipe_data = 2131893990;

        public static int sync_error_alert_pattern = 2131893992;

        public static int sync_error_reports = 2131893993;

        public static int sync_error_reports_message = 2131893994;

        public static int sync_error_reports_tooltip = 2131893995;

        public static int sync_group_data = 2131893996;

        public static int sync_group_settings = 2131893997;

        public static int sync_in_progress = 2131893998;

        public static int sync_orders = 2131893999;

        public static int sync_orders_request_message = 2131894000;

        public static int sync_orders_request_title = 2131894001;

        public static int sync_orders_tooltip = 2131894002;

        public static int sync_period = 2131894003;

        public static int sync_schedule_value_error = 2131894004;

        public static int sync_stop = 2131894007;

        public static int sync_stop_confirmation = 2131894008;

        public static int sync_task_executing = 2131894009;

        public static int sync_task_failed = 2131894010;

        public static int sync_task_finished = 2131894011;

        public static int sync_walk_in_and_booking = 2131894012;

        public static int synergy_number_type_card = 2131894013;

        public static int synergy_number_type_phone = 2131894014;

        public static int system_info = 2131894015;

        public static int table_new_room_seats = 2131894017;

        public static int tag_registered = 2131894018;

        public static int take_deposit = 2131894019;

        public static int take_out = 2131894020;

        public static int take_photo = 2131894021;

        public static int tap_to = 2131894022;

        public static int tap_to_apply = 2131894023;

        public static int tap_to_change_amount = 2131894024;

        public static int tap_to_enter = 2131894025;

        public static int tap_to_pay = 2131894026;

        public static int tax_category = 2131894027;

        public static int tax_category_apply_to_all = 2131894028;

        public static int taxable = 2131894029;

        public static int tee_sheet = 2131894030;

        public static int tee_sheet_loading_order = 2131894031;

        public static int tee_sheet_sign_in_error = 2131894032;

        public static int tee_sheet_updating_order = 2131894033;

        public static int tee_sheet_voiding_order = 2131894034;

        public static int tee_sheet_voiding_returned_order = 2131894035;

        public static int tender_amount = 2131894037;

        public static int terminal_id = 2131894038;

        public static int termsOfUse = 2131894039;

        public static int terms_and_privacy_warning = 2131894040;

        public static int terms_of_use_customer_display = 2131894041;

        public static int testing_download_speed_mbps = 2131894042;

        public static int testing_download_speed_starting_test = 2131894043;

        public static int testing_with_multiple_connections = 2131894044;

        public static int text_message = 2131894045;

        public static int text_message_sent = 2131894046;

        public static int thank_you_for_staying_with_us = 2131894047;

        public static int thank_you_for_verifying_talking_to = 2131894048;

        public static int thank_you_for_your_order = 2131894049;

        public static int thank_you_for_your_purchase = 2131894050;

        public static int thanks_for_reminding = 2131894051;

        public static int thanx = 2131894052;

        public static int thanx_account_info = 2131894053;

        public static int thanx_logo_description = 2131894054;

        public static int the_appointment_already_in_the_cart = 2131894055;

        public static int the_appointment_is_no_eligible_for_checkout = 2131894056;

        public static int the_code_must_be_four_digits_long = 2131894057;

        public static int the_discount_cant_be_applied_to_the_empty_cart = 2131894058;

        public static int the_drawer_cash_is_short_or_over_format = 2131894059;

        public static int these_cards_in_order_need_to_be_activated = 2131894060;

        public static int these_items_were_not_included_to_refund = 2131894061;

        public static int thickness_level_1x = 2131894062;

        public static int thickness_level_2x = 2131894063;

        public static int thickness_level_3x = 2131894064;

        public static int this_call_should_be_coming_from = 2131894065;

        public static int ticket_error_cannot_edit_order = 2131894066;

        public static int ticket_error_during_edit = 2131894067;

        public static int tickets = 2131894068;

        public static int time_clock = 2131894069;

        public static int time_clock_allowed_clock_in_time_before_shift = 2131894070;

        public static int time_clock_break_ends = 2131894071;

        public static int time_clock_choose_break_state_subtitle = 2131894072;

        public static int time_clock_declare_cash_tips = 2131894073;

        public static int time_clock_department = 2131894074;

        public static int time_clock_end_break = 2131894075;

        public static int time_clock_end_shift = 2131894076;

        public static int time_clock_no_settings_error = 2131894077;

        public static int time_clock_no_shifts_scheduled = 2131894078;

        public static int time_clock_pull_down_to_refresh_hint = 2131894079;

        public static int time_clock_sorry_break_ends = 2131894080;

        public static int time_clock_sorry_shift_starts = 2131894081;

        public static int time_clock_start_break = 2131894082;

        public static int time_clock_start_break_default_state_subtitle = 2131894083;

        public static int time_clock_status_changed_error = 2131894084;

        public static int time_clock_worked = 2131894085;

        public static int time_clock_you_break = 2131894086;

        public static int time_clock_you_can_clock_in = 2131894087;

        public static int time_clock_your_break_started_at = 2131894088;

        public static int time_clock_your_break_will_end_at = 2131894089;

        public static int time_from_previous = 2131894090;

        public static int time_in = 2131894091;

        public static int time_out = 2131894092;

        public static int time_slot_mode = 2131894093;

        public static int time_to_send_to_kitchen_after_charge_button_action = 2131894094;

        public static int time_to_send_to_kitchen_after_payment_action = 2131894095;

        public static int time_to_wait = 2131894096;

        public static int time_zone_update_success_format = 2131894099;

        public static int time_zone_warning_message_back_office = 2131894100;

        public static int time_zone_warning_message_local_network = 2131894101;

        public static int time_zone_warning_title = 2131894102;

        public static int tip_adjusting = 2131894103;

        public static int tip_can_only_be_applied_to_cc_payments = 2131894104;

        public static int tip_level1 = 2131894105;

        public static int tip_level2 = 2131894106;

        public static int tip_level3 = 2131894107;

        public static int tip_level4 = 2131894108;

        public static int tip_levels = 2131894109;

        public static int tip_paid_to = 2131894110;

        public static int tips = 2131894111;

        public static int tips_custom_amount = 2131894112;

        public static int tips_custom_amount_exceeds_max_allowed = 2131894113;

        public static int tips_employee_tips_eligible_subtotal = 2131894114;

        public static int tips_employee_tips_instructions = 2131894115;

        public static int tips_header_total_charge = 2131894116;

        public static int tips_no_tips = 2131894117;

        public static int tips_should_be_adjusted_on_another_register = 2131894118;

        public static int tips_signature_agreement = 2131894119;

        public static int tips_signature_empty_warning = 2131894120;

        public static int title_module_detail = 2131894121;

        public static int today_goal = 2131894122;

        public static int tokenization_manual_entry = 2131894123;

        public static int tokenization_use_payment_terminal_no_card = 2131894124;

        public static int tokenization_use_payment_terminal_with_card = 2131894125;

        public static int top = 2131894128;

        public static int top_left = 2131894129;

        public static int top_right = 2131894130;

        public static int total_avail = 2131894132;

        public static int total_cash_sales = 2131894133;

        public static int total_for_days = 2131894134;

        public static int total_spent = 2131894135;

        public static int total_tendered = 2131894136;

        public static int track_performance_reports = 2131894137;

        public static int track_performance_reports_tooltip = 2131894138;

        public static int transacted_offline = 2131894139;

        public static int transaction_completed = 2131894140;

        public static int transaction_id = 2131894141;

        public static int transaction_not_found = 2131894142;

        public static int transaction_restoration = 2131894143;

        public static int transaction_status = 2131894144;

        public static int transfer_appointments = 2131894145;

        public static int transfer_balance_question = 2131894146;

        public static int transfer_balance_successful = 2131894147;

        public static int transfer_balance_to_store_credit = 2131894148;

        public static int try_new_search = 2131894149;

        public static int turn_off_remainder_message = 2131894150;

        public static int turn_off_remainder_title = 2131894151;

        public static int uber_delivery_token_format = 2131894152;

        public static int unable_edit_expired_membership = 2131894153;

        public static int unable_edit_non_active_membership = 2131894154;

        public static int unable_membership_refund = 2131894155;

        public static int unable_parse_scanned_data = 2131894156;

        public static int unable_parse_scanned_tag = 2131894157;

        public static int unable_save_empty_note = 2131894158;

        public static int unable_to_add_rewards_amount = 2131894159;

        public static int unable_to_add_store_credit_amount = 2131894160;

        public static int unable_to_retrieve_deposit_history = 2131894161;

        public static int unable_to_retrieve_rewards_amount = 2131894162;

        public static int unable_to_retrieve_store_credit_amount = 2131894163;

        public static int undeliverable = 2131894164;

        public static int unfinished_order_detected = 2131894165;

        public static int unfulfilled_orders = 2131894166;

        public static int unicode_message_tooltip = 2131894167;

        public static int unknown_device = 2131894168;

        public static int unknown_network = 2131894169;

        public static int unknown_service = 2131894170;

        public static int unlock_screen = 2131894171;

        public static int unpaid_balance_for_order_format = 2131894172;

        public static int unpin = 2131894173;

        public static int unread_messages_count_over_limit = 2131894174;

        public static int unread_only = 2131894175;

        public static int unsubscribed = 2131894176;

        public static int upcoming = 2131894177;

        public static int update_now = 2131894178;

        public static int update_price = 2131894179;

        public static int update_rewards = 2131894180;

        public static int update_this_item = 2131894181;

        public static int update_this_modifier = 2131894182;

        public static int update_time = 2131894183;

        public static int update_time_now = 2131894184;

        public static int update_time_zone_now = 2131894185;

        public static int updating_status = 2131894186;

        public static int upload_finished = 2131894187;

        public static int usb_additional_info_header = 2131894188;

        public static int usb_devices = 2131894189;

        public static int usb_devices_list = 2131894190;

        public static int usb_id_header = 2131894191;

        public static int usb_product_id_header = 2131894192;

        public static int usb_serial_number_header = 2131894193;

        public static int usb_vendor_id_header = 2131894194;

        public static int use_master_category = 2131894195;

        public static int user_has_no_permissions = 2131894196;

        public static int user_has_no_permissions_for_add_addon = 2131894197;

        public static int user_has_no_permissions_for_change_starting_cash = 2131894198;

        public static int user_has_no_permissions_for_disabling_tax = 2131894199;

        public static int user_has_no_permissions_for_discount_change = 2131894200;

        public static int user_has_no_permissions_for_edit_notes = 2131894201;

        public static int user_has_no_permissions_for_price_change = 2131894202;

        public static int user_has_no_permissions_for_refund = 2131894203;

        public static int user_has_no_permissions_for_salesperson_change = 2131894204;

        public static int user_has_no_permissions_to_add_appts = 2131894205;

        public static int user_has_no_permissions_to_add_products = 2131894206;

        public static int user_has_no_permissions_to_apply_manual_discount = 2131894207;

        public static int user_has_no_permissions_to_cancel_membership = 2131894208;

        public static int user_has_no_permissions_to_cancel_order = 2131894209;

        public static int user_has_no_permissions_to_change_blocktime = 2131894210;

        public static int user_has_no_permissions_to_change_bonuses = 2131894211;

        public static int user_has_no_permissions_to_change_device_settings = 2131894212;

        public static int user_has_no_permissions_to_change_lead_source = 2131894213;

        public static int user_has_no_permissions_to_change_membership_balance = 2131894214;

        public static int user_has_no_permissions_to_change_next_charge_date = 2131894215;

        public static int user_has_no_permissions_to_change_tax_category = 2131894216;

        public static int user_has_no_permissions_to_delete_order = 2131894217;

        public static int user_has_no_permissions_to_delete_walk_in_customers_from_queue = 2131894218;

        public static int user_has_no_permissions_to_drawer = 2131894219;

        public static int user_has_no_permissions_to_edit_appts = 2131894220;

        public static int user_has_no_permissions_to_edit_walk_in_customers = 2131894221;

        public static int user_has_no_permissions_to_enter_selfordering_mode = 2131894222;

        public static int user_has_no_permissions_to_exit_selfordering_mode = 2131894223;

        public static int user_has_no_permissions_to_manage_shared_membership = 2131894224;

        public static int user_has_no_permissions_to_refund_membership = 2131894225;

        public static int user_has_no_permissions_to_register_digital_tag = 2131894226;

        public static int user_has_no_permissions_to_renew_membership = 2131894227;

        public static int user_has_no_permissions_to_reprint_z_report = 2131894228;

        public static int user_has_no_permissions_to_save_appt_with_not_scheduled_employee = 2131894229;

        public static int user_has_no_permissions_to_suspend_reactivate_membership = 2131894230;

        public static int user_has_no_permissions_to_update_modifier = 2131894231;

        public static int user_has_no_permissions_to_update_product = 2131894232;

        public static int user_has_no_permissions_to_view_shift_report = 2131894233;

        public static int user_has_no_permissions_to_view_x_report = 2131894234;

        public static int user_has_no_permissions_to_void = 2131894235;

        public static int validate_device = 2131894236;

        public static int validate_error = 2131894237;

        public static int validation_failed_please_check_required_fields = 2131894238;

        public static int valutec_operation_execute = 2131894240;

        public static int valutec_operation_void = 2131894241;

        public static int valutec_select_operation = 2131894242;

        public static int valutec_subpage_card_number = 2131894243;

        public static int valutec_subpage_destination_card_number = 2131894244;

        public static int valutec_subpage_operation = 2131894245;

        public static int valutec_subpage_source_card_number = 2131894246;

        public static int valutec_subpage_transaction_amount = 2131894247;

        public static int valutec_subpage_transaction_code = 2131894248;

        public static int vendor_already_added = 2131894249;

        public static int vendor_name = 2131894250;

        public static int vendor_primary_option_not_primary = 2131894251;

        public static int vendor_primary_option_primary = 2131894252;

        public static int vendor_remove_confirmation = 2131894253;

        public static int vendor_required_message = 2131894254;

        public static int vendor_selection_info = 2131894255;

        public static int vendor_selection_info_without_code = 2131894256;

        public static int vendor_sku_hint = 2131894257;

        public static int verification_code_expired = 2131894258;

        public static int verify = 2131894259;

        public static int verify_order_tags_message = 2131894260;

        public static int verify_order_tags_message_header = 2131894261;

        public static int verify_shipping_details = 2131894262;

        public static int verify_shipping_details_for_subscription = 2131894263;

        public static int verify_support_call = 2131894264;

        public static int verifying_password = 2131894265;

        public static int version = 2131894266;

        public static int version_error_update_client_format = 2131894267;

        public static int version_error_update_server_format = 2131894268;

        public static int view_appointment = 2131894269;

        public static int view_detail = 2131894270;

        public static int view_menu_options_filtering_message = 2131894271;

        public static int view_questionnaire = 2131894272;

        public static int view_waiver = 2131894273;

        public static int view_waiver_history = 2131894274;

        public static int void_item = 2131894275;

        public static int void_not_supported = 2131894276;

        public static int void_order = 2131894277;

        public static int voided_suffix = 2131894278;

        public static int voiding_loyalty_points = 2131894279;

        public static int voiding_on_hold_is_not_permitted_error = 2131894280;

        public static int voids_amount = 2131894281;

        public static int wait = 2131894282;

        public static int wait_time_sub_title = 2131894283;

        public static int wait_time_unknown = 2131894284;

        public static int waiting_for_charity = 2131894285;

        public static int waiting_for_gift_card = 2131894286;

        public static int waiting_for_gift_card_error = 2131894287;

        public static int waiting_for_rewards = 2131894288;

        public static int waiting_for_tips = 2131894289;

        public static int waiting_waiver_signature = 2131894290;

        public static int waiver_and_agreements = 2131894291;

        public static int waiver_completed = 2131894292;

        public static int waiver_declined = 2131894293;

        public static int waiver_declined_promt = 2131894294;

        public static int waiver_incomplete = 2131894295;

        public static int waiver_not_signed = 2131894296;

        public static int waiver_on_demand = 2131894297;

        public static int waiver_proceed_incomplete = 2131894298;

        public static int waiver_required = 2131894299;

        public static int waiver_resend = 2131894300;

        public static int waiver_send = 2131894301;

        public static int waiver_sign_now = 2131894302;

        public static int walk_in_report_services = 2131894303;

        public static int walk_in_service_receipt_notes = 2131894304;

        public static int walk_in_service_receipt_products = 2131894305;

        public static int walk_in_start_service = 2131894306;

        public static int walk_in_sub_contacts_list_title = 2131894307;

        public static int walkin_checkin_failed = 2131894308;

        public static int walkin_connecting_to_server = 2131894309;

        public static int walkin_failed_checkin_notification = 2131894310;

        public static int walkin_failed_to_connect_to_server = 2131894311;

        public static int walkin_final_page_default_content = 2131894312;

        public static int walkin_finish = 2131894313;

        public static int walkin_module_disabled = 2131894314;

        public static int walkin_no_data = 2131894315;

        public static int walkin_no_final_page_content_specified = 2131894316;

        public static int walkin_no_terms_of_use_specified = 2131894317;

        public static int walkin_page_not_found = 2131894318;

        public static int walkin_please_connect_to_server = 2131894319;

        public static int walkin_search_for_server = 2131894320;

        public static int walkin_server_search_failed = 2131894321;

        public static int walkin_tap_to_start = 2131894322;

        public static int walkin_terms_accept = 2131894323;

        public static int walkin_terms_of_use_title = 2131894324;

        public static int week = 2131894325;

        public static int weight_format_precision = 2131894326;

        public static int welcome_please_login = 2131894327;

        public static int whole = 2131894328;

        public static int wifi_network = 2131894329;

        public static int will_be_voided_suffix = 2131894330;

        public static int with_balance = 2131894331;

        public static int with_message = 2131894332;

        public static int would_you_like_check_in_early_service = 2131894333;

        public static int would_you_like_check_out_early_service = 2131894334;

        public static int would_you_like_edit_appointment = 2131894335;

        public static int would_you_like_start_service = 2131894336;

        public static int wrong_account_type_gift_card = 2131894337;

        public static int wrong_account_type_loyalty = 2131894338;

        public static int wrong_barcode = 2131894339;

        public static int wrong_discount_code = 2131894340;

        public static int wrong_time_warning_message_back_office = 2131894341;

        public static int wrong_time_warning_title = 2131894342;

        public static int x_report = 2131894343;

        public static int x_report_commissions = 2131894344;

        public static int x_report_enter_password = 2131894345;

        public static int x_report_enter_pin_code = 2131894346;

        public static int x_report_estimated_earnings = 2131894347;

        public static int x_report_products_sales = 2131894348;

        public static int x_report_services_sales = 2131894349;

        public static int x_report_tips = 2131894350;

        public static int x_report_tips_debt = 2131894351;

        public static int x_report_total_time = 2131894352;

        public static int x_report_total_wage = 2131894353;

        public static int year = 2131894354;

        public static int yes_i_want_to_join = 2131894355;

        public static int yes_proceed_with_refund = 2131894356;

        public static int yes_status = 2131894357;

        public static int you_are_clocked_in = 2131894358;

        public static int you_are_clocked_out = 2131894359;

        public static int you_can_not_put_on_hold = 2131894360;

        public static int you_cant_use_this_pincode = 2131894361;

        public static int your_rewards = 2131894362;

        public static int your_timezone = 2131894363;

        public static int your_upcoming_appointments = 2131894364;

        public static int z_report_warning_message = 2131894366;

        public static int z_report_warning_title = 2131894367;

        public static int zero_payments_are_not_allowed = 2131894368;

        public static int zip = 2131894369;

        private string() {}
                }

    public static final class style {
        public static int AnotherCompanyLabel = 2131951627;
        public static int BookingInfoStatusButton = 2131951908;
        public static int BookingSettingsSectionTitle = 2131951912;
        public static int CircleImageStyle = 2131951916;
        public static int CounterOverFlow = 2131951917;
        public static int CustomDialogAnimation = 2131951918;
        public static int CustomSynergyButton = 2131951919;
        public static int CustomTipButton = 2131951920;
        public static int CustomerDisplayAddToCartButton = 2131951921;
        public static int CustomerDisplayOvalPhoneNumberButton = 2131951922;
        public static int CustomerDisplayPhoneNumberButton = 2131951923;
        public static int ICTheme_Default_PincodeButton = 2131951976;
        public static int ICTheme_Default_PincodeIndicator = 2131951977;
        public static int ICTheme_KitchenDisplay_Dark = 2131951981;
        public static int ICTheme_KitchenDisplay_DarkGlyphButton = 2131951982;
        public static int ICTheme_KitchenDisplay_Light = 2131951983;
        public static int ICTheme_KitchenDisplay_LightGlyphButton = 2131951984;
        public static int ICToolTipLightStyle = 2131951988;
        public static int ICToolTipStyle = 2131951989;
        public static int NewBookingInfoStatusButton = 2131952015;
        public static int OrderActionIcon = 2131952016;
        public static int PhoneFullScreenDialog = 2131952018;
        public static int ProfileMenuButton = 2131952034;
        public static int ProgressBar_Green = 2131952035;
        public static int RadioButton_PizzaSide = 2131952037;
        public static int RestaurantTableActionButton = 2131952038;
        public static int TabLayout = 2131952119;
        public static int TabLayout_WithoutBackground = 2131952120;
        public static int TableCellItem = 2131952121;
        public static int TableHeader = 2131952122;
        public static int TextHelper = 2131952248;
        public static int TextHint = 2131952249;
        public static int TextLabel = 2131952251;
        public static int WalkInNextButton = 2131952480;
        public static int textButtonNormal = 2131952871;
        public static int textButtonWarning = 2131952872;
        public static int voidReasonRadioButton = 2131952873;

        private style() {}
    }

    public static final class styleable {
        public static int ScannerSearchView_android_textColor = 0;
        public static int ScannerSearchView_layoutFileId = 1;
        public static int SignatureView_isCompactMode = 0;
        public static int SignatureView_layoutFileId = 1;
        public static int TwoWayView_android_choiceMode = 3;
        public static int TwoWayView_android_drawSelectorOnTop = 2;
        public static int TwoWayView_android_listSelector = 1;
        public static int TwoWayView_android_orientation = 0;
        public static int[] ScannerSearchView = {android.R.attr.textColor, 2130969451};
        public static int[] SignatureView = {2130969394, 2130969451};
        public static int[] TwoWayView = {android.R.attr.orientation, android.R.attr.listSelector, android.R.attr.drawSelectorOnTop, android.R.attr.choiceMode};

        private styleable() {}
    }

    public static final class xml {
        public static int ic_usb_device_filter = 2132082688;
        public static int is_usb_accessory_filter = 2132082692;
        public static int network_security_config = 2132082693;
        public static int provider_paths = 2132082694;

        private xml() {}
    }
}
