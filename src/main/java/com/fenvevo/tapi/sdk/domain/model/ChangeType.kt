/*
 * Enumerates the kinds of change; CASH is the only value.
 */
package com.fenvevo.tapi.sdk.domain.model

enum class ChangeType {
    CASH,
}
