/*
 * The fixed set of playable sounds, each tied to a raw audio resource id. Because the class is
 * sealed, a when over Sound needs no else branch.
 */
package com.adyen.ipp.api.internal.ui.media

import androidx.annotation.RawRes

import com.adyen.ipp.payment.R

sealed class Sound(@param:RawRes val resource: Int) {
    data object HqTransactionApproved : Sound(R.raw.ippm_sound_hq_transaction_approved)
    data object HqTransactionDeclined : Sound(R.raw.ippm_sound_hq_transaction_declined)
    data object HqTransactionCanceled : Sound(R.raw.ippm_sound_hq_transaction_canceled)
    data object HqCardReadingSuccessful : Sound(R.raw.ippm_sound_hq_card_reading_successful)
    data object HqCardReadingFailed : Sound(R.raw.ippm_sound_hq_card_reading_failed)
}
