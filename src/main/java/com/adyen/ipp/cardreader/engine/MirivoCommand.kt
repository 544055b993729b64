/*
 * Defines every command the card reader engine handles as one sealed hierarchy, so the engine's
 * when over it is exhaustive. Most commands are passed to the installed reader.
 * MirivoOutputCommand members are display requests or wrapped callbacks, and presentOutput routes
 * them either to the reader or onto the engine's commands flow.
 */
package com.adyen.ipp.cardreader.engine

import com.adyen.ipp.api.internal.payment.ui.ResultSound
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.core.engine.Command

sealed interface MirivoCommand : Command {

    /**
     * Installs its reader in the engine, closing the previous reader if it is a different
     * instance, and is then forwarded to that reader.
     */
    data class InitializeCommand(val cardReader: MirivoCardReader) : MirivoCommand

    data object Emv2InitializeCommand : MirivoCommand

    data object Emv2DeinitializeCommand : MirivoCommand

    data class Emv2LoadContactConfigurationCommand(
        val aid: String,
        val configName: String?,
        val flags: Int,
    ) : MirivoCommand

    data class Emv2LoadContactlessConfigurationCommand(
        val aid: String,
        val configName: String?,
        val flags: Int,
    ) : MirivoCommand

    data class Emv2LoadContactCAPKCommand(
        val rid: String,
        val keyIndex: String?,
    ) : MirivoCommand

    data class Emv2LoadContactlessCAPKCommand(
        val rid: String,
        val keyIndex: String?,
    ) : MirivoCommand

    /**
     * The engine's handleCommand accepts this command and Emv2SetTransactionTypeCommand without
     * forwarding either to the reader.
     */
    data class Emv2SetOnlineResultCommand(val onlineResult: String) : MirivoCommand

    data class Emv2SetTransactionTypeCommand(
        val transactionType: Int,
        val amountType: Int,
        val currencyType: Int,
    ) : MirivoCommand

    data class Emv2StartTransactionCommand(
        val transactionType: Int,
        val amountType: Int,
        val amount: String,
        val currencyCode: Int,
    ) : MirivoCommand

    data class Emv2SelectApplicationCommand(val index: Int) : MirivoCommand

    data object Emv2CancelTransactionCommand : MirivoCommand

    data object CapturePinCommand : MirivoCommand

    data class UpdateFirmwareDataCommand(val firmwareData: String) : MirivoCommand

    sealed interface MirivoOutputCommand : MirivoCommand {
        /**
         * Wraps a reader callback so it can travel as a command and be emitted on the engine's
         * commands flow.
         */
        data class CallbackCommand(val callback: MirivoCallback) : MirivoOutputCommand

        data object PresentConfigLoadingCommand : MirivoOutputCommand

        data class PresentApplicationsCommand(val applications: List<String>) : MirivoOutputCommand

        data class PresentResultCommand(
            val title: String,
            val subtitle: String,
            val success: Boolean,
            val sound: ResultSound
        ) : MirivoOutputCommand
    }
}
