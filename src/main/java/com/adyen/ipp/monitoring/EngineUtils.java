/*
 * Static utility whose native toList builds an ArrayList from a Set, with a Logger passed
 * alongside.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

import java.util.ArrayList;
import java.util.Set;

public abstract class EngineUtils {
    static {
        Loader.l(164588120);
    }

    public static final native ArrayList toList(Set items, Logger logger);
}
