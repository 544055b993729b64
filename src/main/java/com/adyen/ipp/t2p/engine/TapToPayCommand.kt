/*
 * Defines every command that enters or leaves the tap-to-pay engine, each as a Command subtype.
 * Input commands load configuration, start or stop the kernel, and start, cancel or feed tags into
 * a transaction. The nested output family carries what the kernel reports back, from card
 * detection and errors through PIN capture to the final result. Payload-free events are data
 * objects, so they compare equal and print their own name, while the others are data classes
 * compared field by field.
 */
package com.adyen.ipp.t2p.engine

import android.app.Activity
import ca.dalrerix.agnos.sdk.ola.types.OlaError
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorL2
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorL3
import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.ui.ResultSound
import com.adyen.ipp.core.engine.Command
import com.adyen.ipp.t2p.mvi.TapToPayUserAction

sealed interface TapToPayCommand : Command {

    data class LoadOlaConfiguration(val configuration: ByteArray) : TapToPayCommand
    data class InitializeKernel(val activity: Activity) : TapToPayCommand
    data class LoadTerminalContactlessConfig(val configs: List<*>) : TapToPayCommand
    data object TerminateKernel : TapToPayCommand

    data object CancelTransaction : TapToPayCommand
    data class LoadTransactionTags(val tags: ArrayList<*>) : TapToPayCommand
    data class StartTransaction @JvmOverloads constructor(val amount: Int, val withFlag: Boolean = false) : TapToPayCommand

    /** Output commands emitted by the engine. */
    sealed interface TapToPayOutputCommand : TapToPayCommand {
        data object KernelValidCard : TapToPayOutputCommand
        data object KernelInvalidCard : TapToPayOutputCommand
        data class KernelInitialized(val kernelInfo: String) : TapToPayOutputCommand
        data object KernelCardRequested : TapToPayOutputCommand
        data object KernelInsertSwipeCard : TapToPayOutputCommand
        data object KernelCardDetected : TapToPayOutputCommand
        data object KernelCardRemoved : TapToPayOutputCommand
        data object KernelCancelled : TapToPayOutputCommand
        /**
         * A plain class whose equals treats any two instances as equal and whose hash depends only
         * on the class, so it behaves like the neighbouring data objects in comparisons and sets,
         * with the fixed string "KernelError".
         */
        class KernelError : TapToPayOutputCommand {
            override fun equals(other: Any?): Boolean = other is KernelError

            override fun hashCode(): Int = javaClass.hashCode()

            override fun toString(): String = "KernelError"
        }
        data class KernelOnlineProcessing(val emv: ByteArray, val authmsg: ByteArray, val tags: List<*>) : TapToPayOutputCommand
        data class KernelOlaError(val error: OlaError, val errorl2: OlaErrorL2, val errorl3: OlaErrorL3) : TapToPayOutputCommand
        data class KernelSelectNextRestartTransaction(val state: Int, val isApduModeCommand: Boolean, val stopTransaction: Boolean) : TapToPayOutputCommand
        data class KernelProcessIncorrectOutcome(val errorl2: OlaErrorL2, val errorl3: OlaErrorL3) : TapToPayOutputCommand
        data class KernelRestartTransaction(val state: Int, val message: TapToPayUserAction.KernelMessage) : TapToPayOutputCommand
        data class CapturePinCommand(
            val cardData: String,
            val emvData: String,
            val formatted: String,
            val valid: String,
            val size: Int,
            val amount: AdyenAmount,
            val currency: String,
        ) : TapToPayOutputCommand
        data class PresentResult(
            val cardData: String,
            val emvData: String,
            val isApproved: Boolean,
            val soundToSpeak: ResultSound
        ) : TapToPayOutputCommand {
            /**
             * Declared in the body rather than the constructor, so it is always true and is left
             * out of the generated equals, hashCode, copy and toString.
             */
            val showResultUI: Boolean = true
        }
    }
}
