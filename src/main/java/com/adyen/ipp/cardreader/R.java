package com.adyen.ipp.cardreader;

public final class R {
    private R() {
    }

    public static final class array {
        public static int ippm_update_firmware_bt_failed_recovery_steps = 2130903042;

        private array() {
        }
    }

    public static final class drawable {
        public static int ippm_card_back = 2131231041;
        public static int ippm_card_front = 2131231042;
        public static int ippm_card_reader_placeholder = 2131231043;
        public static int ippm_empty = 2131231044;
        public static int ippm_ic_arrow_big_left = 2131231045;
        public static int ippm_ic_arrow_big_right = 2131231046;
        public static int ippm_ic_battery_charging_full = 2131231047;
        public static int ippm_ic_battery_empty = 2131231048;
        public static int ippm_ic_bluetooth = 2131231049;
        public static int ippm_ic_card_reader_front = 2131231050;
        public static int ippm_ic_card_reader_perm_connect = 2131231051;
        public static int ippm_ic_card_reader_perm_connect_no_bt = 2131231052;
        public static int ippm_ic_card_reader_perm_no_location = 2131231053;
        public static int ippm_ic_connection_usb = 2131231057;
        public static int ippm_ic_dock = 2131231059;
        public static int ippm_ic_dock_printer = 2131231060;
        public static int ippm_ic_usb = 2131231065;

        private drawable() {
        }
    }

    public static final class plurals {
        public static int ippm_update_firmware_dialog = 2131755012;

        private plurals() {
        }
    }

    public static final class raw {
        public static int ippm_keep = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static int ippm_allow = 2131891710;
        public static int ippm_allow_bluetooth = 2131891711;
        public static int ippm_allow_usb = 2131891712;
        public static int ippm_allow_usb_dock = 2131891713;
        public static int ippm_applying = 2131891714;
        public static int ippm_battery = 2131891718;
        public static int ippm_bluetooth = 2131891719;
        public static int ippm_bluetooth_permissions = 2131891720;
        public static int ippm_bluetooth_permissions_desc = 2131891721;
        public static int ippm_bluetooth_version = 2131891722;
        public static int ippm_cancel = 2131891723;
        public static int ippm_card_readers = 2131891727;
        public static int ippm_charging = 2131891730;
        public static int ippm_close = 2131891731;
        public static int ippm_confirm_pairing = 2131891733;
        public static int ippm_connected = 2131891734;
        public static int ippm_connected_card_reader = 2131891735;
        public static int ippm_connected_devices = 2131891736;
        public static int ippm_connected_dock = 2131891737;
        public static int ippm_connected_to_dock = 2131891738;
        public static int ippm_connected_via = 2131891739;
        public static int ippm_connected_via_usb = 2131891740;
        public static int ippm_connecting = 2131891741;
        public static int ippm_device_info = 2131891750;
        public static int ippm_device_name_bluelight_v2 = 2131891751;
        public static int ippm_device_name_nyc1 = 2131891752;
        public static int ippm_devices = 2131891753;
        public static int ippm_disconnect = 2131891754;
        public static int ippm_disconnected = 2131891755;
        public static int ippm_dock = 2131891756;
        public static int ippm_dock_and_printer = 2131891757;
        public static int ippm_dock_reader_will_reboot = 2131891758;
        public static int ippm_download_failed = 2131891760;
        public static int ippm_download_failed_subtitle = 2131891761;
        public static int ippm_downloading = 2131891762;
        public static int ippm_empty_string = 2131891763;
        public static int ippm_enable = 2131891764;
        public static int ippm_enable_bluetooth = 2131891765;
        public static int ippm_enter_pin = 2131891766;
        public static int ippm_error_card_left_inside_desc = 2131891767;
        public static int ippm_firmware_apply_download_estimate = 2131891781;
        public static int ippm_firmware_version = 2131891782;
        public static int ippm_incorrect_pin = 2131891783;
        public static int ippm_install = 2131891785;
        public static int ippm_install_update = 2131891786;
        public static int ippm_installing = 2131891787;
        public static int ippm_key_info = 2131891790;
        public static int ippm_key_info_collapse_content_description = 2131891791;
        public static int ippm_key_info_expand_content_description = 2131891792;
        public static int ippm_last_attempt = 2131891793;
        public static int ippm_location_enabled = 2131891795;
        public static int ippm_location_enabled_desc = 2131891796;
        public static int ippm_location_permissions = 2131891797;
        public static int ippm_location_permissions_desc = 2131891798;
        public static int ippm_my_card_readers = 2131891799;
        public static int ippm_no_card_reader_connected = 2131891800;
        public static int ippm_no_card_readers = 2131891801;
        public static int ippm_no_card_readers_button_content_description = 2131891802;
        public static int ippm_no_card_readers_desc = 2131891803;
        public static int ippm_open_app_settings = 2131891805;
        public static int ippm_open_bluetooth_settings = 2131891806;
        public static int ippm_pair_new_reader_button_content_description = 2131891807;
        public static int ippm_pair_new_reader_desc = 2131891808;
        public static int ippm_pair_new_reader_list_dec = 2131891809;
        public static int ippm_pair_new_reader_title = 2131891810;
        public static int ippm_pairing_explanation = 2131891811;
        public static int ippm_pairing_failure_desc = 2131891812;
        public static int ippm_pairing_failure_title = 2131891813;
        public static int ippm_pairing_select_from_list = 2131891814;
        public static int ippm_pairing_success_desc = 2131891815;
        public static int ippm_pairing_success_title = 2131891816;
        public static int ippm_pairing_title = 2131891817;
        public static int ippm_pay_desc_insert = 2131891818;
        public static int ippm_pay_desc_insert_swipe = 2131891819;
        public static int ippm_pay_desc_swipe = 2131891820;
        public static int ippm_pay_desc_tap = 2131891821;
        public static int ippm_pay_desc_tap_insert = 2131891822;
        public static int ippm_pay_desc_tap_insert_swipe = 2131891823;
        public static int ippm_pay_desc_tap_swipe = 2131891824;
        public static int ippm_reader_model = 2131891829;
        public static int ippm_reader_name = 2131891830;
        public static int ippm_reader_will_reboot = 2131891831;
        public static int ippm_select_option = 2131891834;
        public static int ippm_serial_number = 2131891835;
        public static int ippm_settings = 2131891836;
        public static int ippm_system_version = 2131891837;
        public static int ippm_to_confirm_pairing_desc = 2131891852;
        public static int ippm_unpair_explanation = 2131891854;
        public static int ippm_unplug_dock = 2131891855;
        public static int ippm_unplug_usb = 2131891856;
        public static int ippm_update_available = 2131891857;
        public static int ippm_update_failed = 2131891858;
        public static int ippm_update_failed_subtitle = 2131891859;
        public static int ippm_update_firmware_bt_failed_footer = 2131891860;
        public static int ippm_update_firmware_bt_failed_subtitle = 2131891861;
        public static int ippm_update_firmware_bt_failed_title = 2131891862;
        public static int ippm_update_firmware_dialog_dock = 2131891863;
        public static int ippm_update_installed = 2131891864;
        public static int ippm_update_success_reconnection_failure = 2131891865;
        public static int ippm_usb = 2131891868;
        public static int ippm_your_readers_list_empty = 2131891869;

        private string() {
        }
    }

    public static final class style {
        public static int ippm_InvisibleActivityTheme = 2131952866;
        public static int ippm_Theme_CardReaderScreen = 2131952868;
        public static int ippm_Theme_DeviceManagerScreen = 2131952869;
        public static int ippm_Theme_Transparent = 2131952870;

        private style() {
        }
    }

    public static final class xml {
        public static int ippm_dock_accessory_filter = 2132082690;
        public static int ippm_usb_device_filter = 2132082691;

        private xml() {
        }
    }
}
