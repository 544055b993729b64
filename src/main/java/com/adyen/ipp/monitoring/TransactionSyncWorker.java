package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public abstract class TransactionSyncWorker {
    static {
        Loader.l(-1033721343);
    }

    /**
     * Static native function that takes a record and a state.
     */
    public static final native ScanState a(BaseRecord record, ScanState state);
}
