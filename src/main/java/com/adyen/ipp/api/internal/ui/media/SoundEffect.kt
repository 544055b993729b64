/*
 * Plays a Sound from composition through a descriptor remembered per sound, so a new sound value
 * builds a new descriptor.
 */
package com.adyen.ipp.api.internal.ui.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
internal fun AutoDisposeSoundEffect(sound: Sound) {
    val context = LocalContext.current
    val descriptor = remember(sound) {
        sound(
            context = context,
            sound = sound,
            autoCloseOnFinish = true,
        )
    }

    // Nothing closes this descriptor when it leaves composition. It closes itself once playback
    // completes.
    LaunchedEffect(sound) {
        descriptor.start()
    }
}

@Composable
internal fun SoundEffect(sound: Sound) {
    val context = LocalContext.current
    val descriptor = remember(sound) {
        sound(
            context = context,
            sound = sound,
            autoCloseOnFinish = false,
        )
    }

    // Leaving composition, or changing the sound, closes the descriptor and stops playback.
    DisposableEffect(sound) {
        descriptor.start()
        onDispose { descriptor.close() }
    }
}
