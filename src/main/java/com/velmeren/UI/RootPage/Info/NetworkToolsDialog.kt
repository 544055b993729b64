/*
 * Runs network diagnostics on a service page: a self-refreshing table of the active network, a
 * single-host reachability check, a port scan of the device's /24 subnet and a download speed
 * test. The view binding is the shared state. Every background coroutine runs in the view
 * lifecycle scope and writes back only through a fresh read of binding, which onDestroyView sets
 * to null. The info table refreshes through a Handler loop that runs only while the fragment is
 * resumed. The scan keeps one Job, so the same button starts and cancels it.
 */
package com.velmeren.UI.RootPage.Info

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.DB.Models.DBCustomerDisplay
import com.velmeren.Devices.GlobalPay.GlobalPayDeviceController
import com.velmeren.Devices.PAX.PaxDeviceController
import com.velmeren.Devices.Printer.Printer
import com.velmeren.Helpers.ICDevice
import com.velmeren.Helpers.Settings
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncServer
import com.velmeren.R
import com.velmeren.Webservice.Webservice
import com.velmeren.databinding.FragmentNetworkToolsBinding
import com.velmeren.databinding.ItemNetworkInfoRowBinding
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Helpers.LogManager
import com.velmeren.isskit.UI.Components.Navigation.ICFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.Date
import java.util.Locale

/** Host of the back-office end point (the end point setting); port 53 of it gives the average connect time of the speed test. */
internal val PING_HOSTS: List<String>
    get() = listOfNotNull(Uri.parse(Webservice.getInstance().endPointUrl).host)

/** Files downloaded in parallel from the back-office end point to measure bandwidth. */
private val SPEED_TEST_URLS: List<String>
    get() = List(3) { Webservice.getInstance().endPointUrl + "/common/version" }

/**
 * Delay of 5000 ms between automatic refreshes of the network info.
 */
private const val INFO_REFRESH_DELAY = 5000L
/**
 * Timeout for the ping reachability check. Downloads use five times this, 10000 ms, for both
 * connect and read.
 */
private const val CONNECT_TIMEOUT_MS = 2000
/**
 * Per-port connect timeout in the scan. The 254 hosts fall into 8 chunks of up to 32, so with 5
 * checked ports a chunk takes at most about 5 × 300 = 1500 ms.
 */
private const val SCAN_TIMEOUT_MS = 300
/**
 * Number of hosts probed at once; awaitAll waits for the whole chunk before the next one starts.
 */
private const val SCAN_PARALLEL_HOSTS = 32

/**
 * Network tools of the service page: the device's network (connection type, addresses, gateway,
 * DNS; refreshed every 5 s), a ping of any host, a scan of the local /24 network for the ports the
 * app's devices use (printers, PAX and GlobalPay terminals, customer displays, plus ports the user
 * adds) and a download speed test.
 */
class NetworkToolsDialog : ICFragment() {

    /**
     * Set in onCreateView; reading them before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var speedTestResultTextView: TextView
    internal lateinit var speedTestButton: Button

    /**
     * Null outside the view lifecycle. Coroutines read it again after each suspension rather than
     * keeping an old reference.
     */
    private var binding: FragmentNetworkToolsBinding? = null
    private val infoAdapter = NetworkInfoAdapter()
    /**
     * Main-looper handler shared by the refresh loop and by the download progress posts.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the last started scan; toggleNetworkScan checks isActive to decide between cancelling
     * and starting.
     */
    private var scanJob: Job? = null

    /** Port checkboxes, each tagged with its port number. */
    private val portCheckBoxes = mutableListOf<CheckBox>()

    /**
     * Reposts itself every INFO_REFRESH_DELAY while the fragment is resumed. Once it is not
     * resumed the runnable stops without rescheduling, and onPause also removes any pending post.
     */
    private val infoRefreshRunnable = object : Runnable {
        override fun run() {
            if (isResumed) {
                refreshNetworkInfo()
                handler.postDelayed(this, INFO_REFRESH_DELAY)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentNetworkToolsBinding.inflate(inflater, container, false)
        this.binding = binding
        speedTestResultTextView = binding.txtSpeedTestResult
        speedTestButton = binding.btnSpeedTest

        binding.networkInfoRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.networkInfoRecyclerView.adapter = infoAdapter
        binding.btnRefresh.setOnClickListener { refreshNetworkInfo() }

        binding.btnPing.setOnClickListener { ping(binding.editTextPingAddress.text.toString().trim()) }

        // The view can be recreated while this instance lives, so old checkboxes are dropped
        // before the defaults are added again. Custom ports from an earlier view are not carried
        // over.
        portCheckBoxes.clear()
        binding.portsSelectionLayout.removeAllViews()
        addPortCheckBox(binding.portsSelectionLayout, "Printer", Printer.DEFAULT_PRINTER_PORT)
        addPortCheckBox(binding.portsSelectionLayout, "PAX", PaxDeviceController.DEFAULT_PORT)
        addPortCheckBox(binding.portsSelectionLayout, "GlobalPay", GlobalPayDeviceController.DEFAULT_PORT)
        addPortCheckBox(binding.portsSelectionLayout, LocalizationManager.getString(R.string.customer_display_connection_settings), DBCustomerDisplay.getServerPort())
        // The local sync port comes from settings, falling back to the server's default port.
        addPortCheckBox(binding.portsSelectionLayout, "Local sync", Settings.getInt(LocalSyncServer.PORT_KEY, LocalSyncServer.DEFAULT_PORT))
        binding.btnAddCustomPort.setOnClickListener { addCustomPort() }
        binding.btnScanNetwork.setOnClickListener { toggleNetworkScan() }

        binding.btnSpeedTest.setOnClickListener { runSpeedTest() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scanJob?.cancel()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        refreshNetworkInfo()
        // Starts the loop one delay after the immediate refresh. Removing the callbacks in onPause
        // keeps repeated resume and pause cycles from stacking loops.
        handler.postDelayed(infoRefreshRunnable, INFO_REFRESH_DELAY)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(infoRefreshRunnable)
    }

    // region Network info

    private fun refreshNetworkInfo() {
        // The binding is only checked here; the rows go to the adapter, which outlives the view.
        val binding = binding ?: return
        val rows = mutableListOf<Pair<String, String>>()
        rows.add(LocalizationManager.getString(R.string.connection_type) to connectionTypeName())
        rows.add("IP" to ICDevice.getIpAddress())
        rows.add("MAC" to ICDevice.getMacAddress())

        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Gateway and DNS rows appear only when the active network has link properties; with no
        // active network they are left out.
        val linkProperties = connectivityManager?.let { it.getLinkProperties(it.activeNetwork) }
        if (linkProperties != null) {
            // Only default routes count. Two default routes through the same router collapse to
            // one address after distinct.
            val gateways = linkProperties.routes.filter { it.isDefaultRoute }.mapNotNull { it.gateway?.hostAddress }
            rows.add("Gateway" to gateways.distinct().joinToString(", "))
            rows.add("DNS" to linkProperties.dnsServers.mapNotNull { it.hostAddress }.joinToString(", "))
        }
        infoAdapter.setRows(rows)

        val currentTime = DateFormat.format("HH:mm:ss", Date()).toString()
        binding.txtLastRefresh.text = LocalizationManager.getString(R.string.last_updated_auto_refreshes_every_5_seconds, currentTime)
    }

    private fun connectionTypeName(): String {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = connectivityManager?.let { it.getNetworkCapabilities(it.activeNetwork) }
        // Wi-Fi is checked before Ethernet, so a network reporting both shows as Wi-Fi. Any other
        // transport falls to the unknown label.
        return when {
            capabilities == null -> LocalizationManager.getString(R.string.network_unavailable)
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> LocalizationManager.getString(R.string.wifi_network)
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> LocalizationManager.getString(R.string.connection_type_network)
            else -> LocalizationManager.getString(R.string.unknown_network)
        }
    }

    /**
     * Holds the rows as label and value pairs; setRows replaces the whole list and redraws every
     * row.
     */
    private class NetworkInfoAdapter : RecyclerView.Adapter<NetworkInfoAdapter.RowViewHolder>() {
        private var rows: List<Pair<String, String>> = emptyList()

        fun setRows(rows: List<Pair<String, String>>) {
            this.rows = rows
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder =
            RowViewHolder(ItemNetworkInfoRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
            holder.binding.title.text = rows[position].first
            holder.binding.value.text = rows[position].second
        }

        class RowViewHolder(val binding: ItemNetworkInfoRowBinding) : RecyclerView.ViewHolder(binding.root)
    }

    // endregion

    // region Ping

    /** Resolves the host and times an ICMP echo (or TCP echo port) reachability check. */
    private fun ping(host: String) {
        val binding = binding ?: return
        // Empty input does nothing and leaves the button enabled.
        if (host.isEmpty()) {
            return
        }
        binding.btnPing.isEnabled = false
        binding.txtPingResult.text = LocalizationManager.getString(R.string.measuring_connection_latency)

        // Tied to the view lifecycle, so leaving the view cancels the check. The result is written
        // only if a binding exists when it finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Resolution and reachability errors become a text result of the form "host:
                // message" instead of escaping the coroutine.
                runCatching {
                    val address = InetAddress.getByName(host)
                    val start = System.currentTimeMillis()
                    val reachable = address.isReachable(CONNECT_TIMEOUT_MS)
                    // The elapsed time covers the whole isReachable call, as measured on this
                    // device's clock.
                    val elapsed = System.currentTimeMillis() - start
                    if (reachable) {
                        String.format(Locale.US, "%s (%s): %d ms", host, address.hostAddress, elapsed)
                    } else {
                        String.format(Locale.US, "%s (%s): timeout", host, address.hostAddress)
                    }
                }.getOrElse { "$host: ${it.message}" }
            }
            this@NetworkToolsDialog.binding?.let {
                it.txtPingResult.text = result
                it.btnPing.isEnabled = true
            }
        }
    }

    // endregion

    // region Network scan

    private fun addPortCheckBox(parent: ViewGroup, name: String, port: Int, checked: Boolean = true) {
        val checkBox = CheckBox(context).apply {
            text = String.format(Locale.US, "%s (%d)", name, port)
            // The tag holds the port as an Int. The scan reads it back with a cast, and found
            // devices are labeled by matching it.
            tag = port
            isChecked = checked
        }
        portCheckBoxes.add(checkBox)
        parent.addView(checkBox)
    }

    private fun addCustomPort() {
        val binding = binding ?: return
        val port = binding.editTextCustomPort.text.toString().trim().toIntOrNull()
        // Rejects non-numbers and values outside 1..65535, such as "0" or "70000", and marks the
        // field with an error.
        if (port == null || port !in 1..65535) {
            binding.editTextCustomPort.error = LocalizationManager.getString(R.string.custom_port)
            return
        }
        val name = binding.editTextCustomPortName.text.toString().trim()
            .ifEmpty { LocalizationManager.getString(R.string.custom_port) }
        // Custom ports start checked like the defaults and join portCheckBoxes, so the next scan
        // includes them.
        addPortCheckBox(binding.customPortsLayout, name, port)
        binding.editTextCustomPort.setText("")
        binding.editTextCustomPortName.setText("")
    }

    private fun toggleNetworkScan() {
        // A press while a scan runs cancels it; the job's finally block then restores the button
        // and hides the bar.
        if (scanJob?.isActive == true) {
            scanJob?.cancel()
            return
        }
        val binding = binding ?: return
        // Duplicates are dropped, so a custom port equal to a default port is probed only once.
        val ports = portCheckBoxes.filter { it.isChecked }.map { it.tag as Int }.distinct()
        val ownAddress = ICDevice.getIpAddress()
        val prefix = ownAddress.substringBeforeLast('.', "")
        if (ports.isEmpty() || prefix.isEmpty()) {
            return
        }

        binding.devicesListLayout.removeAllViews()
        // Progress counts hosts .1 to .254, leaving out .0 and .255 of the /24.
        binding.progressBar.max = 254
        binding.progressBar.progress = 0
        binding.progressBar.visibility = View.VISIBLE
        binding.btnScanNetwork.setText(R.string.cancel_scan)

        scanJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                var scanned = 0
                for (chunk in (1..254).chunked(SCAN_PARALLEL_HOSTS)) {
                    // Cancelling ends the wait in awaitAll or stops the loop here before the next
                    // chunk. Blocking connects already running finish at their own timeout.
                    if (!isActive) break
                    val found = chunk.map { hostNumber ->
                        async(Dispatchers.IO) {
                            val host = "$prefix.$hostNumber"
                            // The ports of one host are tried one after another, while the hosts
                            // of a chunk run in parallel on the IO dispatcher.
                            host to ports.filter { isPortOpen(host, it) }
                        }
                    }.awaitAll()
                    scanned += chunk.size
                    // If the view is gone the loop stops, and the results of that chunk are
                    // dropped.
                    val currentBinding = this@NetworkToolsDialog.binding ?: break
                    currentBinding.progressBar.progress = scanned
                    found.filter { it.second.isNotEmpty() }.forEach { (host, openPorts) ->
                        addFoundDevice(currentBinding, host, openPorts, host == ownAddress)
                    }
                }
            } finally {
                // Runs on completion, cancellation or failure, and resets the bar and button label
                // whenever a view remains.
                this@NetworkToolsDialog.binding?.let {
                    it.progressBar.visibility = View.GONE
                    it.btnScanNetwork.setText(R.string.network_scan)
                }
            }
        }
    }

    private fun isPortOpen(host: String, port: Int): Boolean = runCatching {
        // Any exception, whether a timeout or a refused connection, counts as closed. The use
        // block closes the socket in every case.
        Socket().use { it.connect(InetSocketAddress(host, port), SCAN_TIMEOUT_MS) }
        true
    }.getOrDefault(false)

    private fun addFoundDevice(binding: FragmentNetworkToolsBinding, host: String, openPorts: List<Int>, isThisDevice: Boolean) {
        // Labels each open port with its checkbox text. A port without a matching checkbox shows
        // its bare number.
        val names = openPorts.map { port -> portCheckBoxes.firstOrNull { it.tag == port }?.text ?: port.toString() }
        binding.devicesListLayout.addView(TextView(context).apply {
            text = String.format("%s%s: %s", host, if (isThisDevice) " *" else "", names.joinToString(", "))
            // Padding is given in raw pixels, not dp.
            setPadding(16, 8, 16, 8)
        })
    }

    // endregion

    // region Speed test

    private fun runSpeedTest() {
        val binding = binding ?: return
        // speedTestButton is the same view as binding.btnSpeedTest, stored in onCreateView.
        speedTestButton.isEnabled = false
        // The progress bar is shared with the network scan; here it runs from 0 to 100 percent.
        binding.progressBar.max = 100
        binding.progressBar.progress = 0
        binding.progressBar.visibility = View.VISIBLE
        showStartingTest()

        viewLifecycleOwner.lifecycleScope.launch {
            showMeasuringLatency()
            val avgPing = withContext(Dispatchers.IO) { probeAveragePing() }

            showMultipleConnections()
            val downloadResults = mutableListOf<Double>()
            // Captured by the lambdas passed to each download: one reads current, the other stores
            // the new value and shows it on the bar.
            var current = 0
            // One child coroutine per url index, three with the current list, all running within
            // this launch.
            val jobs = SPEED_TEST_URLS.indices.map { i ->
                launch {
                    runBandwidthDownload(SPEED_TEST_URLS, i, downloadResults, { current }) {
                        current = it
                        this@NetworkToolsDialog.binding?.progressBar?.progress = it
                    }
                }
            }
            awaitDownloads(jobs)

            // Hidden through a fresh binding read, so nothing happens if the view is gone.
            this@NetworkToolsDialog.binding?.progressBar?.visibility = View.GONE
            finishSpeedTest(downloadResults, avgPing)
        }
    }

    /**
     * Downloads the url and returns the speed in Mbit/s (0 when nothing was read). Progress in
     * percent of the announced length is reported on the main thread.
     */
    internal suspend fun downloadWithProgress(url: String, onProgress: (Float) -> Unit): Double = withContext(Dispatchers.IO) {
        // The connection is opened only when contentLengthLong is first read, inside the try, so
        // disconnect runs even when connecting fails.
        val connection = URL(url).openConnection() as HttpURLConnection
        // 10000 ms each for connecting and for every single read.
        connection.connectTimeout = CONNECT_TIMEOUT_MS * 5
        connection.readTimeout = CONNECT_TIMEOUT_MS * 5
        try {
            val length = connection.contentLengthLong
            // Reads in 64 KB blocks.
            val buffer = ByteArray(64 * 1024)
            var total = 0L
            val start = System.nanoTime()
            var lastReported = -1
            // isActive is checked before every read, so cancelling the coroutine stops the loop
            // once the current read returns.
            connection.inputStream.use { input ->
                while (isActive) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    total += read
                    if (length > 0) {
                        // Integer percent: 1500000 of 3000000 bytes gives 50. With an unknown
                        // length (-1) no progress is reported.
                        val percent = (total * 100 / length).toInt()
                        // Only changed values are posted, so one download makes at most about 101
                        // posts.
                        if (percent != lastReported) {
                            lastReported = percent
                            // onProgress runs later on the main thread through the handler, not in
                            // the IO context.
                            handler.post { onProgress(percent.toFloat()) }
                        }
                    }
                }
            }
            // Converts bytes to Mbit/s: 5000000 bytes in 2 s gives 40000000 bits / 2 / 1000000 =
            // 20 Mbit/s.
            val seconds = (System.nanoTime() - start) / 1e9
            if (total == 0L || seconds <= 0) 0.0 else total * 8 / seconds / 1_000_000
        } finally {
            connection.disconnect()
        }
    }

    internal fun formatSpeedResult(avgPing: Long, avgSpeed: Double, maxSpeed: Double): String {
        // Thresholds in Mbit/s on the average speed: 50 and up is very fast, 20 and up good, 5 and
        // up normal, anything below slow. For example, 19.9 rates normal.
        val rating = when {
            avgSpeed >= 50 -> R.string.connection_very_fast
            avgSpeed >= 20 -> R.string.connection_good
            avgSpeed >= 5 -> R.string.connection_normal
            else -> R.string.connection_slow
        }
        // Locale.US keeps a decimal point, so 12.34 prints as "12.3".
        return String.format(
            Locale.US, "%s: %d ms\n%s: %.1f Mbps (max %.1f Mbps)\n%s",
            LocalizationManager.getString(R.string.connection_latency), avgPing,
            LocalizationManager.getString(R.string.average_speed), avgSpeed, maxSpeed,
            LocalizationManager.getString(rating)
        )
    }

    /**
     * Runs the probe on the IO dispatcher and logs when it yields null; the null is passed on to
     * the caller.
     */
    internal suspend fun basicConnectivityLatency(): Int? = withContext(Dispatchers.IO) {
        probeConnectivityLatency().also {
            if (it == null) LogManager.log("Basic connectivity probe failed")
        }
    }

    // endregion
}
