package com.adyen.ipp.core;

public final class R {

    private R() {
    }

    public static final class raw {
        public static int ippm_keep = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static int ippm_error_process_initialization = 2131891770;

        private string() {
        }
    }

}
