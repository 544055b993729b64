package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.api.internal.payment.ui.ResultSound
import com.adyen.ipp.cardreader.CardReaderEngineFunction
import com.adyen.ipp.cardreader.scrp.SCRPHandler
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Mirivo card reader that can be connected to, disconnected from, or send data to.
 */
interface MirivoCardReader {

    /**
     * The serial number of the reader.
     */
    @get:Throws(IOException::class)
    val serialNumber: String

    /**
     * The connection used to communicate with the reader.
     */
    fun getConnection(): MirivoConnectionInterface

    /**
     * The SCRP handler of this reader.
     */
    @Throws(IOException::class)
    fun getScrpHandler(): SCRPHandler

    /**
     * The incoming messages of this reader.
     */
    fun getMessages(): Flow<*>

    /**
     * The [MirivoCardReaderState] of this reader.
     */
    val cardReaderState: StateFlow<MirivoCardReaderState>

    /**
     * Starts the card reader.
     */
    fun start()

    /**
     * Connects the card reader.
     */
    @Throws(IOException::class)
    fun connect()

    /**
     * Disconnects the card reader.
     */
    @Throws(IOException::class)
    fun disconnect()

    /**
     * Sends a command to the reader
     */
    fun sendCommand(cardReaderEngineFunction: CardReaderEngineFunction)

    /**
     * Resets the connection.
     */
    fun reset()

    /**
     * Enables or disables the card reader.
     */
    fun setEnabled(enabled: Boolean)

    /**
     * These members return Any? or take plain Strings and Ints, so callers must cast results and
     * check values themselves.
     */
    fun getState(): Any?

    fun getStatus(): Any?

    fun waitForReady(retry: Boolean): Any?

    fun getLastStatus(): Any?

    fun getFirmwareVersion(): String?

    fun getReaderInfo(): MirivoCardReaderInfo?

    fun setConfig(
        key: String,
        value: String,
    )

    fun removeConfig(
        key: String,
        value: String
    )

    fun setParameter(
        key: String,
        value: String,
        reset: Int,
    )

    fun clearParameter(
        key: String,
        value: String,
        reset: Int,
    )

    fun onComplete(callback: () -> Unit)

    @Throws(IOException::class)
    fun loadFirmware(name: String)

    @Throws(IOException::class)
    fun sendText(text: String)

    @Throws(IOException::class)
    fun showText(
        x: Int,
        y: Int,
        text: String,
        lines: Int,
    )

    fun writeLine(
        font: Int,
        scale: Int,
        style: Int,
    )

    @Throws(IOException::class)
    fun setVolume(volume: Int)

    fun playSound(sound: ResultSound)

    @Throws(IOException::class)
    fun sendRaw(data: ByteArray)

    fun sendData(data: ByteArray): Flow<*>

    /**
     * A plain interface, not sealed like MirivoConnectionState, so a when over these states needs
     * an else branch.
     */
    interface MirivoCardReaderState {

        data object Disconnected : MirivoCardReaderState

        data object Connecting : MirivoCardReaderState

        // Reader info is reachable through the state flow only while in this state.
        data class Connected(val info: MirivoCardReaderInfo) : MirivoCardReaderState

    }
}
