/*
 * Turns API command models, whether specific or common, into engine Commands by handing both
 * mappings to native code in ipp_pttp.
 */
package com.adyen.ipp.t2p.data.mappers

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.command.ApiCommandModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.command.CommonApiCommandModel
import com.adyen.ipp.api.internal.payment.data.mapping.PaymentInterfaceCommandMapper
import com.adyen.ipp.core.engine.Command
import ipp_pttp.Loader

class TapToPayCommandMapper : PaymentInterfaceCommandMapper<ApiCommandModel, Command> {
    override external fun map(model: ApiCommandModel): Command

    override external fun mapCommon(model: CommonApiCommandModel): Command

    companion object {
        init {
            // The library loads in the companion's static initializer, which runs before any
            // external method of the class can be called.
            System.loadLibrary("ipp_pttp")
            Loader.l(-1099497634)
        }
    }
}
