package com.adyen.ipp.monitoring;

public final class R {
    private R() {}

    public static final class raw {
        public static int ippm_keep = 2131820547;

        private raw() {}
    }
}
