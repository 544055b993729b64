/*
 * Runs a background service that watches USB attach, detach and permission broadcasts, renames
 * them to its own actions and reposts them through BroadcastManager on the main thread. Callers
 * find a device with findSerialPortDevice, ask for permission, then call openSerialDevice. Opening
 * and closing run as tasks on a single-thread executor, so they happen in the order they were
 * submitted. An opened port is set to 9600 baud, 8 data bits, 1 stop bit, no parity and no flow
 * control. It is stored in a map keyed by vendor and product ID and announced with a ready or
 * not-ready broadcast.
 */
package com.velmeren.Helpers;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbService extends Service {
    /**
     * Private status action that requestUserPermission uses as the PendingIntent target;
     * onBroadcastReceived turns it into the granted or denied action.
     */
    private static final String ACTION_USB_SERVICE_PERMISSION_STATUS = "android.hardware.usb.action.USB_PERMISSION_STATUS";

    public static final String ACTION_USB_SERVICE_DEVICE_READY = "android.hardware.usb.action.USB_DEVICE_READY";
    public static final String ACTION_USB_SERVICE_DEVICE_NOT_READY = "android.hardware.usb.action.USB_DEVICE_NOT_READY";
    public static final String ACTION_USB_SERVICE_DEVICE_CONNECTED = "android.hardware.usb.action.USB_DEVICE_CONNECTED";
    public static final String ACTION_USB_SERVICE_DEVICE_DISCONNECTED = "android.hardware.usb.action.USB_DEVICE_DISCONNECTED";

    public static final String ACTION_USB_SERVICE_PERMISSION_GRANTED = "android.hardware.usb.action.USB_PERMISSION_GRANTED";
    public static final String ACTION_USB_SERVICE_PERMISSION_DENIED = "android.hardware.usb.action.USB_PERMISSION_DENIED";
    public static final String ACTION_USB_SERVICE_DEVICE_NOT_FOUND = "android.hardware.usb.action.USB_DEVICE_NOT_FOUND";
    public static final String ACTION_USB_SERVICE_PACKAGE_PERMISSION_GRANTED = "android.hardware.usb.action.USB_PACKAGE_PERMISSION_GRANTED";

    public static final String DEVICE_VID = "DEVICE_VID";
    public static final String DEVICE_PID = "DEVICE_PID";
    public static final String DEVICE_ADDRESS = "DEVICE_ADDRESS";

    private static final int DEFAULT_BAUD_RATE = 9600;

    private static final String ACTION_USB_PERMISSION = "USB_PERMISSION";

    private static final String LOG_PREFIX = "USB Service";

    /**
     * Held weakly so this static holder does not keep a destroyed service alive; reads return null
     * once the service has been collected or if nothing was set.
     */
    private static WeakReference<UsbService> sCurrentService;

    private IBinder mBinder = new UsbBinder();
    private UsbManager mUsbManager;
    /**
     * Keyed by getDeviceId, so two attached devices with the same VID and PID share one entry.
     * Opening the second replaces the first. Entries are added and removed inside tasks on the
     * serial executor, and cleared when the service is destroyed.
     */
    private HashMap<String, UsbSerialDevice> mOpenPorts = new HashMap<>();
    /**
     * Created lazily by getSerialExecutor and shut down in onDestroy.
     */
    private ExecutorService mSerialExecutor;
    /**
     * Tracks whether mUsbStatusReceiver is registered, so each change registers or unregisters it
     * exactly once.
     */
    private boolean mIsObservingBroadcasts = false;

    /**
     * Synchronized on the class together with setCurrentService, so reads and writes of the static
     * reference are ordered between threads.
     */
    public static synchronized UsbService getCurrentService() {
        boolean hasLink = sCurrentService != null;
        boolean hasService = hasLink && sCurrentService.get() != null;
        logMessage("Get current USB service [link=%s], [service=%s]", hasLink, hasService);
        return sCurrentService != null ? sCurrentService.get() : null;
    }

    public static synchronized void setCurrentService(UsbService service) {
        logMessage("Set new USB Service [has=%s]", service != null);
        sCurrentService = service != null ? new WeakReference<>(service) : null;
    }

    /**
     * Local binder returned by onBind; bound clients in the same process call getService to reach
     * this instance directly.
     */
    public class UsbBinder extends Binder {
        public UsbService getService() {
            return UsbService.this;
        }
    }

    /**
     * Opening is asynchronous, so this returns null until the connection task has stored the port,
     * which happens just before DEVICE_READY is posted. It also returns null for a device that was
     * never opened or has been closed.
     */
    public UsbSerialDevice getSerialDevice(UsbDevice device) {
        if (device == null) {
            return null;
        }

        synchronized (mOpenPorts) {
            return mOpenPorts.get(getDeviceId(device));
        }
    }

    public void setObservingBroadcasts(boolean observe) {
        // Prevents registering the receiver twice or unregistering one that is not registered,
        // which unregisterReceiver reports with an exception.
        if (observe == mIsObservingBroadcasts) {
            return;
        }

        mIsObservingBroadcasts = observe;

        if (mIsObservingBroadcasts) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_USB_SERVICE_PERMISSION_STATUS);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // Also listens for the package-specific action, so replies to
            // requestPackageUserPermission reach onBroadcastReceived.
            intentFilter.addAction(getUserPackagePermissionAction());
            ContextCompat.registerReceiver(this, mUsbStatusReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            this.unregisterReceiver(mUsbStatusReceiver);
        }
    }

    /**
     * Maps each incoming action to this service's own action. Attach becomes DEVICE_CONNECTED,
     * detach becomes DEVICE_DISCONNECTED, and both permission replies become granted or denied;
     * any other action is dropped.
     */
    private void onBroadcastReceived(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        String newAction = null;

        switch (action) {
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                newAction = ACTION_USB_SERVICE_DEVICE_CONNECTED;
                break;
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                newAction = ACTION_USB_SERVICE_DEVICE_DISCONNECTED;
                break;
            case ACTION_USB_SERVICE_PERMISSION_STATUS:
                newAction = getGrantedActionToRepost(intent, false);
                break;
            default:
                if (action.equals(getUserPackagePermissionAction())) {
                    newAction = getGrantedActionToRepost(intent, true);
                }
                break;
        }

        if (newAction != null) {
            // Reuses the received intent, so its extras, such as the device and the permission
            // flag, travel along under the new action.
            intent.setAction(newAction);
            postIntent(intent);
        }
    }

    /**
     * A reply without EXTRA_PERMISSION_GRANTED counts as denied. Both permission paths share the
     * one denied action and differ only in which granted action they return.
     */
    private String getGrantedActionToRepost(Intent intent, boolean isUserPackage) {
        boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        if (permissionGranted) {
            return isUserPackage ? ACTION_USB_SERVICE_PACKAGE_PERMISSION_GRANTED :
                                   ACTION_USB_SERVICE_PERMISSION_GRANTED;
        }
        return ACTION_USB_SERVICE_PERMISSION_DENIED;
    }

    private final BroadcastReceiver mUsbStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };

    /**
     * A new main-looper Handler on each call means BroadcastManager.sendBroadcast runs on the main
     * thread, even when this is called from an executor task.
     */
    protected void postIntent(Intent intent) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                BroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**
     * Replaces the executor once it has been shut down. Because it has one thread, queued tasks
     * never overlap.
     */
    protected ExecutorService getSerialExecutor() {
        if (mSerialExecutor == null || mSerialExecutor.isShutdown()) {
            mSerialExecutor = Executors.newSingleThreadExecutor();
        }
        return mSerialExecutor;
    }

    @Override
    public void onCreate() {
        // The receiver is registered first; the device scan below only logs what is attached and
        // opens nothing.
        setObservingBroadcasts(true);

        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        for(Map.Entry<String, UsbDevice> deviceEntry : deviceList.entrySet()) {
            UsbDevice device = deviceEntry.getValue();
            int vid = device.getVendorId();
            int pid = device.getProductId();
            int deviceClass = device.getDeviceClass();

            logMessage("Device detected Class: %d, VID/PID: [%d, %d]", deviceClass, vid, pid);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logMessage("Started");

        // The system does not recreate the service on its own after killing its process.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        setObservingBroadcasts(false);

        logMessage("Stopped");

        // shutdownNow drops queued open or close tasks and interrupts the running one before the
        // remaining ports are closed under the map lock.
        if (mSerialExecutor != null && !mSerialExecutor.isShutdown()) {
            mSerialExecutor.shutdownNow();
        }

        synchronized (mOpenPorts) {
            for (UsbSerialDevice serialDevice : mOpenPorts.values()) {
                serialDevice.close();
            }
            mOpenPorts.clear();
        }

        super.onDestroy();
    }

    /**
     * From Android S onward a PendingIntent must state its mutability. It is made mutable so
     * UsbManager can add EXTRA_PERMISSION_GRANTED and the device to the broadcast it sends back.
     */
    public static int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                                                              : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public void requestUserPermission(UsbDevice device) {
        // Targets the private status action and this package, so the reply reaches the
        // non-exported mUsbStatusReceiver.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_SERVICE_PERMISSION_STATUS).setPackage(getPackageName()), getPendingIntentFlags());
        mUsbManager.requestPermission(device, mPendingIntent);
    }

    /**
     * Builds the package name plus ".USB_PERMISSION", for example
     * "com.example.app.USB_PERMISSION". It is static because it reads the application context
     * through ActivityManagerBase.
     */
    public static String getUserPackagePermissionAction() {
        return String.format("%s.%s", ActivityManagerBase.getApplicationContext().getPackageName(), ACTION_USB_PERMISSION);
    }

    /**
     * Same request as requestUserPermission, but the reply comes back under the package-specific
     * action and is reposted as PACKAGE_PERMISSION_GRANTED when granted.
     */
    public void requestPackageUserPermission(UsbDevice device) {
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(getUserPackagePermissionAction()).setPackage(getPackageName()), getPendingIntentFlags());
        mUsbManager.requestPermission(device, mPendingIntent);
    }

    /**
     * Returns false before onCreate has set mUsbManager.
     */
    public boolean hasPackageUserPermission(UsbDevice device) {
        return (mUsbManager != null) && mUsbManager.hasPermission(device);
    }

    /**
     * Returns the first attached device, in map iteration order, whose vendor ID equals vid and
     * whose product ID equals pid. A pid of 0 matches any product, so vid 1234 with pid 0 matches
     * a device 1234:5678. A vid of 0 or less skips the scan. With no match it posts
     * DEVICE_NOT_FOUND with both IDs and returns null.
     */
    public UsbDevice findSerialPortDevice(int vid, int pid) {
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        logMessage("Starting USB ports scan for VID/PID: [%d, %d]", vid, pid);

        if (vid > 0) {
            for(Map.Entry<String, UsbDevice> deviceEntry : deviceList.entrySet()) {
                UsbDevice device = deviceEntry.getValue();
                int deviceVid = device.getVendorId();
                int devicePid = device.getProductId();

                if (deviceVid == vid && (devicePid == pid || pid == 0)) {
                    logMessage("Match for VID/PID: [%d, %d] found: \n%s", vid, pid, device);
                    return device;
                }
            }
        }

        logMessage("USB ports scan finished for VID/PID: [%d, %d], no matches found", vid, pid);

        Intent connectionFailed = new Intent(ACTION_USB_SERVICE_DEVICE_NOT_FOUND);
        connectionFailed.putExtra(DEVICE_VID, vid);
        connectionFailed.putExtra(DEVICE_PID, pid);
        postIntent(connectionFailed);

        return null;
    }

    /**
     * Matches the vendor ID plus a case-insensitive substring of the device name, a bus path such
     * as "/dev/bus/usb/001/002", which the address "001/002" would match. A null or empty address,
     * or a vid of 0 or less, skips the scan. With no match it posts DEVICE_NOT_FOUND with the vid
     * and the address, lowercased if it was non-empty.
     */
    public UsbDevice findSerialPortDevice(int vid, String address) {
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        logMessage("Starting USB ports scan for VID/Address: [%d, %s]", vid, address);

        if (vid > 0 && !TextUtils.isEmpty(address)) {
            address = address.toLowerCase();

            for(Map.Entry<String, UsbDevice> deviceEntry : deviceList.entrySet()) {
                UsbDevice device = deviceEntry.getValue();
                int deviceVid = device.getVendorId();
                String deviceName = device.getDeviceName().toLowerCase();

                if (deviceVid == vid && deviceName.contains(address)) {
                    logMessage("Match for VID/PID: [%d, %s] found: \n%s", vid, address, device);
                    return device;
                }
            }
        }

        logMessage("USB ports scan finished for VID/Address: [%d, %s], no matches found", vid, address);

        Intent connectionFailed = new Intent(ACTION_USB_SERVICE_DEVICE_NOT_FOUND);
        connectionFailed.putExtra(DEVICE_VID, vid);
        connectionFailed.putExtra(DEVICE_ADDRESS, address);
        postIntent(connectionFailed);

        return null;
    }

    public void openSerialDevice(UsbDevice device, UsbSerialInterface.UsbReadCallback serialPortCallback) {
        if (device == null) {
            return;
        }

        // Queues the close of any port with the same VID and PID first; on the single-thread
        // executor that close completes before the new connection task starts.
        closeSerialDevice(device);

        ExecutorService executor = getSerialExecutor();
        executor.submit(new ConnectionThread(device, serialPortCallback));
    }

    /**
     * The close runs on the executor, so it comes after any open task already queued for the same
     * device.
     */
    public void closeSerialDevice(UsbDevice device) {
        if (device == null) {
            return;
        }

        final String deviceId = getDeviceId(device);
        ExecutorService executor = getSerialExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (mOpenPorts) {
                    UsbSerialDevice serialDevice = mOpenPorts.get(deviceId);
                    if (serialDevice != null) {
                        logMessage("Closing serial device");
                        serialDevice.close();
                        mOpenPorts.remove(deviceId);
                    }
                }
            }
        });
    }

    /**
     * Runs on the serial executor as a plain Runnable. Its interrupt override sets mIsCancelled,
     * which run checks before opening and again before posting its result.
     */
    private class ConnectionThread extends Thread {
        private UsbDevice mDevice;
        private UsbSerialDevice mSerialDevice;
        private UsbDeviceConnection mConnection;
        private UsbSerialInterface.UsbReadCallback mSerialPortCallback;
        private volatile boolean mIsCancelled = false;

        ConnectionThread(UsbDevice device, UsbSerialInterface.UsbReadCallback serialPortCallback) {
            setName("UsbServiceOpenSerialPort-" + getDeviceId(device));
            this.mDevice = device;
            this.mSerialPortCallback = serialPortCallback;
        }

        /**
         * Nulls each field after closing, so a second call does nothing.
         */
        private void closeConnection() {
            logMessage("Closing serial connection");

            if (mSerialDevice != null) {
                mSerialDevice.close();
                mSerialDevice = null;
            }
            if (mConnection != null) {
                mConnection.close();
                mConnection = null;
            }
        }

        public UsbDevice getDevice() {
            return mDevice;
        }

        @Override
        public void interrupt() {
            super.interrupt();
            mIsCancelled = true;
        }

        @Override
        public void run() {
            if (mDevice == null) {
                return;
            }

            if (mIsCancelled) {
                return;
            }

            // Returns null when permission is missing or the device cannot be opened; no broadcast
            // is posted in that case.
            mConnection = mUsbManager.openDevice(mDevice);
            if (mConnection == null) {
                logMessage("Opening device connection failed");
                return;
            }

            logMessage("Creating serial interface...");
            // Null means the library has no driver for this device.
            mSerialDevice = UsbSerialDevice.createUsbSerialDevice(mDevice, mConnection);

            String actionToPost = ACTION_USB_SERVICE_DEVICE_NOT_READY;

            if (mSerialDevice != null) {
                logMessage("Opening serial port...");

                boolean openResult = mSerialDevice.open();

                if (openResult) {
                    mSerialDevice.setBaudRate(DEFAULT_BAUD_RATE);
                    mSerialDevice.setDataBits(UsbSerialInterface.DATA_BITS_8);
                    mSerialDevice.setStopBits(UsbSerialInterface.STOP_BITS_1);
                    mSerialDevice.setParity(UsbSerialInterface.PARITY_NONE);
                    mSerialDevice.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);

                    logMessage("Serial interface claimed");

                    actionToPost = ACTION_USB_SERVICE_DEVICE_READY;
                }
                else
                {
                    logMessage("Failed to claim serial interface");
                }

            } else {
                logMessage("Failed to create serial interface, no driver available");
                // Clearing the device leaves the not-ready broadcast below without a "device"
                // extra.
                mDevice = null;
            }

            // On success the port is stored before reading starts and stays open after run
            // returns. On failure both the serial device and the raw connection are released.
            if (actionToPost.equals(ACTION_USB_SERVICE_DEVICE_READY)) {
                synchronized (mOpenPorts) {
                    mOpenPorts.put(getDeviceId(mDevice), mSerialDevice);
                }
                mSerialDevice.read(mSerialPortCallback);
            }
            else {
                closeConnection();
            }

            // A port that opened before cancellation stays in mOpenPorts; only the broadcast is
            // skipped.
            if (mIsCancelled) {
                logMessage("Connection was cancelled, intent will not be posted");
                return;
            }

            Intent connectionResult = new Intent(actionToPost);
            if (mDevice != null) {
                connectionResult.putExtra("device", mDevice);
            }
            postIntent(connectionResult);
        }
    }

    /**
     * Joins VID and PID with a colon, so 1234 and 5678 give "1234:5678"; the bus address is not
     * part of the key.
     */
    private String getDeviceId(UsbDevice device) {
        return String.format("%s:%s", device.getVendorId(), device.getProductId());
    }

    private static void logMessage(String message, Object... args) {
        LogManager.logWithPrefix(LOG_PREFIX, message, args);
    }
}
