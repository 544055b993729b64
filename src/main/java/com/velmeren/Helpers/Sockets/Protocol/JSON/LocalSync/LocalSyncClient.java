package com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync;

import android.content.Intent;
import android.text.TextUtils;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Sockets.CommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.SocketClient;
import com.velmeren.isskit.Helpers.Sockets.SocketProtocolChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client side of the local sync between registers: a device that does not run the local sync
 * server keeps one connection open to it and receives the shared data (on-hold orders, locks,
 * check-ins, tables, settings), which the protocol's messages store as they arrive. Changes and
 * requests go to the server over short connections of their own.
 */
public class LocalSyncClient extends SocketClient {
    public static final String RESCAN_NETWORK_ON_ERROR_KEY = "LOCAL_SYNC_RESCAN_NETWORK_ON_ERROR_KEY";
    public static final String LOCAL_SYNC_CLIENT_ERROR = "LOCAL_SYNC_CLIENT_ERROR";
    public static final String PULL_UPDATES_DID_START = "LOCAL_SYNC_CLIENT_PULL_UPDATES_DID_START";
    public static final String PULL_UPDATES_DID_END = "LOCAL_SYNC_CLIENT_PULL_UPDATES_DID_END";

    private static final int CONNECT_TIMEOUT = 10000;

    private static LocalSyncClient sInstance;

    private GettingUpdatesChannel mGettingUpdatesChannel;

    public static synchronized LocalSyncClient getInstance() {
        if (sInstance == null) {
            sInstance = new LocalSyncClient();
        }
        return sInstance;
    }

    /**
     * Whether a lost server is looked for in the whole local network rather than reconnected at
     * its known address.
     */
    public static boolean shouldRescanNetworkOnError() {
        return Settings.getBool(RESCAN_NETWORK_ON_ERROR_KEY, false);
    }

    public static void setShouldRescanNetworkOnError(boolean rescan) {
        Settings.putBool(RESCAN_NETWORK_ON_ERROR_KEY, rescan);
    }

    @Override
    protected int getPort() {
        return Settings.getInt(LocalSyncServer.PORT_KEY, LocalSyncServer.DEFAULT_PORT);
    }

    @Override
    public String getServerAddress() {
        return Settings.getString(LocalSyncServer.IP_ADDRESS_KEY, null);
    }

    public synchronized boolean isWaitingForUpdatesFromServer() {
        return mGettingUpdatesChannel != null && !mGettingUpdatesChannel.isClosed();
    }

    /**
     * Scans the local network on a background thread; the first server found becomes the
     * server's address. The callback hears on the main thread.
     */
    public void searchForServer(final Callback callback) {
        new Thread(() -> {
            final String address = searchForServerAddress();
            getMainQueueHandler().post(() -> {
                if (address != null) {
                    Settings.putString(LocalSyncServer.IP_ADDRESS_KEY, address);
                    callback.onSuccess(address);
                } else {
                    callback.onError(new Exception("No local sync server found"));
                }
            });
        }, "LocalSyncServerSearch").start();
    }

    /**
     * Opens (again) the connection that receives the server's data.
     */
    public synchronized void reopenGettingUpdatesCommunication() {
        closeGettingUpdatesChannel();
        mGettingUpdatesChannel = new GettingUpdatesChannel();
        new Thread(mGettingUpdatesChannel, "LocalSyncUpdates").start();
    }

    @Override
    public synchronized void stop() {
        stopReconnecting();
        closeGettingUpdatesChannel();
        super.stop();
    }

    private void closeGettingUpdatesChannel() {
        if (mGettingUpdatesChannel != null) {
            mGettingUpdatesChannel.disconnect();
            mGettingUpdatesChannel = null;
        }
    }

    /**
     * Hands a changed entity (an on-hold order, a check-in, a table) to the server, which passes
     * it on to the other devices.
     */
    public void sendUpdatesToServer(final SyncableEntity entity) {
        startRequest(new RequestChannel(LocalSyncProtocol.HelloMessage.Request.ChangesFromClient, null) {
            @Override
            protected void performRequest() throws Exception {
                sendMessage(LocalSyncProtocol.createMessageForEntityList(Collections.singletonList(entity)));
            }
        });
    }

    /**
     * Asks the server to lock (or unlock) the order for this device; the callback gets the order
     * id, or the server's refusal.
     */
    public void setOrderLock(final Long orderId, boolean lock, String deviceName, final Callback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put(LocalSyncProtocol.HelloMessage.ORDER_LOCK_ORDER_MID_KEY, orderId);
            data.put(LocalSyncProtocol.HelloMessage.ORDER_LOCK_DEVICE_KEY, deviceName);
        } catch (Exception e) {
            notifyError(callback, e);
            return;
        }

        LocalSyncProtocol.HelloMessage.Request request = lock
                ? LocalSyncProtocol.HelloMessage.Request.OrderLock
                : LocalSyncProtocol.HelloMessage.Request.OrderUnlock;
        startRequest(new RequestChannel(request, data, callback) {
            @Override
            protected void performRequest() throws Exception {
                LocalSyncProtocol.OrderLockResponseMessage response = (LocalSyncProtocol.OrderLockResponseMessage) readMessage();
                if (response.isLockAllowed()) {
                    notifySuccess(callback, orderId);
                } else {
                    notifyError(callback, new Exception(response.getMessage()));
                }
            }
        });
    }

    /**
     * Asks the server for today's appointments of the customers; the callback gets them.
     */
    public void requestAppointmentsForCustomers(List<DBCustomer> customers, final Callback<List<DBBooking>> callback) {
        String customerIds = ListHelper.join(ListHelper.filter(customers, customer -> customer.serverId != null),
                ",", customer -> String.valueOf(customer.serverId));
        if (TextUtils.isEmpty(customerIds)) {
            callback.onSuccess(new ArrayList<>());
            return;
        }

        startRequest(new RequestChannel(LocalSyncProtocol.HelloMessage.Request.CheckForCustomersAppointments, customerIds, callback) {
            @Override
            protected void performRequest() throws Exception {
                LocalSyncProtocol.CheckAppointmentsResponseMessage response = (LocalSyncProtocol.CheckAppointmentsResponseMessage) readMessage();
                List<DBBooking> appointments = new ArrayList<>();
                for (SyncableEntity entity : response.getObjectListReplaced()) {
                    appointments.add((DBBooking) entity);
                }
                notifySuccess(callback, appointments);
            }
        });
    }

    /**
     * Asks the server for the wait times of the check-ins; they arrive as a broadcast
     * (QueueWaitTimeMessage.WAIT_TIME_UPDATE_ACTION).
     */
    public void requestCheckInWaitTime(List<DBWalkInCustomer> checkIns) {
        JSONArray checkInsJson = new JSONArray();
        for (DBWalkInCustomer checkIn : checkIns) {
            checkInsJson.put(new JSONObject(checkIn.toMapRepresentation()));
        }

        startRequest(new RequestChannel(LocalSyncProtocol.HelloMessage.Request.EmployeeWaitTime, checkInsJson.toString()) {
            @Override
            protected void performRequest() throws Exception {
                readMessage();
            }
        });
    }

    private void startRequest(RequestChannel channel) {
        new Thread(channel, "LocalSyncRequest").start();
    }

    private void notifySuccess(final Callback callback, final Object result) {
        if (callback != null) {
            getMainQueueHandler().post(() -> callback.onSuccess(result));
        }
    }

    private void notifyError(final Callback callback, final Exception error) {
        if (callback != null) {
            getMainQueueHandler().post(() -> callback.onError(error));
        }
    }

    /**
     * A connection to the server at its known address.
     */
    private abstract class ChannelToServer extends SocketProtocolChannel {
        ChannelToServer() {
            super(null, new LocalSyncProtocol());
        }

        @Override
        protected Socket createSocket() throws Exception {
            String address = getServerAddress();
            if (TextUtils.isEmpty(address)) {
                throw new Exception("No local sync server address");
            }

            Socket socket = new Socket();
            socket.setKeepAlive(true);
            socket.connect(new InetSocketAddress(InetAddress.getByName(address), getPort()), CONNECT_TIMEOUT);
            return socket;
        }
    }

    /**
     * The long-lived connection: it introduces itself (a walk-in device with a handshake, a
     * register by asking for the server's objects), then reads the server's messages, which
     * store their data when they arrive, until the connection ends.
     */
    private class GettingUpdatesChannel extends ChannelToServer {
        @Override
        protected void performCommunication() throws Exception {
            if (Settings.isAppConfig("walkin")) {
                sendMessage(new LocalSyncProtocol.HandshakeMessage());
            } else {
                LocalSyncProtocol.HelloMessage hello = new LocalSyncProtocol.HelloMessage();
                hello.setRequest(LocalSyncProtocol.HelloMessage.Request.ListOfServerObjects);
                sendMessage(hello);
            }

            for (; ; ) {
                CommunicationProtocol.Message message = readMessage();
                LogManager.logWithPrefix(this, "Received %s", message.getClass().getSimpleName());
            }
        }

        @Override
        protected void onConnect() {
            BroadcastManager.sendBroadcast(new Intent(PULL_UPDATES_DID_START));
        }

        @Override
        protected void onDisconnect() {
            BroadcastManager.sendBroadcast(new Intent(PULL_UPDATES_DID_END));
        }

        @Override
        protected void onError(Exception e) {
            super.onError(e);
            postError(e);
        }
    }

    /**
     * A short connection for one request: it says what it wants, then performs the request.
     */
    private abstract class RequestChannel extends ChannelToServer {
        private final LocalSyncProtocol.HelloMessage.Request mRequest;
        private final Object mData;
        private final Callback mCallback;

        RequestChannel(LocalSyncProtocol.HelloMessage.Request request, Object data) {
            this(request, data, null);
        }

        RequestChannel(LocalSyncProtocol.HelloMessage.Request request, Object data, Callback callback) {
            mRequest = request;
            mData = data;
            mCallback = callback;
        }

        protected abstract void performRequest() throws Exception;

        @Override
        protected void performCommunication() throws Exception {
            LocalSyncProtocol.HelloMessage hello = new LocalSyncProtocol.HelloMessage();
            hello.setRequest(mRequest);
            hello.setData(mData);
            sendMessage(hello);

            performRequest();
        }

        @Override
        protected void onError(Exception e) {
            super.onError(e);
            if (mCallback != null) {
                mCallback.onError(e);
            } else {
                postError(e);
            }
        }
    }

    private void postError(Exception error) {
        Intent intent = new Intent(LOCAL_SYNC_CLIENT_ERROR);
        intent.putExtra("error", error);
        postIntent(intent);
    }
}
