/*
 * Implements the PIN-result handler with its work done in native code. The companion's static init
 * loads the native library. The instance init then has native code build an array of values from
 * the two constructor arguments and write them into this object's lateinit fields. handlePinResult
 * runs natively after that.
 */
package com.adyen.ipp.cardreader.ui.pin

import com.adyen.ipp.cardreader.mvi.statemachine.CardReaderEvent
import com.adyen.ipp.cardreader.mvi.statemachine.CardReaderState
import com.adyen.ipp.cardreader.scrp.mutualauth.DeviceUpdateMutualAuthCertInfoUseCase
import com.adyen.ipp.core.logging.api.Logger
import app.assetbridge.Loader

/**
 * Implementation of [CardReaderHandlePinResultUseCase] for handling PIN results.
 */
class CardReaderHandlePinResultUseCaseImpl(
    deviceUpdateMutualAuthCertInfoUseCase: DeviceUpdateMutualAuthCertInfoUseCase,
    logger: Logger,
) : CardReaderHandlePinResultUseCase {

    /**
     * Filled by the native assignment in init, not by the same-named constructor parameter;
     * reading it before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var deviceUpdateMutualAuthCertInfoUseCase: DeviceUpdateMutualAuthCertInfoUseCase

    lateinit var logger: Logger

    init {
        // Native code prepares the field values and assigns them to this instance.
        val fieldValues = `$solviza$B455bd4e2`(deviceUpdateMutualAuthCertInfoUseCase, logger)
        // Must follow the call above, because it writes the values that call returned into this
        // instance.
        `$solviza$E455bd4e2`(this, fieldValues)
    }

    override external suspend fun handlePinResult(
        state: CardReaderState.DeviceShowPinState,
        pin: String?,
        eventDeviceShowPinEvent: CardReaderEvent.InternalEvent.DeviceShowPinEvent,
        payload: Any?,
    ): CardReaderState

    private companion object {
        /**
         * Runs when the class is initialized, so the library is loaded before the instance init
         * calls the external functions.
         */
        init {
            Loader.l(-445624215)
        }

        @JvmStatic
        external fun `$solviza$B455bd4e2`(
            deviceUpdateMutualAuthCertInfoUseCase: DeviceUpdateMutualAuthCertInfoUseCase,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        external fun `$solviza$E455bd4e2`(target: Any?, fieldValues: Any?)
    }
}
