/*
 * A fixed set of transaction kinds, each an object, whose name property maps to a lowercase
 * snake_case string.
 */
package com.fenvevo.tapi.sdk.domain.model

sealed class TransactionType {
    object CASH : TransactionType()
    object CREDIT : TransactionType()
    object OTHER : TransactionType()
    object CARD_PRESENT : TransactionType()
    object CARD_NOT_PRESENT : TransactionType()

    /**
     * The when needs no else branch because these five objects are the only subclasses, so a new
     * one fails to compile until it is mapped here.
     */
    val name: String
        get() = when (this) {
            CASH -> "cash"
            CREDIT -> "credit"
            OTHER -> "other"
            CARD_PRESENT -> "card_present"
            CARD_NOT_PRESENT -> "card_not_present"
        }
}
