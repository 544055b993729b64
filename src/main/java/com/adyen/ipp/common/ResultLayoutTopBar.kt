package com.adyen.ipp.common

import androidx.activity.compose.BackHandler
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/**
 * The top bar of the result layout. Without onBack, neither back handling nor the top bar is
 * composed; while the bar is shown, back presses are intercepted and routed to onBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ResultLayoutTopBar(onBack: (() -> Unit)?) {
    if (onBack != null) {
        BackHandler(enabled = true, onBack = onBack)
        TopAppBar(title = {}, navigationIcon = { ResultLayoutBackButton(onBack) })
    }
}
