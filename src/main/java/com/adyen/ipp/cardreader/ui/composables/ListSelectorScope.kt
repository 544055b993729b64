/*
 * Function over LazyListScope whose invoke passes the scope unchanged to the native member a, so
 * calling the object and calling a have the same effect.
 */
package com.adyen.ipp.cardreader.ui.composables

import androidx.compose.foundation.lazy.LazyListScope
import app.assetbridge.Loader

internal class ListSelectorScope : (LazyListScope) -> Unit {
    external fun a(listScope: LazyListScope)

    override fun invoke(listScope: LazyListScope) {
        a(listScope)
    }

    companion object {
        init {
            Loader.l(675278973)
        }
    }
}
