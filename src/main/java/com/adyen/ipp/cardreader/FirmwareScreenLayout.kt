/*
 * Builds a composable that takes padding values and applies them to a full-size Box aligned
 * top-start. It renders the given content inside that Box and passes the onEvent callback through
 * unchanged.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

fun screenLayout(
    content: @Composable (Function1<Any?, Unit>) -> Unit,
    onEvent: Function1<Any?, Unit>
): @Composable (PaddingValues) -> Unit = { paddingValues ->
    Box(
        Modifier.padding(paddingValues).fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        content(onEvent)
    }
}
