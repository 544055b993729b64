/*
 * Serializable transaction record carrying a timestamp, an id, a currency and a synced flag, with
 * both constructors, equals, hashCode and toString implemented natively. Each constructor uses the
 * same two-step pattern: a native builder turns its arguments into an array, and a paired native
 * finisher applies that array to the new instance. The static initializer calls Loader.l and then
 * $ipp_pc$COI, so both run before any constructor or static field read.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.Transaction;

import ipp_pc.Loader;

import java.time.Instant;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class TransactionRecord2 implements Transaction {
    public static TransactionCompanion Companion;
    public static KSerializer[] serializers;
    public Instant timestamp;
    public String id;
    public String currency;
    public boolean synced;

    static {
        Loader.l(298958576);
        $ipp_pc$COI();
    }

    private static native Object[] $ipp_pc$B59b013b3(Instant timestamp, String id, String currency, boolean synced);

    private static native Object[] $ipp_pc$B5f5b889a(int seen, Instant timestamp, String id, String currency, boolean synced);

    private static native void $ipp_pc$COI();

    private static native void $ipp_pc$E59b013b3(Object instance, Object initArgs);

    private static native void $ipp_pc$E5f5b889a(Object instance, Object initArgs);

    /**
     * This overload also takes an int named seen ahead of the fields and uses its own builder and
     * finisher pair, separate from the four-field constructor.
     */
    public TransactionRecord2(int seen, Instant timestamp, String id, String currency, boolean synced) {
        Object[] initArgs = $ipp_pc$B5f5b889a(seen, timestamp, id, currency, synced);
        $ipp_pc$E5f5b889a(this, initArgs);
    }

    /**
     * The builder must run before the finisher, since the finisher consumes the array the builder
     * returns.
     */
    public TransactionRecord2(Instant timestamp, String id, String currency, boolean synced) {
        Object[] initArgs = $ipp_pc$B59b013b3(timestamp, id, currency, synced);
        $ipp_pc$E59b013b3(this, initArgs);
    }

    public static native TransactionRecord2 a(TransactionRecord2 record, String id, boolean synced, int mask);

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();
}
