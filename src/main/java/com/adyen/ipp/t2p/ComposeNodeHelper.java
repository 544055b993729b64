/*
 * Sets a Compose UI node's measure policy and its resolved composition locals, using the same rule
 * as Compose's Updater.set. It then returns the setter for the composite key hash without running
 * it, so the caller has to apply that setter itself.
 */
package com.adyen.ipp.t2p;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import java.util.Objects;

import kotlin.jvm.functions.Function2;

public abstract class ComposeNodeHelper {
    public static Function2 setNodeParams(ComposeUiNode.Companion companion, Composer composer, MeasurePolicy policy, Composer localsComposer, CompositionLocalMap locals) {
        set_impl_2(composer, policy, companion.getSetMeasurePolicy());
        set_impl_2(localsComposer, locals, companion.getSetResolvedCompositionLocals());
        return companion.getSetCompositeKeyHash();
    }

    /**
     * Updater.set, whose JVM name (set-impl) Java cannot call: the value is remembered and applied
     * only while inserting or when it changed.
     */
    private static <V> void set_impl_2(Composer composer, V value, Function2 block) {
        // Objects.equals compares with equals, not identity, and accepts a null remembered value.
        // For example, on recomposition a new MeasurePolicy that equals the remembered one skips
        // both the update and the apply.
        if (composer.getInserting() || !Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }
}
