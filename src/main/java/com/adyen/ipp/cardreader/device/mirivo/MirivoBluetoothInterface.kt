/*
 * Connects to a reader over Bluetooth LE and exposes it as a Pinpad built on two byte streams.
 * connectAsync resets the shared state, runs MirivoGattConnectAction, then suspends until
 * gattCallback completes servicesReady after service discovery; it then picks the characteristics,
 * turns on notifications and emits Connected. From then on gattCallback feeds notified bytes into
 * the received queue that GattInputStream drains, and releases writeDone for each acknowledged
 * write that GattOutputStream.flush waits on. The closed flag, set on disconnect or by close, ends
 * both streams. The file-wide suppression covers the deprecated BluetoothGatt calls that carry
 * values in the characteristic and descriptor objects.
 */
@file:Suppress("DEPRECATION")

package com.adyen.ipp.cardreader.device.mirivo

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.MirivoGattConnectAction
import com.adyen.ipp.cardreader.device.bluetooth.MirivoBluetoothDevice
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.mirivo.pinpad.Pinpad
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Connection to a reader over Bluetooth LE: the pin pad talks through the first characteristic
 * that notifies (reader to phone) and the first one that can be written (phone to reader).
 */
@SuppressLint("MissingPermission")
class MirivoBluetoothInterface(
    private val interfaceId: Int,
    override val deviceId: DeviceId,
    val context: Context,
    val bluetoothDevice: BluetoothDevice,
    val logger: Logger,
) : MirivoConnectionInterface, MirivoBluetoothDevice {

    /**
     * Another name for the constructor's bluetoothDevice.
     */
    val device: BluetoothDevice get() = bluetoothDevice

    /**
     * The GATT of the current connection; MirivoGattConnectAction replaces it on each connect.
     */
    var gatt: BluetoothGatt? = null

    /**
     * Read-only view of gatt; null before the first connect and after close.
     */
    val bluetoothGatt: BluetoothGatt? get() = gatt

    /**
     * The service name set before a firmware update, and whether the reader is held connected
     * while its firmware is written.
     */
    var address: String? = null
        /**
         * Only setAddress can change the address from outside this class.
         */
        private set
    var connected: Boolean = false
        /**
         * Only setConnected changes this flag, and nothing else in this class reads it.
         */
        private set

    /**
     * Starts as Disconnected; connectAsync, the GATT callback, resetConnection and close all write
     * it.
     */
    internal val mutableConnectionState = MutableStateFlow<MirivoConnectionInterface.MirivoConnectionState>(
        MirivoConnectionInterface.MirivoConnectionState.Disconnected
    )

    override val connectionState: StateFlow<MirivoConnectionInterface.MirivoConnectionState> =
        mutableConnectionState.asStateFlow()

    /**
     * A CompletableDeferred completes only once, so connectAsync replaces it on each attempt;
     * otherwise an earlier failure would end every later connect at once.
     */
    private var servicesReady = CompletableDeferred<BluetoothGatt>()
    /**
     * Unbounded queue of single notified bytes, filled on the GATT callback thread and drained by
     * GattInputStream.
     */
    private val received = LinkedBlockingQueue<Byte>()
    /**
     * Starts with no permits; each acknowledged write adds one, which flush takes before sending
     * the next chunk.
     */
    private val writeDone = Semaphore(0)
    /**
     * Volatile because the GATT callback writes it and the thread inside flush reads it.
     */
    @Volatile private var writeStatus = BluetoothGatt.GATT_SUCCESS
    /**
     * Set by close and by a disconnect callback; both streams check it so blocked reads and
     * pending writes stop.
     */
    @Volatile private var closed = false

    val gattCallback = object : BluetoothGattCallback() {
        // This callback cannot suspend, so it uses tryEmit, which on a state flow always sets the
        // value.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            logger.d(TAG, "connection state $newState status $status")
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Service discovery starts as soon as the link is up; its result arrives in
                // onServicesDiscovered.
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closed = true
                // If servicesReady has already completed, this does nothing; after a connect has
                // finished, the closed flag is what ends the streams.
                servicesReady.completeExceptionally(IOException("Disconnected, status $status"))
                mutableConnectionState.tryEmit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Completing with the GATT resumes connectAsync, which is suspended in await.
                servicesReady.complete(gatt)
            } else {
                servicesReady.completeExceptionally(IOException("Service discovery failed, status $status"))
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Each byte is queued separately, in arrival order; a null value adds nothing.
            characteristic.value?.forEach { received.put(it) }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // The status is stored before the permit is released, so flush reads the status of the
            // write it just waited for.
            writeStatus = status
            writeDone.release()
        }
    }

    /**
     * The id given at construction, unchanged for the life of this object.
     */
    override fun getConnectionId(): Int = interfaceId

    override fun setAddress(address: String) {
        this.address = address
    }

    override fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    /**
     * Must finish before any stream exists, since the Pinpad it returns owns both streams.
     */
    override suspend fun connectAsync(): Pinpad {
        mutableConnectionState.emit(MirivoConnectionInterface.MirivoConnectionState.Connecting)
        // Reset before MirivoGattConnectAction runs, so that callbacks from the new connection
        // reach a fresh deferred and an empty queue with closed cleared.
        closed = false
        received.clear()
        servicesReady = CompletableDeferred()
        MirivoGattConnectAction(this).run()

        // Disconnection and discovery failure both arrive here as IOException; close already emits
        // Disconnected, and emitting the same value again leaves the state flow as it is.
        val readyGatt = try {
            servicesReady.await()
        } catch (e: IOException) {
            close()
            mutableConnectionState.emit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
            throw e
        }
        // Characteristics of all services, in the order the GATT lists them.
        val characteristics = readyGatt.services.flatMap { it.characteristics }
        // The first characteristic that can notify receives reader data; the same characteristic
        // may also be the write one.
        val notify = characteristics.firstOrNull {
            it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0
        }
        // The first characteristic writable with or without a response carries phone-to-reader
        // data.
        val write = characteristics.firstOrNull {
            it.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
        }
        // Without both directions no Pinpad can be built; close ends the GATT and emits
        // Disconnected before the throw.
        if (notify == null || write == null) {
            close()
            throw IOException("No data characteristics found")
        }
        // This enables delivery on the phone side; the descriptor write below asks the reader to
        // send notifications, and it is skipped when the characteristic has no such descriptor.
        readyGatt.setCharacteristicNotification(notify, true)
        notify.getDescriptor(CLIENT_CONFIG)?.let {
            it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            readyGatt.writeDescriptor(it)
        }

        // Connected is emitted before the Pinpad is built, once notifications have been requested.
        mutableConnectionState.emit(MirivoConnectionInterface.MirivoConnectionState.Connected)

        val pinpad = Pinpad(GattInputStream(), GattOutputStream(readyGatt, write), false)
        pinpad.setRecvTimeout(1000)
        return pinpad
    }

    /**
     * Only the state is reset; the GATT stays open and closed stays false, so the streams keep
     * working.
     */
    override fun resetConnection() {
        mutableConnectionState.tryEmit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
    }

    /**
     * Setting closed first makes a blocked read end within one 10 ms poll and stops flush before
     * its next chunk.
     */
    override fun close() {
        closed = true
        gatt?.disconnect()
        gatt?.close()
        // Clearing gatt means a second close leaves the GATT untouched; GattOutputStream keeps its
        // own reference but is stopped by closed.
        gatt = null
        mutableConnectionState.tryEmit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
    }

    /**
     * Reads block until the reader notifies data, polling every 10 ms, or the connection ends.
     */
    private inner class GattInputStream : InputStream() {
        /**
         * Reports how many notified bytes are queued and not yet read.
         */
        override fun available(): Int {
            if (closed) throw IOException("The stream is closed")
            return received.size
        }

        /**
         * Never returns -1, so the end of data is signalled only by the exception once closed is
         * set.
         */
        override fun read(): Int {
            while (!closed) {
                // Bytes come out as 0 to 255; for example a byte of -1 is returned as 255.
                received.poll(10, TimeUnit.MILLISECONDS)?.let { return it.toInt() and 0xFF }
            }
            throw IOException("The stream is closed")
        }
    }

    /**
     * Bytes are sent on flush, in pieces of at most 20 bytes, each after the previous write was
     * acknowledged.
     */
    private inner class GattOutputStream(
        private val gatt: BluetoothGatt,
        private val characteristic: BluetoothGattCharacteristic,
    ) : OutputStream() {
        /**
         * Buffers written bytes until flush; nothing reaches the reader before then.
         */
        private val pending = java.io.ByteArrayOutputStream()

        /**
         * Shares the lock with flush, so bytes written during a flush wait for the next one.
         */
        @Synchronized
        override fun write(b: Int) {
            if (closed) throw IOException("The stream is closed")
            pending.write(b)
        }

        @Synchronized
        override fun flush() {
            val data = pending.toByteArray()
            pending.reset()
            var offset = 0
            while (offset < data.size) {
                if (closed) throw IOException("The stream is closed")
                val end = minOf(offset + CHUNK_SIZE, data.size)
                characteristic.value = data.copyOfRange(offset, end)
                // A false return means the write was never queued, so no acknowledgment will
                // arrive.
                if (!gatt.writeCharacteristic(characteristic)) throw IOException("Write failed")
                // Each chunk waits up to WRITE_TIMEOUT_MS for onCharacteristicWrite.
                if (!writeDone.tryAcquire(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) throw IOException("Write timed out")
                if (writeStatus != BluetoothGatt.GATT_SUCCESS) throw IOException("Write failed, status $writeStatus")
                offset = end
            }
        }
    }

    private companion object {
        const val TAG = "MirivoBluetoothInterface"
        /**
         * Largest number of bytes placed in the characteristic per write in flush.
         */
        const val CHUNK_SIZE = 20
        /**
         * Applied to each chunk separately, not to the whole flush.
         */
        const val WRITE_TIMEOUT_MS = 1000L

        // The standard Client Characteristic Configuration descriptor.
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
