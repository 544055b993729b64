package com.adyen.ipp.t2p.domain.repositories

/**
 * Both calls report failure as a FlowException on the left side.
 */
internal interface TapToPayConfigurationRepository {
    suspend fun getConfiguration(): Either<FlowException, TapToPayConfiguration>

    suspend fun getAidPriorityList(): Either<FlowException, List<AidEntity>>
}
