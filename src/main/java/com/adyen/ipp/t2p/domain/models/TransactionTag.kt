/*
 * Holds one transaction tag as an integer tag number plus its raw value bytes.
 */
package com.adyen.ipp.t2p.domain.models

data class TransactionTag(
    val tag: Int,
    val value: ByteArray
)
