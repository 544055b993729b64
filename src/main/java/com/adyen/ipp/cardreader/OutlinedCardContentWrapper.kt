/*
 * Wraps parent column content in a new lambda that just calls it and adds nothing of its own.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

fun OutlinedCardContentWrapper(
    parentContent: @Composable ColumnScope.() -> Unit
) : @Composable ColumnScope.() -> Unit = {
    parentContent()
}
