package com.adyen.ipp.api.ui

import android.os.Parcelable
import com.adyen.ipp.common.CardReaderUiParametersData
import com.adyen.ipp.common.KioskModeUiParametersData
import com.adyen.ipp.common.TapToPayAnimationParameters
import com.adyen.ipp.common.UiParametersParcelable
import kotlinx.parcelize.Parcelize

/**
 * Optional parameters with which the merchant adjusts the payment screens. Passed to the payment
 * activity as an intent extra, so every part is [Parcelable].
 */
interface MerchantUiParameters : Parcelable {

    /**
     * Parameters of the tap to pay screens, or null for the defaults.
     */
    val tapToPayUiParameters: TapToPayUiParameters?

    /**
     * Parameters of the card reader screens, or null for the defaults.
     */
    val cardReaderUiParameters: CardReaderUiParameters?

    /**
     * Parameters of kiosk mode.
     */
    val kioskModeUiParameters: KioskModeUiParameters

    /**
     * Parameters of the tap to pay screens.
     */
    interface TapToPayUiParameters : Parcelable {

        /**
         * How the screen shows where the card is presented.
         */
        val animation: TapToPayAnimationType

        sealed interface TapToPayAnimationType : Parcelable {

            /**
             * The default presentation.
             */
            @Parcelize
            data object Default : TapToPayAnimationType

            /**
             * The NFC antenna is on the front of the device, at [position].
             */
            @Parcelize
            data class Front(val position: NfcFrontPosition) : TapToPayAnimationType {
                enum class NfcFrontPosition { TopCenter, Center, BottomCenter }
            }

            /**
             * The card is presented beside the device, in the direction of [position].
             */
            @Parcelize
            data class Directional(val position: NfcDirectionalPosition) : TapToPayAnimationType {
                enum class NfcDirectionalPosition { TopCenter, BottomCenter }
            }

            companion object {
                @JvmStatic
                fun default(): TapToPayAnimationType = Default

                @JvmStatic
                fun front(position: Front.NfcFrontPosition): TapToPayAnimationType = Front(position)

                @JvmStatic
                fun directional(position: Directional.NfcDirectionalPosition): TapToPayAnimationType =
                    Directional(position)
            }
        }

        companion object {
            @JvmStatic
            fun create(animation: TapToPayAnimationType = TapToPayAnimationType.Default): TapToPayUiParameters =
                TapToPayAnimationParameters(animation)
        }
    }

    /**
     * Parameters of the card reader screens.
     */
    interface CardReaderUiParameters : Parcelable {

        val animation: CardReaderAnimationType

        sealed interface CardReaderAnimationType : Parcelable {

            /**
             * The default card reader animation.
             */
            @Parcelize
            data object Default : CardReaderAnimationType

            /**
             * A simplified hint: an arrow towards the side of the screen at [position].
             */
            @Parcelize
            data class Simplified(val position: Position) : CardReaderAnimationType {
                enum class Position { LEFT, RIGHT }
            }
        }

        companion object {
            @JvmStatic
            fun create(animation: CardReaderAnimationType = CardReaderAnimationType.Default): CardReaderUiParameters =
                CardReaderUiParametersData(animation)
        }
    }

    /**
     * Parameters of kiosk mode, where the customer uses the device alone.
     */
    interface KioskModeUiParameters : Parcelable {

        /**
         * Whether kiosk mode applies to every tablet.
         */
        val applyToAllTablets: Boolean

        /**
         * Side of the screen where the PIN is entered.
         */
        val pinInputAlignment: PinInputAlignment

        /**
         * How the kiosk screen shows where the card is presented.
         */
        val animationType: TapToPayKioskAnimationType

        enum class PinInputAlignment { Left, Right }

        sealed interface TapToPayKioskAnimationType : Parcelable {

            /**
             * The NFC antenna is on the front of the device, at [position].
             */
            @Parcelize
            data class Front(val position: NfcFrontPosition) : TapToPayKioskAnimationType {
                enum class NfcFrontPosition { TopCenter, LeftCenter, Center, RightCenter, BottomCenter }
            }

            /**
             * The card is presented beside the device, in the direction of [position].
             */
            @Parcelize
            data class Directional(val position: NfcDirectionalPosition) : TapToPayKioskAnimationType {
                enum class NfcDirectionalPosition {
                    TopLeftFacingLeft,
                    TopLeft,
                    TopCenter,
                    TopRight,
                    TopRightFacingRight,
                    CenterLeft,
                    CenterRight,
                    BottomLeftFacingLeft,
                    BottomLeft,
                    BottomCenter,
                    BottomRight,
                    BottomRightFacingRight,
                }
            }

            companion object {
                @JvmStatic
                fun front(position: Front.NfcFrontPosition): TapToPayKioskAnimationType = Front(position)

                @JvmStatic
                fun directional(position: Directional.NfcDirectionalPosition): TapToPayKioskAnimationType =
                    Directional(position)
            }
        }

        companion object {
            @JvmStatic
            fun create(
                applyToAllTablets: Boolean = false,
                pinInputAlignment: PinInputAlignment = PinInputAlignment.Left,
                animationType: TapToPayKioskAnimationType =
                    TapToPayKioskAnimationType.front(TapToPayKioskAnimationType.Front.NfcFrontPosition.BottomCenter),
            ): KioskModeUiParameters = KioskModeUiParametersData(applyToAllTablets, pinInputAlignment, animationType)
        }
    }

    companion object {
        @JvmStatic
        fun create(
            tapToPayUiParameters: TapToPayUiParameters? = null,
            cardReaderUiParameters: CardReaderUiParameters? = null,
            kioskModeUiParameters: KioskModeUiParameters? = null,
        ): MerchantUiParameters = UiParametersParcelable(
            tag = 0,
            appInstanceId = 0L,
            tapToPayUiParameters = tapToPayUiParameters,
            cardReaderUiParameters = cardReaderUiParameters,
            kioskUiParameters = kioskModeUiParameters,
        )
    }
}
