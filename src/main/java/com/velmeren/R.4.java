package com.velmeren;

// The class R, the generated table of resource identifiers. The nested string class holds
// integer constants, each naming a string resource.
public final class R {
    public static final class string {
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
    }

}
