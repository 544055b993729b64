package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.command.CommonApiCommandModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.command.MirivoApiCommandModel
import com.adyen.ipp.api.internal.payment.data.mapping.PaymentInterfaceCommandMapper
import com.adyen.ipp.cardreader.engine.MirivoCommand
import com.adyen.ipp.core.engine.Command

/**
 * Maps a [MirivoApiCommandModel] to a [MirivoCommand] used by the card reader engine.
 */
class MirivoCommandMapper : PaymentInterfaceCommandMapper<MirivoApiCommandModel, Command> {

    /**
     * Each API model maps to exactly one engine command. Models without data map to shared
     * singleton commands; the others copy their fields across in order.
     */
    override fun map(apiCommand: MirivoApiCommandModel): Command {
        // This when is an expression with no else, so it compiles only while every
        // MirivoApiCommandModel subtype has a branch. The contact and contactless configuration
        // commands differ only in their last argument, 0 versus 1. Both CAPK loads pass null as
        // their second argument.
        return when (val mirivoApiCommand = apiCommand) {
            is MirivoApiCommandModel.Emv2CancelTransaction ->
                MirivoCommand.Emv2CancelTransactionCommand
            is MirivoApiCommandModel.Emv2Deinitialize ->
                MirivoCommand.Emv2DeinitializeCommand
            is MirivoApiCommandModel.Emv2Initialize ->
                MirivoCommand.Emv2InitializeCommand
            is MirivoApiCommandModel.Emv2LoadContactConfiguration ->
                MirivoCommand.Emv2LoadContactConfigurationCommand(
                    mirivoApiCommand.configuration,
                    null,
                    0,
                )
            is MirivoApiCommandModel.Emv2LoadContactlessConfiguration ->
                MirivoCommand.Emv2LoadContactlessConfigurationCommand(
                    mirivoApiCommand.configuration,
                    null,
                    1,
                )
            is MirivoApiCommandModel.Emv2LoadContactCAPK ->
                MirivoCommand.Emv2LoadContactCAPKCommand(
                    mirivoApiCommand.capk,
                    null,
                )
            is MirivoApiCommandModel.Emv2LoadContactlessCAPK ->
                MirivoCommand.Emv2LoadContactlessCAPKCommand(
                    mirivoApiCommand.capk,
                    null,
                )
            is MirivoApiCommandModel.Emv2SelectApplication ->
                MirivoCommand.Emv2SelectApplicationCommand(mirivoApiCommand.application)
            is MirivoApiCommandModel.Emv2SetOnlineResult ->
                MirivoCommand.Emv2SetOnlineResultCommand(
                    mirivoApiCommand.result,
                )
            is MirivoApiCommandModel.Emv2SetTransactionType ->
                MirivoCommand.Emv2SetTransactionTypeCommand(
                    mirivoApiCommand.type,
                    mirivoApiCommand.amount,
                    mirivoApiCommand.currencyCode,
                )
            is MirivoApiCommandModel.Emv2StartTransaction ->
                MirivoCommand.Emv2StartTransactionCommand(
                    mirivoApiCommand.interfaceValue,
                    mirivoApiCommand.flags,
                    mirivoApiCommand.initData,
                    mirivoApiCommand.timeout,
                )
            is MirivoApiCommandModel.UpdateFirmwareData ->
                MirivoCommand.UpdateFirmwareDataCommand(
                    mirivoApiCommand.data
                )
            is MirivoApiCommandModel.PresentApplications ->
                MirivoCommand.MirivoOutputCommand.PresentApplicationsCommand(
                    applications = mirivoApiCommand.applications.map { it.name },
                )
            is MirivoApiCommandModel.MirivoCapturePin ->
                MirivoCommand.CapturePinCommand
        }
    }

    /**
     * Handles the command models shared by all readers, not the Mirivo-specific ones.
     */
    override fun mapCommon(apiCommandModel: CommonApiCommandModel): Command {
        // PresentResult is the only branch. Its message becomes the subtitle, and its sound is
        // converted with toResultSound. A new CommonApiCommandModel subtype stops this from
        // compiling until it gets a branch.
        return when (apiCommandModel) {
            is CommonApiCommandModel.PresentResult ->
                MirivoCommand.MirivoOutputCommand.PresentResultCommand(
                    title = apiCommandModel.title,
                    subtitle = apiCommandModel.message.orEmpty(),
                    success = apiCommandModel.success,
                    sound = apiCommandModel.sound.toResultSound(),
                )
        }
    }
}
