/*
 * Draws a success or failure result screen. A Scaffold takes its top bar from ResultLayoutTopBar
 * and its body from ResultLayoutContent, which passes its arguments on to ResultWidget. No
 * composable here holds state of its own; everything comes from the caller.
 */
package com.adyen.ipp.api.internal.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.adyen.ipp.api.internal.ui.components.widget.ResultWidget

/**
 * With the defaults, actionText is null and onAction does nothing, so a bare call shows only the
 * result and its title.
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
    // The caller's modifier goes on the Scaffold, while the inner padding goes on the content so
    // that it is not drawn under the top bar.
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

/**
 * Without onBack, neither back handling nor the top bar is composed. While the bar is shown, back
 * presses are routed to onBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ResultLayoutTopBar(onBack: (() -> Unit)?) {
    if (onBack != null) {
        // BackHandler stays enabled for as long as this branch is composed, and it leaves
        // composition once onBack becomes null.
        BackHandler(enabled = true, onBack = onBack)
        // The empty title leaves the bar showing only the navigation icon.
        TopAppBar(
            title = {},
            navigationIcon = {
                IconButton(onClick = onBack, modifier = Modifier.size(48.dp)) {
                    // With a null contentDescription, accessibility services get no label for this
                    // icon.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
        )
    }
}

/**
 * The result with its title, optional subtitle and optional action button.
 */
@Composable
private fun ResultLayoutContent(
    modifier: Modifier,
    success: Boolean,
    title: String,
    subtitle: String?,
    actionText: String?,
    onAction: () -> Unit,
) {
    // actionText is passed on as buttonText, so ResultWidget decides how a null value is shown.
    ResultWidget(
        success = success,
        title = title,
        modifier = modifier,
        subtitle = subtitle,
        buttonText = actionText,
        onButtonClick = onAction,
    )
}
