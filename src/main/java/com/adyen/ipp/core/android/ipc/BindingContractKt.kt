@file:JvmName("BindingContractKt")

package com.adyen.ipp.core.android.ipc

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.timeout

val connectionTimeout = 60.toDuration(DurationUnit.SECONDS)

/**
 * Timed from collection start, so it also covers the wait for Connected.
 */
val actionTimeout = 180.toDuration(DurationUnit.SECONDS)

/**
 * Wait until service is connected and
 * then execute an action
 * @param action - suspended function on the [BindingContract], returning a typed result
 * @return result of the provided suspended action
 */
suspend fun <T, Binding : BindingContract> Binding.withActiveConnection(
    action: suspend (Binding) -> T
): T = state.filter { it == BindingContract.BindingState.Connected }
    .timeout(connectionTimeout)
    .map {
        // take(1) stops collecting after one result; the StateFlow never completes, so single()
        // needs it.
        action(this)
    }.timeout(actionTimeout)
    .take(1)
    .single()
