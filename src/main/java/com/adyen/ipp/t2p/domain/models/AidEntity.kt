package com.adyen.ipp.t2p.domain.models

/**
 * A stored AID and its rank. priority is declared in the body, so equality is by aid alone.
 */
data class AidEntity(val aid: String) {
    var priority: UByte = 0u
}
