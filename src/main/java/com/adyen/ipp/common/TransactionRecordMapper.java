/*
 * Abstract holder for one native static method, a, which takes a TransactionRecord and a terminal
 * UUID. Loader.l runs at class initialization.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.storage.TransactionRecord;

import ipp_pc.Loader;

import java.util.UUID;

public abstract class TransactionRecordMapper {

    static{
        Loader.l(-890273647);
    }
    public static final native TransactionEntity a(
        TransactionRecord record,
        UUID terminalId
    );
}
