/*
 * Function object of one argument that pairs a ListSelectorItemsDefault1 with a list, built in the
 * same two native steps as CardReaderApplicationListSelectorItemContent.
 */
package com.adyen.ipp.cardreader.ui.composables

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.jvm.internal.Lambda

// The lambda's arity is supplied by native code.
internal class CardReaderApplicationListSelectorItemsBlock private constructor(
    @JvmField val items: ListSelectorItemsDefault1,
    @JvmField val list: List<*>,
    state: Array<Any?>,
) : Lambda<Any?>((state[1] as Value).i), Function1<Any?, Any?> {
    /**
     * Fetches the state array first because the superclass call reads element 1 as a Value before
     * init can pass the array back with this instance.
     */
    constructor(items: ListSelectorItemsDefault1, list: List<*>) :
        this(items, list, `$solviza$Baf7be08f`(items, list))

    init {
        `$solviza$Eaf7be08f`(this, state)
    }

    external override fun invoke(listScope: Any?): Any?

    companion object {
        init {
            Loader.l(1599655294)
        }

        @JvmStatic
        private external fun `$solviza$Baf7be08f`(
            items: ListSelectorItemsDefault1,
            list: List<*>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Eaf7be08f`(target: Any?, state: Any?)
    }
}
