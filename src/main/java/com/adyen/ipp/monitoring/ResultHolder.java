/*
 * Holds two ArrayLists, entries and warnings. The no-argument constructor fills them only through
 * the native builder and finishing calls.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.ArrayList;

public final class ResultHolder {
    public ArrayList entries;
    public ArrayList warnings;

    private static native Object[] $ipp_maa$Bf96507bd();
    private static native void $ipp_maa$Ef96507bd(Object target, Object state);

    public ResultHolder() {
        Object[] state = $ipp_maa$Bf96507bd();
        $ipp_maa$Ef96507bd(this, state);
    }

    static {
        Loader.l(184572965);
    }
}
