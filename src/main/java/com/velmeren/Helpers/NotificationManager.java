/*
 * Polling is a self-rescheduling loop on the main looper: start posts the poll runnable, each poll
 * sends one authenticated GET, and both the reply and the error path clear the pending task and
 * post the next poll after the interval. The static started flag, pending task and handler are
 * shared by start, stop and poll, and stop cancels both the queued runnable and the request in
 * flight. Each reply entry becomes a Command, and a SyncEx command's data becomes a list of
 * SyncExCommandData. Each item is then sent by entity type to an online order download, an order
 * request download or a sync scenario. Per-order notification states live in Settings under a key
 * built from the order id.
 */
package com.velmeren.Helpers;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Synchronization.SyncScenario;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.WebTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the commands the back office relays to this device: what another device announced
 * through "common/device/notify" (NotifyDevicesTask). While started it asks the back office for
 * the device's pending commands every few seconds ("common/device/commands") and carries them
 * out: a SyncEx command syncs the named entities again, and new online orders and order requests
 * are downloaded and announced.
 */
public class NotificationManager {
    public static final String COMMANDS_RESOURCE = "common/device/commands";
    public static final String ONLINE_ORDER_DOWNLOAD_FINISHED = "ONLINE_ORDER_DOWNLOAD_FINISHED";
    private static final String RECEIVE_ONLINE_ORDERS_KEY = "RECEIVE_ONLINE_ORDERS";
    private static final String ORDER_NOTIFICATION_STATE_KEY_FORMAT = "ORDER_NOTIFICATION_STATE_%d";
    /**
     * Counted from the end of one poll, not its start, so two requests never overlap; 15 * 1000 ms
     * is 15 seconds.
     */
    private static final int POLL_INTERVAL_MS = 15 * 1000;

    /**
     * Values stored per order under ORDER_NOTIFICATION_STATE_KEY_FORMAT and read back by
     * getOrderNotificationState.
     */
    public static final int ORDER_NOTIFICATION_SEEN = 0;
    public static final int ORDER_NOTIFICATION_NEW = 1;
    public static final int ORDER_NOTIFICATION_UPDATED = 2;

    public enum CommandType {
        SyncEx
    }

    /**
     * The entities a SyncEx command can name.
     */
    public enum EntityType {
        DBBooking,
        DBCustomer,
        DBCustomerNote,
        DBProductService,
        DBOrder,
        DBOrderRequest
    }

    public static class Command {
        public CommandType commandType;
        /**
         * JSON text of the command's data; for SyncEx a list of SyncExCommandData.
         */
        public String data;
    }

    public static class SyncExCommandData {
        public EntityType entityType;
        public List<Integer> entityIds;

        public SyncExCommandData(EntityType entityType, List<Integer> entityIds) {
            this.entityType = entityType;
            this.entityIds = entityIds;
        }
    }

    /**
     * poll and scheduleNextPoll are posted to this handler, so the poll loop itself runs on the
     * main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final Gson sGson = new Gson();
    private static boolean sIsStarted;
    /**
     * The request in flight, or null; poll skips a round while it is set, so at most one request
     * runs.
     */
    private static WebTask sPendingPoll;

    /**
     * A single Runnable instance, so removeCallbacks finds the one posted earlier; a new lambda
     * each time would not match and polls would pile up.
     */
    private static final Runnable sPollRunnable = NotificationManager::poll;

    /**
     * Starts receiving commands; the callback (may be null) hears when it has started.
     */
    public static void start(Callback<Object> callback) {
        // A second start while running posts nothing, so the loop is not doubled; the callback is
        // still told success.
        if (!sIsStarted) {
            LogManager.log("Notifications > started");
            sIsStarted = true;
            sMainHandler.post(sPollRunnable);
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void stop(Callback<Object> callback) {
        if (sIsStarted) {
            LogManager.log("Notifications > stopped");
            sIsStarted = false;
            // Removing the queued poll and stopping the request in flight leaves nothing that
            // could schedule another poll.
            sMainHandler.removeCallbacks(sPollRunnable);
            if (sPendingPoll != null) {
                sPendingPoll.stop();
                sPendingPoll = null;
            }
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Starts again, e.g. after the device's online order setting changed.
     */
    public static void restart(Callback<Object> callback) {
        // Stopping first clears sIsStarted, so start posts a fresh poll at once instead of doing
        // nothing.
        stop(null);
        start(callback);
    }

    /**
     * @return 1 for an online order that arrived new, 2 for one that arrived changed, 0 once seen
     */
    public static int getOrderNotificationState(DBOrder order) {
        // For example, serverId 42 reads key "ORDER_NOTIFICATION_STATE_42"; an order without a
        // server id always counts as seen.
        return order.serverId != null ? Settings.getInt(String.format(ORDER_NOTIFICATION_STATE_KEY_FORMAT, order.serverId), ORDER_NOTIFICATION_SEEN) : ORDER_NOTIFICATION_SEEN;
    }

    public static void setOrderNotificationState(DBOrder order, int state) {
        // Without a server id there is no key, so nothing is stored.
        if (order.serverId != null) {
            Settings.putInt(String.format(ORDER_NOTIFICATION_STATE_KEY_FORMAT, order.serverId), state);
        }
    }

    private static void poll() {
        // A poll that fires after stop returns without rescheduling, which ends the loop.
        if (!sIsStarted) {
            return;
        }
        // With no open session, or a request still running, this round is skipped but the loop
        // stays alive.
        if (!UserSession.getInstance().isOpened() || sPendingPoll != null) {
            scheduleNextPoll();
            return;
        }

        sPendingPoll = new AuthenticatedJsonTask(Request.Method.GET, COMMANDS_RESOURCE, ICSyncScenario.getStandardParams()) {
            @Override
            protected void onReceivedValidJson(JSONObject response) {
                // Cleared before the commands run, so the next scheduled poll is not skipped as
                // still pending.
                sPendingPoll = null;
                JSONArray commands = response.optJSONArray("data");
                // A missing "data" array means no commands; entries that are not objects are
                // skipped.
                for (int i = 0; commands != null && i < commands.length(); i++) {
                    JSONObject command = commands.optJSONObject(i);
                    if (command != null) {
                        executeCommand(sGson.fromJson(command.toString(), Command.class));
                    }
                }
                super.onReceivedValidJson(response);
                scheduleNextPoll();
            }

            @Override
            protected void onError(Exception error) {
                super.onError(error);
                // Errors also reschedule, so a failed request is retried after the interval
                // instead of ending the loop.
                sPendingPoll = null;
                LogManager.log("Notifications > commands not received: %s", error.getMessage());
                scheduleNextPoll();
            }
        };
        sPendingPoll.execute();
    }

    private static void scheduleNextPoll() {
        if (sIsStarted) {
            // Removing first keeps at most one poll queued, even if start already posted one.
            sMainHandler.removeCallbacks(sPollRunnable);
            sMainHandler.postDelayed(sPollRunnable, POLL_INTERVAL_MS);
        }
    }

    private static void executeCommand(Command command) {
        LogManager.log("Notifications > command %s: %s", command.commandType, command.data);
        // Only SyncEx commands with data are acted on; any other command is only logged.
        if (command.commandType != CommandType.SyncEx || command.data == null) {
            return;
        }

        // Gson maps fields by name, e.g. [{"entityType":"DBOrder","entityIds":[12,13]}] leads to
        // sync(DBOrder, [12, 13]).
        List<SyncExCommandData> syncItems = sGson.fromJson(command.data, new TypeToken<List<SyncExCommandData>>() {}.getType());
        for (SyncExCommandData item : syncItems) {
            // Items without an entity type are skipped; missing ids become an empty list, so the
            // switch below always gets a list.
            if (item.entityType != null) {
                sync(item.entityType, item.entityIds != null ? item.entityIds : new ArrayList<>());
            }
        }
    }

    private static void sync(EntityType entityType, List<Integer> ids) {
        switch (entityType) {
            case DBOrder:
                // Orders are downloaded one by one by id, not through a sync scenario.
                downloadOnlineOrders(ids);
                break;
            case DBOrderRequest:
                // Order requests, like online orders, are fetched only when the device is set to
                // receive online orders.
                if (Settings.getBool(RECEIVE_ONLINE_ORDERS_KEY)) {
                    OrdersSyncManager.downloadOrderRequests(ids, true, null);
                }
                break;
            default:
                // Other entities run their whole sync scenario; the ids are not used here.
                SyncManager.getInstance().addSyncScenario(syncScenarioFor(entityType));
                break;
        }
    }

    private static SyncScenario syncScenarioFor(EntityType entityType) {
        switch (entityType) {
            case DBBooking:
                return ICSyncScenario.bookingSyncScenario();
            case DBCustomer:
                return ICSyncScenario.customerSyncScenario();
            case DBCustomerNote:
                return ICSyncScenario.notesSyncScenario();
            // DBProductService ends up here; DBOrder and DBOrderRequest never reach this switch
            // because sync handles them first.
            default:
                return ICSyncScenario.productSyncScenario();
        }
    }

    /**
     * Each order is downloaded by a register task, which announces it when done. An order not
     * stored yet is marked new, a stored one updated.
     */
    private static void downloadOnlineOrders(List<Integer> orderIds) {
        // With the setting off, neither states nor download tasks are created.
        if (!Settings.getBool(RECEIVE_ONLINE_ORDERS_KEY)) {
            return;
        }
        for (Integer orderId : orderIds) {
            // The local lookup happens before the download, so it tells whether the order already
            // existed.
            DBOrder order = SyncableEntity.findById(DBOrder.class, orderId);
            Settings.putInt(String.format(ORDER_NOTIFICATION_STATE_KEY_FORMAT, orderId),
                    order != null ? ORDER_NOTIFICATION_UPDATED : ORDER_NOTIFICATION_NEW);
            DBRegisterTask.createDownloadOrderTask(orderId, "online order", ONLINE_ORDER_DOWNLOAD_FINISHED);
        }
    }
}
