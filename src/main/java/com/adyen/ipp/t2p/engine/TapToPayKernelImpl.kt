@file:Suppress("EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.t2p.engine

import android.app.Activity
import ca.dalrerix.agnos.sdk.Agnos
import ca.dalrerix.agnos.sdk.DevListener
import ca.dalrerix.agnos.sdk.ola.types.OlaError
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.t2p.AdaptedSuspendReference

/**
 * activity is a plain constructor parameter and is not stored as a property. Only logger stays on
 * the instance.
 */
class TapToPayKernelImpl(
    activity: Activity,
    private val logger: Logger
) : TapToPayKernel {
    /**
     * On the companion, so an Agnos can be built for a listener before any kernel instance exists.
     */
    companion object {
        /**
         * Creates an Agnos instance for the given dev listener.
         *
         * @param devListener The dev listener to attach to the Agnos instance
         * @return The Agnos instance
         */
        fun createAgnos(devListener: DevListener): Agnos {
            TODO()
        }
    }

    internal val agnos: Agnos = TODO()

    private var running: Boolean = TODO()

    private var initialized: Boolean = TODO()

    /**
     * lateinit: reading this before setReadyCallback assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var readyCallback: () -> Unit
        private set

    /**
     * lateinit: reading this before setErrorCallback assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var errorCallback: () -> Unit
        private set

    override suspend fun authorize(
        mode: Int,
        options: AdaptedSuspendReference,
        authorizeFully: Boolean
    ):
            TapToPayKernel.TransactionResult? = TODO()

    /**
     * lateinit: reading this before its first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pendingIndices: IntArray

    override fun initialize() {
        TODO()
    }

    override fun validateTags(options: ArrayList<Any>): OlaError = TODO()

    override fun validateList(options: List<Any>): OlaError = TODO()

    override fun validateBytes(options: ByteArray): OlaError = TODO()

    /**
     * Sets a callback to be invoked when the kernel is ready.
     *
     * @param callback The callback to invoke when the kernel is ready
     */
    override fun setReadyCallback(callback: () -> Unit) {
        readyCallback = callback
    }

    override fun checkTag(tag: Int, value: String): Boolean {
        TODO()
    }

    /**
     * Sets a callback to be invoked when an error occurs.
     *
     * @param callback The callback to invoke when an error occurs
     */
    override fun setErrorCallback(callback: () -> Unit) {
        errorCallback = callback
    }

    /**
     * Reads the transaction outcome data.
     *
     * @return The transaction outcome data as a byte array
     */
    override fun readOutcome(): ByteArray = TODO()

    /**
     * Reads the transaction tags.
     *
     * @return The transaction tags data as a byte array
     */
    override fun readTags(): ByteArray = TODO()

    /**
     * Resets the kernel transaction state.
     */
    override fun reset() {
        TODO()
    }

    /**
     * Gets the status text describing the current state of the kernel.
     *
     * @return A string describing the current kernel state
     */
    override fun statusText(): String = TODO()

    /**
     * release is not declared on TapToPayKernel, so callers holding the interface type cannot
     * reach it.
     */
    fun release() {
        TODO()
    }
}
