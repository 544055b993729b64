package com.adyen.ipp.api.internal.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * onBack is null by default and passed to the top bar; onAction defaults to a no-op.
 */
@Composable
internal fun ResultLayout(
    success: Boolean,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    actionText: String? = null,
    onAction: () -> Unit = {},
    onBack: (() -> Unit)? = null
) {
    // The Scaffold's inner padding goes to the content so it sits below the top bar.
    Scaffold(
        modifier = modifier,
        topBar = { ResultLayoutTopBar(onBack = onBack) }
    ) { padding ->
        ResultLayoutContent(
            modifier = Modifier.padding(padding),
            success = success,
            title = title,
            subtitle = subtitle,
            actionText = actionText,
            onAction = onAction
        )
    }
}
