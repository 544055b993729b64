/*
 * Listener holding an ArrayList of items, a timeout in milliseconds and a Function1 callback.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class BatchSender implements Listener {
    public ArrayList items;
    public long timeoutMillis;
    public Function1 callback;

    private static native Object[] $ipp_maa$B2e924226(ArrayList items, long timeoutMillis, Function1 callback);
    private static native void $ipp_maa$E2e924226(Object target, Object state);

    /**
     * The three arguments go to the native builder, and the second call applies the state it
     * returns, so the public fields get their values without Java assignments.
     */
    public BatchSender(ArrayList items, long timeoutMillis, Function1 callback) {
        Object[] state = $ipp_maa$B2e924226(items, timeoutMillis, callback);
        $ipp_maa$E2e924226(this, state);
    }

    static {
        Loader.l(-948796777);
    }
}
