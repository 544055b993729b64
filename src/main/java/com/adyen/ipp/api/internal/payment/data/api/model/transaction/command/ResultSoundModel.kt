package com.adyen.ipp.api.internal.payment.data.api.model.transaction.command

import com.adyen.ipp.api.internal.payment.ui.ResultSound
import kotlinx.serialization.Serializable

/**
 * The result sound as the backend names it.
 */
@Serializable
enum class ResultSoundModel {
    APPROVED,
    DECLINED,
    CANCELLED,
    UNKNOWN;

    fun toResultSound(): ResultSound = ResultSound.valueOf(name)
}
