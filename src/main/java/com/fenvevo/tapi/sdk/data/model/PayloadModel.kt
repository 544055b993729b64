/*
 * Pairs a CardModel with a zip string in one payload object.
 */
package com.fenvevo.tapi.sdk.data.model

data class PayloadModel(val card: CardModel, val zip: String)
