package com.adyen.ipp.t2p.domain.models

/**
 * Tags of the kernel's tag-length-value data.
 */
sealed interface TagLengthValueTag {
    data class AIDListEntry(val aid: String) : TagLengthValueTag
}
