/*
 * Keeps a registry of live sounds: sound() records each SoundDescriptor in activeSounds and gives
 * it a callback that removes it, and stopAllSounds closes every recorded one.
 */
package com.adyen.ipp.api.internal.ui.media

import android.content.Context

private val activeSounds = mutableSetOf<SoundDescriptor>()

private fun onSoundFinished(descriptor: SoundDescriptor) {
    activeSounds.remove(descriptor)
}

internal fun sound(
    context: Context,
    sound: Sound,
    autoCloseOnFinish: Boolean
): SoundDescriptor {
    val descriptor = SoundDescriptor(context, sound.resource, autoCloseOnFinish, ::onSoundFinished)
    activeSounds.add(descriptor)
    return descriptor
}

internal fun playSound(context: Context, sound: Sound) {
    sound(context, sound, true).start()
}

internal fun stopAllSounds() {
    // Iterates over a copy, so the set can change while descriptors close.
    activeSounds.toList().forEach { it.close() }
}
