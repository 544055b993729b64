/*
 * Shows the USB devices that the system's UsbManager reports, as one header row and one row per
 * device. The list reloads in three ways: the refresh button, attach or detach broadcasts, and a
 * handler loop that reposts itself every REFRESH_DELAY ms while the fragment is resumed. Every
 * path ends in invalidateView, which reads the device list and hands it to UsbDevicesAdapter. It
 * then swaps the empty-state text and the list and stamps the refresh time. The binding exists
 * only between onCreateView and onDestroyView, and invalidateView does nothing outside that
 * window.
 */
package com.velmeren.UI.RootPage.Info

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.Helpers.DeviceManager
import com.velmeren.R
import com.velmeren.databinding.FragmentUsbDevicesListBinding
import com.velmeren.databinding.HeaderUsbDeviceListBinding
import com.velmeren.databinding.ItemUsbDeviceColumnsBinding
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Helpers.LogManager
import com.velmeren.isskit.UI.Components.Navigation.ICFragment
import java.util.Date

private const val REFRESH_DELAY = 5000L
private const val TIME_FORMAT = "HH:mm:ss"

/**
 * Service page listing the USB devices attached to this device: name, serial number, vendor and
 * product ids, the type the app knows them as, and the product name. The list follows attach and
 * detach broadcasts and also refreshes itself every REFRESH_DELAY ms while shown.
 */
class UsbDeviceListFragment : ICFragment() {

    /**
     * Set to null in onDestroyView so the fragment keeps no destroyed views, and invalidateView
     * checks it before touching any view.
     */
    private var binding: FragmentUsbDevicesListBinding? = null
    /**
     * Created once with the fragment, so it outlives each view and is attached again to the new
     * RecyclerView in every onCreateView.
     */
    private val adapter = UsbDevicesAdapter()
    /**
     * Uses the main looper, so the refresh loop's view updates run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            invalidateView()
        }
    }

    /**
     * Each run refreshes and then schedules itself again, so the loop continues only while the
     * fragment stays resumed. A run that fires when the fragment is not resumed ends the loop
     * until onResume posts it again.
     */
    private val autoRefreshRunnable = object : Runnable {
        override fun run() {
            if (isResumed) {
                invalidateView()
                handler.postDelayed(this, REFRESH_DELAY)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUsbDevicesListBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.usbDevicesRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.usbDevicesRecyclerView.adapter = adapter
        binding.btnRefresh.setOnClickListener { invalidateView() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Registers usbReceiver for the attach and detach actions when isObserving is true and
     * unregisters it when false, after the base class handles its own broadcasts.
     */
    override fun observeBroadcasts(isObserving: Boolean) {
        super.observeBroadcasts(isObserving)
        BroadcastManager.observeBroadcasts(
            isObserving, usbReceiver,
            UsbManager.ACTION_USB_DEVICE_ATTACHED,
            UsbManager.ACTION_USB_DEVICE_DETACHED
        )
    }

    override fun onResume() {
        super.onResume()
        invalidateView()
        // onPause removes this callback, so each resume starts one fresh loop.
        handler.postDelayed(autoRefreshRunnable, REFRESH_DELAY)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(autoRefreshRunnable)
    }

    private fun invalidateView() {
        val binding = binding ?: return
        try {
            val usbManager = context?.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return
            // Copies the map's values into a list so the adapter can index its own snapshot by
            // position.
            val devices = usbManager.deviceList.values.toList()
            adapter.setDevices(devices)

            // With no devices the whole RecyclerView is hidden, header row included, and only the
            // empty-state text shows.
            binding.txtNoDevices.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
            binding.usbDevicesRecyclerView.visibility = if (devices.isEmpty()) View.GONE else View.VISIBLE

            // Formats the current wall-clock time, for example as 14:05:09.
            val currentTime = DateFormat.format(TIME_FORMAT, Date()).toString()
            binding.txtLastRefresh.text = LocalizationManager.getString(R.string.last_updated_auto_refreshes_every_5_seconds, currentTime)
        } catch (e: Exception) {
            // The previous rows stay on screen when the device list can't be read.
            LogManager.log("Error refreshing USB device list: ${e.message}")
        }
    }

    /** One header row, then one row per device. */
    private class UsbDevicesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var devices: List<UsbDevice> = emptyList()

        fun setDevices(devices: List<UsbDevice>) {
            this.devices = devices
            // The list is replaced wholesale on each refresh, so every row is rebound.
            notifyDataSetChanged()
        }

        /**
         * One extra slot holds the header: two devices give three items, at positions 0 to 2.
         */
        override fun getItemCount(): Int = devices.size + 1

        override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_DEVICE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == TYPE_HEADER) {
                object : RecyclerView.ViewHolder(HeaderUsbDeviceListBinding.inflate(inflater, parent, false).root) {}
            } else {
                DeviceViewHolder(ItemUsbDeviceColumnsBinding.inflate(inflater, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is DeviceViewHolder) {
                // Skips past the header row, so position 2 binds devices[1]; the header holder has
                // nothing to bind.
                holder.bind(devices[position - 1])
            }
        }

        private class DeviceViewHolder(private val binding: ItemUsbDeviceColumnsBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(device: UsbDevice) {
                // Reading the serial number needs permission for the device on Android 10+.
                val serialNumber = try {
                    device.serialNumber ?: LocalizationManager.getString(R.string.app_general_unknown)
                } catch (_: SecurityException) {
                    LocalizationManager.getString(R.string.not_available_on_android_11)
                }
                binding.deviceName.text = device.deviceName
                binding.serialNumber.text = serialNumber
                // Vendor and product ids go through DeviceManager's formatter, and the id pair is
                // looked up to name the device type shown in its own column.
                binding.vendorId.text = DeviceManager.UsbDeviceType.formatDeviceId(device.vendorId)
                binding.productId.text = DeviceManager.UsbDeviceType.formatDeviceId(device.productId)
                binding.deviceType.text = DeviceManager.UsbDeviceType.identifyDevice(device.vendorId, device.productId).displayName
                // A device without a product name shows an empty cell.
                binding.productName.text = device.productName ?: ""
            }
        }

        companion object {
            private const val TYPE_HEADER = 0
            private const val TYPE_DEVICE = 1
        }
    }
}
