package com.adyen.ipp.t2p;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ippm_ic_chevron_kiosk = 2131231055;
        public static int ippm_ic_contactless_indicator = 2131231058;

        private drawable() {}
    }

    public static final class raw {
        public static int ippm_keep = 2131820547;
        public static int ippm_taptopay_android_top_loop = 2131820553;

        private raw() {}
    }

    public static final class string {
        public static int ippm_tap_to_pay_screen_check_device = 2131891838;
        public static int ippm_tap_to_pay_screen_first_retry = 2131891839;
        public static int ippm_tap_to_pay_screen_further_retries = 2131891840;
        public static int ippm_tap_to_pay_screen_nfc_tap_back = 2131891841;
        public static int ippm_tap_to_pay_screen_nfc_tap_front = 2131891842;
        public static int ippm_tap_to_pay_screen_reading_card = 2131891843;
        public static int ippm_tap_to_pay_screen_reading_failed = 2131891844;
        public static int ippm_tap_to_pay_screen_reading_success = 2131891845;
        public static int ippm_tap_to_pay_screen_try_another_card = 2131891846;

        private string() {}
    }
}
