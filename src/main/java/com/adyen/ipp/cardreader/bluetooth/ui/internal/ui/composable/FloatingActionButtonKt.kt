@file:JvmName("FloatingActionButtonKt")

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * FloatingActionButton custom Composable.
 *
 * @param icon [ImageVector] of the icon.
 * @param contentDescription [String]? description of the icon.
 * @param onClick Callback invoked when the user have clicked the button.
 */
@Composable
public fun FloatingActionButton(
    icon: ImageVector,
    contentDescription: String? = null,
    onClick: () -> Unit,
) {
    // Not a recursive call: the shape, containerColor and content arguments only fit the material3
    // overload. Dropping them could make this call resolve back to this function.
    FloatingActionButton(
        onClick = onClick,
        shape = CircleShape,
        containerColor = MaterialTheme.colorScheme.primary,
        content = {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
            )
        },
    )
}
