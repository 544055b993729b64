/*
 * Jumps a lazy list, without animation, back to its first item each time run is called.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.lazy.LazyListState

class LazyListScrollToTopAction(
    private val listState: LazyListState
) {
    suspend fun run() {
        listState.scrollToItem(0)
    }
}
