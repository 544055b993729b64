/*
 * Function object of one argument whose invoke is native, with a fixed arity of 0 given to Lambda;
 * Loader.l runs during static initialization.
 */
package com.adyen.ipp.cardreader.ui.composables

import app.assetbridge.Loader
import kotlin.jvm.internal.Lambda

internal class ListSelectorItemsDefault2 protected constructor() : Lambda<Any?>(0), Function1<Any?, Any?> {
    external override fun invoke(p: Any?): Any?

    companion object {
        init {
            Loader.l(212526162)
        }
    }
}
