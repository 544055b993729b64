/*
 * Function object of four arguments (item scope, index, selection and content) whose invoke is
 * native; it passes arity 0 to Lambda, and Loader.l runs during the class's static initialization.
 */
package com.adyen.ipp.cardreader.ui.composables

import app.assetbridge.Loader
import kotlin.jvm.internal.Lambda

internal class ListSelectorItemsDefault4 protected constructor() :
    Lambda<Any?>(0), Function4<Any?, Any?, Any?, Any?, Any?> {
    external override fun invoke(
        lazyItemScope: Any?,
        index: Any?,
        applicationSelection: Any?,
        content: Any?,
    ): Any?

    companion object {
        init {
            Loader.l(-1341536015)
        }
    }
}
