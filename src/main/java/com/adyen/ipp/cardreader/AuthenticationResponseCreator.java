package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class AuthenticationResponseCreator {
    /**
     * Applies the measure policy to composerM and the resolved locals to $composer. It returns the
     * composite key hash setter for the caller to apply.
     */
    public static Function2 updateLayoutNode(ComposeUiNode.Companion companion, Composer composerM, MeasurePolicy policy, Composer $composer, CompositionLocalMap locals) {
        set(composerM, policy, companion.getSetMeasurePolicy());
        set($composer, locals, companion.getSetResolvedCompositionLocals());
        return companion.getSetCompositeKeyHash();
    }

    /**
     * Updater.set, whose compiled name Java cannot call: the block runs only while inserting or
     * when the value differs from the remembered one.
     */
    private static void set(Composer composer, Object value, Function2 block) {
        if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }
}
