package com.adyen.ipp.payment;

public final class R {
    private R() {}

    public static final class string {
        public static int ippm_approved=2131891715;
        public static int ippm_approved_desc=2131891716;
        public static int ippm_authorizing=2131891717;
        public static int ippm_cancelled=2131891724;
        public static int ippm_cancelled_desc=2131891725;
        public static int ippm_cancelling=2131891726;
        public static int ippm_card_was_read_desc=2131891728;
        public static int ippm_card_was_read_title=2131891729;
        public static int ippm_close_text=2131891732;
        public static int ippm_connecting=2131891741;
        public static int ippm_connecting_to_last_used_reader=2131891742;
        public static int ippm_content_desc_apple_pay=2131891743;
        public static int ippm_content_desc_contactless=2131891744;
        public static int ippm_content_desc_google_pay=2131891745;
        public static int ippm_content_desc_samsung_pay=2131891746;
        public static int ippm_continue_text=2131891747;
        public static int ippm_declined=2131891748;
        public static int ippm_declined_desc=2131891749;
        public static int ippm_done_text=2131891759;
        public static int ippm_error_desc=2131891768;
        public static int ippm_error_desc_parameterized=2131891769;
        public static int ippm_error_title_cancelled=2131891772;
        public static int ippm_error_title_connection=2131891773;
        public static int ippm_error_title_connection_failed=2131891774;
        public static int ippm_error_title_declined=2131891775;
        public static int ippm_error_title_generic=2131891776;
        public static int ippm_error_transaction_cancellation_in_progress=2131891777;
        public static int ippm_error_transaction_double_cancellation=2131891778;
        public static int ippm_error_transaction_transaction_in_progress=2131891779;
        public static int ippm_error_transaction_uncancelable_state=2131891780;
        public static int ippm_initiating_transaction=2131891784;
        public static int ippm_internal_error_occurred=2131891788;
        public static int ippm_keep_app_open=2131891789;
        public static int ippm_loading_empty=2131891794;
        public static int ippm_no_receipt=2131891804;
        public static int ippm_payment=2131891825;
        public static int ippm_please_see_phone=2131891826;
        public static int ippm_print_receipt=2131891827;
        public static int ippm_processing=2131891828;
        public static int ippm_refund=2131891832;
        public static int ippm_refund_amount_text=2131891833;
        public static int ippm_threat_rec_camera_in_use=2131891847;
        public static int ippm_threat_rec_connect_to_secure_network=2131891848;
        public static int ippm_threat_rec_disable_developer_options=2131891849;
        public static int ippm_threat_rec_set_device_passcode=2131891850;
        public static int ippm_threat_rec_upgrade_android_version=2131891851;
        public static int ippm_try_again=2131891853;
        public static int ippm_updating_config_desc=2131891866;
        public static int ippm_updating_config_title=2131891867;

        private string() {}
    }

    public static final class anim {
        public static int ippm_fade_in=2130771999;
        public static int ippm_fade_out=2130772000;

        private anim() {}
    }

    public static final class drawable {
        public static int ippm_anim_result_fail_trim=2131231039;
        public static int ippm_anim_result_success_trim=2131231040;
        public static int ippm_ic_check=2131231054;
        public static int ippm_ic_close=2131231056;
        public static int ippm_ic_payment_method_applepay=2131231061;
        public static int ippm_ic_payment_method_contactless=2131231062;
        public static int ippm_ic_payment_method_gpay=2131231063;
        public static int ippm_ic_payment_method_samsungpay=2131231064;

        private drawable() {}
    }

    public static final class raw {
        public static int ippm_keep=2131820547;
        public static int ippm_sound_hq_card_reading_failed=2131820548;
        public static int ippm_sound_hq_card_reading_successful=2131820549;
        public static int ippm_sound_hq_transaction_approved=2131820550;
        public static int ippm_sound_hq_transaction_canceled=2131820551;
        public static int ippm_sound_hq_transaction_declined=2131820552;

        private raw() {}
    }
}
