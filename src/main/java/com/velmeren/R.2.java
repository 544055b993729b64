package com.velmeren;

public final class R {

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
  }

  public static final class id {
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
}
