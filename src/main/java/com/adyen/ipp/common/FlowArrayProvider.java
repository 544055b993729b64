/*
 * Keeps the flow array passed at construction; the native invoke returns a Boolean array whenever
 * this Function0 is called.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.Flow;

public final class FlowArrayProvider implements Function0<Boolean[]> {

    public final Flow[] flows;
    static{
        Loader.l(2076045144);
    }

    public FlowArrayProvider(Flow[] flows) {
        this.flows = flows;
    }

    @Override
    public final native Boolean[] invoke();
}
