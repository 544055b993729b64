/*
 * Drives a Mirivo pinpad for the card-reader engine. Each MirivoCommand passed to handleCommand
 * becomes a Pinpad or SCRPHandler call, and pinpad events come back as MirivoCallback values
 * through the callbacks flow. createPinpad must run before any member that touches pinPad: it
 * fills that lateinit property, hooks disconnect handling and starts ConnectionStateForwarder
 * once. Reader info, runCommand and the SCRP members depend on the reader state and on
 * activeScrpHandler, which MirivoReaderStateFlow sets for SCRP readers. showText keeps transaction
 * TLVs in tlvList; printText sends them and reset reads them, and release undoes createPinpad.
 */
@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.api.internal.payment.ui.ResultSound
import com.adyen.ipp.cardreader.CardReaderEngineFunction
import com.adyen.ipp.cardreader.MirivoCallbackProducer
import com.adyen.ipp.cardreader.MirivoFirmwareUpdateFlow
import com.adyen.ipp.cardreader.MirivoTimeoutCoroutine
import com.adyen.ipp.cardreader.LoadContactlessCapkFunction
import com.adyen.ipp.cardreader.PinpadContactCapkLoader
import com.adyen.ipp.cardreader.ResultSoundCode
import com.adyen.ipp.cardreader.ScrpContactCapkLoader
import com.adyen.ipp.cardreader.ScrpContactlessCapkLoader
import com.adyen.ipp.cardreader.device.bluetooth.MirivoBluetoothDevice
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader.MirivoCardReaderState
import com.adyen.ipp.cardreader.device.mirivo.model.MirivoEmv2InfoEx
import com.adyen.ipp.cardreader.engine.MirivoCallback
import com.adyen.ipp.cardreader.engine.MirivoCommand
import com.adyen.ipp.cardreader.scrp.AttestationData
import com.adyen.ipp.cardreader.scrp.SCRPHandler
import com.adyen.ipp.cardreader.toHexStrings
import com.adyen.ipp.core.android.resource.ResourceManager
import com.adyen.ipp.core.ext.decodeFromBase64
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.i
import com.adyen.ipp.core.logging.api.methodCall
import com.adyen.ipp.core.logging.api.v
import com.mirivo.pinpad.Pinpad
import com.mirivo.pinpad.PinpadException
import com.mirivo.tlv.BerTlv
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.onErr
import com.github.michaelbull.result.runCatching
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * deviceInterface owns the transport, and applicationScope outlives single calls, so it hosts both
 * pinpadJob and timerJob.
 */
@Suppress("TooManyFunctions")
class MirivoCardReaderImpl(
    internal val deviceInterface: MirivoConnectionInterface,
    internal val resourceManager: ResourceManager,
    private val applicationScope: CoroutineScope,
    internal val logger: Logger,
) : MirivoCardReader {

    companion object {
        internal val defaultTimeout = 5.seconds

        internal const val TAG = "MirivoCardReaderImpl"
    }

    /**
     * Set only by createPinpad. Members that read it directly throw
     * UninitializedPropertyAccessException before then, while runCommand and release check
     * isInitialized first.
     */
    internal lateinit var pinPad: Pinpad

    /**
     * Keeps the forwarder single: createPinpad launches only while this is null, and release
     * cancels it and sets it back to null.
     */
    private var pinpadJob: Job? = null

    /**
     * Non-null only after a connected reader's application version matched the SCRP pattern. While
     * it is null, the SCRP members throw IOException or return Err, and loadConfiguration uses the
     * pinpad path.
     */
    internal var activeScrpHandler: SCRPHandler? = null

    /**
     * Set by onComplete, invoked by the pinpad listener on disconnect, and cleared by release.
     */
    internal var disconnectCallback: (() -> Unit)? = null

    internal var stateListener: CardReaderEngineFunction? = null

    /**
     * Starts as Disconnected, so getReaderInfo returns null and runCommand drops commands until a
     * Connected state arrives.
     */
    internal val mutableState =
        MutableStateFlow<MirivoCardReaderState>(MirivoCardReaderState.Disconnected)

    /**
     * Holds the three TLVs from showText. printText serialises them, and reset checks whether the
     * list is empty to choose between cancelling and deinitialising.
     */
    private val tlvList = mutableListOf<BerTlv>()

    internal val readerState: StateFlow<MirivoCardReaderState> = mutableState.asStateFlow()

    private var scrpStopped: Boolean = false

    /**
     * Started by writeLine and cancelled by MirivoEmv2Listener.onTransactionFinish.
     */
    internal var timerJob: Job? = null

    // Read and cleared by MirivoCallbackProducer.payDisplayPin as the retry flag of PayDisplayPin.
    internal var pinDisplayFlag: Boolean = false

    override fun sendCommand(l: CardReaderEngineFunction) {
        this.stateListener = l
    }

    override fun onComplete(action: () -> Unit) {
        disconnectCallback = action
    }

    override val cardReaderState: StateFlow<MirivoCardReaderState> get() = readerState

    /**
     * Each collection builds a new callbackFlow and MirivoCallbackProducer, so each collector gets
     * its own producer over this reader.
     */
    override val callbacks: Flow<MirivoCallback>
        get() = callbackFlow { with(MirivoCallbackProducer(this@MirivoCardReaderImpl)) { produceCallbacks() } }

    override val connected: Result<Boolean, Throwable>
        get() {
            val applicationVersion = getReaderInfo()?.applicationVersion
                ?: return Err(IllegalStateException("No card reader is connected"))
            return Ok("^3\\.0?1\\.\\d+\\.\\d+$".toRegex().matches(applicationVersion))
        }

    override fun getReaderInfo(): MirivoCardReaderInfo? = (readerState.value as? MirivoCardReaderState.Connected)?.info

    override val firmwareVersion: String
        get() {
            val readerInfo = getReaderInfo()
            // The versions are compared as strings, character by character: "8.96" passes because
            // '6' > '5'. With no reader info, the fixed fallback name is returned.
            if (readerInfo != null && readerInfo.bluetoothVersion >= "8.95A") {
                return readerInfo.displayName + "_DFU"
            }
            return "Goodix_Fast_DFU"
        }

    override val connection: MirivoConnectionInterface get() = deviceInterface

    /**
     * Cold flow: MirivoFirmwareUpdateFlow runs only when the flow is collected, and once for each
     * collector.
     */
    override fun sendData(firmware: ByteArray): Flow<Double?> =
        flow { MirivoFirmwareUpdateFlow(this@MirivoCardReaderImpl, firmware)(this) }

    @get:Throws(IOException::class)
    override val scrpHandler: SCRPHandler
        get() = this.activeScrpHandler ?: throw IOException("No SCRP is connected")

    override val state: Result<AttestationData?, Throwable>
        get() {
            // An IOException from the handler becomes Err, and other exceptions propagate. A
            // missing handler also gives Err.
            return this.activeScrpHandler?.let {
                return try {
                    Ok(it.b())
                } catch (e: IOException) {
                    Err(e)
                }
            } ?: Err(IOException("No SCRP is connected"))
        }

    @get:Throws(IOException::class)
    override val serialNumber: String
        get() = this.getReaderInfo()?.serialNumber ?: throw IOException("No SCRP is connected")

    override suspend fun createPinpad() {
        Pinpad.setDebug(false)

        logger.d(TAG, "creating new pinpad sdk")

        // Suspends until the connection yields a Pinpad. Calling it again replaces the earlier
        // instance.
        this.pinPad = deviceInterface.connectAsync()

        // On a pinpad disconnect, the connection is reset before the engine is told through
        // disconnectCallback. If onComplete was never called, only the reset happens.
        pinPad.setPinpadListener {
            deviceInterface.resetConnection()
            disconnectCallback?.invoke()
        }

        logger.d(TAG, "pinpad sdk created")

        // A repeated createPinpad reuses the running forwarder instead of launching a second one.
        if (pinpadJob == null) {
            pinpadJob = applicationScope.launch { ConnectionStateForwarder(this@MirivoCardReaderImpl)(this) }
        }
    }

    /**
     * With no SCRP handler the result is Ok(false). With one, command 15 is sent with an empty
     * payload, or one zero byte when continuous. Success gives Ok(false) and pinpad error code 70
     * gives Ok(true). Other PinpadExceptions propagate, and an IOException becomes Err.
     */
    override fun waitForReady(continuous: Boolean): Result<Boolean, Throwable> {
        val scrpConnection = activeScrpHandler

        return scrpConnection?.let { scrp ->
            return try {
                val stream = ByteArrayOutputStream()

                if (continuous) {
                    stream.write(0x00)
                }

                var activationRequired = true

                try {
                    val payload = stream.toByteArray()
                    SCRPHandler.a(scrp, 15, payload, payload.size)
                    activationRequired = false
                } catch (e: PinpadException) {
                    if (e.errorCode != 70) {
                        throw e
                    }
                }

                Ok(activationRequired)
            } catch (e: IOException) {
                Err(e)
            }
        } ?: Ok(false)
    }

    /**
     * Decodes both Base64 inputs. With a rid and a connected SCRP handler, the SCRP contactless
     * loader gets the data and the rid; otherwise LoadContactlessCapkFunction sends the data to
     * the pinpad.
     */
    override fun removeConfig(capk: String, rid: String?) {
        val capkBytes = capk.decodeFromBase64()
        val ridBytes = rid?.decodeFromBase64()

        logger.v(TAG, "emv2LoadContactlessCAPK Bytes -> ${capkBytes.toHexStrings()}")

        loadConfiguration(
            capkBytes,
            ridBytes,
            { data, ridData -> ScrpContactlessCapkLoader.instance(this, data, ridData) },
            { data -> LoadContactlessCapkFunction(this, data) }
        )
    }

    /**
     * Same routing as removeConfig, but with the contact loaders: ScrpContactCapkLoader for SCRP
     * with a rid, PinpadContactCapkLoader otherwise.
     */
    override fun setConfig(capk: String, rid: String?) {
        val capkBytes = capk.decodeFromBase64()
        val ridBytes = rid?.decodeFromBase64()

        logger.v(TAG, "emv2LoadContactCAPK Bytes -> ${capkBytes.toHexStrings()}")

        loadConfiguration(
            capkBytes,
            ridBytes,
            { data, ridData -> ScrpContactCapkLoader.instance(this, data, ridData) },
            { data -> PinpadContactCapkLoader.instance(this, data) }
        )
    }

    /**
     * Both routes pass identifier through: the SCRP route calls the handler's a, and the pinpad
     * route calls emv2LoadConfiguration. setParameter differs only in its log line.
     */
    override fun clearParameter(configuration: String, rid: String?, identifier: Int) {
        val configurationBytes = configuration.decodeFromBase64()
        val ridBytes = rid?.decodeFromBase64()

        logger.v(TAG, "emv2LoadContactConfiguration Bytes -> ${configurationBytes.toHexStrings()}")

        loadConfiguration(configurationBytes, ridBytes,
            { inputData, inputSignature -> a(identifier, inputData, inputSignature) },
            { inputData -> emv2LoadConfiguration(identifier, inputData) }
        )
    }

    override fun setParameter(configuration: String, rid: String?, identifier: Int) {
        val configurationBytes = configuration.decodeFromBase64()
        val ridBytes = rid?.decodeFromBase64()

        logger.v(TAG, "emv2LoadContactlessConfiguration Bytes -> ${configurationBytes.toHexStrings()}")

        loadConfiguration(configurationBytes, ridBytes,
            { inputData, inputSignature -> a(identifier, inputData, inputSignature) },
            { inputData -> emv2LoadConfiguration(identifier, inputData) }
        )
    }

    // Signed data goes through the SCRP handler when one is connected, otherwise straight to the pinpad
    private fun loadConfiguration(
        bytes: ByteArray,
        rid: ByteArray?,
        scrpBlock: SCRPHandler.(ByteArray, ByteArray) -> Unit,
        pinpadBlock: Pinpad.(ByteArray) -> Unit
    ) {
        // Copied to a local because a mutable property cannot be smart-cast after the null check.
        val scrp = activeScrpHandler
        // A null rid forces the pinpad path even when SCRP is connected. A rid given without SCRP
        // is not used.
        if (rid != null && scrp != null) {
            scrpBlock.invoke(scrp, bytes, rid)
        } else {
            pinpadBlock.invoke(pinPad, bytes)
        }
    }

    /**
     * Unlike the members that use runCommand, this one lets pinpad exceptions reach the caller.
     */
    @Throws(IOException::class)
    override fun initialize() {
        logger.v(TAG, "emv2Initialize")

        pinPad.emv2Initialize()
    }

    @Throws(IOException::class)
    override fun start() {
        // Command 7 is sent only with a handler, and scrpStopped is set in both cases. The
        // missing-handler IOException is thrown only after the flag is set.
        val scrp = activeScrpHandler
        if (scrp != null) SCRPHandler.a(scrp, 7, null, 0)

        scrpStopped = true

        if (scrp == null) throw IOException("No SCRP is connected")
    }

    override fun disconnect() {
        logger.v(TAG, "emv2CancelTransaction")
        // Goes through runCommand, so it is silently skipped before createPinpad or while
        // disconnected, and pinpad or I/O failures are only logged.
        runCommand("emv2CancelTransaction") {
            pinPad.emv2CancelTransaction()
        }
    }

    override fun reset() {
        logger.v(TAG, "emv2Deinitialize emv2Deinitialise")
        runCommand("emv2Deinitialize") {
            // Once showText has filled the list, the transaction is cancelled instead of
            // deinitialising. Cancelling empties the list, so a later call deinitialises.
            if (tlvList.isEmpty()) {
                pinPad.emv2Deinitialise()
            } else {
                pinPad.emv2CancelTransaction()
                tlvList.clear()
            }
        }
    }

    /**
     * Replaces any earlier list. For example, accountType 0, amount 1250 and currencyCode 978 give
     * the values "00", "000000001250" and "0978".
     */
    override fun showText(accountType: Int, amount: Int, currencyCode: Int) {
        logger.v(TAG, "emv2SetTransactionType")

        tlvList.clear()

        tlvList.add(BerTlv(0x9C, String.format(Locale.US, "%02d", accountType)))
        tlvList.add(BerTlv(0x9F02, String.format(Locale.US, "%012d", amount)))
        tlvList.add(BerTlv(0x5F2A, String.format(Locale.US, "%04d", currencyCode)))
    }

    @Throws(IOException::class)
    override fun printText(timeout: Int, value: Int, initData: String, identifier: Int) {
        logger.methodCall(TAG, "emv2StartTransaction")

        // The TLVs from showText come first, followed by the decoded initData bytes.
        val tlvValues = BerTlv.listToByteArray(tlvList)
        val data = tlvValues + initData.decodeFromBase64()

        logger.v(TAG, "emv2StartTransaction Bytes -> ${data.toHexStrings()}")

        pinPad.emv2StartTransaction(timeout, value, data, identifier)
    }

    @Throws(IOException::class)
    override fun writeLine(result: String) {
        val bytes = result.decodeFromBase64()

        logger.v(TAG, "emv2SetOnlineResult Bytes -> ${bytes.toHexStrings()}")

        // The timer starts only after emv2SetOnlineResult returns. If that call throws, no timer
        // is launched.
        pinPad.emv2SetOnlineResult(bytes)

        logger.d(TAG, "Starting timer")

        // MirivoEmv2Listener.onTransactionFinish cancels this timer.
        timerJob = applicationScope.launch { MirivoTimeoutCoroutine(this@MirivoCardReaderImpl).awaitTimeout() }
    }

    @Throws(IOException::class)
    override fun setVolume(applicationId: Int) {
        logger.v(TAG, "emv2SelectApplication")

        pinPad.emv2SelectApplication(applicationId)
    }

    override fun playSound(resultSound: ResultSound) {
        logger.v(TAG, "playResultSound $resultSound")

        // UNKNOWN maps to null, so nothing is sent for it. The other sounds each send a one-byte
        // code with a 5000 timeout through runCommand.
        val resultSoundCode = when (resultSound) {
            ResultSound.APPROVED -> ResultSoundCode.APPROVED
            ResultSound.CANCELLED -> ResultSoundCode.CANCELLED
            ResultSound.DECLINED -> ResultSoundCode.DECLINED
            ResultSound.UNKNOWN -> null
        }

        if (resultSoundCode != null) {
            val code = resultSoundCode.code
            runCommand("playResultSound") {
                pinPad.transmit(54, 7, byteArrayOf(code), 5000)
            }
        }
    }

    @Throws(IOException::class)
    override fun sendRaw(bytes: ByteArray) {
        val scrp = activeScrpHandler ?: throw IOException("No SCRP is connected")
        // The !! throws NullPointerException when the handler carries no pinpad.
        scrp.pinpad!!.emv2Transmit(16, bytes)
    }

    @Throws(IOException::class)
    override fun loadFirmware(token: String) {
        val scrp = activeScrpHandler ?: throw IOException("No SCRP is connected")
        scrp.a(token)
    }

    override val onApplicationInfo: Result<AdyenEMV2Info, Throwable>
        get() {
            val result = runCatching {
                logger.methodCall(TAG, "getEMV2Info")

                // Command 2 with an empty payload. MirivoEmv2InfoEx parses the response, and six
                // of its tag values fill AdyenEMV2Info.
                val value = pinPad.emv2Transmit(2, ByteArray(0))

                with(MirivoEmv2InfoEx(value)) {
                    return@with AdyenEMV2Info(
                        tag193Value,
                        tag194Value,
                        tag195Value,
                        tag196Value,
                        tag199Value,
                        tag200Value
                    )
                }
            }

            // runCatching also catches CancellationException. Rethrowing it keeps coroutine
            // cancellation from being returned as an ordinary Err.
            if (result.isErr && result.error is CancellationException) throw result.error
            return result
        }

    /**
     * Each device command goes to the member that sends it to the pinpad. The engine keeps the
     * InitializeCommand and the output commands for itself, so they do nothing here.
     */
    override fun handleCommand(command: MirivoCommand) {
        when (command) {
            MirivoCommand.Emv2InitializeCommand -> initialize()
            MirivoCommand.Emv2DeinitializeCommand -> reset()
            is MirivoCommand.Emv2LoadContactConfigurationCommand ->
                clearParameter(command.aid, command.configName, command.flags)
            is MirivoCommand.Emv2LoadContactlessConfigurationCommand ->
                setParameter(command.aid, command.configName, command.flags)
            is MirivoCommand.Emv2LoadContactCAPKCommand -> setConfig(command.rid, command.keyIndex)
            is MirivoCommand.Emv2LoadContactlessCAPKCommand -> removeConfig(command.rid, command.keyIndex)
            is MirivoCommand.Emv2SetOnlineResultCommand -> writeLine(command.onlineResult)
            is MirivoCommand.Emv2SetTransactionTypeCommand ->
                showText(command.transactionType, command.amountType, command.currencyType)
            is MirivoCommand.Emv2StartTransactionCommand ->
                printText(command.transactionType, command.amountType, command.amount, command.currencyCode)
            is MirivoCommand.Emv2SelectApplicationCommand -> setVolume(command.index)
            // Cancel and deinitialise go through runCommand and do not raise PinpadException or
            // IOException. Most other branches let them propagate.
            MirivoCommand.Emv2CancelTransactionCommand -> disconnect()
            MirivoCommand.CapturePinCommand -> start()
            is MirivoCommand.UpdateFirmwareDataCommand -> loadFirmware(command.firmwareData)
            is MirivoCommand.InitializeCommand,
            is MirivoCommand.MirivoOutputCommand,
            -> Unit
        }
    }

    override fun closeDevice() = release()

    // The pinpad reports its UI through onUpdateUserInterface and the app draws it, so of the
    // engine's output only the result sound is played on the reader.
    override fun presentConfigurationLoading() {
        logger.v(TAG, "presentConfigurationLoading")
    }

    override fun presentResult(title: String, subtitle: String, success: Boolean, sound: ResultSound) {
        logger.v(TAG, "presentResult success=$success")
        playSound(sound)
    }

    override fun presentApplicationList(applications: List<String>) {
        logger.v(TAG, "presentApplicationList ${applications.size}")
    }

    /**
     * The connection is closed first. The listener is cleared before pinPad.release(), so that
     * call cannot reach disconnectCallback through it. For a MirivoDockInterface the pinpad is
     * detached but not released.
     */
    fun release() {
        logger.d(TAG, "RELEASING connectionId ${deviceInterface.getConnectionId()}")

        deviceInterface.close()

        if (this::pinPad.isInitialized) {
            pinPad.setPinpadListener(null)

            if (deviceInterface !is MirivoDockInterface) {
                pinPad.release()
            }
        }

        disconnectCallback = null

        // Clearing the job lets a later createPinpad start a new forwarder.
        pinpadJob?.cancel()
        pinpadJob = null
    }

    /**
     * Drops the block silently when pinPad is not set or the state is Disconnected. During the
     * block, PinpadException and IOException are logged at info level and swallowed; any other
     * Throwable is rethrown.
     */
    private fun runCommand(methodName: String, block: () -> Unit) {
        if (!this::pinPad.isInitialized) {
            logger.v(TAG, "pinPad not initialized, ignore command")
            return
        }

        if (cardReaderState.value is MirivoCardReaderState.Disconnected) {
            logger.v(TAG, "device is disconnected, ignore command")
            return
        }

        runCatching {
            block.invoke()
        }.onErr {
            when (it) {
                is PinpadException -> logger.i(TAG, "$methodName PinpadException", it)
                is IOException -> logger.i(TAG, "$methodName IOException", it)
                else -> throw it
            }
        }
    }

    /**
     * Has an effect only on a MirivoBluetoothDevice; other interfaces ignore it.
     */
    override fun setEnabled(enabled: Boolean) {
        if (deviceInterface is MirivoBluetoothDevice) {
            deviceInterface.setConnected(enabled)
        }
    }
}
