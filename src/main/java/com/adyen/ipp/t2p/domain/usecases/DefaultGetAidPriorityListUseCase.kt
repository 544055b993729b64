package com.adyen.ipp.t2p.domain.usecases

import arrow.core.Either
import arrow.core.getOrElse
import com.adyen.ipp.t2p.domain.models.AidEntity
import com.adyen.ipp.t2p.domain.models.FlowException
import com.adyen.ipp.t2p.domain.models.TagLengthValueTag
import com.adyen.ipp.t2p.domain.models.catching
import com.adyen.ipp.t2p.domain.repositories.TapToPayConfigurationRepository

/**
 * AIDs that are not stored yet are ranked above the highest stored priority.
 */
internal class DefaultGetAidPriorityListUseCase(
    private val repository: TapToPayConfigurationRepository
) : GetAidPriorityListUseCase {
    /**
     * The result lists the new AIDs first, then the stored entries unchanged, all inside catching
     * so thrown errors become a Left.
     */
    override suspend fun getAidPriorityList(aids: List<TagLengthValueTag.AIDListEntry>): Either<FlowException, List<AidEntity>> = catching {
        // A repository Left is thrown here so that the surrounding catching block handles it like
        // any other failure.
        val storedEntities = repository.getAidPriorityList().getOrElse { throw it }
        // The set drops incoming entries that AidEntity equality treats as duplicates.
        val aidEntities = aids.map { AidEntity(it.aid) }.toSet()
        // subtract keeps only incoming entities that have no equal stored entity.
        val newEntities = aidEntities.subtract(storedEntities.toSet()).sortedByDescending { it.priority }
        // With nothing stored this starts at 0, so the first new AID gets 1; with stored
        // priorities 3 and 5, two new AIDs get 6 and 7.
        var highestPriority = storedEntities.maxOfOrNull { it.priority } ?: 0.toUByte()
        newEntities.map {
            // The pre-increment assigns the next value to the entity itself; UByte arithmetic
            // wraps, so one past 255 is 0.
            it.priority = ++highestPriority
            it
        } + storedEntities
    }
}
