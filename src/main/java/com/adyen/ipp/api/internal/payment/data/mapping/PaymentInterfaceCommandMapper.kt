package com.adyen.ipp.api.internal.payment.data.mapping

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.command.ApiCommandModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.command.CommonApiCommandModel
import com.adyen.ipp.core.engine.Command

/** Maps the API transaction's [CommandModel] to the payment interface [Command] model. */
interface PaymentInterfaceCommandMapper<in CommandModel : ApiCommandModel, CommandT: Command> {

    /**
     * The contravariant CommandModel lets a mapper for a broader model type stand in for narrower
     * ones.
     */
    fun map(apiCommand: CommandModel): CommandT

    /**
     * Shared command fields map to the same CommandT as specific commands.
     */
    fun mapCommon(apiCommandModel: CommonApiCommandModel): CommandT
}
