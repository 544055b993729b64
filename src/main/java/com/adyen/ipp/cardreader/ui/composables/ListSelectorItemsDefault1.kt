/*
 * Function object with a no-argument constructor whose invoke ignores its argument and returns
 * null; its arity comes from element 0 of the native state array, and the companion's static setup
 * calls Loader.l and then $COI.
 */
package com.adyen.ipp.cardreader.ui.composables

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.jvm.internal.Lambda

// The lambda's arity is supplied by native code.
internal class ListSelectorItemsDefault1 private constructor(
    state: Array<Any?>,
) : Lambda<Any?>((state[0] as Value).i), Function1<Any?, Any?> {
    constructor() : this(`$solviza$B682f0239`())

    init {
        `$solviza$E682f0239`(this, state)
    }

    override fun invoke(index: Any?): Any? = null

    companion object {
        // Assigned by native code during class initialization.
        lateinit var instance: ListSelectorItemsDefault1

        init {
            Loader.l(-1954349461)
            // Runs after Loader.l; until instance is assigned, reading it throws
            // UninitializedPropertyAccessException.
            `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$B682f0239`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$COI`()

        @JvmStatic
        private external fun `$solviza$E682f0239`(target: Any?, state: Any?)
    }
}
