/*
 * Turns a UiString into text during composition. A Resources set resolves each entry in turn and
 * ends every entry with a newline, so entries A and B give A, newline, B, newline.
 */
@file:JvmName("UiStringKt")

package com.adyen.ipp.api.internal.ui.helpers

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
internal fun UiString.resolve(): String = when (this) {
    is UiString.Value -> value
    is UiString.Resource -> stringResource(resId, *args)
    is UiString.Resources -> buildString { resIds.forEach { append("${it.resolve()}\n") } }
}
