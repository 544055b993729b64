/*
 * Gives out the kotlinx KSerializer for ResultRecord through a native method.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ResultHolder2 {
    static {
        Loader.l(-860911906);
    }

    public final native KSerializer<ResultRecord> serializer();
}
