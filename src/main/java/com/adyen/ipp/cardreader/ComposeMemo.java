package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;

/**
 * Moves a lowered composable on to the replace group of its next remembered value.
 */
public final class ComposeMemo {
    private ComposeMemo() {
    }

    /**
     * Ends the current replace group, starts the one with the given key and returns the value
     * remembered in it (Composer.Companion.getEmpty() on the first composition).
     */
    public static Object rememberedValueInGroup(Composer composer, int key) {
        composer.endReplaceGroup();
        composer.startReplaceGroup(key);
        return composer.rememberedValue();
    }
}
