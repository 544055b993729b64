/*
 * Function object of one argument that keeps an immutable item list and a selection callback;
 * unlike its Lambda-based neighbours it takes no arity from the state array, which it only gets
 * from native code and returns with this instance.
 */
package com.adyen.ipp.cardreader.ui.composables

import app.assetbridge.Loader
import kotlinx.collections.immutable.ImmutableList

internal class CardReaderApplicationListSelectorItems(
    @JvmField val items: ImmutableList<*>,
    @JvmField val onItemSelected: Function1<*, *>,
) : Function1<Any?, Any?> {
    init {
        // Native code finishes the initialization.
        val state = `$solviza$B4f1592f5`(items, onItemSelected)
        `$solviza$E4f1592f5`(this, state)
    }

    external override fun invoke(listScope: Any?): Any?

    companion object {
        init {
            Loader.l(450880271)
        }

        @JvmStatic
        private external fun `$solviza$B4f1592f5`(
            items: ImmutableList<*>,
            onItemSelected: Function1<*, *>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E4f1592f5`(target: Any?, state: Any?)
    }
}
