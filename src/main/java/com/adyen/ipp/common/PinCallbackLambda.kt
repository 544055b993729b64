/*
 * Holds a DAO context and a block, so that calling this object passes both to
 * PinSuspendHelper.runCallback.
 */
package com.adyen.ipp.common

internal class PinCallbackLambda(
    private val context: TransactionDaoImpl,
    private val block: Function1<*, *>,
) {
    suspend operator fun invoke() {
        PinSuspendHelper.runCallback(context, block)
    }
}
