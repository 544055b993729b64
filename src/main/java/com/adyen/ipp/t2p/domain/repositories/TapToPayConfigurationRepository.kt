/*
 * Declares the suspending source of tap to pay configuration and of the stored AID priority list;
 * both calls report failure as a FlowException on the Left side of Either.
 */
package com.adyen.ipp.t2p.domain.repositories

import arrow.core.Either
import com.adyen.ipp.t2p.domain.models.AidEntity
import com.adyen.ipp.t2p.domain.models.FlowException
import com.adyen.ipp.t2p.domain.models.TapToPayConfiguration

internal interface TapToPayConfigurationRepository {
    suspend fun getConfiguration(): Either<FlowException, TapToPayConfiguration>

    suspend fun getAidPriorityList(): Either<FlowException, List<AidEntity>>
}
