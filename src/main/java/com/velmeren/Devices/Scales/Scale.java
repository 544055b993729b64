/*
 * Talks to a USB serial scale through the app's UsbService. create picks the vendor saved in
 * settings and starts connecting; the connection completes later, driven by the USB service
 * broadcasts that mUsbReceiver observes. Once the port is open, requestWeight writes a weight
 * request, onDataReceived collects the reply bytes in mReply, and onReply parses each complete
 * reply and broadcasts the reading. requestWeight falls back to connecting whenever mIsConnected
 * is not set, so a reading needs a second request after SCALE_CONNECTED. close stops observing,
 * closes the port and reports a disconnect only if the scale was connected.
 */
package com.velmeren.Devices.Scales;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.UsbService;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A USB serial scale of the chosen vendor. Each weight request ("W" + CR) is answered with the
 * weight and its units, e.g. "1.25LB", optionally followed by a status field "S" + status byte
 * whose bit 0 tells the scale is in motion. Readings, connection changes and errors are
 * broadcast (SCALE_*) with the extras weight, units, motion and statusMessage.
 */
public class Scale {
    public static final String SCALE_CONNECTED = "SCALE_CONNECTED";
    public static final String SCALE_DISCONNECTED = "SCALE_DISCONNECTED";
    public static final String SCALE_WEIGHT_RECEIVED = "SCALE_WEIGHT_RECEIVED";
    public static final String SCALE_ERROR = "SCALE_ERROR";

    private static final String VENDOR_TYPE_KEY = "SCALE_VENDOR_TYPE";
    private static final String LOG_PREFIX = "Scale";
    private static final byte[] WEIGHT_REQUEST = "W\r".getBytes(StandardCharsets.US_ASCII);
    /**
     * Finds the first number, optionally signed and with decimals, then optional spaces and
     * letters. "1.25LB" gives "1.25" and "LB", "-0.50 kg" gives "-0.50" and "kg", and a bare "3"
     * gives empty units.
     */
    private static final Pattern WEIGHT_PATTERN = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*([A-Za-z]*)");
    /**
     * Searched only in the text after the weight, so the units are never taken for the status
     * field.
     */
    private static final Pattern STATUS_PATTERN = Pattern.compile("S(.)");
    private static final int MOTION_STATUS_BIT = 0x01;

    /**
     * Stored by id; the ids keep their meaning.
     */
    public enum VendorType {
        /**
         * Settings keep the id, and the USB vendor id finds the device and filters broadcasts.
         * Changing an id would change which vendor a saved setting selects.
         */
        Datalogic(0, "Datalogic", 0x05F9),
        Toledo(1, "Mettler Toledo", 0x0EB8);

        private final int mVendorTypeId;
        private final String mTitle;
        private final int mUsbVendorId;

        VendorType(int vendorTypeId, String title, int usbVendorId) {
            mVendorTypeId = vendorTypeId;
            mTitle = title;
            mUsbVendorId = usbVendorId;
        }

        public int getVendorTypeId() {
            return mVendorTypeId;
        }

        @Override
        public String toString() {
            return mTitle;
        }

        public static List<VendorType> getAllAvailable() {
            return Arrays.asList(values());
        }

        static VendorType fromId(int id) {
            for (VendorType type : values()) {
                if (type.mVendorTypeId == id) {
                    return type;
                }
            }
            // An unknown saved id falls back to the first vendor.
            return Datalogic;
        }
    }

    public static VendorType getVendorType() {
        return VendorType.fromId(Settings.getInt(VENDOR_TYPE_KEY, VendorType.Datalogic.getVendorTypeId()));
    }

    public static void setVendorType(VendorType vendorType) {
        Settings.putInt(VENDOR_TYPE_KEY, vendorType.getVendorTypeId());
    }

    public static Scale create(Context context) {
        Scale scale = new Scale(getVendorType());
        // connect only starts the work, so the returned scale is usually not connected yet.
        scale.connect();
        return scale;
    }

    private final VendorType mVendorType;
    private final ByteArrayOutputStream mReply = new ByteArrayOutputStream();
    private UsbDevice mDevice;
    /**
     * Written by the broadcast receiver and close, and read by requestWeight and toString.
     */
    private volatile boolean mIsConnected;
    private boolean mIsObserving;

    private Scale(VendorType vendorType) {
        mVendorType = vendorType;
    }

    public boolean isEnabled() {
        DBCompany company = DBCompany.currentCompany();
        return company != null && company.isScaleEnabled();
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Finds the vendor's scale among the USB devices and opens its serial port, asking for the
     * user's permission first when needed.
     */
    private void connect() {
        // Observing starts before the device lookup, so a later attach, permission grant or ready
        // event still reaches the receiver when the scale is absent or not yet allowed.
        observeUsbEvents(true);

        UsbService service = UsbService.getCurrentService();
        if (service == null) {
            LogManager.logWithPrefix(LOG_PREFIX, "USB service not running, %s not connected", this);
            return;
        }

        // With no matching device this returns quietly; the receiver calls connect again when a
        // device is attached.
        mDevice = service.findSerialPortDevice(mVendorType.mUsbVendorId, 0);
        if (mDevice == null) {
            return;
        }

        if (service.hasPackageUserPermission(mDevice)) {
            service.openSerialDevice(mDevice, this::onDataReceived);
        } else {
            // The grant arrives as a broadcast, and its handler calls connect again.
            service.requestPackageUserPermission(mDevice);
        }
    }

    public void requestWeight() {
        UsbService service = UsbService.getCurrentService();
        // Writing needs both the connected flag and an open serial device. Otherwise this tries to
        // connect, and the current request is dropped.
        if (!mIsConnected || service == null || service.getSerialDevice(mDevice) == null) {
            connect();
            return;
        }
        service.getSerialDevice(mDevice).write(WEIGHT_REQUEST);
    }

    public void close() {
        // Unregisters first, so no USB event arriving after this point can reconnect a closed
        // scale.
        observeUsbEvents(false);
        UsbService service = UsbService.getCurrentService();
        if (service != null && mDevice != null) {
            service.closeSerialDevice(mDevice);
        }
        if (mIsConnected) {
            mIsConnected = false;
            BroadcastManager.sendBroadcastOnMainThread(new Intent(SCALE_DISCONNECTED));
        }
    }

    private void observeUsbEvents(boolean observe) {
        // Keeps register and unregister calls paired, since connect calls this on every attempt.
        if (observe == mIsObserving) {
            return;
        }
        mIsObserving = observe;
        BroadcastManager.observeBroadcasts(observe, mUsbReceiver,
                UsbService.ACTION_USB_SERVICE_PERMISSION_GRANTED,
                UsbService.ACTION_USB_SERVICE_PACKAGE_PERMISSION_GRANTED,
                UsbService.ACTION_USB_SERVICE_DEVICE_READY,
                UsbService.ACTION_USB_SERVICE_DEVICE_NOT_READY,
                UsbService.ACTION_USB_SERVICE_DEVICE_CONNECTED,
                UsbService.ACTION_USB_SERVICE_DEVICE_DISCONNECTED);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra("device");
            // Ignores events for another vendor's device; events without a device extra are
            // handled for any device.
            if (device != null && device.getVendorId() != mVendorType.mUsbVendorId) {
                return;
            }

            String action = intent.getAction();
            if (UsbService.ACTION_USB_SERVICE_DEVICE_READY.equals(action)) {
                mIsConnected = true;
                BroadcastManager.sendBroadcast(new Intent(SCALE_CONNECTED));
            } else if (UsbService.ACTION_USB_SERVICE_DEVICE_NOT_READY.equals(action)) {
                mIsConnected = false;
                sendError("The scale's serial port could not be opened");
            } else if (UsbService.ACTION_USB_SERVICE_DEVICE_DISCONNECTED.equals(action)) {
                // Broadcasts a disconnect only when the scale counted as connected, so repeated
                // events give a single broadcast.
                if (mIsConnected) {
                    mIsConnected = false;
                    BroadcastManager.sendBroadcast(new Intent(SCALE_DISCONNECTED));
                }
            } else if (!mIsConnected) {
                // Permission granted or a device attached: try to open the port
                connect();
            }
        }
    };

    /**
     * Collects the reply up to its carriage return, then reads it.
     */
    private synchronized void onDataReceived(byte[] data) {
        // Synchronized because mReply keeps a partial reply across calls, and a reply can arrive
        // split over several chunks.
        for (byte b : data) {
            // A carriage return or a 0x03 byte ends a reply, and an empty reply, such as two
            // terminators in a row, is skipped. Bytes outside printable ASCII are dropped, so
            // "1.25LB\r\n" yields the single reply "1.25LB".
            if (b == '\r' || b == 0x03) {
                if (mReply.size() > 0) {
                    onReply(new String(mReply.toByteArray(), StandardCharsets.US_ASCII));
                    mReply.reset();
                }
            } else if (b >= 0x20 && b < 0x7F) {
                mReply.write(b);
            }
        }
    }

    private void onReply(String reply) {
        Matcher weight = WEIGHT_PATTERN.matcher(reply);
        if (!weight.find()) {
            LogManager.logWithPrefix(LOG_PREFIX, "Unreadable reply: %s", reply);
            return;
        }

        Matcher status = STATUS_PATTERN.matcher(reply.substring(weight.end()));
        // A "?" anywhere marks motion, as does a status character with bit 0 set. In "1.25LB S1"
        // the rest is " S1", giving '1' (0x31, odd), so motion is true. A status byte survives
        // only if it is printable.
        boolean motion = reply.contains("?") || (status.find() && (status.group(1).charAt(0) & MOTION_STATUS_BIT) != 0);

        Intent intent = new Intent(SCALE_WEIGHT_RECEIVED);
        // The pattern guarantees that this group is a parsable number.
        intent.putExtra("weight", Double.parseDouble(weight.group(1)));
        // Units are upper-cased in a fixed locale, so "kg" is sent as "KG".
        intent.putExtra("units", weight.group(2).toUpperCase(Locale.US));
        intent.putExtra("motion", motion);
        BroadcastManager.sendBroadcastOnMainThread(intent);
    }

    private void sendError(String message) {
        Intent intent = new Intent(SCALE_ERROR);
        intent.putExtra("statusMessage", message);
        BroadcastManager.sendBroadcastOnMainThread(intent);
    }

    @Override
    public String toString() {
        return String.format("Scale[%s, connected=%s]", mVendorType, mIsConnected);
    }
}
