/*
 * Implements the initializing state that discovers the card reader, using a get-info use case and
 * a get-connected-device use case. Both go to a native factory whose array provides the state name
 * at index 2 and the child mode at index 0. Init then passes that array to native code to assign
 * the fields. As an InternalState and TransactionInitializingState it is also cancellable. Its
 * work runs as a Job returned by the native onState.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.cardreader.domain.CardReaderGetConnectedDeviceUseCase
import com.adyen.ipp.cardreader.domain.CardReaderGetInfoUseCase
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState

import app.assetbridge.Loader
import app.assetbridge.Value

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import ru.nsk.kstatemachine.state.ChildMode

class DeviceDiscoveringStateImpl private constructor(
    values: Array<Any?>
) : DefaultAdyenState<AdyenEvent>(values[2] as String, values[0] as ChildMode),
    CardReaderState.InternalState.DeviceDiscoveringState {
    /**
     * Both use case fields are lateinit and throw UninitializedPropertyAccessException if they are
     * read before native initialization assigns them.
     */
    lateinit var getInfoUseCase: CardReaderGetInfoUseCase
    lateinit var getConnectedDeviceUseCase: CardReaderGetConnectedDeviceUseCase

    // The super-constructor arguments and the field values are supplied natively.
    constructor(
        getInfoUseCase: CardReaderGetInfoUseCase,
        getConnectedDeviceUseCase: CardReaderGetConnectedDeviceUseCase,
    ) : this(`$solviza$B40911337`(getInfoUseCase, getConnectedDeviceUseCase))

    init {
        `$solviza$E40911337`(this, values)
    }

    external override fun g(): Boolean

    /**
     * Started with the state machine's CoroutineScope as receiver; the returned Job lets the
     * caller track or cancel discovery.
     */
    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    companion object {
        init {
            // Binds the native implementations of this class.
            Loader.l(1456931740)
        }

        @JvmStatic
        private external fun `$solviza$B40911337`(
            getInfoUseCase: CardReaderGetInfoUseCase,
            getConnectedDeviceUseCase: CardReaderGetConnectedDeviceUseCase,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E40911337`(state: Any?, values: Any?)
    }
}
