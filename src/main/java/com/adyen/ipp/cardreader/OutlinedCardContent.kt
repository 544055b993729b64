/*
 * Holds composable column content and, when invoked during composition, runs it with the given
 * ColumnScope as receiver.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

class OutlinedCardContent(
    private val content: @Composable() (ColumnScope.() -> Unit)
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        content.invoke(columnScope)
    }
}
