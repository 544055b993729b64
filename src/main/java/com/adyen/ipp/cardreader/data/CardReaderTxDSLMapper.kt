/*
 * Implements TxDSLMapper by turning a TransactionResponse into a TxDSLResult in native code. The
 * PaymentInterfaceCommandMapper argument goes only to a native builder, whose state a native
 * finisher then receives with this object. commandMapper starts null, and the Kotlin code here
 * never assigns it. The companion initializer calls Loader.l during class initialization, so that
 * call happens before the builder, the finisher or map can run.
 */
package com.adyen.ipp.cardreader.data

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.data.mapping.PaymentInterfaceCommandMapper
import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import app.assetbridge.Loader

internal class CardReaderTxDSLMapper(
    mapper: PaymentInterfaceCommandMapper<*, *>?,
) : TxDSLMapper {

    @JvmField
    var commandMapper: PaymentInterfaceCommandMapper<*, *>? = null

    init {
        // Construction is completed by the native layer.
        val state = `$solviza$B9a45f620`(mapper)
        `$solviza$E9a45f620`(this, state)
    }

    override external fun map(response: TransactionResponse): TxDSLResult

    companion object {
        init {
            Loader.l(2074633854)
        }

        @JvmStatic
        private external fun `$solviza$B9a45f620`(mapper: PaymentInterfaceCommandMapper<*, *>?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E9a45f620`(target: Any?, state: Any?)
    }
}
