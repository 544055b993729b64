/*
 * Pairs an optional Action with a use-case result of any payload type.
 */
package com.fenvevo.tapi.sdk.manager

import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.data.socketmodel.Action

internal data class WrapperResult(
    val type: Action?,
    val data: UseCaseResult<Any>
)
