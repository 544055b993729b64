/*
 * Holds the settings for a PIN entry screen: a length, four optional texts and a style code. The
 * Kotlin code never assigns the constructor arguments to the fields. It passes all six to a native
 * builder and gives the resulting state to a native finisher, and until then the fields hold 0 and
 * null.
 */
package com.adyen.ipp.cardreader.crypto

import app.assetbridge.Loader

class PinUiConfig internal constructor(
    pinLength: Int,
    title: String?,
    subtitle: String?,
    message: String?,
    buttonLabel: String?,
    style: Int,
) {
    @JvmField
    var pinLength: Int = 0

    @JvmField
    var title: String? = null

    @JvmField
    var subtitle: String? = null

    @JvmField
    var message: String? = null

    @JvmField
    var buttonLabel: String? = null

    @JvmField
    var style: Int = 0

    init {
        // The fields are filled in by the native layer.
        val state = `$solviza$Bd07f572b`(pinLength, title, subtitle, message, buttonLabel, style)
        `$solviza$Ed07f572b`(this, state)
    }

    /**
     * toString, hashCode and equals are all native, so how two configs compare is decided there
     * and not by field comparison in Kotlin.
     */
    override external fun toString(): String
    override external fun hashCode(): Int
    override external fun equals(other: Any?): Boolean

    companion object {
        init {
            Loader.l(-1035677879)
        }

        @JvmStatic
        private external fun `$solviza$Bd07f572b`(
            pinLength: Int,
            title: String?,
            subtitle: String?,
            message: String?,
            buttonLabel: String?,
            style: Int,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ed07f572b`(target: Any?, state: Any?)
    }
}
