/*
 * Maps a transaction response to a TxDSLResult in native code. The constructor passes the given
 * command mapper to one native helper, which returns an array of values. A second native helper
 * then writes those values into this instance, so the instance is fully set up only after init
 * finishes.
 */
package com.adyen.ipp.t2p.data.mappers

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.data.mapping.PaymentInterfaceCommandMapper
import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import ipp_pttp.Loader

class TapToPayTxDSLMapper(
    mapper: PaymentInterfaceCommandMapper<*, *>?
) : TxDSLMapper {

    /**
     * No Kotlin code assigns this field, so reading it before the native init helper sets it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var commandMapper: PaymentInterfaceCommandMapper<*, *>

    init {
        // The native library prepares the field values and assigns them to this instance.
        val os = `$ipp_pttp$B2c5f840d`(mapper)
        // The array from the first helper goes unchanged into this call, so the two helpers must
        // be called in this order.
        `$ipp_pttp$E2c5f840d`(this, os)
    }

    override external fun map(response: TransactionResponse): TxDSLResult

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1408250680)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B2c5f840d`(mapper: PaymentInterfaceCommandMapper<*, *>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E2c5f840d`(target: Any?, values: Any?)
    }
}
