/*
 * Logs an error condition as a ProgressLog.Error built from its networkName and desc, skipping
 * CardLeftInside and InvalidCard.
 */
package com.adyen.ipp.api.internal.logging

import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.core.logging.api.Logger

fun Logger.log(errorCondition: ErrorCondition) {
    // CardLeftInside is checked by type, InvalidCard by equality.
    val isInformationLogged = errorCondition is ErrorCondition.CardLeftInside ||
        errorCondition == ErrorCondition.InvalidCard
    if (isInformationLogged.not()) {
        log(
            ProgressLog.Error(
                "title: ${errorCondition.networkName} message: ${errorCondition.desc}"
            )
        )
    }
}
