/*
 * Calls onFinished once millis have passed since the effect first entered composition. The start
 * time is kept in saved state, so it survives recreation.
 */
package com.adyen.ipp.api.internal.ui.effects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable

import kotlinx.coroutines.delay

@Composable
fun DelayEffect(
    millis: Long,
    onFinished: () -> Unit,
) {
    val startTime = rememberSaveable { mutableLongStateOf(System.currentTimeMillis()) }
    val delayElapsed = remember {
        mutableStateOf(
            (System.currentTimeMillis()) - startTime.longValue >= millis
        )
    }
    // Keyed on Unit, so this runs once each time the effect enters composition and is not
    // restarted on recomposition.
    LaunchedEffect(Unit) {
        // Wait only for the part of the delay that has not passed yet
        if (!delayElapsed.value) {
            // With millis 3000 and 1000 ms passed before recreation, this waits 2000 ms. A delay
            // of zero or less returns at once.
            delay(millis - (System.currentTimeMillis() - startTime.longValue))
            delayElapsed.value = true
        }
        onFinished()
    }
}
