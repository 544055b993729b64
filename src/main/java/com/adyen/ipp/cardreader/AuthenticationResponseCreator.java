package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

public abstract class AuthenticationResponseCreator {
    /**
     * Applies the measure policy to composerM and the resolved locals to $composer. It returns the
     * composite key hash setter for the caller to apply.
     */
    public static Function2 updateLayoutNode(ComposeUiNode.Companion companion, Composer composerM, MeasurePolicy policy, Composer $composer, CompositionLocalMap locals) {
        Updater.set_impl_2(composerM, policy, companion.getSetMeasurePolicy());
        Updater.set_impl_2($composer, locals, companion.getSetResolvedCompositionLocals());
        return companion.getSetCompositeKeyHash();
    }
}
