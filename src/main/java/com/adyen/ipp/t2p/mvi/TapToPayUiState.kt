/*
 * Holds the TapToPay screen state as one value, built natively, with native equals, hashCode and
 * toString. The primary constructor sends all 24 inputs to a native builder and passes the
 * returned array back to a native assignment call. The secondary constructor takes a shorter
 * argument list plus flags and has native code expand them into a full array. It unpacks that
 * array into the primary constructor, then runs a second native assignment with the same array.
 * The companion initializer loads the library before either constructor can run.
 */
package com.adyen.ipp.t2p.mvi

import com.adyen.ipp.api.internal.mvi.NavigationState
import com.adyen.ipp.api.internal.payment.ui.DisplayAmount
import com.adyen.ipp.api.internal.ui.helpers.UiString
import com.adyen.ipp.api.internal.ui.media.Sound
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.core.mvi.UiState

import ipp_pttp.Loader
import ipp_pttp.Value

import java.util.Locale

class TapToPayUiState(
    screen: TapToPayScreen,
    locale: Locale,
    amount: DisplayAmount,
    parameters: MerchantUiParameters.TapToPayUiParameters,
    kioskMode: Boolean,
    kioskAnimationType: MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType,
    firstRun: Boolean,
    message: UiString?,
    cancelable: Boolean,
    navigation: NavigationState?,
    attempts: Int,
    retryDelay: Int,
    loading: Boolean,
    merchantName: String,
    merchantCode: String,
    kernelConfig: KernelConfig?,
    showHint: Boolean,
    showLogo: Boolean,
    title: UiString?,
    vibrate: Boolean,
    primaryCount: Int,
    secondaryCount: Int,
    sound: Sound?,
    muted: Boolean
) : UiState {
    lateinit var screen: TapToPayScreen
    lateinit var locale: Locale
    lateinit var amount: DisplayAmount
    lateinit var parameters: MerchantUiParameters.TapToPayUiParameters
    @JvmField var kioskMode: Boolean = false
    lateinit var kioskAnimationType: MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType
    @JvmField var firstRun: Boolean = false
    @JvmField var message: UiString? = null
    @JvmField var cancelable: Boolean = false
    @JvmField var navigation: NavigationState? = null
    @JvmField var attempts: Int = 0
    @JvmField var retryDelay: Int = 0
    @JvmField var loading: Boolean = false
    lateinit var merchantName: String
    lateinit var merchantCode: String
    @JvmField var kernelConfig: KernelConfig? = null
    @JvmField var showHint: Boolean = false
    @JvmField var showLogo: Boolean = false
    @JvmField var title: UiString? = null
    @JvmField var vibrate: Boolean = false
    @JvmField var primaryCount: Int = 0
    @JvmField var secondaryCount: Int = 0
    @JvmField var sound: Sound? = null
    @JvmField var muted: Boolean = false
    /**
     * Has no constructor parameter; it starts null and no Kotlin code here assigns it.
     */
    @JvmField var label: String? = null

    // Field values are produced and assigned by the native library.
    init {
        // Receives the parameters in declaration order, and the call below then fills this
        // instance from the returned array. When construction goes through the secondary
        // constructor, this block runs first, before that constructor's own assignment call.
        val os = `$ipp_pttp$B33619d25`(
            screen, locale, amount, parameters, kioskMode, kioskAnimationType, firstRun, message, cancelable,
            navigation, attempts, retryDelay, loading, merchantName, merchantCode, kernelConfig, showHint, showLogo,
            title, vibrate, primaryCount, secondaryCount, sound, muted
        )
        `$ipp_pttp$E33619d25`(this, os)
    }

    /**
     * flags is passed only to the native builder. Fields absent from this list, such as message,
     * navigation, attempts and merchantName, take their values from the array that builder
     * returns, not from Kotlin defaults.
     */
    constructor(
        screen: TapToPayScreen,
        locale: Locale,
        amount: DisplayAmount,
        parameters: MerchantUiParameters.TapToPayUiParameters,
        kioskMode: Boolean,
        kioskAnimationType: MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType,
        firstRun: Boolean,
        primaryCount: Int,
        secondaryCount: Int,
        title: UiString?,
        flags: Int
    ) : this(
        `$ipp_pttp$B2288df2b`(
            screen, locale, amount, parameters, kioskMode, kioskAnimationType, firstRun, primaryCount,
            secondaryCount, title, flags
        )
    )

    // The native library computes the arguments for the primary constructor.
    private constructor(os: Array<Any?>) : this(
        os[5] as TapToPayScreen,
        os[6] as Locale,
        os[7] as DisplayAmount,
        os[8] as MerchantUiParameters.TapToPayUiParameters,
        (os[9] as Value).i != 0,
        os[10] as MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType,
        (os[11] as Value).i != 0,
        os[12] as UiString?,
        (os[13] as Value).i != 0,
        os[14] as NavigationState?,
        (os[15] as Value).i,
        (os[16] as Value).i,
        (os[17] as Value).i != 0,
        os[18] as String,
        os[19] as String,
        os[20] as KernelConfig?,
        (os[21] as Value).i != 0,
        (os[22] as Value).i != 0,
        os[23] as UiString?,
        (os[24] as Value).i != 0,
        (os[25] as Value).i,
        (os[26] as Value).i,
        os[27] as Sound?,
        (os[28] as Value).i != 0
    ) {
        // Runs after the primary constructor and its init have finished, so anything this call
        // sets overrides what the first assignment set. The unpacked array needs at least 29
        // entries: indices 5 through 28 map in order to the 24 primary parameters, and indices 0
        // to 4 are not read here. Booleans come from Value.i, where 0 gives false and any other
        // value, such as 1 or -1, gives true. A null at index 18 or 19 fails the non-null String
        // cast with a NullPointerException.
        `$ipp_pttp$E2288df2b`(this, os)
    }

    external override fun equals(other: Any?): Boolean

    external override fun hashCode(): Int

    external override fun toString(): String

    companion object {
        /**
         * A companion init block runs in the class's static initializer, so the library is loaded
         * and the native call made before either constructor or any external member runs.
         */
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1078853806)
            `$ipp_pttp$COI`()
        }

        /**
         * Expands the short argument set and flags into the array that the private constructor
         * unpacks and then passes to the matching assignment call.
         */
        @JvmStatic
        private external fun `$ipp_pttp$B2288df2b`(
            screen: TapToPayScreen,
            locale: Locale,
            amount: DisplayAmount,
            parameters: MerchantUiParameters.TapToPayUiParameters,
            kioskMode: Boolean,
            kioskAnimationType: MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType,
            firstRun: Boolean,
            primaryCount: Int,
            secondaryCount: Int,
            title: UiString?,
            flags: Int
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$B33619d25`(
            screen: TapToPayScreen,
            locale: Locale,
            amount: DisplayAmount,
            parameters: MerchantUiParameters.TapToPayUiParameters,
            kioskMode: Boolean,
            kioskAnimationType: MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType,
            firstRun: Boolean,
            message: UiString?,
            cancelable: Boolean,
            navigation: NavigationState?,
            attempts: Int,
            retryDelay: Int,
            loading: Boolean,
            merchantName: String,
            merchantCode: String,
            kernelConfig: KernelConfig?,
            showHint: Boolean,
            showLogo: Boolean,
            title: UiString?,
            vibrate: Boolean,
            primaryCount: Int,
            secondaryCount: Int,
            sound: Sound?,
            muted: Boolean
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$COI`()

        @JvmStatic
        private external fun `$ipp_pttp$E2288df2b`(instance: Any?, values: Any?)

        @JvmStatic
        private external fun `$ipp_pttp$E33619d25`(instance: Any?, values: Any?)

        @JvmStatic
        external fun a(
            state: TapToPayUiState,
            screen: TapToPayScreen?,
            amount: DisplayAmount?,
            message: UiString?,
            cancelable: Boolean,
            navigation: NavigationState.PaymentFinished?,
            attempts: Int,
            retryDelay: Int,
            loading: Boolean,
            merchantName: String?,
            merchantCode: String?,
            kernelConfig: KernelConfig?,
            showHint: Boolean,
            showLogo: Boolean,
            title: UiString?,
            vibrate: Boolean,
            primaryCount: Int,
            secondaryCount: Int,
            sound: Sound?,
            muted: Boolean,
            mask: Int
        ): TapToPayUiState
    }
}
