/*
 * Holder for TransactionRecord2's companion, whose single native method returns the record's
 * KSerializer.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

import kotlinx.serialization.KSerializer;

public final class TransactionCompanion {
    static {
        Loader.l(-1989408575);
    }

    public final native KSerializer<TransactionRecord2> serializer();
}
