package ca.dalrerix.agnos.impl

import android.app.Activity
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.widget.Toast
import ca.dalrerix.agnos.sdk.DevListener
import ca.dalrerix.agnos.sdk.Rpc
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class Dev constructor(
    private var listener: DevListener
) : DevGrantable {
    companion object {
        init {
            System.loadLibrary("agnos")
        }
    }

    private var activity: Activity? = null
    private var adapter: NfcAdapter? = null
    private var fullForward: Boolean = false
    private var isoDep: IsoDep? = null
    private var tag: Tag? = null
    private var keyIn: Boolean = false
    private var mDetectionThread: Thread? = null
    private var noPlatformSounds: Boolean = false
    private var performRemoval: Boolean = false
    private var releaseAdapter: Boolean = false

    private var displayToast: Boolean = true
    private var cardCommTimeout: Int = 30000

    private val connected: AtomicBoolean = AtomicBoolean(false)

    private val mTerminationRequested = AtomicBoolean(false)

    private val devGranter = DevGranter(this)

    private val lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()

    fun setActivity(activity: Activity) {
        this.activity = activity
        devGranter.setContext(activity.applicationContext)
    }

    fun clearActivity() {
        this.activity = null
        devGranter.cleanContext()
    }

    fun setFullForward(fullForward: Boolean) {
        android.util.Log.v("Dev", "setFullForward - setting fullForward to $fullForward")
        this.fullForward = fullForward
    }

    fun setCardCommTimeout(cardCommTimeout: Int) {
        android.util.Log.v("Dev", "setCardCommTimeout - setting cardCommTimeout to $cardCommTimeout")
        this.cardCommTimeout = cardCommTimeout
    }

    fun setNoPlatformSounds(noPlatformSounds: Boolean) {
        android.util.Log.v("Dev", "setNoPlatformSounds - setting noPlatformSounds to $noPlatformSounds")
        this.noPlatformSounds = noPlatformSounds
    }

    fun setDisplayToast(displayToast: Boolean) {
        android.util.Log.v("Dev", "setDisplayToast - setting displayToast to $displayToast")
        this.displayToast = displayToast
    }

    fun setReleaseAdapter(releaseAdapter: Boolean) {
        android.util.Log.v("Dev", "setReleaseAdapter - setting releaseAdapter to $releaseAdapter")
        this.releaseAdapter = releaseAdapter
    }

    fun setKeyIn(keyIn: Boolean) {
        android.util.Log.v("Dev", "setKeyIn - setting keyIn to $keyIn")
        this.keyIn = keyIn
        a7(keyIn)
    }

    /**
     * Marking connected lets the next detectCard return 2 without reader mode delivering a tag.
     */
    fun setNfcTag(tag: Tag) {
        this.tag = tag
        this.isoDep = IsoDep.get(tag)
        connected.set(true)
    }

    fun setNfcIsoDep(isoDep: IsoDep) {
        // With no tag kept, forceDisconnect has nothing to ignore.
        this.tag = null
        this.isoDep = isoDep
        connected.set(true)
    }

    private fun utils_displayToast(msg : String) {
        if (!this.displayToast) {
            return
        }
        if (activity == null) {
            return
        }
        // Toasts must be shown on the UI thread.
        activity!!.runOnUiThread(Runnable() {
            Toast.makeText(activity!!.applicationContext, msg, Toast.LENGTH_LONG).show()
        })
    }

    fun initialize(checkNFC: Boolean) {
        android.util.Log.v("Dev", "initialize")

        if (activity == null) {
            listener.initializeFailed("Activity / context not set")
            return
        }

        if (checkNFC) {
            val adapter = NfcAdapter.getDefaultAdapter(activity!!.applicationContext)
            if (!checkNfcAdapter(adapter)) {
                listener.initializeFailed("NFC Adapter Check failed")
                return
            }
        }

        // The grant callback runs initialize_Complete, and so native init, before setKeyIn below.
        devGranter.requestAccess(this.displayToast)

        setKeyIn(false)
    }

    private fun checkNfcAdapter(nfcAdapter: NfcAdapter?): Boolean {
        android.util.Log.v("Dev", "checkNfcAdapter")

        if (nfcAdapter == null) {
            android.util.Log.e("NFC", "NFC hardware not available on this device")
            utils_displayToast("NFC hardware not available on this device")
            return false
        }

        if (!nfcAdapter.isEnabled) {
            android.util.Log.w("NFC", "Please enable NFC in phone settings")
            utils_displayToast("Please enable NFC in phone settings")
            return false
        }
        return true
    }

    private fun initialize_Complete() {
        android.util.Log.v("Dev", "initialize_Complete")

        // Passes this so the native side can call back through forwardDevEvent and
        // forwardDevRequest. Any nonzero result means failure.
        if (a1(this, activity!!.applicationContext) != 0) {
            listener.initializeFailed("KML2 initialization failed")
            return
        }

        listener.initializeCompleted()
    }

    private fun startDetectionThread() {
        if (mDetectionThread != null)
            return

        android.util.Log.v("Dev", "startDetectionThread")
        mDetectionThread = Thread {
            while (!mTerminationRequested.get()) {
                if (isoDep != null) {
                    var tagInRange = false
                    try {
                        tagInRange = isoDep!!.isConnected
                    } catch (ex: SecurityException) {
                    }

                    if (!tagInRange) {
                        // compareAndSet makes onTagRemoved fire once per transition from connected
                        // to disconnected, not on every pass while the tag is gone.
                        if (connected.compareAndSet(true, false)) {
                            // Only perform when transitioning from Connected to Disconnected
                            tagListener.onTagRemoved()
                        }
                    }
                }
                Thread.yield()
            }
        }
        // Cleared before start because stopDetectionThread and terminate leave it true, and the
        // new thread would otherwise exit at once.
        mTerminationRequested.set(false)
        mDetectionThread!!.start()
    }

    private fun stopDetectionThread() {
        android.util.Log.v("Dev", "stopDetectionThread")
        if (mDetectionThread != null) {
            mTerminationRequested.set(true)
            // The loop has no blocking call, so it ends by seeing mTerminationRequested, not by
            // the interrupt.
            mDetectionThread!!.interrupt()
            try {
                mDetectionThread!!.join()
            } catch (ex: InterruptedException) {
            }
            mDetectionThread = null
        }
    }

    fun terminate() {
        android.util.Log.v("Dev", "terminating polling thread")
        // Setting the flag under the lock and signalling wakes a waiting detectCard, which then
        // returns 0.
        lock.withLock {
            mTerminationRequested.set(true)
            condition.signalAll()
        }
        try {
            if (mDetectionThread != null)
                mDetectionThread!!.join()
        } catch (ex: InterruptedException) {
            android.util.Log.e("Dev", "Detection Thread was Interrupted before ending")
            ex.printStackTrace()
        }
        android.util.Log.v("Dev", "calling destructor")
        // The native teardown runs only after the detection thread has been joined.
        a5()
    }

    fun exportCardData(): ByteArray {
        return a2()
    }

    fun exportHashedPAN(): ByteArray {
        return a3()
    }

    fun exportKCV(): ByteArray {
        return a4()
    }

    fun dev_destr() {
        a5()
    }

    fun setListener(listener: DevListener) {
        this.listener = listener
    }

    fun handleDevEvent(data: ByteArray) {

        // data[0] is the command ID, so an empty array throws. SET_FIELD and DETECT also read
        // data[1].
        val cmdId = data[0]

        // With fullForward set, every event goes to the listener and no local NFC handling
        // happens.
        if (fullForward) {
            listener!!.handleDevEvent(data)
            return
        }

        when (cmdId) {
            // Only a field value of 0 acts, by powering off. Other values are ignored.
            Rpc.Cmd.RPC_CMDID_EVT_PCD_SET_FIELD.id -> setField(data[1])
            else -> listener!!.handleDevEvent(data)
        }
    }

    @Throws(IOException::class)
    fun handleDevRequest(data: ByteArray): ByteArray? {
        var response: ByteArray? = null

        val cmdId = data[0]

        if (fullForward)
            return listener!!.handleDevRequest(data)

        when (cmdId) {
            Rpc.Cmd.RPC_CMDID_REQ_PCD_DETECT.id -> response = byteArrayOf(detectCard(data[1].toInt() and 0xFF).toByte())
            Rpc.Cmd.RPC_CMDID_REQ_PCD_REMOVE.id -> {
                removeCard()
                // REMOVE answers with a single zero byte once removal and power-off are done.
                response = ByteArray(1)
            }
            // Drops the command byte and sends the rest as the APDU. The reply is null if there is
            // no connection or the exchange fails.
            Rpc.Cmd.RPC_CMDID_REQ_PCD_XCHNG.id -> response = sendApdu(data.copyOfRange(1, data.size))
            else -> response = listener!!.handleDevRequest(data)
        }

        return response
    }

    private fun obtainNfcAdapter(): Boolean {

        if (adapter != null) {
            return true
        }

        if (activity == null) {
            android.util.Log.e("Dev", "obtainNfcAdapter - activity / context not set")
            return false
        }

        val adapter = NfcAdapter.getDefaultAdapter(activity!!.applicationContext)

        if (!checkNfcAdapter(adapter)) {
            android.util.Log.e("Dev", "obtainNfcAdapter - failed to obtain NFC Adapter")
            return false
        }

        val options = Bundle()

        var flags : Int = 0
        flags = flags or NfcAdapter.FLAG_READER_NFC_A
        flags = flags or NfcAdapter.FLAG_READER_NFC_B
        flags = flags or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK

        if (noPlatformSounds)
            flags = flags or NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS

        val strFlags = String.format("0x%02X", flags)
        android.util.Log.v("Dev", "obtainNfcAdapter - enabling reader mode with flags ${strFlags}")

        // An IOException from connecting is only printed, so that tag never triggers cardPresent.
        adapter.enableReaderMode(activity, { tag ->
                android.util.Log.v("Dev", "onTagDiscovered")
            try {
                handleTag(tag)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        },flags, options)

        // Cached so later detectCard calls skip enabling reader mode. Only releaseNfcAdapter
        // clears it.
        this.adapter = adapter

        return true
    }

    private fun releaseNfcAdapter() {
        android.util.Log.v("Dev", "releaseNfcAdapter")


        // With releaseAdapter false, reader mode stays enabled across calls, but connected is
        // still reset.
        if (adapter != null && releaseAdapter) {
            adapter!!.disableReaderMode(activity)
            adapter = null
        }
        connected.set(false)
    }

    /**
     * Serializes tag callbacks so two tags cannot interleave their state updates.
     */
    @Synchronized
    @Throws(IOException::class)
    private fun handleTag(tag: Tag) {
        android.util.Log.v("Dev", "handleTag")
        val isodep = IsoDep.get(tag)
        if (isodep != null) {

            android.util.Log.v("Dev", "handleTag - connecting...")
            isodep.connect()

            do {
                Thread.yield()
            } while (!isodep.isConnected)

            android.util.Log.v("Dev", "handleTag - connected")

            this.tag = tag
            this.isoDep = isodep
            // cardCommTimeout is in milliseconds, 30000 by default, and applies from the next tag
            // onward.
            this.isoDep!!.setTimeout(this.cardCommTimeout)
            // Forward card present to listener
            listener!!.cardPresent()

            // connected is set before the signal, so a woken detectCard sees the card.
            connected.set(true)

            lock.withLock {
                condition.signalAll()
            }
        }
    }

    private fun forceDisconnect(timeout: Int) {
        android.util.Log.v("Dev", "forceDisconnect for ${timeout}ms")
        if (activity == null) {
            android.util.Log.e("Dev", "forceDisconnect - failed to obtain NFC Adapter")
            return
        }

        if (tag != null) {
            val adapter = NfcAdapter.getDefaultAdapter(activity!!.applicationContext)
            // The platform ignores this tag for timeout ms and calls tagListener once it leaves
            // the field.
            adapter.ignore(tag, timeout, tagListener, null)
        }
    }

    private fun detectCard(timeout: Int) : Int {

        var now = System.currentTimeMillis()
        // timeout counts steps of 100 ms, so a timeout of 30 waits 3000 ms. With 0, await returns
        // at once and the loop ends unless a card is already connected.
        val timeoutSys = now + 100 * timeout

        // Enable NFC reader mode
        if (!obtainNfcAdapter()) {
            android.util.Log.e("Dev", "detectCard - NfcAdapter cannot be obtained")
            return 0
        }

        startDetectionThread()

        // Wait until timeout for a card to be detected
        lock.withLock {

            while (true) {
                if (mTerminationRequested.get()) {
                    android.util.Log.d("Dev", "detectCard - aborting due to termination requested")
                    return 0
                }

                if (connected.get()) {
                    // Return codes: 0 means the adapter is unavailable or termination was
                    // requested, 1 means no card before the deadline, 2 means a card is connected.
                    return 2 // Card Detected !!!
                }

                // Still not connected, check if timeout has expired
                try {
                    // await can wake early from a signal or spuriously, so the loop re-checks both
                    // flags and waits only for the time still left.
                    condition.await(timeoutSys - now, TimeUnit.MILLISECONDS)
                } catch (ignore: InterruptedException) {
                }

                now = System.currentTimeMillis()

                if (now >= timeoutSys) {
                    break
                }
            }
        }

        return 1 // Card Not Detected
    }

    private fun sendApdu(apdu: ByteArray): ByteArray? {
        android.util.Log.v("Dev", "sendApdu")
        // Check connection status
        if (!connected.get()) {
            return null
        }
        try {
            return isoDep!!.transceive(apdu)
        } catch (ex: Exception) {
            android.util.Log.v("Dev", "sendApdu - caught Exception: ${ex}")
            // Handle the exception
            connected.set(false)
            return null
        }
    }

    /**
     * Runs from the detection thread and from ignore() callbacks. Waiters are woken only after
     * connected is cleared.
     */
    private val tagListener : NfcAdapter.OnTagRemovedListener = NfcAdapter.OnTagRemovedListener{
        android.util.Log.v("Dev", "onTagRemoved")

        if (isoDep != null) {
            try {
                // close the isoDep connection if it is still active
                isoDep!!.close()
            } catch (ex: Exception) {
                android.util.Log.v("Dev", "OnTagRemovedListener - caught Exception: ${ex}")
            }
        }

        isoDep = null
        tag = null

        listener.cardRemoved()

        connected.set(false)

        lock.withLock {
            condition.signalAll()
        }
    }

    private fun powerOff() {
        android.util.Log.v("Dev", "powerOff")
        stopDetectionThread()
        releaseNfcAdapter()
    }

    private fun setField(onoff: Byte) {
        if (onoff == 0.toByte())
            powerOff()
    }

    fun setPerformRemoval(removal: Boolean) {
        performRemoval = removal
    }

    private fun removeCard() {
        android.util.Log.v("Dev", "removeCard")
        if (performRemoval) {
            // Connected turning false or a termination request ends this wait. There is no
            // timeout.
            lock.withLock {
                while (true) {
                    if (!connected.get() || mTerminationRequested.get())
                        break
                    try {
                        condition.await()
                    } catch (ignore: InterruptedException) {
                    }
                }
            }
        }
        powerOff()
    }

    fun technoPolling(timeout: Int): Int {
        return a6(timeout)
    }

    override fun onGrant() {
        initialize_Complete()
    }

    override fun onDeny() {
        listener.initializeFailed("License verification failed")
    }
}
