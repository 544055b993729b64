/*
 * Gives out the kotlinx KSerializer for ResultSnapshot through one native serializer method.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ResultHolderY {
    static {
        Loader.l(1182670847);
    }

    public final native KSerializer<ResultSnapshot> serializer();
}
