/*
 * Jackson mix-in that serializes the saleToPOIRequest getter under the JSON property name
 * SaleToPOIRequest.
 */
package com.velmeren.Syncronization.Specific.Adyen

import com.adyen.model.nexo.SaleToPOIRequest
import com.fasterxml.jackson.annotation.JsonProperty

interface TerminalAPIRequestMixIn {
    @get:JsonProperty("SaleToPOIRequest")
    val saleToPOIRequest: SaleToPOIRequest
}
