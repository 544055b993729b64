/*
 * Change-type results; with no annotations, Gson uses the constant names themselves.
 */
package com.fenvevo.tapi.sdk.domain.model

enum class ChangeTypeResponseResult {
    SWITCHED_TO_CASH,
    UNABLE_TO_SWITCH,
    KEYED_PRESENT_UPDATED,
    UNABLE_TO_UPDATE_KEYED_PRESENT,
    SWITCHED_TO_CARD,
}
