/*
 * Runs a TCP sync server on this device and keeps connected client devices up to date with local
 * database changes. Each accepted socket becomes a ChannelToClient, and its first message decides
 * its role: a handled hello request is answered once and the exchange ends, while a handshake
 * (walk-in client) or an unhandled hello request is registered and enters a loop that pushes
 * changes. Broadcast receivers and the notify methods append changed entities to every registered
 * channel's accumulator lists and wake its loop. The static channel map, the lazily filled query
 * caches and the device lists stored in Settings are shared by all channel threads.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Sockets.CommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.ICProtocolMessage;
import com.velmeren.isskit.Helpers.Sockets.SocketProtocolChannel;
import com.velmeren.isskit.Helpers.Sockets.SocketServer;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server side of local sync. Instances are reached through getInstance, and the static channel map
 * is read or changed only while the singleton's monitor is held.
 */
public class LocalSyncServer extends SocketServer {
    /**
     * Intent actions handed to the base class, which reports client connects and disconnects with
     * them.
     */
    public static final String LOCAL_SYNC_CLIENT_CONNECTED = "LOCAL_SYNC_CLIENT_CONNECTED";
    public static final String LOCAL_SYNC_CLIENT_DISCONNECTED = "LOCAL_SYNC_CLIENT_DISCONNECTED";
    public static final String IP_ADDRESS_KEY = "LOCAL_SYNC_SERVER_IP_ADDRESS_KEY";
    public static final String PORT_KEY = "LOCAL_SYNC_SERVER_PORT_KEY";
    /**
     * Settings keys for the stored device-name lists that registerDeviceName and
     * suppressDeviceName maintain.
     */
    public static final String CONNECTED_DEVICES_LIST_KEY = "LOCAL_SYNC_CONNECTED_DEVICES_LIST";
    public static final String SUPPRESSED_DEVICES_LIST_KEY = "LOCAL_SYNC_SUPPRESSED_DEVICES_LIST";

    /**
     * Intent action names used by this server and its callers.
     */
    public static final String SETTINGS_DID_CHANGE = "WALK_IN_SETTINGS_DID_CHANGE";
    public static final String SERVER_DID_START = "LOCAL_SYNC_SERVER_DID_START";
    public static final String SERVER_DID_STOP = "LOCAL_SYNC_SERVER_DID_STOP";

    /**
     * Port used when no value is stored under PORT_KEY.
     */
    public static final int DEFAULT_PORT = 44000;
    /**
     * Hours back from now that an on-hold order may have been created and still be sent to
     * clients.
     */
    public static final int ON_HOLD_ORDERS_ACTUALITY_PERIOD = 24;
    /**
     * Milliseconds a channel loop waits for a change notification before it sends a heartbeat
     * anyway.
     */
    public static final int HEART_BEAT_SEND_INTERVAL = 3000;

    /**
     * Registered long-lived channels mapped to the thread running each one. One-shot hello
     * channels are never added, so this holds only clients that receive pushed changes.
     */
    private static Map<ChannelToClient, Thread> mClientChannelsThreadMap = new ArrayMap<>();

    /**
     * Static so that repeated start or stop calls register or unregister the receivers only once.
     */
    private static boolean mIsObservingBroadcasts = false;

    private static LocalSyncServer sInstance = null;

    /**
     * Lazily creates the single server. The method is synchronized so that two threads cannot each
     * create an instance.
     */
    public static synchronized LocalSyncServer getInstance() {
        if (sInstance == null) {
            sInstance = new LocalSyncServer();
        }
        return sInstance;
    }

    @Override
    protected int getPort() {
        // Reads the port from Settings on each call, so a changed value applies the next time the
        // base class binds.
        return Settings.getInt(PORT_KEY, DEFAULT_PORT);
    }

    @Override
    protected SocketProtocolChannel createClientChannel(Socket clientSocket) {
        // Each client gets its own protocol instance along with its socket.
        return new ChannelToClient(clientSocket, new LocalSyncProtocol());
    }

    @Override
    protected String getClientConnectedAction() {
        return LOCAL_SYNC_CLIENT_CONNECTED;
    }

    @Override
    protected String getClientDisconnectedAction() {
        return LOCAL_SYNC_CLIENT_DISCONNECTED;
    }

    @Override
    protected Intent getServerDidStartIntent() {
        return new Intent(SERVER_DID_START);
    }

    @Override
    protected Intent getServerDidStopIntent() {
        return new Intent(SERVER_DID_STOP);
    }

    @Override
    public synchronized int getConnectedClientsCount() {
        // Counts only registered channels, meaning live handshake and long-lived hello clients.
        return mClientChannelsThreadMap != null ? mClientChannelsThreadMap.size() : 0;
    }

    @Override
    public int getEnabledDevicesCount() {
        // Counts stored, non-suppressed device names, not live sockets, so a device that has
        // disconnected still counts.
        return getEnabledDevices().size();
    }

    @Override
    public void start() {
        // The server does not start at all unless register app config is set.
        if (!Settings.isRegisterAppConfig()) {
            return;
        }

        // Clears the cached query results so clients that connect after this start get fresh
        // database reads.
        setCheckInsDescriptionCache(null);
        setOrdersOnHoldCache(null);
        setSubContactFormFieldsCache(null);

        // The walk-in settings and company updates depend on a current company. Without one,
        // neither the socket server nor the receivers are started.
        if (DBCompany.currentCompany() == null) {
            LogManager.log("Starting local sync server failed: No current company");
            return;
        }

        // Receivers are registered only after the base server has started, so change events are
        // not queued for a server that failed the checks above.
        super.start();

        observeBroadcasts(true);
    }

    private void observeBroadcasts(boolean isObserving) {
        // Skips the call when the state is already the requested one, so a receiver is never
        // registered twice or unregistered when it was never registered.
        if (mIsObservingBroadcasts == isObserving) {
            return;
        }

        mIsObservingBroadcasts = isObserving;

        // One receiver handles the company, walk-in, service, employee and schedule change events.
        // Form field settings get their own receiver because they need cache invalidation.
        BroadcastManager.observeBroadcasts(
                mIsObservingBroadcasts,
                mWalkInRelatedDataChanged,
                SyncableEntity.getDataDidChangeEventName(DBCompany.class),
                SyncableEntity.getDataDidChangeEventName(DBWalkIn.class),
                SyncableEntity.getDataDidChangeEventName(DBProductService.class),
                SyncableEntity.getDataDidChangeEventName(DBEmployee.class),
                SyncableEntity.getDataDidChangeEventName(DBEmployeeSchedule.class)
        );

        BroadcastManager.observeBroadcast(mIsObservingBroadcasts,
                SyncableEntity.getDataDidChangeEventName(DBFormFieldSettings.class),
                mFormFieldsSettingsDataChanged);
    }

    /**
     * Turns a database change event into an entity, or a list of entities, that is pushed to every
     * channel. Company and walk-in changes are forwarded even when no walk-in exists. A null
     * walk-in is dropped by the single-entity notify.
     */
    private BroadcastReceiver mWalkInRelatedDataChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String dataDidChangeEventName = intent.getAction();

            if (dataDidChangeEventName == null) {
                return;
            }

            // Sends the current company, not the changed row, so clients always receive the full
            // current record.
            if (dataDidChangeEventName.equals(SyncableEntity.getDataDidChangeEventName(DBCompany.class))) {
                notifyClientsAboutUpdate(DBCompany.currentCompany());
            }

            DBWalkIn currentWalkIn = DBWalkIn.currentWalkIn();

            if (dataDidChangeEventName.equals(SyncableEntity.getDataDidChangeEventName(DBWalkIn.class))) {
                notifyClientsAboutUpdate(currentWalkIn);
            }

            // The service, employee and schedule lists are loaded relative to the current walk-in,
            // so they are skipped when there is none.
            if (currentWalkIn == null) {
                return;
            }

            if (dataDidChangeEventName.equals(SyncableEntity.getDataDidChangeEventName(DBProductService.class))) {
                // The load helpers return null when the walk-in has that feature disabled. The
                // list overload of notify ignores null and empty input, so nothing is pushed in
                // that case.
                notifyClientsAboutUpdate(loadWalkInServices(currentWalkIn));
            }

            if (dataDidChangeEventName.equals(SyncableEntity.getDataDidChangeEventName(DBEmployee.class))) {
                notifyClientsAboutUpdate(loadWalkInEmployees(currentWalkIn));
            }

            if (dataDidChangeEventName.equals(SyncableEntity.getDataDidChangeEventName(DBEmployeeSchedule.class))) {
                notifyClientsAboutUpdate(loadWalkInSchedules(currentWalkIn));
            }
        }
    };

    private BroadcastReceiver mFormFieldsSettingsDataChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cache is cleared first so the following getter re-queries. If sub-contacts are
            // disabled, the getter yields an empty list, which the list notify ignores.
            setSubContactFormFieldsCache(null);
            notifyClientsAboutUpdate(getSubContactFormFieldsCache());
        }
    };

    @Override
    public void stop() {
        // Stops listening first so no new changes are queued to channels that are about to close.
        // Then it disconnects every channel and stops the base server.
        observeBroadcasts(false);
        finishAllCommunicationToClients();
        super.stop();
    }

    /**
     * Today's check-ins. The same list instance is sent to every newly connecting client until it
     * is cleared by start or by a DBWalkInCustomer change reaching a channel.
     */
    private static List<SyncableEntity> mCheckInsDescriptionCache;

    private synchronized List<SyncableEntity> getCheckInsFullListCache() {
        if (mCheckInsDescriptionCache != null) {
            return mCheckInsDescriptionCache;
        }

        // Start of the current day. The query compares checkInDate with its epoch milliseconds, so
        // only customers checked in today are included.
        Date date = DateUtil.beginningOfDay(DateUtil.now());

        mCheckInsDescriptionCache = new Select().from(DBWalkInCustomer.class)
                .where("checkInDate >= ?", date.getTime())
                .execute();

        return mCheckInsDescriptionCache;
    }

    private synchronized void setCheckInsDescriptionCache(List<SyncableEntity> cache) {
        mCheckInsDescriptionCache = cache;
    }

    /**
     * On-hold orders shared by new clients. It is cleared by start and whenever a DBOrder change
     * is added to a channel.
     */
    private static List<SyncableEntity> mOrdersOnHoldCache;

    private synchronized List<SyncableEntity> getOrdersOnHoldCache() {
        if (mOrdersOnHoldCache != null) {
            return mOrdersOnHoldCache;
        }

        // The period runs back from now, not from midnight. At 15:00, for example, orders created
        // since 15:00 the previous day qualify.
        Date onHoldOrdersPeriodAgo = DateUtil.addHoursToDate(DateUtil.now(), -ON_HOLD_ORDERS_ACTUALITY_PERIOD);

        mOrdersOnHoldCache = new Select().from(DBOrder.class)
                .where("isOnHold = 1")
                .and("createdOn >= ?", onHoldOrdersPeriodAgo.getTime())
                .execute();

        return mOrdersOnHoldCache;
    }

    private synchronized void setOrdersOnHoldCache(List<SyncableEntity> cache) {
        mOrdersOnHoldCache = cache;
    }

    private static List<SyncableEntity> mRestaurantTablesCache;

    /**
     * Loads, once per cache lifetime, every restaurant object whose tableType equals the id of the
     * Table type.
     */
    private synchronized List<SyncableEntity> getRestaurantTablesCache() {
        if (mRestaurantTablesCache != null) {
            return mRestaurantTablesCache;
        }

        mRestaurantTablesCache = new Select().from(DBRestaurantObject.class)
                .where("tableType = ?", DBRestaurantObject.Type.Table.getId())
                .execute();

        return mRestaurantTablesCache;
    }

    private void setRestaurantTablesCache(List<SyncableEntity> cache) {
        mRestaurantTablesCache = cache;
    }

    /**
     * Form field settings for sub-contacts, sent to handshake clients. An empty list is cached as
     * well, so it is also kept until the cache is cleared.
     */
    private static List<DBFormFieldSettings> mSubContactFormFieldsCache;

    /**
     * Static synchronized, so it locks the class rather than the server instance used by the other
     * cache methods.
     */
    private static synchronized List<DBFormFieldSettings> getSubContactFormFieldsCache() {
        if (mSubContactFormFieldsCache != null) {
            return mSubContactFormFieldsCache;
        }

        DBWalkIn walkIn = DBWalkIn.currentWalkIn();

        // Without a current walk-in, or with sub-contacts disabled, the result is an empty list
        // rather than null. Callers can therefore call isEmpty on it directly.
        if (walkIn == null || !walkIn.enableSubContact) {
            mSubContactFormFieldsCache = new ArrayList<>();
        } else {
            // Selects non-deleted settings that match either the entity value or the SubContacts
            // descriptor id.
            mSubContactFormFieldsCache = new Select().from(DBFormFieldSettings.class)
                    .where("isDeleted = 0")
                    .and("(entity = ? OR fieldSettingDescriptorId = ?)", 3,
                            DBFormFieldSettings.CustomerFormField.SubContacts.getDescriptorId(0))
                    .execute();
        }

        return mSubContactFormFieldsCache;
    }

    private static synchronized void setSubContactFormFieldsCache(List<DBFormFieldSettings> cache) {
        mSubContactFormFieldsCache = cache;
    }

    /**
     * Adds a channel to the live map, records its name and IP in the stored device list, and fires
     * the base class's connected notification. It runs on the channel's own thread.
     */
    private synchronized void registerClientChannel(ChannelToClient channel, Thread clientThread) {
        LogManager.logWithPrefix(this, "Registered client channel: %s", channel);

        // getDeviceName falls back to the localized unknown-device string, so a channel that sent
        // no name is stored under that text.
        String deviceName = channel.getDeviceName();
        String ipAddress = channel.getSocket().getInetAddress().getHostAddress();

        mClientChannelsThreadMap.put(channel, clientThread);

        registerDeviceName(deviceName, ipAddress);
        notifyClientConnected();
    }

    /**
     * Notifies and interrupts only when the channel was actually in the map. If the map was
     * already cleared by finishAllCommunicationToClients and this runs afterwards, it finds no
     * entry and sends no second disconnected notification.
     */
    private synchronized void unregisterClientChannel(ChannelToClient channel) {
        Thread clientThread = mClientChannelsThreadMap.remove(channel);
        if (clientThread != null) {
            LogManager.logWithPrefix(this, "Unregistered client channel: %s", channel);
            // The channel's thread may be blocked in wait(). Interrupting it ends the wait with
            // InterruptedException, which stops its loop.
            clientThread.interrupt();
            notifyClientDisconnected();
        }
    }

    /**
     * Disconnects every channel and interrupts its thread, then empties the map once the loop is
     * done, so entries are not removed while the map is being iterated.
     */
    private synchronized void finishAllCommunicationToClients() {
        for (HashMap.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient channel = entry.getKey();
            Thread clientThread = entry.getValue();

            channel.disconnect();
            clientThread.interrupt();
        }
        mClientChannelsThreadMap.clear();
    }

    /**
     * Creates or removes the lock record for an order. It is synchronized on the server so that
     * checking for an existing lock and saving a new one happen as one step across all channel
     * threads. On failure it throws, and processOrderLockRequest turns the exception message into
     * a failure response.
     */
    synchronized void setOrderLock(Long orderMid, boolean lock, String deviceName) throws Exception {
        DBEntityLock lockInfo = DBEntityLock.getLockInfoForEntity(orderMid);
        if (lockInfo != null) {
            // With a lock already present, a lock request from another device fails, and one from
            // the same device is ignored without saving or notifying.
            if (lock) {
                final String lockedByDeviceName = lockInfo.getDeviceName();
                if (lockedByDeviceName.equals(deviceName) == false) {
                    // Order is already locked on another device. Reporting error
                    final String error = String.format(Locale.US, "Order %d is already locked on device: '%s'", orderMid, lockedByDeviceName);
                    throw new Exception(error);
                } else {
                    // lock request repeated from the same device
                    LogManager.log("Repeated request to lock object %s from device %s, ignoring...", orderMid, deviceName);
                    return;
                }
            } else {
                // unlocking
                lockInfo.markAsDeleted();
            }
        } else {
            DBOrder order = SyncableEntity.findByField(DBOrder.class, "mobileId", orderMid);
            // With no lock present, an order that is finalized and fully paid cannot be locked or
            // unlocked. The order itself is pushed first so clients refresh their copy before
            // seeing the error.
            if (order != null && order.isFinalized() && order.balance == 0) {
                notifyClientsAboutUpdate(order);
                // Reporting error
                final String error = String.format(Locale.US, "Order %d already finalized", orderMid);
                throw new Exception(error);
            } else if (!lock) {
                LogManager.log("Repeated request to unlock object %s from device %s, ignoring...", orderMid, deviceName);
                return;
            }
            // Reached only for a lock request on an order that has no lock and is not finalized
            // with zero balance.
            lockInfo = new DBEntityLock(orderMid, deviceName);
        }

        // Saves the new or deleted lock and then pushes it, so the lock changes of non-handshake
        // channels reach every such client.
        lockInfo.saveWithoutRelations();

        // notify clients
        notifyClientsAboutUpdate(lockInfo);
    }

    /**
     * Only the latest value per channel is kept. Handshake loops send it once and then reset the
     * field to null.
     */
    synchronized void notifyClientsAboutQueueWaitTimeUpdate(long queueWaitTime) {
        for (HashMap.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient channel = entry.getKey();
            // notify() requires the channel's monitor. The same monitor guards the loop that reads
            // the field, so the value is never read halfway through an update.
            synchronized (channel) {
                channel.setQueueWaitTime(queueWaitTime);
                channel.notify();
            }
        }
    }

    /**
     * Wraps one entity so both overloads share the same per-channel delivery. Null input is
     * dropped.
     */
    synchronized void notifyClientsAboutUpdate(SyncableEntity object) {
        if (object == null) {
            return;
        }
        notifyClientsAboutUpdate(Collections.singletonList(object));
    }

    /**
     * Appends the same entity objects to every registered channel and wakes each loop at once, so
     * changes go out without waiting for the heartbeat interval. The server monitor is held first
     * and each channel monitor inside it.
     */
    private synchronized void notifyClientsAboutUpdate(List<? extends SyncableEntity> objectChanges) {
        if (objectChanges == null || objectChanges.isEmpty()) {
            return;
        }

        for (HashMap.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient channel = entry.getKey();
            synchronized (channel) {
                channel.addChangedObjects(objectChanges);
                channel.notify();
            }
        }
    }

    /**
     * Does nothing when the server is not running. Otherwise it flags every channel so handshake
     * loops send a settings message on their next wake-up.
     */
    public synchronized void notifyClientsSettingsDidChange() {
        if (!isRunning()) {
            return;
        }
        for (HashMap.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient channel = entry.getKey();
            synchronized (channel) {
                channel.setWalkInSettingsUpdated(true);
                channel.notify();
            }
        }
    }

    private List<DBProductService> loadWalkInServices(DBWalkIn walkIn) {
        // Returns null when services are disabled for the walk-in. Otherwise it returns the
        // current services whose rmptProductTypeId is null.
        return walkIn.enableService ? DBProductService.getCurrentServicesSelection().and("rmptProductTypeId is NULL").execute() : null;
    }

    private List<DBEmployee> loadWalkInEmployees(DBWalkIn walkIn) {
        // Both employee helpers return null when service providers are disabled, and the notify
        // and settings code treats null as nothing to send.
        return walkIn.enableServiceProvider ? DBEmployee.getSalesPersons() : null;
    }

    private List<DBEmployeeSchedule> loadWalkInSchedules(DBWalkIn walkIn) {
        // Returns the schedules for today only, as computed at the moment of the call.
        return walkIn.enableServiceProvider ? DBEmployeeSchedule.schedulesForDay(DateUtil.now()) : null;
    }

    /**
     * One connected client. Its accumulator fields are filled by notifier threads and drained by
     * its own loop, and both sides do so while holding this channel's monitor.
     */
    private class ChannelToClient extends SocketProtocolChannel {
        private String deviceName;
        private boolean mSettingsUpdated = false;
        /**
         * Holds only the most recent company change, because each newer company replaces the
         * previous one.
         */
        private DBCompany companyChanges;
        /**
         * Null means no queue wait time update is pending.
         */
        private Long queueWaitTimeChanges;
        private final List<SyncableEntity> checkInAccumulatedChanges = new ArrayList<>();
        private final List<SyncableEntity> orderAccumulatedChanges = new ArrayList<>();
        private final List<SyncableEntity> lockAccumulatedChanges = new ArrayList<>();
        private final List<SyncableEntity> subContactFormChanges = new ArrayList<>();
        final List<SyncableEntity> restaurantTablesAccumulatedChanges = new ArrayList<>();
        private final List<DBEmployee> employeesAccumulatedChanges = new ArrayList<>();
        private final List<DBEmployeeSchedule> schedulesAccumulatedChanges = new ArrayList<>();
        private final List<DBProductService> servicesAccumulatedChanges = new ArrayList<>();

        ChannelToClient(Socket socket, CommunicationProtocol socketProtocol) {
            super(socket, socketProtocol);
        }

        public boolean isSettingsUpdated() {
            return mSettingsUpdated;
        }

        public void setWalkInSettingsUpdated(boolean updated) {
            mSettingsUpdated = updated;
        }

        public String getDeviceName() {
            // An empty or null name is reported as the localized unknown-device text and never as
            // null.
            if (TextUtils.isEmpty(deviceName)) {
                return LocalizationManager.getString(R.string.unknown_device);
            }

            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        void setQueueWaitTime(long value) {
            queueWaitTimeChanges = value;
        }

        /**
         * Sorts each entity into its category list. The checks are independent ifs, so an object
         * that is an instance of several listed types lands in each matching list. The related
         * shared cache is cleared at the same time so later connections re-query it.
         */
        void addChangedObjects(List<? extends SyncableEntity> objectChanges) {
            for (SyncableEntity object : objectChanges) {
                if (object instanceof DBWalkInCustomer) {
                    checkInAccumulatedChanges.add(object);
                    setCheckInsDescriptionCache(null);
                }
                if (object instanceof DBOrder) {
                    orderAccumulatedChanges.add(object);
                    setOrdersOnHoldCache(null);
                }
                if (object instanceof DBCompany) {
                    companyChanges = (DBCompany) object;
                    setWalkInSettingsUpdated(true);
                }
                // Walk-in changes are not stored, because the settings message always reads the
                // current walk-in. Only the flag is needed.
                if (object instanceof DBWalkIn) {
                    setWalkInSettingsUpdated(true);
                }
                if (object instanceof DBEmployee) {
                    this.employeesAccumulatedChanges.add((DBEmployee) object);
                    setWalkInSettingsUpdated(true);
                }
                if (object instanceof DBEmployeeSchedule) {
                    this.schedulesAccumulatedChanges.add((DBEmployeeSchedule) object);
                    setWalkInSettingsUpdated(true);
                }
                if (object instanceof DBProductService) {
                    this.servicesAccumulatedChanges.add((DBProductService) object);
                    setWalkInSettingsUpdated(true);
                }
                if (object instanceof DBRestaurantObject) {
                    restaurantTablesAccumulatedChanges.add(object);
                    setRestaurantTablesCache(null);
                }

                if (object instanceof DBEntityLock) {
                    lockAccumulatedChanges.add(object);
                }

                if (object instanceof DBFormFieldSettings) {
                    subContactFormChanges.add(object);
                }
            }
        }

        @Override
        public LocalSyncProtocol getProtocol() {
            return (LocalSyncProtocol) super.getProtocol();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void performCommunication() throws Exception {
            // The first message decides the exchange. Null means nothing usable was read, and the
            // channel fails immediately.
            CommunicationProtocol.Message message = readMessage();
            if (message == null) {
                Log.v("SocketCommunication", "Client didn't send a correct helloMessage");
                throw new Exception("Client didn't send a correct helloMessage");
            }

            boolean isHandshake = false;

            if (message instanceof LocalSyncProtocol.HelloMessage) {
                // A handled request returns true: the reply has been sent and the exchange ends
                // without registering. An unknown request returns false and falls through, so the
                // channel becomes a long-lived non-handshake client.
                if (processHelloMessage((LocalSyncProtocol.HelloMessage) message)) {
                    return;
                }
            } else if (message instanceof LocalSyncProtocol.HandshakeMessage) {
                isHandshake = true;
            } else {
                Log.v("SocketCommunication", "Client's first message is unknown type");
                throw new Exception("Client's first message is unknown type");
            }

            // If the message cannot be cast or the name cannot be read, the error is only logged
            // and the name stays unset, so getDeviceName later reports the localized
            // unknown-device text.
            try {
                ICProtocolMessage protocolMessage = (ICProtocolMessage) message;
                String deviceName = protocolMessage.optString("protocolSenderName", "Unknown");
                if (!TextUtils.isEmpty(deviceName)) {
                    setDeviceName(deviceName);
                }
            } catch (Exception e) {
                LogManager.log("Failed to extract device name from protocol message", e);
            }

            // Registration comes before the initial snapshot. Changes that arrive while the
            // snapshot is being sent are therefore added to this channel's lists and go out on the
            // first loop pass, rather than being missed.
            registerClientChannel(this, Thread.currentThread());
            if (isHandshake) {
                // Handshake clients get full settings, including the session key and current user,
                // plus sub-contact fields when any apply.
                sendWalkInSettingsMessage(true);
                List<DBFormFieldSettings> subContactFormFields = getSubContactFormFieldsCache();
                if (!subContactFormFields.isEmpty()) {
                    sendMessage(new LocalSyncProtocol.SubContactFormFieldsMessage(subContactFormFields));
                }
            } else {
                // Non-handshake clients get the current locks, on-hold orders and restaurant
                // tables instead.
                List<DBEntityLock> locks = DBEntityLock.getEntityLocks();
                sendMessage(new LocalSyncProtocol.EntityLockListMessage(locks));

                List<SyncableEntity> currentOrdersOnHold = getOrdersOnHoldCache();
                sendMessage(new LocalSyncProtocol.OrderOnHoldListMessage(currentOrdersOnHold));

                List<SyncableEntity> restaurantTables = getRestaurantTablesCache();
                sendMessage(new LocalSyncProtocol.RestaurantTablesListMessage(restaurantTables));
            }

            // Both kinds of client receive today's check-in list.
            List<SyncableEntity> fullCheckInsList = getCheckInsFullListCache();
            sendMessage(new LocalSyncProtocol.CheckInListMessage(fullCheckInsList));

            // This loop never exits normally. It ends when wait is interrupted (for example by
            // unregister or finishAllCommunicationToClients) or when a send throws.
            for (; ; ) {
                // All sends and clears happen while holding this channel's monitor. A notifier
                // therefore blocks until the current batch has been sent and cleared, and its new
                // changes cannot be dropped by the clear.
                synchronized (this) {
                    // waiting for change notification
                    wait(HEART_BEAT_SEND_INTERVAL);
                    // sending heart beat
                    sendHeartBeat();

                    // A heartbeat is sent on every wake-up, so one goes out at least every
                    // HEART_BEAT_SEND_INTERVAL and more often when changes arrive.
                    sendChanges(LocalSyncProtocol.CheckInListMessage.class, checkInAccumulatedChanges);
                    if (isHandshake) {
                        sendChanges(LocalSyncProtocol.SubContactFormFieldsMessage.class, subContactFormChanges);
                        if (isSettingsUpdated()) {
                            sendWalkInSettingsMessage(false);
                            // The flag is reset even when no current walk-in exists and nothing
                            // was sent. In that case the accumulated employee, service and
                            // schedule changes stay in their lists.
                            setWalkInSettingsUpdated(false);
                        }
                        if (queueWaitTimeChanges != null) {
                            sendMessage(new LocalSyncProtocol.QueueWaitTimeMessage(queueWaitTimeChanges, null));
                            queueWaitTimeChanges = null;
                        }
                    } else {
                        sendChanges(LocalSyncProtocol.OrderOnHoldListMessage.class, orderAccumulatedChanges);
                        sendChanges(LocalSyncProtocol.EntityLockListMessage.class, lockAccumulatedChanges);
                        sendChanges(LocalSyncProtocol.RestaurantTablesListMessage.class, restaurantTablesAccumulatedChanges);
                    }
                }
            }
        }

        /**
         * Sends either a full settings snapshot (sendAll) or a delta built from the accumulated
         * changes. Nothing is sent when there is no current walk-in.
         */
        private void sendWalkInSettingsMessage(boolean sendAll) throws Exception {
            DBWalkIn walkIn = DBWalkIn.currentWalkIn();
            if (walkIn == null) {
                return;
            }

            DBCompany company;
            List<DBEmployee> employees;
            List<DBProductService> services;
            List<DBEmployeeSchedule> schedules;

            if (sendAll) {
                company = DBCompany.currentCompany();
                employees = loadWalkInEmployees(walkIn);
                services = loadWalkInServices(walkIn);
                schedules = loadWalkInSchedules(walkIn);
            } else {
                // In a delta, null fields mean that category is unchanged. The lists are copied
                // before being cleared so the message keeps its contents.
                company = this.companyChanges;
                this.companyChanges = null;
                employees = this.employeesAccumulatedChanges.isEmpty() ? null : new ArrayList<>(this.employeesAccumulatedChanges);
                services = this.servicesAccumulatedChanges.isEmpty() ? null : new ArrayList<>(this.servicesAccumulatedChanges);
                schedules = this.schedulesAccumulatedChanges.isEmpty() ? null : new ArrayList<>(this.schedulesAccumulatedChanges);
                this.employeesAccumulatedChanges.clear();
                this.servicesAccumulatedChanges.clear();
                this.schedulesAccumulatedChanges.clear();
            }

            final LocalSyncProtocol.SettingsMessage settingsMessage = new LocalSyncProtocol.SettingsMessage(
                    company,
                    walkIn,
                    sendAll ? UserSession.getInstance().getSessionKey() : null,
                    sendAll ? DBEmployee.getCurrentUser() : null,
                    employees,
                    schedules,
                    services
            );
            sendMessage(settingsMessage);
        }

        @SuppressWarnings("unchecked")
        private void sendChanges(Class<? extends LocalSyncProtocol.ObjectListMessage> messageClass, List<SyncableEntity> changes) throws Exception {
            boolean sendMessage = changes.size() > 0;

            if (sendMessage) {
                LocalSyncProtocol.ObjectListMessage message = (LocalSyncProtocol.ObjectListMessage) messageClass
                        .getDeclaredConstructor(List.class)
                        .newInstance(changes);
                sendMessage(message);
                changes.clear();
            }
        }

        /**
         * Handles a one-shot request. It returns true when the request was answered and the
         * exchange should end, and false for any request type this switch does not list.
         */
        private boolean processHelloMessage(LocalSyncProtocol.HelloMessage helloMessage) throws Exception {
            Log.v("SocketCommunication", "Got from client " + helloMessage);

            LocalSyncProtocol.HelloMessage.Request request = helloMessage.getRequest();
            Object data = helloMessage.getData();

            switch (request) {
                case OrderLock:
                case OrderUnlock:
                    // Lock and unlock share one handler. The flag tells the handler which
                    // direction was requested.
                    return processOrderLockRequest(data, request == LocalSyncProtocol.HelloMessage.Request.OrderLock);

                case CheckForCustomersAppointments:
                    return processCustomersAppointmentsRequest(data);

                case ChangesFromClient:
                    // Reads a second message holding the client's changes and pushes them to every
                    // registered client. The class-level lock makes these reads and pushes run one
                    // at a time across all one-shot channels. This channel is not registered, so
                    // it does not receive its own changes.
                    synchronized (ChannelToClient.class) {
                        LocalSyncProtocol.ObjectListMessage message = (LocalSyncProtocol.ObjectListMessage) readMessage();
                        List<SyncableEntity> objectsChanges = message.getObjectListReplaced();
                        if (objectsChanges.size() > 0) {
                            notifyClientsAboutUpdate(objectsChanges);
                        }
                    }
                    return true;

                case EmployeeWaitTime:
                    return processEmployeeWaitTimeRequest(data);
            }

            return false;
        }

        /**
         * Expects a JSON array string of worksheets. Each element is mapped into a new, unsaved
         * DBWalkInCustomer used only for the calculation, and the computed wait times are sent
         * back.
         */
        private boolean processEmployeeWaitTimeRequest(Object data) throws Exception {
            if (!(data instanceof String)) {
                Log.v("SocketCommunication", "Check-in's data in message is not a JsonObject");
                throw new Exception("Check-in's data in message is not a JsonObject");
            }

            String worksheetsJSON = (String) data;
            JSONArray worksheetsArray = new JSONArray(worksheetsJSON);

            List<DBWalkInCustomer> walkInWorksheets = new ArrayList<>();
            for (int i = 0; i < worksheetsArray.length(); i++) {
                JSONObject worksheetJSON = worksheetsArray.getJSONObject(i);
                DBWalkInCustomer worksheet = new DBWalkInCustomer();
                worksheet.mapPropertyValuesFromJSON(worksheetJSON);
                walkInWorksheets.add(worksheet);
            }

            Pair<Long, Map<DBWalkInCustomer, Long>> waitTimeResult = DBWalkInCustomer.getWaitTime(walkInWorksheets);
            Long queueWaitTime = waitTimeResult.first;
            Map<String, Long> employeeWaitTimesDict = null;
            Map<DBWalkInCustomer, Long> employeeWaitTimes = waitTimeResult.second;
            // The per-customer map is rekeyed by mobileId as text for the message. If no map is
            // returned, the message carries null instead of an empty map.
            if (employeeWaitTimes != null) {
                employeeWaitTimesDict = new HashMap<>();
                for (Map.Entry<DBWalkInCustomer, Long> entry : employeeWaitTimes.entrySet()) {
                    String mobileId = String.valueOf(entry.getKey().mobileId);
                    employeeWaitTimesDict.put(mobileId, entry.getValue());
                }
            }

            LocalSyncProtocol.QueueWaitTimeMessage waitTimeMessage = new LocalSyncProtocol.QueueWaitTimeMessage(queueWaitTime, employeeWaitTimesDict);
            sendMessage(waitTimeMessage);

            return true;
        }

        /**
         * Expects a JSON object with "mid" and "device". Missing keys throw a JSON exception that
         * ends the exchange without a response, while failures inside setOrderLock are turned into
         * a failure response.
         */
        private boolean processOrderLockRequest(Object data, boolean lock) throws Exception {
            if (!(data instanceof JSONObject)) {
                Log.v("SocketCommunication", "Client's data in message is not a JsonObject");
                throw new Exception("Client's data in message is not a JsonObject");
            }

            JSONObject jsonData = (JSONObject) data;
            Long orderMid = jsonData.getLong("mid");
            String deviceName = jsonData.getString("device");

            LocalSyncProtocol.OrderLockResponseMessage response;

            try {
                setOrderLock(orderMid, lock, deviceName);
                response = new LocalSyncProtocol.OrderLockResponseMessage(orderMid, true, "Order has been locked successfully");
            } catch (Exception e) {
                response = new LocalSyncProtocol.OrderLockResponseMessage(orderMid, false, "Order lock procedure failed: " + e.getMessage());
            }

            sendMessage(response);

            return true;
        }

        private boolean processCustomersAppointmentsRequest(Object data) throws Exception {
            if (!(data instanceof String)) {
                Log.v("SocketCommunication", "Customer ids in message params are invalid");
                throw new Exception("Customer ids in message params are invalid");
            }

            // The input is a comma-separated id list.
            final String customerIds = (String) data;
            if (TextUtils.isEmpty(customerIds)) {
                Log.v("SocketCommunication", "Customer ids in message is empty");
                throw new Exception("Customer ids in message is empty");
            }

            // only numeric ids go into the SQL clause
            final List<String> safeCustomerIds = new ArrayList<>();
            // Each id is trimmed and kept only when it is an optionally negative integer. For
            // example, "12, abc, -3" keeps "12" and "-3".
            for (String customerId : customerIds.split(",")) {
                String trimmedId = customerId.trim();
                if (trimmedId.matches("-?\\d+")) {
                    safeCustomerIds.add(trimmedId);
                }
            }

            // Bookings in these five statuses are the ones reported as appointments.
            final List<Integer> statuses = Arrays.asList(
                    DBBooking.BookingStatus.NotCheckedIn.getId(),
                    DBBooking.BookingStatus.Confirmed.getId(),
                    DBBooking.BookingStatus.NotConfirmed.getId(),
                    DBBooking.BookingStatus.LeftMessage.getId(),
                    DBBooking.BookingStatus.NoShow.getId()
            );

            // Limits the search to today's bookings, from the start of the day to its end, with
            // resource mode turned off.
            final DBBooking.LoadBookingsParams timeRangeParams = new DBBooking.LoadBookingsParams(
                    DateUtil.beginningOfDay(), DateUtil.endOfDay()
            );
            timeRangeParams.timeRange.isResourceMode = false;
            final From selection = DBBooking.bookingsInRangeSelection(timeRangeParams)
                    .and(String.format("DBBooking.customerId IN (%s)", TextUtils.join(",", safeCustomerIds)))
                    .and(String.format("DBBooking.statusId IN (%s)", ListHelper.join(statuses)))
                    .and("isLastPart = (SELECT MIN(isLastPart) from DBBooking b where b.oneServiceUId = DBBooking.oneServiceUId)");

            final List<DBBooking> bookings = selection.execute();
            final LocalSyncProtocol.CheckAppointmentsResponseMessage response = new LocalSyncProtocol.CheckAppointmentsResponseMessage(bookings);
            sendMessage(response);

            return true;
        }

        @Override
        protected void onDisconnect() {
            // Removes this channel from the live map. Unregistering does nothing if the channel
            // was never registered or has already been removed.
            unregisterClientChannel(this);
        }

        @Override
        protected void onError(Exception e) {
            super.onError(e);

            // Records an analytics event with the exception message after the base class has
            // handled the error.
            DeviceManager.recordAnalyticsEvent("local_sync_server_error", e.getMessage());
        }
    }

    /**
     * Stored device list in Settings, which outlives connections. Returns an empty list when
     * nothing has been stored. Live connections are checked with isDeviceConnected instead.
     */
    public static List<DeviceInfo> getConnectedDevices() {
        List<DeviceInfo> list = Settings.getList(CONNECTED_DEVICES_LIST_KEY, DeviceInfo.class);
        return list == null ? new ArrayList<DeviceInfo>() : list;
    }

    private static void saveConnectedDevices(List<DeviceInfo> devicesList) {
        Settings.putList(CONNECTED_DEVICES_LIST_KEY, devicesList);
    }

    public static List<String> getSuppressedDeviceNames() {
        List<String> list = Settings.getList(SUPPRESSED_DEVICES_LIST_KEY, String.class);
        return list == null ? new ArrayList<String>() : list;
    }

    private static void saveSuppressedDeviceNames(List<String> namesList) {
        Settings.putList(SUPPRESSED_DEVICES_LIST_KEY, namesList);
    }

    /**
     * Keeps one entry per device name. Connecting again clears any suppression of that name, and a
     * new IP replaces the stored one; a "Tablet" entry seen first at one address and later at
     * another keeps only the newer address.
     */
    private static void registerDeviceName(String name, String ip) {
        List<DeviceInfo> devicesList = getConnectedDevices();
        List<String> suppressedNames = getSuppressedDeviceNames();

        if (suppressedNames.contains(name)) {
            suppressedNames.remove(name);
            saveSuppressedDeviceNames(suppressedNames);
        }

        boolean deviceExists = false;
        for (int i = 0; i < devicesList.size(); i++) {
            DeviceInfo deviceInfo = devicesList.get(i);
            if (!deviceInfo.deviceName().equals(name)) {
                continue;
            }
            if (!deviceInfo.ipAddress().equals(ip)) {
                devicesList.set(i, new DeviceInfo(name, ip));
            }
            deviceExists = true;
            break;
        }

        if (!deviceExists) {
            devicesList.add(new DeviceInfo(name, ip));
        }

        saveConnectedDevices(devicesList);
    }

    /**
     * Removes every stored entry with this name and adds the name to the suppressed list once. A
     * later connection under the same name removes the suppression in registerDeviceName.
     */
    public static void suppressDeviceName(String name) {
        List<DeviceInfo> devicesList = getConnectedDevices();
        List<String> suppressedNames = getSuppressedDeviceNames();

        devicesList.removeIf(deviceInfo -> deviceInfo.deviceName().equals(name));
        saveConnectedDevices(devicesList);

        if (!suppressedNames.contains(name)) {
            suppressedNames.add(name);
            saveSuppressedDeviceNames(suppressedNames);
        }
    }

    /**
     * Stored devices whose names are not suppressed. The result is a new list, so callers may
     * change it without affecting Settings.
     */
    public static List<DeviceInfo> getEnabledDevices() {
        List<DeviceInfo> devicesList = getConnectedDevices();
        List<String> suppressedNames = getSuppressedDeviceNames();
        List<DeviceInfo> enabledList = new ArrayList<>();

        for (DeviceInfo device : devicesList) {
            if (!suppressedNames.contains(device.deviceName())) {
                enabledList.add(device);
            }
        }
        return enabledList;
    }

    /**
     * Locks the singleton, which is the same monitor the synchronized instance methods use on the
     * channel map. Names are compared with getDeviceName, so passing the localized unknown-device
     * text matches unnamed channels. A null argument throws inside the try, is logged for each
     * channel, and yields false.
     */
    public static boolean isDeviceConnected(String deviceName) {
        synchronized (getInstance()) {
            if (mClientChannelsThreadMap == null || mClientChannelsThreadMap.isEmpty()) {
                return false;
            }

            for (HashMap.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
                ChannelToClient channel = entry.getKey();
                if (channel != null) {
                    try {
                        if (!TextUtils.isEmpty(channel.getDeviceName())
                                && deviceName.equals(channel.getDeviceName())) {
                            return true;
                        }
                    } catch (Exception exc) {
                        LogManager.log(exc);
                    }
                }
            }

            return false;
        }
    }

    /**
     * Name and IP pair, stored in Settings as a list through saveConnectedDevices.
     */
    public record DeviceInfo(String deviceName, String ipAddress) {
    }
}
