/*
 * Carries three animation flags as public mutable fields; both constructors get a state array from
 * native code and pass it back with this instance, and equals, hashCode and toString are native.
 */
package com.adyen.ipp.cardreader.ui.composables

import app.assetbridge.Loader

// Fields are set by native code during construction.
class CardReaderSupportedAnimations {
    /**
     * Initializers run at the start of each constructor, so all three flags are false before the
     * native calls in that constructor's body.
     */
    @JvmField
    var isSuccessAnimationEnabled: Boolean = false

    @JvmField
    var isErrorAnimationEnabled: Boolean = false

    @JvmField
    var isProgressAnimationEnabled: Boolean = false

    constructor() {
        val state = `$solviza$B448b02b4`()
        `$solviza$E448b02b4`(this, state)
    }

    /**
     * The three arguments go only to the native call; nothing here assigns them to the fields
     * directly.
     */
    constructor(
        isSuccessAnimationEnabled: Boolean,
        isErrorAnimationEnabled: Boolean,
        isProgressAnimationEnabled: Boolean,
    ) {
        val state = `$solviza$B448cd42c`(
            isSuccessAnimationEnabled,
            isErrorAnimationEnabled,
            isProgressAnimationEnabled,
        )
        `$solviza$E448cd42c`(this, state)
    }

    external override fun equals(other: Any?): Boolean

    external override fun hashCode(): Int

    external override fun toString(): String

    companion object {
        init {
            Loader.l(-614889789)
        }

        @JvmStatic
        private external fun `$solviza$B448b02b4`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$B448cd42c`(
            isSuccessAnimationEnabled: Boolean,
            isErrorAnimationEnabled: Boolean,
            isProgressAnimationEnabled: Boolean,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E448b02b4`(target: Any?, state: Any?)

        @JvmStatic
        private external fun `$solviza$E448cd42c`(target: Any?, state: Any?)
    }
}
