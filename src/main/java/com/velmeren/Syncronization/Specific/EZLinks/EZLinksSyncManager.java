/*
 * Links the register to the EZLinks tee time system in both directions. showETN posts to the EVIM
 * to open the tee time app for this register and passes the register's own address and port. The
 * app later POSTs a JSON array of check-ins to the small HTTP server that setReady starts and
 * stops, and each accepted batch replaces the cached check-ins and is broadcast on the main
 * thread. When items carrying check-ins change state, changeEztProCheckInStateForItems reports
 * each check-in to the ETN API in turn. Addresses, ports, outlet code and session id live in
 * Settings, while the cache and server socket are static state used under the class lock.
 */
package com.velmeren.Syncronization.Specific.EZLinks;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The golf tee time integration (EZLinks): the register asks the EVIM on the course's network to
 * show the tee time app (ETN) for a session; ETN sends the check-ins to pay to the register's own
 * HTTP server, which queues them and tells the register (REMOTE_PRODUCTS_DID_ARRIVE); the states of
 * paid, returned, voided or removed check-ins are reported to the ETN API.
 */
public class EZLinksSyncManager {
    private static final String LOG_PREFIX = "EZLinks";

    /**
     * Broadcast action sent after each accepted batch; the intent carries the batch under
     * REMOTE_PRODUCTS_INFO_KEY as an ArrayList of check-ins, which is why the check-in class is
     * Serializable.
     */
    public static final String REMOTE_PRODUCTS_DID_ARRIVE = "REMOTE_PRODUCTS_DID_ARRIVE";
    public static final String REMOTE_PRODUCTS_INFO_KEY = "REMOTE_PRODUCTS_INFO_KEY";

    /**
     * These strings are the names under which values are stored in Settings; changing one makes
     * the saved value unreadable, so its getter falls back to its default.
     */
    private static final String EVIM_SERVER_IP_KEY = "EVIM_SERVER_IP_KEY";
    private static final String EVIM_SERVER_PORT_KEY = "EVIM_SERVER_PORT_KEY";
    private static final String POS_SERVER_PORT_KEY = "EVIM_POS_SERVER_PORT_KEY";
    private static final String OUTLET_CODE_KEY = "EVIM_OUTLET_CODE_KEY";
    private static final String ETN_API_END_POINT_KEY = "ETN_API_END_POINT_KEY";
    private static final String EVIM_SESSION_ID_KEY = "EVIM_SESSION_ID_KEY";

    /**
     * Ports used until one is saved: the EVIM is called on 8080, and the register's own server
     * listens on 8081.
     */
    private static final int DEFAULT_EVIM_SERVER_PORT = 8080;
    private static final int DEFAULT_POS_SERVER_PORT = 8081;
    /**
     * Used both as the read timeout of each incoming request socket and as the connect and read
     * timeout of outgoing posts, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Latest batch of received check-ins; changed only under the class lock and handed out only as
     * copies.
     */
    private static final ArrayList<EZTeeProCheckIn> sProductInfoCache = new ArrayList<>();
    /**
     * Whether the register wants the server running; the server may still be down if its socket
     * failed to open.
     */
    private static boolean sIsReady = false;
    /**
     * The listening socket while the server runs, null once stopped; closing it ends the accept
     * loop.
     */
    private static ServerSocket sServerSocket;

    /**
     * A player's tee time checked in on ETN, to be paid as the product of its SKU at its amount.
     */
    public static class EZTeeProCheckIn implements Serializable {
        /**
         * The constant's name is sent as the state string to the ETN API, so renaming one changes
         * what is reported.
         */
        public enum State {
            Finalized,
            Returned,
            Voided,
            Removed
        }

        /**
         * checkInID and TTID identify the check-in in each state report; the other fields describe
         * the player, slot and tee time.
         */
        public String checkInID;
        public String TTID;
        public String sku;
        public double amount;
        public double quantity;
        public String slotName;
        public String contactID;
        public String firstName;
        public String lastName;
        public String courseName;
        public String teeTime;
    }

    //region Settings

    public static String getEvimServerIp() {
        return Settings.getString(EVIM_SERVER_IP_KEY, "");
    }

    public static void setEvimServerIp(String ip) {
        Settings.putString(EVIM_SERVER_IP_KEY, ip);
    }

    public static int getEvimServerPort() {
        return Settings.getInt(EVIM_SERVER_PORT_KEY, DEFAULT_EVIM_SERVER_PORT);
    }

    public static void setEvimServerPort(int port) {
        Settings.putInt(EVIM_SERVER_PORT_KEY, port);
    }

    public static int getPosServerPort() {
        return Settings.getInt(POS_SERVER_PORT_KEY, DEFAULT_POS_SERVER_PORT);
    }

    public static void setPosServerPort(int port) {
        Settings.putInt(POS_SERVER_PORT_KEY, port);
    }

    public static String getOutletCode() {
        return Settings.getString(OUTLET_CODE_KEY, "");
    }

    public static void setOutletCode(String outletCode) {
        Settings.putString(OUTLET_CODE_KEY, outletCode);
    }

    public static String getEtnApiEndPoint() {
        return Settings.getString(ETN_API_END_POINT_KEY, "");
    }

    public static void setEtnApiEndPoint(String endPoint) {
        Settings.putString(ETN_API_END_POINT_KEY, endPoint);
    }

    private static String getEvimSessionId() {
        // Null until a session id has been saved, so the first showETN sends no stored session.
        return Settings.getString(EVIM_SESSION_ID_KEY, null);
    }

    public static void setEvimSessionId(String sessionId) {
        // A null id removes the key, so the next read returns null again.
        if (sessionId == null) {
            Settings.removeKey(EVIM_SESSION_ID_KEY);
        } else {
            Settings.putString(EVIM_SESSION_ID_KEY, sessionId);
        }
    }

    //endregion

    //region Check-ins received

    /**
     * The check-ins received and not yet added to an order.
     */
    public static synchronized ArrayList<EZTeeProCheckIn> getProductInfoCache() {
        // A copy, so callers can neither change the cache nor see later batches arrive in the list
        // they hold.
        return new ArrayList<>(sProductInfoCache);
    }

    public static synchronized void clearProductInfoCache() {
        sProductInfoCache.clear();
    }

    private static void onCheckInsReceived(List<EZTeeProCheckIn> checkIns) {
        synchronized (EZLinksSyncManager.class) {
            // Each batch replaces the previous one rather than being added to it.
            sProductInfoCache.clear();
            sProductInfoCache.addAll(checkIns);
        }
        // Broadcast after the lock is released; the extra gets its own list copy, so later cache
        // changes do not alter what receivers read.
        Intent intent = new Intent(REMOTE_PRODUCTS_DID_ARRIVE);
        intent.putExtra(REMOTE_PRODUCTS_INFO_KEY, new ArrayList<>(checkIns));
        BroadcastManager.sendBroadcastOnMainThread(intent);
    }

    //endregion

    //region Register's HTTP server

    /**
     * The register takes check-ins only while it can sell them (golf company, unlocked, products
     * synced): its server runs while it is ready.
     */
    public static synchronized void setReady(boolean isReady) {
        // Repeated calls with the same value do nothing, so a ready register does not start a
        // second server.
        if (sIsReady == isReady) {
            return;
        }
        sIsReady = isReady;
        if (isReady) {
            startHttpServer();
        } else {
            stopHttpServer();
        }
    }

    public static synchronized void restartHttpServer() {
        // Applies a changed port: the old socket is closed first, and a new one opens only while
        // ready.
        stopHttpServer();
        if (sIsReady) {
            startHttpServer();
        }
    }

    private static synchronized void startHttpServer() {
        final int port = getPosServerPort();
        try {
            // If binding fails, for example because the port is taken, only a log line is written
            // and no server runs; restartHttpServer can try again.
            final ServerSocket serverSocket = new ServerSocket(port);
            sServerSocket = serverSocket;
            ThreadsHelper.runOnBackground("EZLinks HTTP server", () -> {
                // Connections are handled one at a time on this background thread, each closed
                // after its reply. The loop checks its own socket, so after a restart the old
                // thread ends once its socket is closed.
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        handleRequest(socket);
                    } catch (IOException | RuntimeException e) {
                        // Closing the socket makes accept throw; that expected exception is not
                        // logged.
                        if (!serverSocket.isClosed()) {
                            LogManager.logWithPrefix(LOG_PREFIX, "Request failed: %s", e.getMessage());
                        }
                    }
                }
            });
            LogManager.logWithPrefix(LOG_PREFIX, "HTTP server listens on port %d", port);
        } catch (IOException e) {
            LogManager.logWithPrefix(LOG_PREFIX, "HTTP server failed to start on port %d: %s", port, e.getMessage());
        }
    }

    private static synchronized void stopHttpServer() {
        if (sServerSocket == null) {
            return;
        }
        try {
            sServerSocket.close();
        } catch (IOException e) {
            LogManager.log(e);
        }
        sServerSocket = null;
    }

    /**
     * Takes one HTTP request: a POST whose body is the JSON array of check-ins.
     */
    private static void handleRequest(Socket socket) throws IOException {
        // Each read on the connection waits at most TIMEOUT_MS, so a silent client cannot hold the
        // single server thread indefinitely.
        socket.setSoTimeout(TIMEOUT_MS);
        InputStream input = socket.getInputStream();
        // Only the method at the start of the request line is checked below; the path is ignored.
        String requestLine = readLine(input);
        int contentLength = 0;
        // Headers end at the first empty line; readLine also returns an empty string at end of
        // stream, which ends the loop as well.
        for (String header = readLine(input); !header.isEmpty(); header = readLine(input)) {
            int separator = header.indexOf(':');
            if (separator > 0 && header.substring(0, separator).trim().equalsIgnoreCase("Content-Length")) {
                // Header names match case-insensitively, so "content-length: 42" gives 42. A value
                // that is not a number throws here, outside the try below, so the server loop logs
                // it and closes the connection without a reply.
                contentLength = Integer.parseInt(header.substring(separator + 1).trim());
            }
        }
        // Without a Content-Length header the body is empty. If the stream ends early, the unread
        // rest of the array stays zero bytes and is parsed as it is.
        byte[] body = new byte[contentLength];
        for (int read = 0; read < contentLength; ) {
            int count = input.read(body, read, contentLength - read);
            if (count < 0) {
                break;
            }
            read += count;
        }

        int status = 200;
        try {
            // Any method other than POST gets 405, and its body is not parsed.
            if (!requestLine.startsWith("POST")) {
                status = 405;
            } else {
                List<EZTeeProCheckIn> checkIns = JsonParser.fromJson(new String(body, StandardCharsets.UTF_8),
                        new TypeToken<List<EZTeeProCheckIn>>() {}.getType());
                // A null parse result is passed on as an empty batch, which still clears the cache
                // and sends the broadcast.
                onCheckInsReceived(checkIns != null ? checkIns : new ArrayList<>());
            }
        } catch (Exception e) {
            LogManager.logWithPrefix(LOG_PREFIX, "Bad check-in data: %s", e.getMessage());
            status = 400;
        }

        OutputStream output = socket.getOutputStream();
        // The reply has no body and closes the connection; any status other than 200 is sent with
        // the reason "Error".
        output.write(String.format(Locale.US, "HTTP/1.1 %d %s\r\nContent-Length: 0\r\nConnection: close\r\n\r\n",
                status, status == 200 ? "OK" : "Error").getBytes(StandardCharsets.US_ASCII));
        output.flush();
    }

    private static String readLine(InputStream input) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads byte by byte up to a newline or end of stream and drops every carriage return, so
        // CRLF and LF line ends give the same text.
        for (int c = input.read(); c >= 0 && c != '\n'; c = input.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII.name());
    }

    //endregion

    //region Requests

    /**
     * Asks the EVIM to show the tee time app for this register's session; ETN then sends the
     * check-ins to this register's HTTP server.
     */
    public static void showETN(Callback callback) {
        Map<String, Object> request = new HashMap<>();
        // The saved session id goes with the request; the answer may bring a new one, stored
        // below.
        request.put("sessionId", getEvimSessionId());
        request.put("outletCode", getOutletCode());
        // Tells the EVIM where ETN should post check-ins: this device's IP and the port its own
        // server listens on.
        request.put("posAddress", String.format(Locale.US, "%s:%d", NetworkHelper.getIPAddress(true), getPosServerPort()));

        String url = String.format(Locale.US, "http://%s:%d/showETN", getEvimServerIp(), getEvimServerPort());
        post(url, request, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A missing or empty sessionId in the answer keeps the saved one.
                String sessionId = response.optString("sessionId", null);
                if (!TextUtils.isEmpty(sessionId)) {
                    setEvimSessionId(sessionId);
                }
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Reports the new state of every check-in of the items to the ETN API, one after another; the
     * callback hears progress per check-in, then success, or the first error.
     */
    public static void changeEztProCheckInStateForItems(EZTeeProCheckIn.State state, List<DBOrderItem> items, Callback callback) {
        // Check-ins of all items are gathered into one flat list in item order; items without
        // check-ins add none.
        List<EZTeeProCheckIn> checkIns = new ArrayList<>();
        for (DBOrderItem item : items) {
            List<EZTeeProCheckIn> itemCheckIns = item.getCustomAttributes().ezTeeProCheckIns;
            if (itemCheckIns != null) {
                checkIns.addAll(itemCheckIns);
            }
        }
        // Starts the chain at the first check-in; an empty list succeeds at once, on the calling
        // thread.
        changeCheckInState(state, checkIns, 0, callback);
    }

    private static void changeCheckInState(EZTeeProCheckIn.State state, List<EZTeeProCheckIn> checkIns, int index, Callback callback) {
        // End of the chain: every check-in was reported, so success is passed with no value.
        if (index >= checkIns.size()) {
            callback.onSuccess(null);
            return;
        }

        EZTeeProCheckIn checkIn = checkIns.get(index);
        Map<String, Object> request = new HashMap<>();
        request.put("outletCode", getOutletCode());
        request.put("checkInID", checkIn.checkInID);
        request.put("TTID", checkIn.TTID);
        request.put("state", state.name());

        String endPoint = getEtnApiEndPoint();
        // An endpoint without a scheme is taken as HTTPS, and /checkins/state is appended in
        // either case.
        String url = (endPoint.contains("://") ? endPoint : "https://" + endPoint) + "/checkins/state";
        post(url, request, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The next post starts only after this one succeeded, from the main-thread
                // callback, so reports go strictly in order. With three check-ins and the second
                // failing, progress is heard once, then the error, and the third is never sent.
                callback.onProgress(checkIn);
                changeCheckInState(state, checkIns, index + 1, callback);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Posts a JSON body off the main thread; the callback runs on the main thread with the JSON
     * answer (an empty object for an empty answer).
     */
    private static void post(String url, Map<String, Object> request, Callback<JSONObject> callback) {
        // Network work runs on a background thread; every outcome, success or error, reaches the
        // callback on the UI thread.
        ThreadsHelper.runOnBackground(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(new JSONObject(request).toString().getBytes(StandardCharsets.UTF_8));
                }

                int status = connection.getResponseCode();
                // Statuses of 400 and above are read from the error stream, which may be null and
                // then leaves the body empty.
                InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                StringBuilder body = new StringBuilder();
                if (stream != null) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                        // Lines are joined without separators, which keeps a JSON answer intact.
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            body.append(line);
                        }
                    }
                }
                connection.disconnect();

                // A failing status becomes an IOException holding the status and the answer text,
                // such as "HTTP 404 ...", and takes the error path below.
                if (status >= 400) {
                    throw new IOException(String.format(Locale.US, "HTTP %d %s", status, body));
                }
                // A non-empty answer that is not a JSON object throws here and is reported as an
                // error too.
                JSONObject response = body.length() > 0 ? new JSONObject(body.toString()) : new JSONObject();
                ThreadsHelper.runOnUiThread(() -> callback.onSuccess(response));
            } catch (Exception e) {
                LogManager.logWithPrefix(LOG_PREFIX, "%s failed: %s", url, e.getMessage());
                // Failures of any step, including connecting, writing the body or parsing, are
                // logged with the URL and then reported.
                ThreadsHelper.runOnUiThread(() -> callback.onError(e));
            }
        });
    }

    //endregion
}
