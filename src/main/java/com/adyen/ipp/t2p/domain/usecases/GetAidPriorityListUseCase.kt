package com.adyen.ipp.t2p.domain.usecases

/**
 * Returns stored and newly ranked AID entities, or a FlowException.
 */
interface GetAidPriorityListUseCase {
    suspend fun getAidPriorityList(aids: List<TagLengthValueTag.AIDListEntry>): Either<FlowException, List<AidEntity>>
}
