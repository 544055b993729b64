/*
 * Contract that turns parsed AID list entries into prioritised AID entities, with failure given as
 * a FlowException Left.
 */
package com.adyen.ipp.t2p.domain.usecases

import arrow.core.Either
import com.adyen.ipp.t2p.domain.models.AidEntity
import com.adyen.ipp.t2p.domain.models.FlowException
import com.adyen.ipp.t2p.domain.models.TagLengthValueTag

interface GetAidPriorityListUseCase {
    suspend fun getAidPriorityList(aids: List<TagLengthValueTag.AIDListEntry>): Either<FlowException, List<AidEntity>>
}
