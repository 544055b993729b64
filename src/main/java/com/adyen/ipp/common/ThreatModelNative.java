/*
 * Provides one static native function that turns a set of ThreatModel values and a ResourceManager
 * into a string. The FunctionGroup annotation tags it with the group name speed.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.android.resource.ResourceManager;
import com.adyen.ipp.maa.api.model.ThreatModel;
import com.selrifen.annotation.FunctionGroup;

import ipp_pc.Loader;

import java.util.Set;

public abstract class ThreatModelNative {
    static {
        Loader.l(-1903281002);
    }

    @FunctionGroup(name = "speed")
    public static final native String a(Set<ThreatModel> secureElementThreatModels, ResourceManager resourceManager);
}
