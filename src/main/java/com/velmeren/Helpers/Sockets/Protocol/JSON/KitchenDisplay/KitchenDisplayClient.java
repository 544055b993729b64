/*
 * Connects this device as a client to one or more kitchen display servers, whose addresses and
 * port come from the local database, and reports connection events and received data as broadcast
 * intents. For each server address it keeps one long-lived GettingUpdatesChannel running on its
 * own thread, recorded in a shared channel-to-thread map. That channel requests the order list,
 * forwards incoming messages and hands off order changes queued by notifyServersAboutUpdate.
 * Outgoing order updates, board updates and device settings each go over a fresh one-shot channel
 * on a new thread. A per-channel timer on the main thread pings a server that has gone quiet, and
 * reopenGettingUpdatesCommunication replaces any channel it finds dead.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.UI.Modules.KitchenDisplay.Order.ItemInfo;
import com.velmeren.UI.Modules.KitchenDisplay.Order.OrderInfo;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.NetworkHelper;
import com.velmeren.isskit.Helpers.Sockets.CommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.SocketClient;
import com.velmeren.isskit.Helpers.Sockets.SocketProtocolChannel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lazily created singleton; every caller shares the same channel map and search flag.
 */
public class KitchenDisplayClient extends SocketClient {

    /**
     * Intent actions posted through postIntent; receivers register for these strings, so renaming
     * one breaks them.
     */
    public final static String KDC_DID_START_SEARCH_FOR_SERVER = "KDC_DID_START_SEARCH_FOR_SERVER";
    public final static String KDC_SEARCH_FOR_SERVERS_SUCCEEDED = "KDC_SEARCH_FOR_SERVERS_SUCCEEDED";
    public static final String KDC_CONNECTION_ERROR = "KDC_CONNECTION_ERROR";
    public final static String KDC_CONNECTION_SUCCESS = "KDC_CONNECTION_SUCCESS";

    /**
     * Extra key under which the search result is stored as an ArrayList of address strings.
     */
    public final static String KDC_SERVER_LIST_KEY = "KDC_SERVER_LIST_KEY";

    private static KitchenDisplayClient sInstance;

    public static synchronized KitchenDisplayClient getInstance() {
        if (sInstance == null) {
            sInstance = new KitchenDisplayClient();
        }
        return sInstance;
    }

    /**
     * Round-robin cursor over the configured server addresses, rebuilt from the database once it
     * is exhausted.
     */
    private Iterator<String> mServerAddressIterator;

    /**
     * One entry per server address: the updates channel and the thread running it. Entries are
     * added and removed under this object's lock.
     */
    private Map<GettingUpdatesChannel, Thread> mServerChannelsThreadMap = new ArrayMap<>();

    /**
     * Set while a server search runs; it blocks a second search and suppresses the ping watchdog
     * in schedulePing.
     */
    private boolean mIsSearching = false;

    /**
     * Queues an order change for every open updates channel rather than sending it at once. The
     * channel's loop hands the queue to sendOrderUpdates on its next pass, which comes after each
     * message from the server. An order already queued (by equals) is not added twice, so repeated
     * edits before a flush collapse into one entry.
     */
    public void notifyServersAboutUpdate(OrderInfo orderInfo) {

        for (Map.Entry<GettingUpdatesChannel, Thread> entry : mServerChannelsThreadMap.entrySet()) {
            GettingUpdatesChannel channel = entry.getKey();
            synchronized (channel) {
                String itemsLogString = "No items";
                List<ItemInfo> allItemsInfo = orderInfo.getAllItemsInfo();
                if (!allItemsInfo.isEmpty()) {
                    itemsLogString = ListHelper.join(allItemsInfo, ",", objectInfo -> objectInfo.getQuantity() + " x " + objectInfo.getProductName() + ", completed: " + objectInfo.isCompleted);
                }

                LogManager.logWithPrefix("[KDS Logging]: KitchenDisplayClient", "Sending updates for order: %s with items: %s to KDS Server device, cId: %s",
                        orderInfo.getOrderId(), itemsLogString, UserSession.getInstance().getCurrentCompanyId());

                // The same list object is handed to SendingOrderUpdatesChannel, which locks it
                // while sending and then clears it, so the add must take the same lock.
                synchronized (channel.clientAccumulatedChanges) {
                    if (!channel.clientAccumulatedChanges.contains(orderInfo)) {
                        channel.clientAccumulatedChanges.add(orderInfo);
                    }
                }
            }
        }
    }

    /**
     * Sends one board entry to each connected server, each over its own short-lived connection and
     * thread instead of the long-lived updates channel.
     */
    public void sendBoardUpdate(KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry boardEntry) {
        for (Map.Entry<GettingUpdatesChannel, Thread> entry : mServerChannelsThreadMap.entrySet()) {
            GettingUpdatesChannel channel = entry.getKey();
            synchronized (channel) {
                sendBoardUpdate(channel.getAddress(), List.of(boardEntry));
            }
        }
    }

    private Set<String> getServerAddresses() {
        return DBKitchenDisplay.getServerIPAddresses();
    }

    @Override
    protected int getPort() {
        return DBKitchenDisplay.getServerPort();
    }

    /**
     * When the cursor is used up or not yet made, it restarts from a fresh database read. With
     * servers A and B, calls return A, B, A, B and so on.
     */
    private Iterator<String> getServerAddressIterator() {
        if (mServerAddressIterator == null || !mServerAddressIterator.hasNext()) {
            mServerAddressIterator = getServerAddresses().iterator();
        }
        return mServerAddressIterator;
    }

    @Override
    public String getServerAddress() {
        // Returns null only when no server address is configured; the second call returns the same
        // cursor because hasNext was just true.
        return getServerAddressIterator().hasNext() ? getServerAddressIterator().next() : null;
    }

    public synchronized List<String> getConnectedDevicesNames() {
        List<String> uids = new ArrayList<>();
        for (Map.Entry<GettingUpdatesChannel, Thread> entry : mServerChannelsThreadMap.entrySet()) {
            GettingUpdatesChannel channel = entry.getKey();
            String serverAddress = channel.getAddress();
            String label = String.format("%s (%s)", channel.getRegisterName(), serverAddress);
            if (isChannelDead(entry)) {
                label += " - offline";
            }
            uids.add(label);
        }
        Collections.sort(uids);
        return uids;
    }

    /**
     * Counts dead channels. With no channels registered, it counts every configured address
     * instead.
     */
    public int getFailedConnectionsCount() {
        return getDisconnectedAddresses().size();
    }

    /**
     * Runs the connection test on a background thread, because it does network I/O. Whatever the
     * ping result, it disconnects any updates channel for that address and posts
     * KDC_CONNECTION_ERROR for it.
     */
    private void pingServerAndReconnect(String serverAddress) {
        LogManager.logWithPrefix(KitchenDisplayClient.this, "Pinging server @ %s...", serverAddress);
        int port = getPort();

        Thread pingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean pingSuccess = testConnectionToServer(port, serverAddress);
                LogManager.logWithPrefix(KitchenDisplayClient.this, "Server @ %s ping %s...", serverAddress, pingSuccess ? "success" : "failure");
                GettingUpdatesChannel channel = getChannelWithAddress(serverAddress);
                if (channel != null) {
                    channel.disconnect();
                }
                Intent errorIntent = new Intent(KDC_CONNECTION_ERROR);
                errorIntent.putExtra("address", serverAddress);
                errorIntent.putExtra("error", new Exception("Server ping exception"));
                postIntent(errorIntent);
            }
        });
        pingThread.start();
    }

    /**
     * Starts at most one background search at a time. Listeners get
     * KDC_DID_START_SEARCH_FOR_SERVER first, then KDC_SEARCH_FOR_SERVERS_SUCCEEDED with the found
     * addresses.
     */
    public void searchForAvailableServers() {
        if (mIsSearching) {
            return;
        }
        mIsSearching = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                postIntent(new Intent(KDC_DID_START_SEARCH_FOR_SERVER));
                List<String> addresses = searchForAllAvailableServers();
                Intent responseIntent = new Intent(KDC_SEARCH_FOR_SERVERS_SUCCEEDED);
                responseIntent.putStringArrayListExtra(KDC_SERVER_LIST_KEY, new ArrayList<>(addresses));
                // Cleared before the result is posted, so a receiver reacting to the result can
                // start another search.
                mIsSearching = false;
                postIntent(responseIntent);
            }
        });
        thread.start();
    }

    private synchronized void registerServerThread(GettingUpdatesChannel channel, Thread thread) {
        LogManager.logWithPrefix(this, "Registered server channel: %s", channel);
        mServerChannelsThreadMap.put(channel, thread);
    }

    /**
     * Cancels the pending ping first, so the watchdog does not fire for a channel that is being
     * discarded. The interrupt happens only if the channel was registered.
     */
    private synchronized void unregisterServerThread(GettingUpdatesChannel channel) {
        channel.cancelPing();
        Thread thread = mServerChannelsThreadMap.remove(channel);
        if (thread != null) {
            LogManager.logWithPrefix(this, "Unregistered server channel: %s", channel);
            thread.interrupt();
        }
    }

    private synchronized GettingUpdatesChannel getChannelWithAddress(String address) {
        for (Map.Entry<GettingUpdatesChannel, Thread> entry : mServerChannelsThreadMap.entrySet()) {
            if (entry.getKey().getAddress().equals(address)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Feeds reopenGettingUpdatesCommunication. When no channel is registered at all, every
     * configured address counts as disconnected, so the first reopen opens a channel to each
     * server.
     */
    private synchronized List<String> getDisconnectedAddresses() {
        List<String> failedAddresses = new ArrayList<>();
        for (Map.Entry<GettingUpdatesChannel, Thread> entry : mServerChannelsThreadMap.entrySet()) {
            GettingUpdatesChannel channel = entry.getKey();
            if (isChannelDead(entry)) {
                failedAddresses.add(channel.getAddress());
            }
        }

        if (mServerChannelsThreadMap.isEmpty()) {
            failedAddresses.addAll(getServerAddresses());
        }

        return failedAddresses;
    }

    /**
     * A thread that has finished or never started is not alive, so such a channel counts as dead
     * even if its socket state is unknown.
     */
    private static boolean isChannelDead(Map.Entry<GettingUpdatesChannel, Thread> entry) {
        GettingUpdatesChannel channel = entry.getKey();
        Thread thread = entry.getValue();
        return channel.isClosed() || thread.isInterrupted() || !thread.isAlive();
    }

    /**
     * Replaces each dead channel with a new one on a new thread. Live channels are left untouched,
     * so calling this repeatedly is cheap when all servers are connected.
     */
    public synchronized void reopenGettingUpdatesCommunication() {
        List<String> disconnectedAddresses = getDisconnectedAddresses();

        // A failure while building the log line is only logged and does not stop the reopen.
        try {
            LogManager.logWithPrefix(KitchenDisplayClient.this, "Reopening channels to servers @: %s", ListHelper.join(disconnectedAddresses));
        } catch (Exception e) {
            LogManager.log(e);
        }

        for (String address : disconnectedAddresses) {
            String registerName = null;

            // The old channel's register name is carried over so the new one keeps the label. If
            // there is no old channel the name stays null, setRegisterName ignores it, and
            // getRegisterName later reads it from the database.
            GettingUpdatesChannel updatesChannel = getChannelWithAddress(address);
            if (updatesChannel != null) {
                registerName = updatesChannel.getRegisterName();
                unregisterServerThread(updatesChannel);
            }

            GettingUpdatesChannel channel = new GettingUpdatesChannel(address, new KitchenDisplayProtocol());
            channel.setRegisterName(registerName);
            Thread thread = new Thread(channel);
            thread.setName("Kitchen display getting updates");
            thread.start();

            // Registered only after start, so isChannelDead sees an alive thread rather than
            // treating the new channel as dead.
            registerServerThread(channel, thread);
        }
    }

    /**
     * Disconnects and interrupts every updates channel and empties the map. A later reopen then
     * sees an empty map and reconnects to all configured addresses.
     */
    public synchronized void closeGettingUpdatesCommunication() {
        LogManager.logWithPrefix(KitchenDisplayClient.this, "Closing all communication channels");

        for (Map.Entry<GettingUpdatesChannel, Thread> entry : mServerChannelsThreadMap.entrySet()) {
            GettingUpdatesChannel channel = entry.getKey();
            Thread thread = entry.getValue();
            channel.disconnect();
            thread.interrupt();
        }

        mServerChannelsThreadMap.clear();
    }

    /**
     * Stores this device's current IP address on its settings record before sending it, so the
     * server receives an up-to-date address.
     */
    private void sendDeviceSettings(String serverAddress) {
        DBKitchenDisplayDevice device = DBKitchenDisplayDevice.currentDisplayDevice();
        device.setIpAddress(NetworkHelper.getIPAddress(true));
        device.saveWithoutRelations();

        SendingDeviceSettingsChannel channel = new SendingDeviceSettingsChannel(serverAddress, new KitchenDisplayProtocol());
        channel.setDevice(device);
        Thread thread = new Thread(channel);
        thread.setName("Kitchen display device settings sending");
        thread.start();
    }

    /**
     * The list passed in is the updates channel's own queue, which the sending channel clears
     * after a successful send.
     */
    private void sendOrderUpdates(String serverAddress, List<OrderInfo> orders) {
        SendingOrderUpdatesChannel channel = new SendingOrderUpdatesChannel(serverAddress, new KitchenDisplayProtocol(), orders);
        Thread thread = new Thread(channel);
        thread.setName("Kitchen display device settings sending");
        thread.start();
    }

    private void sendBoardUpdate(String serverAddress, List<KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry> entries) {
        SendingBoardUpdatesChannel channel = new SendingBoardUpdatesChannel(serverAddress, new KitchenDisplayProtocol(), entries);
        Thread thread = new Thread(channel);
        thread.setName("Kitchen display board update sending");
        thread.start();
    }

    /**
     * Common base for all connections to one server address. It opens the socket itself and
     * reports connect and error events as intents carrying that address.
     */
    abstract class ChannelToKitchenDisplayServer extends SocketProtocolChannel {
        private final String mAddress;

        ChannelToKitchenDisplayServer(String address, CommunicationProtocol protocol) {
            // No socket is supplied; createSocket opens it from the stored address.
            super(null, protocol);
            mAddress = address;
        }

        @Override
        protected Socket createSocket() throws Exception {
            int port = KitchenDisplayClient.this.getPort();

            // Guards against a channel created for a missing address; the error reaches onError
            // and becomes a KDC_CONNECTION_ERROR intent.
            if (mAddress == null) {
                throw new Exception("No Kitchen display server found");
            }

            InetAddress inetAddress = InetAddress.getByName(mAddress);
            InetSocketAddress socketAddress = new InetSocketAddress(inetAddress, port);

            Socket socket = new Socket();
            // Keep-alive lets the long-lived updates connection notice a dead peer. The connect
            // call gives up after CONNECT_TO_SERVER_TIMEOUT milliseconds.
            socket.setKeepAlive(true);
            socket.connect(socketAddress, CONNECT_TO_SERVER_TIMEOUT);
            return socket;
        }

        @Override
        public KitchenDisplayProtocol getProtocol() {
            // The cast holds because every channel built in this class is given a
            // KitchenDisplayProtocol.
            return (KitchenDisplayProtocol) super.getProtocol();
        }

        public String getAddress() {
            return mAddress;
        }

        @Override
        protected void onConnect() {
            super.onConnect();
            Intent connectionIntent = new Intent(KDC_CONNECTION_SUCCESS);
            connectionIntent.putExtra("address", mAddress);
            postIntent(connectionIntent);
        }

        @Override
        protected void onDisconnect() {
            super.onDisconnect();
        }

        @Override
        protected void onError(Exception err) {
            super.onError(err);
            Intent errorIntent = new Intent(KDC_CONNECTION_ERROR);
            errorIntent.putExtra("error", err);
            errorIntent.putExtra("address", getAddress());
            postIntent(errorIntent);
        }

        /**
         * Pending order changes for this server. notifyServersAboutUpdate fills it and
         * SendingOrderUpdatesChannel drains it; both lock the list itself.
         */
        protected final List<OrderInfo> clientAccumulatedChanges = new ArrayList<>();
    }

    /**
     * Long-lived channel that receives a server's order data and also triggers sending of local
     * changes to that server.
     */
    class GettingUpdatesChannel extends ChannelToKitchenDisplayServer {

        private String mRegisterName;

        /**
         * Cached after the first lookup, so the database is read at most once per channel unless
         * setRegisterName changes it.
         */
        public String getRegisterName() {
            if (mRegisterName == null) {
                mRegisterName = DBKitchenDisplay.getServerName(getAddress());
            }
            return mRegisterName;
        }

        public void setRegisterName(String registerName) {
            // Null, empty or unchanged names are ignored; a new name is both cached and saved in
            // the database under this address.
            if (!TextUtils.isEmpty(registerName) && !registerName.equals(mRegisterName)) {
                mRegisterName = registerName;
                DBKitchenDisplay.setServerName(getAddress(), registerName);
            }
        }

        private Handler mPingHandler;

        /**
         * Runs on the main thread because the Handler is touched only there, which avoids racing
         * with schedulePing.
         */
        void cancelPing() {
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mPingHandler != null) {
                        mPingHandler.removeCallbacksAndMessages(null);
                    }
                }
            });
        }

        /**
         * Acts as a watchdog. Each received message clears the pending callback and restarts the
         * SERVER_PING_DELAY countdown, so a ping fires only after that long with no message.
         * Nothing is scheduled while a search is running.
         */
        private void schedulePing() {
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsSearching) {
                        return;
                    }
                    final String address = getAddress();
                    if (mPingHandler == null) {
                        mPingHandler = new Handler();
                    }
                    mPingHandler.removeCallbacksAndMessages(null);
                    mPingHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the timer fires, because a search may have
                            // started during the delay.
                            if (mIsSearching) {
                                return;
                            }
                            List<String> disconnectedAddresses = getDisconnectedAddresses();
                            // An address already counted as disconnected is left for
                            // reopenGettingUpdatesCommunication instead of being pinged.
                            if (!disconnectedAddresses.contains(address)) {
                                pingServerAndReconnect(address);
                            }
                        }
                    }, SERVER_PING_DELAY);
                }
            });
        }

        GettingUpdatesChannel(String address, CommunicationProtocol protocol) {
            super(address, protocol);
        }

        @Override
        protected void performCommunication() throws Exception {
            int companyId = UserSession.getInstance().getCurrentCompanyId();
            KitchenDisplayProtocol.HandshakeMessage deviceInfo = new KitchenDisplayProtocol.HandshakeMessage(companyId);
            deviceInfo.setRequest(KitchenDisplayProtocol.HandshakeMessage.Request.ORDER_LIST);
            sendMessage(deviceInfo);

            while (true) {
                if (!clientAccumulatedChanges.isEmpty()) {
                    // Sending changes if there are any orders information to send.
                    sendOrderUpdates(getAddress(), clientAccumulatedChanges);
                }

                // A null result means the server's data could not be parsed; leaving the loop ends
                // this channel, and isChannelDead later reports it once the thread has finished.
                CommunicationProtocol.Message message = readMessage();
                if (message == null) {
                    logMessage("Received invalid message from server!");
                    break;
                }

                if (message instanceof KitchenDisplayProtocol.OrderListMessage) {
                    KitchenDisplayProtocol.OrderListMessage orderListMessage = (KitchenDisplayProtocol.OrderListMessage) message;
                    Intent intent = new Intent("KITCHEN_DISPLAY_ORDER_INFO_DID_ARRIVE");
                    intent.putExtra("KITCHEN_DISPLAY_ORDER_INFO_KEY", orderListMessage);
                    postStickyIntent(intent);
                }

                if (message instanceof KitchenDisplayProtocol.OrderUpdateMessage) {
                    KitchenDisplayProtocol.OrderUpdateMessage expeditorDisplaysMessage = (KitchenDisplayProtocol.OrderUpdateMessage) message;
                    Intent intent = new Intent("EXPEDITOR_DISPLAY_ORDER_INFO_DID_ARRIVE");
                    intent.putExtra("KITCHEN_DISPLAY_ORDER_INFO_KEY", expeditorDisplaysMessage);
                    postStickyIntent(intent);
                }

                if (message instanceof KitchenDisplayProtocol.OrderReadyStatusMessage) {
                    KitchenDisplayProtocol.OrderReadyStatusMessage orderReadyStatusMessage = (KitchenDisplayProtocol.OrderReadyStatusMessage) message;
                    Intent intent = new Intent("ORDER_READY_BOARD_DID_ARRIVE");
                    intent.putExtra("ORDER_READY_BOARD_MESSAGE_KEY", orderReadyStatusMessage);
                    postStickyIntent(intent);
                }

                // The server reports its display name in a handshake; the new name is kept and
                // saved under this address.
                if (message instanceof KitchenDisplayProtocol.HandshakeMessage) {
                    KitchenDisplayProtocol.HandshakeMessage handshakeMessage = (KitchenDisplayProtocol.HandshakeMessage) message;
                    setRegisterName(handshakeMessage.getRegisterName());
                }

                // The reply goes over a separate connection, so this loop keeps reading from the
                // server.
                if (message instanceof KitchenDisplayProtocol.DeviceSettingsRequestMessage) {
                    sendDeviceSettings(getAddress());
                }

                // Reached for every non-null message, including types not handled above, so any
                // traffic counts as a sign of life.
                schedulePing();
            }
        }
    }

    /**
     * One-shot channel: one handshake asking to send settings, then the settings themselves.
     * setDevice must be called before the thread starts.
     */
    class SendingDeviceSettingsChannel extends ChannelToKitchenDisplayServer {

        private DBKitchenDisplayDevice mDevice;

        public void setDevice(DBKitchenDisplayDevice device) {
            mDevice = device;
        }

        SendingDeviceSettingsChannel(String serverAddress, CommunicationProtocol protocol) {
            super(serverAddress, protocol);
        }

        @Override
        protected void performCommunication() throws Exception {
            int companyId = UserSession.getInstance().getCurrentCompanyId();
            KitchenDisplayProtocol.HandshakeMessage handshakeMessage = new KitchenDisplayProtocol.HandshakeMessage(companyId);
            handshakeMessage.setRequest(KitchenDisplayProtocol.HandshakeMessage.Request.DEVICE_SETTINGS);
            sendMessage(handshakeMessage);

            KitchenDisplayProtocol.DeviceSettingsMessage deviceSettingsMessage = new KitchenDisplayProtocol.DeviceSettingsMessage(mDevice);
            sendMessage(deviceSettingsMessage);
        }
    }

    /**
     * One-shot channel that sends a queue of order changes. An empty queue sends nothing, not even
     * the handshake.
     */
    class SendingOrderUpdatesChannel extends ChannelToKitchenDisplayServer {
        private final List<OrderInfo> ordersToSend;

        SendingOrderUpdatesChannel(String serverAddress, CommunicationProtocol protocol, List<OrderInfo> ordersToSend) {
            super(serverAddress, protocol);
            this.ordersToSend = ordersToSend;
        }

        @Override
        protected void performCommunication() throws Exception {
            int companyId = UserSession.getInstance().getCurrentCompanyId();
            KitchenDisplayProtocol.HandshakeMessage handshakeMessage = new KitchenDisplayProtocol.HandshakeMessage(companyId);

            // Holds the queue's lock for the whole send, so orders queued meanwhile wait and are
            // not cleared unsent.
            synchronized (ordersToSend) {
                try {
                    if (!ordersToSend.isEmpty()) {
                        // Sending changes if there are any orders information to send.
                        handshakeMessage.setRequest(KitchenDisplayProtocol.HandshakeMessage.Request.ORDER_UPDATED);
                        sendMessage(handshakeMessage);

                        sendMessage(new KitchenDisplayProtocol.OrderUpdateMessage(ordersToSend));

                        // Cleared only after both messages were sent. If sending fails the orders
                        // stay queued and go out on a later pass of the updates loop.
                        ordersToSend.clear();
                    }
                } catch (Exception e) {
                    // Send failures are only logged here, so they do not produce a
                    // KDC_CONNECTION_ERROR intent.
                    LogManager.logWithPrefix(SendingOrderUpdatesChannel.this, "Exception while sending client's KDS orders to KDS Server %s, message: %s", SendingOrderUpdatesChannel.this, e.getMessage());
                }
            }
        }
    }

    /**
     * One-shot channel that sends the given board entries after a handshake announcing a board
     * update.
     */
    class SendingBoardUpdatesChannel extends ChannelToKitchenDisplayServer {
        private final List<KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry> entriesToSend;

        SendingBoardUpdatesChannel(String serverAddress, CommunicationProtocol protocol, List<KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry> entrySet) {
            super(serverAddress, protocol);
            this.entriesToSend = entrySet;
        }

        @Override
        protected void performCommunication() throws Exception {
            int companyId = UserSession.getInstance().getCurrentCompanyId();
            KitchenDisplayProtocol.HandshakeMessage handshakeMessage = new KitchenDisplayProtocol.HandshakeMessage(companyId);
            handshakeMessage.setRequest(KitchenDisplayProtocol.HandshakeMessage.Request.BOARD_UPDATE);
            sendMessage(handshakeMessage);

            sendMessage(new KitchenDisplayProtocol.OrderReadyStatusMessage(entriesToSend, false));
        }
    }
}
