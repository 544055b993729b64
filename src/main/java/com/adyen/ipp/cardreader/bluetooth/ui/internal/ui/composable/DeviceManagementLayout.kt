/*
 * Builds the shared screen frame for device management screens: a large top app bar with a title
 * and an optional back arrow, plus slots for a floating button, a snackbar host and the content.
 * The back arrow forwards to the activity's back-press dispatcher. When back navigation is
 * disabled, a do-nothing callback is registered on that dispatcher, which swallows system back
 * presses. The bar collapses as the content scrolls, through a nested scroll connection on the
 * Scaffold.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll

@Composable
fun DeviceManagementLayout(
    title: String,
    canNavigateBack: Boolean = true,
    floatingActionButton: @Composable () -> Unit = {},
    snackbarHost: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // This is null when no dispatcher owner is provided; then the blocking callback is never added
    // and the back arrow does nothing.
    val onBackPressedDispatcher =
        LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    if (!canNavigateBack) {
        // An enabled callback added later to the dispatcher is tried before earlier ones, so this
        // one intercepts the back press.
        val callback = object : OnBackPressedCallback(enabled = true) {
            override fun handleOnBackPressed() {
                // NO-OP to allow disabling of back button
            }
        }
        // Keyed on Unit, the callback is added once while this branch stays composed. It is
        // removed when the screen leaves composition or when canNavigateBack turns true.
        DisposableEffect(key1 = Unit) {
            onBackPressedDispatcher?.addCallback(callback)
            onDispose {
                callback.remove()
            }
        }
    }
    // This behavior shrinks the bar as content scrolls up. It only receives scroll events through
    // the nestedScroll modifier set on the Scaffold below.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            DeviceManagementLayoutContent(
                title = title,
                canNavigateBack = canNavigateBack,
                backPressedDispatcher = onBackPressedDispatcher,
                scrollBehavior = scrollBehavior,
            )
        },
        snackbarHost = snackbarHost,
        floatingActionButton = floatingActionButton,
        content = content,
    )
}

@Composable
internal fun DeviceManagementLayoutContent(
    title: String,
    canNavigateBack: Boolean,
    backPressedDispatcher: OnBackPressedDispatcher?,
    scrollBehavior: TopAppBarScrollBehavior,
) {
    // Both container colors are the background color, so the bar keeps one color whether collapsed
    // or expanded.
    LargeTopAppBar(
        title = { Text(text = title) },
        navigationIcon = {
            if (canNavigateBack) {
                // This routes through the dispatcher the same way a system back press does, so
                // callbacks registered there run instead of default navigation.
                IconButton(onClick = { backPressedDispatcher?.onBackPressed() }) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            scrolledContainerColor = MaterialTheme.colorScheme.background,
        ),
        scrollBehavior = scrollBehavior,
    )
}
