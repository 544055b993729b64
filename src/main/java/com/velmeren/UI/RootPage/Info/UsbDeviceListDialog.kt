/*
 * Shows a popup table of the USB devices the system currently reports, one row per device with its
 * name, serial number, vendor and product IDs and a type label. invalidateView rebuilds the whole
 * table from UsbManager's device list. It runs on resume, from the refresh button, on any observed
 * USB broadcast, and from a runnable that reposts itself every 5 seconds while the fragment stays
 * resumed. onPause stops both the receiver and the pending runnable. The header and stripe colours
 * are read from the current theme once, when the dialog object is constructed.
 */
package com.velmeren.UI.RootPage.Info

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.velmeren.R
import com.velmeren.Helpers.DeviceManager
import com.velmeren.Helpers.ICAppearanceManager
import com.velmeren.UI.Shared.Components.PopupFragment
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Helpers.LogManager
import java.util.Date

class UsbDeviceListDialog: PopupFragment() {

    /**
     * Assigned in onCreateView; every lazy view lookup below reads it, so touching any of them
     * before the view is inflated throws.
     */
    private lateinit var rootView: View

    private val tableLayout: TableLayout by lazy { rootView.findViewById(R.id.tableLayout) }
    private val refreshButton: Button by lazy { rootView.findViewById(R.id.btnRefresh) }
    private val lastRefreshTextView: TextView by lazy { rootView.findViewById(R.id.txtLastRefresh) }
    private val noDevicesTextView: TextView by lazy { rootView.findViewById(R.id.txtNoDevices) }

    /**
     * Field initializers, so these colours reflect the theme active when the dialog is created,
     * not when it is shown.
     */
    private val headerColor = ICAppearanceManager.colorFromCurrentTheme(R.attr.ic_theme_secondary_color)
    private val headerTextColor = ICAppearanceManager.colorFromCurrentTheme(R.attr.ic_theme_highlighted_text_color)
    private val diverseBackgroundColor = ICAppearanceManager.colorFromCurrentTheme(R.attr.ic_theme_disabled_color)

    /**
     * Only read inside invalidateView, so a failed lookup or cast (for example with no attached
     * context) is caught there and logged.
     */
    private val usbManager: UsbManager by lazy { context?.getSystemService(Context.USB_SERVICE) as UsbManager }
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The intent's contents are ignored: every observed action triggers a full rebuild from the
     * current device list.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            invalidateView()
        }
    }

    private val autoRefreshRunnable = object : Runnable {
        override fun run() {
            // Reposting only while resumed ends the chain after a pause, even if a run was already
            // queued when onPause removed callbacks.
            if (isResumed) {
                invalidateView()
                handler.postDelayed(this, 5000)
            }
        }
    }

    init {
        isCancelable = true
    }

    override fun setSpecificSize(dialogWindow: Window): Boolean {
        dialogWindow.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_usb_devices_list, container, false)

        refreshButton.setOnClickListener { invalidateView() }
        return rootView
    }

    /**
     * Registers one receiver for the attach and detach constants plus several extra action
     * strings; passing false unregisters it.
     */
    override fun observeBroadcasts(isObserving: Boolean) {
        super.observeBroadcasts(isObserving)
        BroadcastManager.observeBroadcasts(
            isObserving, usbReceiver,
            UsbManager.ACTION_USB_DEVICE_ATTACHED,
            UsbManager.ACTION_USB_DEVICE_DETACHED,
            "android.hardware.usb.action.USB_DEVICE_CONNECTED",
            "android.hardware.usb.action.USB_DEVICE_DISCONNECTED",
            "android.hardware.usb.action.USB_DEVICE_READY",
            "android.hardware.usb.action.USB_DEVICE_NOT_READY",
            "android.hardware.usb.action.USB_DEVICE_NOT_FOUND"
        )
    }

    override fun onResume() {
        super.onResume()
        invalidateView()
        // invalidateView has just run, so the first automatic refresh is scheduled 5 seconds later
        // rather than immediately.
        handler.postDelayed(autoRefreshRunnable, 5000)
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the receiver directly, independent of whatever the base class does with
        // observeBroadcasts.
        BroadcastManager.observeBroadcasts(false, usbReceiver)
        handler.removeCallbacks(autoRefreshRunnable)
    }

    private fun invalidateView() {
        try {
            val devices = usbManager.deviceList
            // Clearing removes the header too, so it is re-added first on every refresh and always
            // sits at index 0.
            tableLayout.removeAllViews()
            addHeaderRow()
            updateRefreshTime()

            // With no devices the freshly built header is hidden along with the table, and only
            // the message shows.
            if (devices.isEmpty()) {
                noDevicesTextView.visibility = View.VISIBLE
                tableLayout.visibility = View.GONE
            } else {
                noDevicesTextView.visibility = View.GONE
                tableLayout.visibility = View.VISIBLE
                devices.values.forEach { addDeviceRow(it) }
            }
        } catch (e: Exception) {
            LogManager.log("Error refreshing USB device list: ${e.message}")
        }
    }

    private fun addHeaderRow() {
        TableRow(activity).apply {
            setBackgroundColor(headerColor)
            arrayOf(
                LocalizationManager.getString(R.string.usb_id_header),
                LocalizationManager.getString(R.string.usb_serial_number_header),
                LocalizationManager.getString(R.string.usb_vendor_id_header),
                LocalizationManager.getString(R.string.usb_product_id_header),
                LocalizationManager.getString(R.string.usb_additional_info_header)
            ).forEach { headerText ->
                createTableCell(headerText).apply {
                    setTextColor(headerTextColor)
                    setTypeface(null, Typeface.BOLD)
                    addView(this)
                }
            }
            tableLayout.addView(this)
        }
    }

    private fun addDeviceRow(device: UsbDevice) {
        TableRow(activity).apply {
            // Stripes rows by counting the header: the first device row is added when childCount
            // is 1 and gets the colour, the second at 2 stays plain, the third at 3 is coloured
            // again.
            if (tableLayout.childCount % 2 == 1) {
                setBackgroundColor(diverseBackgroundColor)
            }

            // Reading the serial can throw SecurityException without USB permission; that case and
            // a null serial each get their own localized text.
            val serialNumber = try { device.serialNumber ?: LocalizationManager.getString(R.string.app_general_unknown) }
                catch (_: SecurityException) { LocalizationManager.getString(R.string.not_available_on_android_11) }
            val vendorId = DeviceManager.UsbDeviceType.formatDeviceId(device.vendorId)
            val productId = DeviceManager.UsbDeviceType.formatDeviceId(device.productId)
            val deviceType = identifyDeviceType(device)
            // With a product name the cell reads "type - name"; without one it is just the type
            // label.
            val productName = device.productName?.let { "$deviceType - $it" } ?: deviceType

            arrayOf(device.deviceName, serialNumber, vendorId, productId, productName).forEach {
                addView(createTableCell(it))
            }
            tableLayout.addView(this)
        }
    }

    private fun createTableCell(textToSet: String): TextView {
        return TextView(activity).apply {
            text = textToSet
            // Padding is in raw pixels, while the textSize setter takes scaled pixels.
            setPadding(16, 16, 16, 16)
            textSize = 14f
        }
    }

    private fun identifyDeviceType(device: UsbDevice): String {
        return DeviceManager.UsbDeviceType.identifyDevice(device.vendorId, device.productId).displayName
    }

    private fun updateRefreshTime() {
        // 24-hour clock with seconds, e.g. 14:05:09, inserted into the localized "last updated"
        // text.
        val currentTime = DateFormat.format("HH:mm:ss", Date()).toString()
        lastRefreshTextView.text = LocalizationManager.getString(R.string.last_updated_auto_refreshes_every_5_seconds, currentTime)
    }
}
