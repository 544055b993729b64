/*
 * Keeps one line-based JSON connection to the kiosk's cash machine and turns the machine's
 * messages into listener calls. connect checks the address and starts a reader thread that opens
 * the socket. Requests sent before the output stream exists wait in a queue, which that thread
 * flushes once the socket opens. Writes go through one shared single-thread executor, and the
 * reader parses each line and dispatches it in onMessage. mIsConnected, mSocket, mOutput and the
 * queue are guarded by the instance lock. The first read or write failure clears them and reports
 * one error, while disconnect clears them without reporting.
 */
package com.velmeren.Devices.T625;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBKioskDevice;
import com.velmeren.Devices.BillsMachine;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The kiosk's cash machine on the network (the kiosk device's server address and port). Requests
 * and the machine's answers and events are JSON objects, one a line: a request names a
 * "command"; an answer or event names an "event" (connected, configuration, commandTriggered,
 * moneyReceived, moneyDispensed, status, reset, error).
 */
public class ICRNetworkBillsMachine extends BillsMachine {
    private static final String LOG_PREFIX = "Cash machine";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    /**
     * Requests made while mOutput is null, guarded by this. run hands them to the writer once the
     * socket opens, and disconnect drops them.
     */
    private final List<JSONObject> mPendingRequests = new ArrayList<>();
    /**
     * Static, so every instance shares one writer thread; requests are written one at a time in
     * the order they were submitted, off the caller's and the reader's threads.
     */
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();
    private Socket mSocket;
    private OutputStream mOutput;
    /**
     * True from connect until disconnect or a connection failure, including while the socket is
     * still opening; it lets onConnectionError tell a deliberate close from a failure.
     */
    private boolean mIsConnected;

    /**
     * Connects to the current kiosk device's cash machine.
     */
    public void connect() throws SocketException {
        DBKioskDevice device = DBKioskDevice.getCurrent();
        if (device == null) {
            throw new SocketException("No kiosk device is selected");
        }
        connect(device);
    }

    /**
     * Opens the connection off the main thread; requests made before it is open are sent once it
     * is. A failure to connect reaches the listener as an error.
     */
    public synchronized void connect(DBKioskDevice device) throws SocketException {
        // Already connecting or connected, so a second call starts no second thread.
        if (mIsConnected) {
            return;
        }
        if (device == null || TextUtils.isEmpty(device.serverIp) || device.serverPort == null) {
            throw new SocketException("The kiosk device has no cash machine address");
        }

        // Set before the thread starts, so a disconnect during the connect timeout makes run close
        // the new socket instead of keeping it.
        mIsConnected = true;
        final String host = device.serverIp;
        final int port = device.serverPort;
        Thread thread = new Thread(() -> run(host, port), "Cash machine " + host);
        thread.start();
    }

    public synchronized boolean isConnected() {
        return mIsConnected;
    }

    public synchronized void disconnect() {
        mIsConnected = false;
        mPendingRequests.clear();
        closeSocket();
    }

    public void checkConnection() {
        send("connect", null);
    }

    public void requestMachineConfiguration() {
        send("configuration", null);
    }

    public void triggerCommand(MachineCommand command) {
        send("trigger", command.name());
    }

    private void send(String command, String name) {
        JSONObject request = new JSONObject();
        try {
            request.put("command", command);
            if (name != null) {
                request.put("name", name);
            }
        } catch (JSONException e) {
            LogManager.log(e);
            return;
        }

        synchronized (this) {
            // There is no stream while the socket is still opening or after a disconnect or
            // failure; the request then waits for the next successful open.
            if (mOutput == null) {
                mPendingRequests.add(request);
                return;
            }
        }
        // Written outside the lock; write takes the lock again on the writer thread.
        write(request);
    }

    private void write(JSONObject request) {
        sWriter.execute(() -> {
            try {
                synchronized (ICRNetworkBillsMachine.this) {
                    // The stream may have been closed since the request was queued; the request is
                    // then dropped without an error.
                    if (mOutput != null) {
                        mOutput.write((request + "\n").getBytes(StandardCharsets.UTF_8));
                        mOutput.flush();
                    }
                }
            } catch (Exception e) {
                // A failed write tears the connection down just as a failed read does.
                onConnectionError(e);
            }
        });
    }

    private void run(String host, int port) {
        try {
            Socket socket = new Socket();
            // Blocks this thread for up to 10 seconds; a timeout or refusal goes to the catch and
            // is reported as an error.
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            List<JSONObject> pending;
            synchronized (this) {
                // disconnect ran while the socket was opening.
                if (!mIsConnected) {
                    socket.close();
                    return;
                }
                mSocket = socket;
                mOutput = socket.getOutputStream();
                // Copied and cleared under the lock, so send cannot add to the list while it is
                // handed to the writer.
                pending = new ArrayList<>(mPendingRequests);
                mPendingRequests.clear();
            }
            for (JSONObject request : pending) {
                write(request);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // readLine blocks until a whole line arrives. It returns null at end of stream and
            // throws when disconnect or a failure closes the socket. A line that is not a JSON
            // object makes the constructor throw, which also ends the connection.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty()) {
                    onMessage(new JSONObject(line));
                }
            }
            // End of stream from the machine becomes an exception so it takes the same error path
            // as a failure.
            throw new SocketException("The cash machine closed the connection");
        } catch (Exception e) {
            onConnectionError(e);
        }
    }

    private void onConnectionError(Exception e) {
        synchronized (this) {
            if (!mIsConnected) {
                // A socket closed by disconnect() is no error
                return;
            }
            // Cleared first, so when this close makes the other thread fail, that thread returns
            // early and only one error is reported.
            mIsConnected = false;
            closeSocket();
        }
        LogManager.logWithPrefix(LOG_PREFIX, "Connection failed: %s", e.getMessage());
        // Some exceptions have no message; toString still gives the class name.
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        notifyListener(listener -> listener.onError(message));
    }

    private void onMessage(JSONObject message) {
        // A missing event gives an empty string, which falls to default.
        String event = message.optString("event");
        JSONObject data = message.optJSONObject("data");
        switch (event) {
            case "connected":
                notifyListener(BillsMachineListener::onConnected);
                break;
            case "configuration":
                // Without a data object the listener gets a default-built configuration rather
                // than null; moneyDispensed and status do the same.
                MachineConfiguration configuration = data != null ? JsonParser.fromJson(data, MachineConfiguration.class) : new MachineConfiguration();
                notifyListener(listener -> listener.onConfigurationReceived(configuration));
                break;
            case "commandTriggered":
                MachineCommand command;
                try {
                    // A missing name gives an empty string, and an unknown name has no constant;
                    // both throw, are logged and notify nobody.
                    command = MachineCommand.valueOf(message.optString("name"));
                } catch (IllegalArgumentException e) {
                    LogManager.logWithPrefix(LOG_PREFIX, "Unknown command: %s", message);
                    break;
                }
                notifyListener(listener -> listener.onCommandTriggered(command));
                break;
            case "moneyReceived":
                // An absent or non-numeric amount is reported as 0.
                double amount = message.optDouble("amount", 0);
                notifyListener(listener -> listener.onMoneyReceived(amount));
                break;
            case "moneyDispensed":
                DispenseResult result = data != null ? JsonParser.fromJson(data, DispenseResult.class) : new DispenseResult();
                // success is read beside data, not inside it, and is false when absent.
                boolean success = message.optBoolean("success");
                notifyListener(listener -> listener.onMoneyDispensed(success, result));
                break;
            case "status":
                MachineStatusInfo status = data != null ? JsonParser.fromJson(data, MachineStatusInfo.class) : new MachineStatusInfo();
                notifyListener(listener -> listener.onStatusReceived(status));
                break;
            case "reset":
                notifyListener(BillsMachineListener::onReset);
                break;
            case "error":
                String error = message.optString("message", "Cash machine error");
                notifyListener(listener -> listener.onError(error));
                break;
            default:
                LogManager.logWithPrefix(LOG_PREFIX, "Unknown message: %s", message);
                break;
        }
    }

    private void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (Exception e) {
                LogManager.log(e);
            }
        }
        // Both are cleared even if close failed, so later sends queue instead of writing to a dead
        // stream. Callers hold the instance lock.
        mSocket = null;
        mOutput = null;
    }
}
