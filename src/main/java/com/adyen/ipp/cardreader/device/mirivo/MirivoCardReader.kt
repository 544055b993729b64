package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.api.internal.payment.ui.ResultSound
import com.adyen.ipp.cardreader.CardReaderEngineFunction
import com.adyen.ipp.cardreader.engine.MirivoCallback
import com.adyen.ipp.cardreader.engine.MirivoCommand
import com.adyen.ipp.cardreader.scrp.AttestationData
import com.adyen.ipp.cardreader.scrp.SCRPHandler
import com.github.michaelbull.result.Result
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
    val connection: MirivoConnectionInterface

    /**
     * The SCRP handler of this reader.
     */
    @get:Throws(IOException::class)
    val scrpHandler: SCRPHandler

    /**
     * The callbacks of this reader.
     */
    val callbacks: Flow<MirivoCallback>

    /**
     * The [MirivoCardReaderState] of this reader.
     */
    val cardReaderState: StateFlow<MirivoCardReaderState>

    /**
     * Whether the connected reader's application version selects SCRP.
     */
    val connected: Result<Boolean, Throwable>

    /**
     * The attestation data of the SCRP handler.
     */
    val state: Result<AttestationData?, Throwable>

    /**
     * The EMV2 info of the reader.
     */
    val onApplicationInfo: Result<AdyenEMV2Info, Throwable>

    /**
     * Starts the card reader.
     */
    @Throws(IOException::class)
    fun start()

    /**
     * Creates the pin pad through the connection and starts following its state.
     */
    suspend fun createPinpad()

    /**
     * Disconnects the card reader.
     */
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

    @Throws(IOException::class)
    fun initialize()

    fun waitForReady(continuous: Boolean): Result<Boolean, Throwable>

    val firmwareVersion: String

    fun getReaderInfo(): MirivoCardReaderInfo?

    fun setConfig(
        capk: String,
        rid: String?,
    )

    fun removeConfig(
        capk: String,
        rid: String?,
    )

    fun setParameter(
        configuration: String,
        rid: String?,
        identifier: Int,
    )

    fun clearParameter(
        configuration: String,
        rid: String?,
        identifier: Int,
    )

    fun onComplete(callback: () -> Unit)

    @Throws(IOException::class)
    fun loadFirmware(token: String)

    @Throws(IOException::class)
    fun writeLine(result: String)

    @Throws(IOException::class)
    fun printText(
        timeout: Int,
        value: Int,
        initData: String,
        identifier: Int,
    )

    fun showText(
        accountType: Int,
        amount: Int,
        currencyCode: Int,
    )

    @Throws(IOException::class)
    fun setVolume(applicationId: Int)

    fun playSound(sound: ResultSound)

    @Throws(IOException::class)
    fun sendRaw(data: ByteArray)

    fun sendData(firmware: ByteArray): Flow<Double?>

    /**
     * Runs an engine command on this reader.
     */
    @Throws(IOException::class)
    fun handleCommand(command: MirivoCommand)

    /**
     * Closes the connection and releases the reader.
     */
    fun closeDevice()

    /**
     * Presents the engine's output commands on the reader.
     */
    fun presentConfigurationLoading()

    fun presentResult(title: String, subtitle: String, success: Boolean, sound: ResultSound)

    fun presentApplicationList(applications: List<String>)

    /**
     * Sealed like MirivoConnectionState, so a when over these states needs no else branch.
     */
    sealed interface MirivoCardReaderState {

        data object Disconnected : MirivoCardReaderState

        data object Connecting : MirivoCardReaderState

        // Reader info is reachable through the state flow only while in this state.
        data class Connected(val info: MirivoCardReaderInfo) : MirivoCardReaderState

    }
}
