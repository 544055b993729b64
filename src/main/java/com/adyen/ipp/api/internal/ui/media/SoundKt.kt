/*
 * Maps a result sound to the Sound to play. UNKNOWN maps to null, so the return type is a nullable
 * Sound.
 */
@file:JvmName("SoundKt")

package com.adyen.ipp.api.internal.ui.media

import com.adyen.ipp.api.internal.payment.ui.ResultSound

internal fun ResultSound.toSound() = when (this) {
    ResultSound.APPROVED -> Sound.HqTransactionApproved
    ResultSound.DECLINED -> Sound.HqTransactionDeclined
    ResultSound.CANCELLED -> Sound.HqTransactionCanceled
    ResultSound.UNKNOWN -> null
}
