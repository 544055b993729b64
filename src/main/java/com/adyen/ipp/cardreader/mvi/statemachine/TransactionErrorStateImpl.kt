package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.usecase.ErrorCallbackUseCase
import com.adyen.ipp.core.android.resource.ResourceManager
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.nsk.kstatemachine.state.ChildMode

/**
 * @see CardReaderState.TransactionErrorState for the state details
 */
class TransactionErrorStateImpl private constructor(args: Array<Any?>) : DefaultAdyenState<AdyenEvent>(
    args[2] as String,
    args[0] as ChildMode,
), CardReaderState.TransactionErrorState {

    external override fun g(): Boolean

    /**
     * None of these has an initializer; reading one before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resourceManager: ResourceManager
    lateinit var errorCallbackUseCase: ErrorCallbackUseCase
    lateinit var logger: Logger

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$Efaed8549`(this, args)
    }

    /**
     * Slot order in the returned array matters: ChildMode at 0, a Value at 1,
     * and a String at 2. Other types fail with ClassCastException.
     */
    constructor(
        resourceManager: ResourceManager,
        errorCallbackUseCase: ErrorCallbackUseCase,
        logger: Logger,
    ) : this(
        `$solviza$Bfaed8549`(resourceManager, errorCallbackUseCase, logger),
    )

    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    companion object {
        init {
            Loader.l(-1118945613)
        }

        @JvmStatic
        private external fun `$solviza$Bfaed8549`(
            resourceManager: ResourceManager,
            errorCallbackUseCase: ErrorCallbackUseCase,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Efaed8549`(instance: Any?, args: Any?)
    }
}
