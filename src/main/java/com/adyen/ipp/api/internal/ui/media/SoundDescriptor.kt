/*
 * Wraps one raw sound resource in a MediaPlayer that is created on the first start. Later starts
 * replay the sound from its beginning. close releases the player and reports to onClose once.
 */
package com.adyen.ipp.api.internal.ui.media

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes

import java.io.Closeable

internal class SoundDescriptor(
    private val context: Context,
    @param:RawRes private val resourceId: Int,
    private val autoCloseOnFinish: Boolean = false,
    private val onClose: (SoundDescriptor) -> Unit,
) : Closeable {
    private var player: MediaPlayer? = null
    /**
     * Makes repeated close calls report to onClose only once. start clears the flag, so a
     * descriptor that is closed and then started again reports again.
     */
    private var closed: Boolean = false

    internal fun createPlayer() = MediaPlayer.create(context, resourceId)

    fun start() {
        closed = false
        player?.apply {
            if (isPlaying) {
                stop()
                // A stopped player starts again only once prepared again.
                prepare()
            }
            start()
        } ?: createPlayer().also {
            player = it
            if (autoCloseOnFinish) {
                it.setOnCompletionListener { close() }
            }
        }.also { start() }
    }

    fun stop() {
        // Prepared again, so that a later start() plays the sound from its beginning.
        player?.apply {
            stop()
            prepare()
        }
    }

    override fun close() {
        player?.release()
        player = null
        if (!closed) {
            closed = true
            onClose(this)
        }
    }
}
