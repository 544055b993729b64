/*
 * Finds a pin pad's current network address in one of two ways, each run on a background thread:
 * by checking the stored addresses of registered pin pads with a given serial number, or by
 * scanning the register's own subnet for any host that accepts a connection on a port. Both
 * searches test a host only by opening and closing a socket. Both end in finish, which logs the
 * outcome and hands either the address or an error to the callback on the main thread. getInstance
 * hands out one shared instance.
 */
package com.velmeren.Devices.PAX;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBPinPadDevice;
import com.velmeren.Devices.DeviceType;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Finds a pin pad on the register's network after its address changed: by the serial number of a
 * registered pin pad (the address the back office knows for it), or by trying every address of
 * the register's subnet on the pin pad's port. A pin pad is found when it accepts a connection;
 * the callback gets its address on the main thread.
 */
public class PinPadSocketClient {
    private static final String LOG_PREFIX = "PinPad search";
    /**
     * The per-host connect timeout, and also how long the scan waits for its pool to stop.
     */
    private static final int CONNECT_TIMEOUT_MS = 500;
    /**
     * With 253 hosts and 32 threads, a scan where no host answers takes about eight rounds of 500
     * ms, roughly four seconds.
     */
    private static final int SCAN_THREADS = 32;

    private static PinPadSocketClient sInstance;

    public static synchronized PinPadSocketClient getInstance() {
        if (sInstance == null) {
            sInstance = new PinPadSocketClient();
        }
        return sInstance;
    }

    public void searchForTerminalBySerialNumber(String serialNumber, Callback<String> callback) {
        ThreadsHelper.runOnBackground(() -> {
            // Selects only live pin pad rows whose unique id equals the serial number, ignoring
            // case. Several rows may match, and they are tried in query order.
            List<DBPinPadDevice> devices = new Select().from(DBPinPadDevice.class)
                    .where("isDeleted = 0")
                    .and("deviceType = ?", DeviceType.PinPad.ordinal())
                    .and("deviceUId = ? COLLATE NOCASE", serialNumber)
                    .execute();
            int defaultPort = Settings.getInt(PaxDeviceController.PORT_KEY, PaxDeviceController.DEFAULT_PORT);
            for (DBPinPadDevice device : devices) {
                // A row's own port is used when it is positive; otherwise the port saved in
                // settings is used, or the controller's default when none is saved.
                int port = device.devicePortNumber != null && device.devicePortNumber > 0 ? device.devicePortNumber : defaultPort;
                if (!TextUtils.isEmpty(device.deviceIpAddress) && isListening(device.deviceIpAddress, port)) {
                    finish(callback, device.deviceIpAddress, null);
                    return;
                }
            }
            finish(callback, null, new Exception(String.format("No pin pad with serial number %s answers", serialNumber)));
        });
    }

    public void searchForAnyAvailablePinPad(int port, Callback<String> callback) {
        ThreadsHelper.runOnBackground(() -> {
            String ownAddress = NetworkHelper.getIPAddress(true);
            // Hosts 1 to 254 replace the last part of the register's address: for a.b.c.37 the
            // prefix is "a.b.c." and host 37 is skipped. No address, or one without a dot, ends
            // the search with an error.
            int lastDot = ownAddress != null ? ownAddress.lastIndexOf('.') : -1;
            if (lastDot < 0) {
                finish(callback, null, new Exception("The register has no network address"));
                return;
            }

            String prefix = ownAddress.substring(0, lastDot + 1);
            ExecutorService executor = Executors.newFixedThreadPool(SCAN_THREADS);
            List<Future<String>> attempts = new ArrayList<>();
            for (int host = 1; host < 255; host++) {
                String address = prefix + host;
                if (address.equals(ownAddress)) {
                    continue;
                }
                attempts.add(executor.submit(() -> isListening(address, port) ? address : null));
            }

            String found = null;
            // Results are read in host order, and each get blocks until that attempt ends. So the
            // lowest-numbered answering host wins, even when a higher one answered first. A failed
            // attempt is logged and skipped.
            for (Future<String> attempt : attempts) {
                try {
                    found = attempt.get();
                } catch (Exception e) {
                    LogManager.logWithPrefix(LOG_PREFIX, "Scan attempt failed: %s", e.getMessage());
                }
                if (found != null) {
                    break;
                }
            }
            // Stops the attempts that are no longer needed and waits at most one timeout for them.
            // The interrupt flag is restored if that wait is interrupted.
            executor.shutdownNow();
            try {
                executor.awaitTermination(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }

            finish(callback, found, found == null ? new Exception(String.format("No pin pad answers on port %d", port)) : null);
        });
    }

    private static boolean isListening(String address, int port) {
        // try-with-resources closes the socket at once. Any failure, whether refused, timed out or
        // an unresolvable host, counts as not listening.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void finish(Callback<String> callback, String address, Exception error) {
        // Both callers pass a non-null error whenever the address is null.
        LogManager.logWithPrefix(LOG_PREFIX, "Search finished: %s", address != null ? address : error.getMessage());
        ThreadsHelper.runOnUiThread(() -> {
            if (address != null) {
                callback.onSuccess(address);
            } else {
                callback.onError(error);
            }
        });
    }
}
