/*
 * Runs a socket server that pushes kitchen orders, company settings and order-ready board data to
 * kitchen display devices, and takes order and board updates back from them. createClientChannel
 * finds or creates the device record for the client's IP address and wraps the socket in a
 * ChannelToClient. In performCommunication, the channel's first message must be a handshake.
 * One-shot requests (device settings, order update, board update) are handled and the call
 * returns. Any other handshake registers the channel and enters a loop that sleeps on the
 * channel's monitor. Server methods queue work into the channel's fields under that monitor and
 * call notify(). A recurring ping wakes every channel so that idle ones send a keepalive
 * handshake.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.DeviceSettingsMessage;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.DeviceSettingsRequestMessage;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.HandshakeMessage;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.OrderListMessage;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.OrderReadyStatusMessage;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.OrderUpdateMessage;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.SettingsMessage;
import com.velmeren.UI.Modules.KitchenDisplay.Order.OrderInfo;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Sockets.CommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.SocketProtocolChannel;
import com.velmeren.isskit.Helpers.Sockets.SocketServer;

import java.net.Socket;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Every public notify and request method holds this server's monitor while iterating the channel
 * map, and then takes each channel's monitor to queue work. The lock order is always server first,
 * then channel.
 */
public class KitchenDisplayServer extends SocketServer {
    /**
     * Action strings for the intents this server gives SocketServer when it starts, stops, or
     * gains or loses a client.
     */
    public static final String KITCHEN_DISPLAY_SERVER_DID_START = "KITCHEN_DISPLAY_SERVER_DID_START";
    public static final String KITCHEN_DISPLAY_SERVER_DID_STOP = "KITCHEN_DISPLAY_SERVER_DID_STOP";
    public static final String KITCHEN_DISPLAY_CLIENT_CONNECTED = "KITCHEN_DISPLAY_CLIENT_CONNECTED";
    public static final String KITCHEN_DISPLAY_CLIENT_DISCONNECTED = "KITCHEN_DISPLAY_CLIENT_DISCONNECTED";

    /**
     * Maps each registered channel to the thread running its performCommunication loop, so that
     * loop can be interrupted. It is read and changed only in synchronized methods. Entries leave
     * through unregisterClientChannel or finishAllCommunicationToClients.
     */
    private Map<ChannelToClient, Thread> mClientChannelsThreadMap = new ArrayMap<>();

    private static KitchenDisplayServer sInstance;

    /**
     * Fallback for resolveOrder when an order's mobile id is not in the database. It is used only
     * if its mobileId string equals the requested id.
     */
    private static DBOrder temporaryOrder;

    /**
     * Lazily created singleton. The method is synchronized so that two threads calling it first
     * cannot create two servers.
     */
    public static synchronized KitchenDisplayServer getInstance() {
        if (sInstance == null) {
            sInstance = new KitchenDisplayServer();
        }

        return sInstance;
    }

    public static void setTemporaryOrder(DBOrder order) {
        temporaryOrder = order;
    }

    // region Overridden

    @Override
    protected int getPort() {
        return DBKitchenDisplay.getServerPort();
    }

    @Override
    protected SocketProtocolChannel createClientChannel(Socket clientSocket) {
        // Devices are identified by the client's IP host address, so a device that reconnects from
        // the same address reuses its stored record and settings.
        String clientAddress = clientSocket.getInetAddress().getHostAddress();

        DBKitchenDisplayDevice device = DBKitchenDisplayDevice.getDeviceWithAddress(clientAddress);
        if (device == null) {
            // the device has connected for the first time - save it to the local database
            device = new DBKitchenDisplayDevice(clientAddress);
            // Persisted at once so that the next connection from this address finds the record
            // instead of creating another one.
            device.saveWithoutRelations();
        }

        // Each channel gets its own KitchenDisplayProtocol instance, which is what
        // ChannelToClient.getProtocol casts to.
        return new ChannelToClient(clientSocket, new KitchenDisplayProtocol(), device);
    }

    @Override
    protected Intent getServerDidStartIntent() {
        return new Intent(KITCHEN_DISPLAY_SERVER_DID_START);
    }

    @Override
    protected Intent getServerDidStopIntent() {
        return new Intent(KITCHEN_DISPLAY_SERVER_DID_STOP);
    }

    @Override
    public synchronized int getConnectedClientsCount() {
        // Counts registered channels whether or not their devices are enabled. Channels that only
        // sent a one-shot request never register, so they are not counted.
        return getConnectedDevices().size();
    }

    @Override
    public int getEnabledDevicesCount() {
        // Comes from the database and does not depend on which devices are connected.
        return DBKitchenDisplayDevice.getEnabledDevices().size();
    }

    /**
     * True as soon as one registered channel belongs to an enabled device that is an order-ready
     * display. With no channels it is false.
     */
    public synchronized boolean hasConnectedOrderReadyDisplays() {
        for (ChannelToClient channel : mClientChannelsThreadMap.keySet()) {
            DBKitchenDisplayDevice device = channel.getDevice();
            if (device.enabled && device.isOrderReadyDisplay()) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<DBKitchenDisplayDevice> getConnectedDevices() {
        ArrayList<DBKitchenDisplayDevice> result = new ArrayList<>();

        for (Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            result.add(entry.getKey().getDevice());
        }

        return result;
    }

    @Override
    public void start() {
        // The server starts only when all three checks pass: a checkout-capable app config, an
        // existing current display, and that display being enabled. Otherwise neither the base
        // server nor the ping cycle starts.
        if (!Settings.isCheckoutCapableAppConfig()) {
            return;
        }

        DBKitchenDisplay currentKitchenDisplay = DBKitchenDisplay.currentDisplay();
        if (currentKitchenDisplay == null) {
            Log.e("KitchenDisplSrv start", "No current DBKitchenDisplay instance");
            return;
        }

        if (!currentKitchenDisplay.isEnabled) {
            Log.e("KitchenDisplSrv start", "Kitchen display is not enabled for the company");
            return;
        }

        super.start();

        // Begins the self-rescheduling wake cycle; without it, idle channels would never send
        // keepalive handshakes.
        ping();
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * singleton, so pings run on that thread.
     */
    private Handler mPingHandler = new Handler();
    private Runnable mPingRunnable = new Runnable() {
        @Override
        public void run() {
            ping();
        }
    };

    /**
     * Wakes every registered channel and then schedules itself again after CLIENT_PING_INTERVAL. A
     * channel with nothing queued answers the wake by sending a HandshakeMessage.
     */
    private synchronized void ping() {
        for (Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient channel = entry.getKey();

            // notify() needs the channel's monitor. The channel thread releases that monitor only
            // while inside wait(), so this blocks while the channel is sending.
            synchronized (channel) {
                channel.notify();
            }
        }

        mPingHandler.postDelayed(mPingRunnable, CLIENT_PING_INTERVAL);
    }

    @Override
    public void stop() {
        // Remove ping timer
        mPingHandler.removeCallbacks(mPingRunnable);

        // Clients are disconnected and their threads interrupted before the base server stops.
        finishAllCommunicationToClients();

        super.stop();
    }

    @Override
    protected String getClientConnectedAction() {
        return KITCHEN_DISPLAY_CLIENT_CONNECTED;
    }

    @Override
    protected String getClientDisconnectedAction() {
        return KITCHEN_DISPLAY_CLIENT_DISCONNECTED;
    }

    // endregion

    //region Client Channel Management

    private synchronized void registerClientChannel(ChannelToClient channel, Thread thread) {
        // Called from the channel's own thread, only after a handshake that is not a one-shot
        // request.
        LogManager.logWithPrefix(this, "Registered client channel: %s", channel);

        // Check if device already has channel opened. Disconnect previous one
        for(Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient channelToClient = entry.getKey();
            Thread clientThread = entry.getValue();

            // Matching uses DBKitchenDisplayDevice's equals. An older channel for the same device
            // is disconnected and its thread interrupted, so the newer connection replaces it.
            if (Objects.equals(channelToClient.getDevice(), channel.getDevice())) {
                channelToClient.disconnect();
                clientThread.interrupt();
            }
        }

        // Added after the duplicate scan so that the scan never matches the new channel itself.
        mClientChannelsThreadMap.put(channel, thread);

        DBKitchenDisplayDevice device = channel.getDevice();

        // A reconnecting device loses its suppressed flag, and that change is persisted.
        if (device.isSuppressed) {
            device.isSuppressed = false;
            device.saveWithoutRelations();
        }

        // Fired after the put, so listeners that query getConnectedClientsCount already see this
        // channel.
        notifyClientConnected();
    }

    private synchronized void unregisterClientChannel(ChannelToClient channel) {
        // remove returns null for channels that were never registered, such as one-shot request
        // connections. Those produce no interrupt and no disconnect notification.
        Thread clientThread = mClientChannelsThreadMap.remove(channel);
        if (clientThread != null) {
            LogManager.logWithPrefix(this, "Unregistered client channel: %s", channel);
            clientThread.interrupt();
            notifyClientDisconnected();
        }
    }

    /**
     * Disconnects and interrupts every channel, then empties the map in one step. Interrupting a
     * thread blocked in wait() makes it throw InterruptedException and leave its loop.
     */
    private synchronized void finishAllCommunicationToClients() {
        for(Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient client = entry.getKey();
            Thread clientThread = entry.getValue();
            client.disconnect();
            clientThread.interrupt();
        }
        mClientChannelsThreadMap.clear();
    }

    /**
     * Get appropriate channel for the specified device
     */
    private synchronized ChannelToClient getClientChannelForDevice(DBKitchenDisplayDevice device) {
        // Returns the first registered channel whose device equals the given one, or null if that
        // device has no registered channel.
        for(Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient channel = entry.getKey();

            if (Objects.equals(channel.getDevice(), device)) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Request client device to send its DBKitchenDisplayDevice settings to server
     * @param device Device instance (should have same address as client device)
     */
    public synchronized void requestClientDeviceSettings(DBKitchenDisplayDevice device) {
        // Does nothing when the device is not connected; the request is not kept for later.
        ChannelToClient channel = getClientChannelForDevice(device);
        if (channel == null) {
            return;
        }

        // The flag is set under the channel's monitor so the loop sees it on its next wake. The
        // loop sends DeviceSettingsRequestMessage and then clears the flag.
        synchronized (channel) {
            channel.setShouldRequestDeviceSettings(true);
            channel.notify();
        }
    }

    /**
     * Notify all connected clients about settings change
     */
    public synchronized void notifyClientsSettingsDidChange() {
        // While the server is stopped, settings changes are not queued for any client.
        if (!isRunning()) {
            return;
        }

        for(Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient client = entry.getKey();

            // Each registered client sends a SettingsMessage built from the current company and
            // its own device on its next wake.
            synchronized (client) {
                client.setShouldSendSettings(true);
                client.notify();
            }
        }
    }

    /**
     * Notify specific client about device settings change
     */
    public synchronized void notifyClientDeviceSettingsDidChange(DBKitchenDisplayDevice device) {
        // The board device cache is invalidated even when the device is not connected, because
        // this happens before the channel lookup.
        OrderReadyBoardController.invalidateDeviceCache();

        ChannelToClient channel = getClientChannelForDevice(device);
        if (channel == null) {
            return;
        }

        synchronized (channel) {
            // Replaces the channel's device so the next SettingsMessage and any later filtering by
            // role and enabled state use the new settings. A null device is ignored.
            channel.setDevice(device);
            channel.setShouldSendSettings(true);
            // An order-ready display gets a full board snapshot. Sending the snapshot also
            // discards any incremental board entries still queued.
            if (device.isOrderReadyDisplay()) {
                channel.mShouldSendBoardSnapshot = true;
            }
            channel.notify();
        }
    }

    /**
     * Notify all connected clients about the specified order update.
     * @param order Order instance
     * @param needsToBeTracked Should the update be sent to the client as forced?
     */
    public synchronized void notifyClientsAboutUpdate(DBOrder order, boolean needsToBeTracked) throws Exception {
        // Sends every item of the order. The overload below does the device filtering.
        notifyClientsAboutUpdate(order, order.getItems(), needsToBeTracked);
    }

    /**
     * Queues a forced update of the whole order for each enabled expeditor. Devices with another
     * role, and disabled devices, are skipped.
     */
    public synchronized void notifyExpeditorsAboutUpdate(DBOrder order) {
        for(Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient channel = entry.getKey();

            DBKitchenDisplayDevice device = channel.getDevice();

            if (!device.enabled || !device.isKitchenExpeditor()) {
                continue;
            }

            OrderInfo info;

            try {
                // OrderInfo is built per device because its constructor takes the device. An
                // IllegalStateException skips only that device.
                info = new OrderInfo(order, order.getItems(), device);
                info.setForcedUpdate(true);
            } catch (IllegalStateException e) {
                // error generating OrderInfo - skip notifying the specific client
                continue;
            }

            synchronized (channel) {
                LogManager.logWithPrefix("[KDS Logging]: KitchenDisplayServer", "Sending order updates %s with items: %s to Expeditor device: %s, cId: %s", order, order.getItems(), channel.getDevice().getName(), order.companyId);
                // send order updates to the specific Expeditor
                channel.accumulatedChangesForExpeditor.add(info);
                channel.notify();
            }
        }
    }

    /**
     * Appends the same entry objects to the queue of every enabled order-ready display. A null or
     * empty list returns before any channel is touched.
     */
    public synchronized void notifyOrderReadyDisplays(List<OrderReadyStatusMessage.BoardEntry> entries) {
        if (entries == null || entries.isEmpty()) return;
        for (ChannelToClient channel : mClientChannelsThreadMap.keySet()) {
            DBKitchenDisplayDevice device = channel.getDevice();
            if (!device.enabled || !device.isOrderReadyDisplay()) continue;
            synchronized (channel) {
                channel.accumulatedBoardEntries.addAll(entries);
                channel.notify();
            }
        }
    }

    /**
     * Notify all connected clients about the specified order update for the specified order items.
     * @param order         Order instance
     * @param orderItems    Order items instances
     * @param needsToBeTracked Should the update be sent to the client as forced?
     */
    public synchronized void notifyClientsAboutUpdate(DBOrder order, List<DBOrderItem> orderItems, boolean needsToBeTracked) throws Exception {
        // Board tracking is posted to the board controller's background handler, so it runs later
        // and separately from the queuing below.
        if (OrderReadyBoardController.getInstance().isBoardTrackingActive()) {
            OrderReadyBoardController.getBackgroundHandler()
                    .post(() -> OrderReadyBoardController.getInstance()
                            .onOrderSentToKitchen(order, orderItems));
        }
        for(Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient channel = entry.getKey();

            DBKitchenDisplayDevice device = channel.getDevice();

            // Only enabled kitchen devices receive orders; expeditors and order-ready displays are
            // skipped here.
            if (!device.enabled || device.isKitchenExpeditor() || device.isOrderReadyDisplay()) {
                continue;
            }

            OrderInfo info;

            try {
                info = new OrderInfo(order, orderItems, device);
                // needsToBeTracked marks the OrderInfo as forced, while the three-argument wrapper
                // below passes false.
                info.setForcedUpdate(needsToBeTracked);
            } catch (IllegalStateException e) {
                // error generating OrderInfo - skip notifying the specific client
                continue;
            }

            synchronized (channel) {
                LogManager.logWithPrefix("[KDS Logging] KitchenDisplayServer", "Sending order to kitchen %s with items: %s to Kitchen device: %s, cId: %s", order, orderItems, channel.getDevice().getName(), order.companyId);
                // send order updates to the specific client
                channel.accumulatedChanges.add(info);
                channel.notify();
            }
        }

    }

    /**
     * Same as regular notifyClientsAboutUpdate except that it does not force the update on the client
     * @param order Order instance
     */
    public synchronized void notifyClientsAboutUpdate(DBOrder order) throws Exception {
        // Non-forced variant: all items of the order, with needsToBeTracked false.
        notifyClientsAboutUpdate(order, false);
    }

    /**
     * Runs on the main looper, posted by the channel thread. STATUS_REMOVED removes a board entry
     * and STATUS_READY promotes it. Other statuses are ignored.
     */
    private void processBoardUpdateMessage(OrderReadyStatusMessage message) {
        if (message == null) return;
        for (OrderReadyStatusMessage.BoardEntry entry : message.getEntries()) {
            if (entry.status == OrderReadyStatusMessage.BoardEntry.STATUS_REMOVED) {
                OrderReadyBoardController.getInstance().removeEntry(entry.orderMobileId);
            } else if (entry.status == OrderReadyStatusMessage.BoardEntry.STATUS_READY) {
                OrderReadyBoardController.getInstance().onBoardEntryPromoted(entry.orderMobileId);
            }
        }
    }

    /**
     * Runs on the main looper. Every device's update feeds the order-ready board when tracking is
     * active. Only updates from devices that are not expeditors, and only while performance
     * tracking reports are enabled, go on to record item completion and to be forwarded to
     * expeditors.
     */
    private void processUpdateMessage(final OrderUpdateMessage message, final DBKitchenDisplayDevice device) {
        if (message == null) return;
        final List<OrderInfo> orderUpdatesInfos = message.getOrderUpdatesInfos();
        if (orderUpdatesInfos == null) {
            return;
        }

        final Map<String, LinkedList<String>> completedItemsForOrders = message.getCompletedItemsForOrders();

        if (OrderReadyBoardController.getInstance().isBoardTrackingActive()) {
            // Order lookup and board updates are posted to the board's background handler. There,
            // each order id is resolved and orders that cannot be found are skipped.
            OrderReadyBoardController.getBackgroundHandler().post(() -> {
                for (OrderInfo orderInfo : orderUpdatesInfos) {
                    DBOrder order = resolveOrder(orderInfo);
                    if (order == null) continue;
                    OrderReadyBoardController.getInstance()
                            .onOrderUpdateReceived(order, completedItemsForOrders.get(orderInfo.getOrderId()), device);
                }
            });
        }

        if (device.isKitchenExpeditor()) {
            // Updates coming from an Expeditor are not processed further
            return;
        }

        if (!DBKitchenDisplay.isPerformanceTrackingReportsEnabled()) {
            // Logging order completion times disabled
            return;
        }

        sendUpdatedOrdersToExpeditor(orderUpdatesInfos, completedItemsForOrders, device);
    }

    /**
     * Parses the order id as a long and looks it up by mobile id. A parse or lookup exception is
     * logged and treated as not found, and the code then falls back to temporaryOrder. Returns
     * null when neither matches.
     */
    private static DBOrder resolveOrder(OrderInfo orderInfo) {
        DBOrder orm = null;
        try {
            orm = DBOrder.findByMobileId(DBOrder.class, Long.parseLong(orderInfo.getOrderId()));
        } catch (Exception e) {
            LogManager.log(e);
        }
        if (orm == null) {
            // Fall back to the temporary order if it matches the requested id
            if (temporaryOrder == null || !temporaryOrder.mobileId.toString().equals(orderInfo.getOrderId())) {
                return null;
            } else {
                orm = temporaryOrder;
            }
        }
        return orm;
    }

    /**
     * For each updated order, this marks each kitchen item completed or not, logs the completion
     * time once all items sent to the kitchen are done, and then pushes the order to expeditors.
     * Orders that cannot be resolved, or that have no items, are skipped.
     */
    private void sendUpdatedOrdersToExpeditor(List<OrderInfo> orderUpdatesInfos, Map<String, LinkedList<String>> completedItemsForOrders, DBKitchenDisplayDevice device) {
        for (OrderInfo orderInfo : orderUpdatesInfos) {
            // An order missing from the map gets an empty list, so none of its items counts as
            // completed by id.
            List<String> completedItemIds = completedItemsForOrders.get(orderInfo.getOrderId());
            if (completedItemIds == null) {
                completedItemIds = new LinkedList<>();
            }

            DBOrder orm = resolveOrder(orderInfo);
            if (orm == null) continue;

            List<DBOrderItem> items = orm.getItems();
            if (items.isEmpty()) {
                continue;
            }

            List<DBOrderItem> groupedCompleted = new ArrayList<>();

            // Items completed now get the order's processing start date, or its creation date when
            // the start date is not set.
            Date processingStartDate = orm.processingStartDate != null ? orm.processingStartDate : orm.createdOn;
            Date now = DateUtil.sqlNow();

            if (DBKitchenDisplay.isItemGroupingEnabled()) {
                // One placeholder per completed id; three ids give "?,?,?".
                String itemIdPlaceholders = TextUtils.join(",", Collections.nCopies(completedItemIds.size(), "?"));
                // Builds a quoted SKU list from the completed items. A null SKU becomes '-1', and
                // single quotes inside a SKU are doubled so the value stays one SQL string
                // literal.
                String skus = ListHelper.join(
                        new Select()
                                .from(DBOrderItem.class)
                                .where(String.format("mobileId IN (%s)", itemIdPlaceholders), completedItemIds.toArray())
                                .execute(), ",",
                        (DBOrderItem item) -> (item.sku == null) ? "'-1'" : String.format("'%s'", item.sku.replace("'", "''")));
                // With grouping, an item of this order that shares a SKU with any completed item
                // also counts as completed. For example, if item 5 with SKU A is completed, item 6
                // with SKU A is completed too.
                groupedCompleted = new Select()
                        .from(DBOrderItem.class)
                        .where("orderMobileId = ?", orderInfo.getOrderId())
                        .and(String.format("sku IN (%s)", skus))
                        .execute();
            }

            List<DBOrderItem> sentToKitchen = ListHelper.filter(orm.getItems(),
                    item -> Boolean.TRUE.equals(item.sendToKitchen) && !item.isDeleted);

            int completedItemsCount = 0;
            for (DBOrderItem item : items) {
                if (Boolean.FALSE.equals(item.sendToKitchen) || item.isDeleted) {
                    // item is not present in the KDS
                    continue;
                }

                // contains on groupedCompleted relies on DBOrderItem's equals to match the queried
                // rows against the order's items.
                boolean completed = completedItemIds.contains(item.mobileId.toString()) || groupedCompleted.contains(item);
                // Passes the reporting device's categories, which decide whether an item may be
                // marked not completed.
                changeItemCompletenessStateIfNeeded(item, completed, processingStartDate, now, device.getCategories());

                // Counts every item that has an end date after the change, including items
                // completed by earlier updates.
                if (item.processingEndDate != null) {
                    ++completedItemsCount;
                }
            }

            // For example, with three items sent to the kitchen, two finished earlier and one
            // finished now, the count is 3, which equals sentToKitchen's size, so the order is
            // logged as complete.
            if (sentToKitchen.size() == completedItemsCount) {
                // All items are completed, order is completed
                logCompletionTime(orm, now, items);
            }

            // Expeditors are updated for every resolved order that has items, whether or not it is
            // complete.
            notifyExpeditorsAboutUpdate(orm);
        }
    }

    /**
     * Completing an item sets its dates only if it has no end date yet, so the first completion
     * time is kept. Clearing completion is allowed only when deviceCategories is null or contains
     * a category named like the item's category, so a device cannot reopen items outside its
     * categories.
     */
    private void changeItemCompletenessStateIfNeeded(@Nonnull DBOrderItem item, boolean completed, Date processingStartDate, Date processingEndDate, List<DBCategory> deviceCategories) {
        if (completed) {
            if (item.processingEndDate == null) {
                item.processingStartDate = processingStartDate;
                item.processingEndDate = processingEndDate;
                saveItem(item);
            }
        } else {
            boolean categoryAcceptsCompletenessChange = deviceCategories == null ||
                    ListHelper.contains(deviceCategories, category -> category.name != null && category.name.equals(item.categoryName));
            if (categoryAcceptsCompletenessChange) {
                item.processingEndDate = null;
                saveItem(item);
            }
        }
    }

    /**
     * The item is marked as updated before it is saved, so the save persists that mark along with
     * the changed dates.
     */
    private void saveItem(@Nonnull DBOrderItem item) {
        item.markAsUpdated();
        item.saveWithoutRelations();
    }

    /**
     * Stores and saves the order's end date, then logs how long preparation took. The start is
     * processingStartDate, or finalizedDate when that is null; with neither, the duration is 0.
     * For example, 125000 ms gives "2 minutes 5 seconds" and 45000 ms gives "45 seconds".
     */
    private void logCompletionTime(DBOrder orm, Date processingEndDate, List<DBOrderItem> items) {
        orm.processingEndDate = processingEndDate;
        orm.saveWithoutRelations();

        Date processingStartDate = orm.processingStartDate == null ? orm.finalizedDate : orm.processingStartDate;
        long diffInMills = 0;
        if (processingStartDate != null) {
            diffInMills = orm.processingEndDate.getTime() - processingStartDate.getTime();
        }
        long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMills);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diffInMills) % 60;
        String formattedTime = diffInMin == 0 ? String.format("%s seconds", seconds) : String.format("%s minutes %s seconds", diffInMin, seconds);
        // Null items, or items without a name, add an empty string to the joined list.
        String orderItems = items.isEmpty() ? "NO ITEMS" : ListHelper.join(items, ", ", item -> (item != null && item.name != null) ? String.format("%s x %s(%s)", item.quantity, item.name, item.getKitchenName()) : "");

        LogManager.logWithPrefix("Kitchen completion time",
                "Order %s with order type: %s \nwith items: %s,\npreparation started at: %s, order completed at: %s,\ntime taken to prepare the order: %s",
                orm.mobileId, orm.getOrderType(), orderItems, LocalizationManager.formatDate(processingStartDate, 17), LocalizationManager.formatDate(orm.processingEndDate, 17), formattedTime);
    }

    // endregion

    class ChannelToClient extends SocketProtocolChannel {
        /**
         * These three flags ask the loop for a settings push, a device settings request or a full
         * board snapshot. Each is cleared after its message is sent.
         */
        boolean mShouldSendSettings = false;
        boolean mShouldRequestDeviceSettings = false;
        boolean mShouldSendBoardSnapshot = false;

        private DBKitchenDisplayDevice mDevice;

        /**
         * Pending outgoing work. Each list is appended to under this channel's monitor and cleared
         * by the loop after it is sent.
         */
        public List<OrderInfo> accumulatedChanges = new ArrayList<>();
        public List<OrderInfo> accumulatedChangesForExpeditor = new LinkedList<>();
        public List<OrderReadyStatusMessage.BoardEntry> accumulatedBoardEntries = new LinkedList<>();

        public ChannelToClient(Socket socket, CommunicationProtocol protocol, DBKitchenDisplayDevice device) {
            super(socket, protocol);
            mDevice = device;
        }

        public boolean shouldSendSettings() {
            return mShouldSendSettings;
        }

        public void setShouldSendSettings(boolean shouldSendSettings) {
            mShouldSendSettings = shouldSendSettings;
        }

        public boolean shouldRequestDeviceSettings() {
            return mShouldRequestDeviceSettings;
        }

        public void setShouldRequestDeviceSettings(boolean shouldRequestDeviceSettings) {
            mShouldRequestDeviceSettings = shouldRequestDeviceSettings;
        }

        @Override
        public KitchenDisplayProtocol getProtocol() {
            // The cast holds because createClientChannel always builds the channel with a
            // KitchenDisplayProtocol.
            return (KitchenDisplayProtocol) super.getProtocol();
        }

        public DBKitchenDisplayDevice getDevice() {
            return mDevice;
        }

        public void setDevice(DBKitchenDisplayDevice device) {
            // A null device is ignored, so a settings message without a device keeps the current
            // one.
            if (device != null) {
                mDevice = device;
            }
        }

        @Override
        protected void performCommunication() throws Exception {
            // A null message, or a first message that is not a handshake, throws and ends
            // communication on this channel.
            CommunicationProtocol.Message message = readMessage();

            if (message == null) {
                logMessage("Received invalid message from client!");
                throw new Exception("Received invalid message from client!");
            }

            if (!(message instanceof HandshakeMessage)) {
                logMessage("Client's first message is not a handshake");
                throw new Exception("Client's first message is not a handshake");
            }

            HandshakeMessage handshake = (HandshakeMessage)message;
            if (handshake.getRequest() == HandshakeMessage.Request.DEVICE_SETTINGS) {
                // A hello message from a client that won't participate in the main communication loop
                DeviceSettingsMessage settings = (DeviceSettingsMessage) readMessage();
                if (settings != null) {
                    setDevice(settings.getDevice());
                }
                return;
            } else if (handshake.getRequest() == HandshakeMessage.Request.ORDER_UPDATED) {
                final OrderUpdateMessage orderUpdateMessage = (OrderUpdateMessage) readMessage();

                // Processing is posted to the main looper, so the socket thread returns at once
                // and database and board work runs on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> KitchenDisplayServer.this.processUpdateMessage(orderUpdateMessage, getDevice()));

                return;
            } else if (handshake.getRequest() == HandshakeMessage.Request.BOARD_UPDATE) {
                final OrderReadyStatusMessage boardUpdateMessage = (OrderReadyStatusMessage) readMessage();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> processBoardUpdateMessage(boardUpdateMessage));
                return;
            }

            // Only clients that enter the main loop are registered and counted as connected.
            registerClientChannel(this, Thread.currentThread());

            // Send main settings to client
            sendMessage(new SettingsMessage(DBCompany.currentCompany(), null));

            // Send client's settings request command
            sendMessage(new DeviceSettingsRequestMessage());

            // Send order list
            sendMessage(new OrderListMessage());

            // Order-ready displays also get the full board snapshot right after the initial
            // settings and order list.
            if (getDevice().isOrderReadyDisplay()) {
                sendMessage(new OrderReadyStatusMessage(OrderReadyBoardController.getInstance().getSnapshotEntries(), true));
            }

            // Now wait for the data update
            while(true) {
                // Each wake sends any pending settings push and settings request first, then at
                // most one queued kind, in this priority: order lists, expeditor updates, board
                // snapshot, board entries. Anything left waits for the next notify, for example
                // the next ping.
                synchronized (this) {
                    if (shouldSendSettings()) {
                        sendMessage(new SettingsMessage(DBCompany.currentCompany(), getDevice()));
                        mShouldSendSettings = false;
                    }
                    if (shouldRequestDeviceSettings()) {
                        sendMessage(new DeviceSettingsRequestMessage());
                        mShouldRequestDeviceSettings = false;
                    }

                    if (!accumulatedChanges.isEmpty()) {
                        sendMessage(new OrderListMessage(accumulatedChanges));
                        accumulatedChanges.clear();
                    } else if (!accumulatedChangesForExpeditor.isEmpty()) {
                        sendMessage(new OrderUpdateMessage(accumulatedChangesForExpeditor));
                        accumulatedChangesForExpeditor.clear();
                    } else if (mShouldSendBoardSnapshot) {
                        sendMessage(new OrderReadyStatusMessage(OrderReadyBoardController.getInstance().getSnapshotEntries(), true));
                        mShouldSendBoardSnapshot = false;
                        accumulatedBoardEntries.clear();
                    } else if (!accumulatedBoardEntries.isEmpty()) {
                        sendMessage(new OrderReadyStatusMessage(new ArrayList<>(accumulatedBoardEntries), false));
                        accumulatedBoardEntries.clear();
                    } else {
                        // A wake with nothing queued, such as a ping, sends a bare handshake as a
                        // keepalive.
                        sendMessage(new HandshakeMessage());
                    }

                    Log.v("SocketCommunication", "Waiting for order change...");
                    // wait() releases this monitor so other threads can queue work. An interrupt
                    // from unregister or shutdown throws InterruptedException and ends the loop.
                    this.wait();
                    Log.v("SocketCommunication", "Data did change");
                }
            }
        }

        @Override
        protected void onDisconnect() {
            // Removes this channel from the map. For channels that never registered, nothing is
            // found and nothing is notified.
            unregisterClientChannel(this);
        }
    }

}
