/*
 * Turns a card reader user action into a user action log entry: payment cancellation and
 * transaction start get fixed event names, and every other action uses its string form.
 */
package com.adyen.ipp.cardreader.domain.ext

import com.adyen.ipp.api.internal.logging.UserActionLog
import com.adyen.ipp.cardreader.mvi.CardReaderUserAction
import com.selrifen.annotation.FunctionGroup

@FunctionGroup(name = "speed")
fun CardReaderUserAction.toUserActionLog(): UserActionLog = when (this) {
    CardReaderUserAction.CancelPayment -> UserActionLog("CANCEL")
    is CardReaderUserAction.StartTransaction -> UserActionLog("BUTTON_CLICK_PAYMENT_START")
    // The other actions are logged under their own names.
    else -> UserActionLog(toString())
}
