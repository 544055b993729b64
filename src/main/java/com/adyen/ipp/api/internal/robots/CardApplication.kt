package com.adyen.ipp.api.internal.robots

/**
 * Equality compares name and index, so same-named applications stay distinct.
 */
data class CardApplication(
    /**
     * The card application name, e.g. "VISA"
     */
    val name: String,
    /**
     * The index of this payment application, useful for unambiguously selecting an application.
     */
    val index: Int
)
