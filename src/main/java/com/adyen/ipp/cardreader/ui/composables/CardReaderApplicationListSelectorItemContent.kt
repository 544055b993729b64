/*
 * Function object of four arguments that keeps an item list and a selection callback, and whose
 * construction and invoke both go through native code.
 */
package com.adyen.ipp.cardreader.ui.composables

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.jvm.internal.Lambda

// The lambda's arity is supplied by native code.
internal class CardReaderApplicationListSelectorItemContent private constructor(
    @JvmField val items: List<*>,
    @JvmField val onItemSelected: Function1<*, *>,
    state: Array<Any?>,
) : Lambda<Any?>((state[1] as Value).i), Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Computes the state array before delegating, since the Lambda superclass call needs element 1
     * as a Value; a shorter array or another type there throws, and init later hands the same
     * array back with this instance.
     */
    constructor(items: List<*>, onItemSelected: Function1<*, *>) :
        this(items, onItemSelected, `$solviza$Bf62d2a38`(items, onItemSelected))

    init {
        `$solviza$Ef62d2a38`(this, state)
    }

    external override fun invoke(lazyItemScope: Any?, index: Any?, composer: Any?, changed: Any?): Any?

    companion object {
        init {
            Loader.l(855861886)
        }

        @JvmStatic
        private external fun `$solviza$Bf62d2a38`(
            items: List<*>,
            onItemSelected: Function1<*, *>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ef62d2a38`(target: Any?, state: Any?)
    }
}
