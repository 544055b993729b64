package com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the Order Ready board in sync with order activity on the POS.
 * <p>
 * Entry statuses:
 * <ol>
 *   <li><b>Pending (0)</b> — the order is in the kitchen or partly completed.</li>
 *   <li><b>Ready (1)</b> — every sendable item is completed, or the shipping status
 *       is {@code ReadyToDeliver}.</li>
 * </ol>
 * The entry is removed once the shipping status moves on (out for delivery,
 * delivered, cancelled and so on). Removals are sent to the displays with status 2.
 * <p>
 * Changes are sent through
 * {@link KitchenDisplayServer#notifyOrderReadyDisplays} and the board is
 * persisted in {@link Settings}; entries expire after {@link #ENTRY_TTL_MS}.
 */
public class OrderReadyBoardController {

    private static final long ENTRY_TTL_MS = TimeUnit.HOURS.toMillis(12);
    private static final String BOARD_STATE_KEY = "ORDER_READY_BOARD_STATE";

    private static OrderReadyBoardController sInstance;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Handler sBackgroundHandler;

    /**
     * Creates a single background thread on first use. The static lock prevents a second thread
     * from starting.
     */
    public static synchronized Handler getBackgroundHandler() {
        if (sBackgroundHandler == null) {
            HandlerThread ht = new HandlerThread("OrderReadyBoard");
            ht.start();
            sBackgroundHandler = new Handler(ht.getLooper());
        }
        return sBackgroundHandler;
    }

    /**
     * Set when the Order Ready device list may have changed; forces
     * {@link #isBoardTrackingActive()} to query the devices again.
     */
    private static volatile boolean sDeviceCacheDirty = true;

    /**
     * When item grouping is enabled, treats every sendable item that shares a
     * SKU with a completed item as completed too. Items without a SKU are
     * left as they are.
     */
    private static Set<String> expandCompletedIdsForGrouping(Set<String> completedIds,
                                                             List<DBOrderItem> items) {
        if (!DBKitchenDisplay.isItemGroupingEnabled() || completedIds.isEmpty()) {
            return completedIds;
        }
        Set<String> completedSkus = new HashSet<>();
        for (DBOrderItem item : items) {
            if (item.sku == null) continue;
            if (completedIds.contains(item.mobileId.toString())) {
                completedSkus.add(item.sku);
            }
        }
        if (completedSkus.isEmpty()) return completedIds;
        Set<String> expanded = new HashSet<>(completedIds);
        for (DBOrderItem item : items) {
            if (item.sku == null) continue;
            if (completedSkus.contains(item.sku)) {
                expanded.add(item.mobileId.toString());
            }
        }
        return expanded;
    }

    public static void invalidateDeviceCache() {
        sDeviceCacheDirty = true;
    }

    public synchronized boolean isBoardTrackingActive() {
        // The flag is read and cleared without a lock from invalidateDeviceCache, so it is
        // volatile. An invalidation that arrives during the query is overwritten by the false
        // below.
        if (sDeviceCacheDirty) {
            mHasOrderReadyDevices = new Select()
                .from(DBKitchenDisplayDevice.class)
                .where("isDeleted = 0 AND enabled = 1 AND role = ?", DBKitchenDisplayDevice.DisplayRole.OrderReady.id)
                .exists();
            sDeviceCacheDirty = false;
        }
        return mHasOrderReadyDevices;
    }

    /** Order mobile id → item ids the kitchen has marked completed. */
    private final Map<String, Set<String>> mCompletedItemsByOrder = new HashMap<>();
    private Map<String, KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry> mEntries;
    /** Cached result of the enabled Order Ready device query. */
    private boolean mHasOrderReadyDevices;

    public static synchronized OrderReadyBoardController getInstance() {
        if (sInstance == null) {
            sInstance = new OrderReadyBoardController();
        }
        return sInstance;
    }

    /**
     * Updates the board from the items a kitchen display reports as completed.
     *
     * <ul>
     *     <li><b>Ready</b> when every sendable item has been completed</li>
     *     <li><b>Pending</b> when only some items have been completed</li>
     *     <li><b>Removed</b> when an expeditor completes every sendable item</li>
     * </ul>
     */
    public synchronized void onOrderUpdateReceived(DBOrder order, List<String> completedItemIds,
                                                    DBKitchenDisplayDevice device) {
        if (order.mobileId == null) {
            return;
        }
        if (!isBoardTrackingActive()) {
            return;
        }
        String orderId = order.mobileId.toString();

        Set<String> completedIds = mCompletedItemsByOrder.get(orderId);
        if (completedItemIds != null && !completedItemIds.isEmpty()) {
            if (completedIds == null) {
                completedIds = new HashSet<>();
                mCompletedItemsByOrder.put(orderId, completedIds);
            }
            // Completions add up across updates and are never withdrawn. A null or empty list
            // creates no stored state.
            completedIds.addAll(completedItemIds);
        }
        if (completedIds == null) {
            completedIds = Collections.emptySet();
        }

        List<DBOrderItem> sendableItems = new ArrayList<>();
        for (DBOrderItem item : order.getItems()) {
            if (Boolean.TRUE.equals(item.sendToKitchen) && !item.isDeleted) {
                sendableItems.add(item);
            }
        }

        // The result may be the stored per-order set itself or an immutable empty set, so it must
        // not be modified here.
        completedIds = expandCompletedIdsForGrouping(completedIds, sendableItems);
        // Done only when there are sendable items and each of them is completed.
        boolean allDone = !sendableItems.isEmpty();
        for (DBOrderItem item : sendableItems) {
            if (!completedIds.contains(item.mobileId.toString())) {
                allDone = false;
                break;
            }
        }

        // Expeditor updates never add or re-status an entry. They can only remove one.
        if (device.isKitchenExpeditor()) {
            // An expeditor finishing the order takes it off the board.
            if (allDone) {
                removeEntry(orderId);
            }
            return;
        }

        if (allDone) {
            upsertEntry(orderId, boardNumberForOrder(order), KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry.STATUS_READY);
        } else if (!completedIds.isEmpty()) {
            // Only surface a pending slot once the kitchen has actually done something.
            upsertEntry(orderId, boardNumberForOrder(order), KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry.STATUS_PREPARING);
        }
    }

    /**
     * Opens a pending entry when an order with sendable items is sent to the
     * kitchen and is not on the board yet. Deleted orders are removed.
     */
    public synchronized void onOrderSentToKitchen(DBOrder order, List<DBOrderItem> items) {
        if (order.mobileId == null) {
            return;
        }
        if (!isBoardTrackingActive()) {
            return;
        }
        String orderId = order.mobileId.toString();

        // Deleted orders are removed even if none of their items are sendable.
        if (order.isDeleted) {
            removeEntry(orderId);
            return;
        }

        boolean hasSendableItem = false;
        if (items != null) {
            for (DBOrderItem item : items) {
                if (Boolean.TRUE.equals(item.sendToKitchen) && !item.isDeleted) {
                    hasSendableItem = true;
                    break;
                }
            }
        }
        if (!hasSendableItem) {
            return;
        }

        // Leaves an existing entry alone, so a Ready order that is re-sent stays Ready.
        if (!getEntries().containsKey(orderId)) {
            upsertEntry(orderId, boardNumberForOrder(order), KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry.STATUS_PREPARING);
        }
    }

    /** Maps the order's shipping status onto its board entry. */
    public synchronized void onShippingStatusChanged(DBOrder order) {
        if (order.mobileId == null) {
            return;
        }
        if (!isBoardTrackingActive()) {
            return;
        }
        switch (order.getShippingStatus()) {
            case Preparing:
                upsertEntry(order.mobileId.toString(), boardNumberForOrder(order), KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry.STATUS_PREPARING);
                break;
            case ReadyToDeliver:
                upsertEntry(order.mobileId.toString(), boardNumberForOrder(order), KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry.STATUS_READY);
                break;
            // Any status not listed here leaves the board unchanged.
            case NotYetShipped:
            case Delivering:
            case EnRoute:
            case Delivered:
            case Canceled:
            case Undeliverable:
                removeEntry(order.mobileId.toString());
                break;
            default:
                break;
        }
    }

    /** Current board entries, after expired ones have been dropped. */
    public synchronized List<KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry> getSnapshotEntries() {
        pruneExpiredEntries();
        return new ArrayList<>(getEntries().values());
    }

    synchronized void upsertEntry(String orderId, String orderNumber, int status) {
        KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry existing = getEntries().get(orderId);
        // A repeated status is a no-op, so the TTL clock, the stored order number and the displays
        // are left unchanged.
        if (existing != null && existing.status == status) {
            return;
        }
        KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry entry =
            new KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry(
                orderId, orderNumber, status, System.currentTimeMillis()
            );
        getEntries().put(orderId, entry);
        persist();
        notifyDisplays(entry);
    }

    synchronized void onBoardEntryPromoted(String orderId) {
        KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry entry = getEntries().get(orderId);
        // Only an entry already on the board can be promoted. It keeps its stored order number.
        if (entry == null || entry.status == KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry.STATUS_READY) {
            return;
        }
        upsertEntry(orderId, entry.orderNumber, KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry.STATUS_READY);
    }

    /** Whether the order is currently on the board. */
    public synchronized boolean isOrderOnBoard(Long orderMobileId) {
        return orderMobileId != null && getEntries().containsKey(orderMobileId.toString());
    }

    /**
     * Removes the order's entry. Scheduled on {@link #getBackgroundHandler} so
     * the caller does not wait on {@link #persist()}.
     */
    public void removeOrderFromBoard(DBOrder order) {
        if (order.mobileId == null) {
            return;
        }
        String orderId = order.mobileId.toString();
        // Runs later on the background thread, so isOrderOnBoard may still return true right after
        // this call.
        getBackgroundHandler().post(() -> removeEntry(orderId));
    }

    synchronized void removeEntry(String orderId) {
        KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry existing = getEntries().remove(orderId);
        // Completion state is cleared even when the order had no board entry.
        mCompletedItemsByOrder.remove(orderId);
        if (existing == null) {
            // An order that was not on the board sends no status-2 message and causes no write.
            return;
        }
        persist();
        // Status 2 tells the Order Ready displays that the entry was removed.
        notifyDisplays(new KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry(
            orderId,
            existing.orderNumber,
            KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry.STATUS_REMOVED,
            System.currentTimeMillis()
        ));
    }

    private void notifyDisplays(KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry entry) {
        // Sent from the main thread.
        sMainHandler.post(() -> KitchenDisplayServer.getInstance()
            .notifyOrderReadyDisplays(Collections.singletonList(entry)));
    }

    private static String boardNumberForOrder(DBOrder order) {
        // The order reference takes precedence, and the display id is used only when the reference
        // is empty.
        if (!TextUtils.isEmpty(order.getOrderReference())) {
            return order.getOrderReference();
        }
        return order.getDisplayOrderId();
    }

    /**
     * Assigned before restore() runs so that restore() and the prune it triggers fill and read
     * this same map through getEntries() without calling restore() again.
     */
    private Map<String, KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry> getEntries() {
        if (mEntries == null) {
            mEntries = new HashMap<>();
            restore();
        }
        return mEntries;
    }

    private void pruneExpiredEntries() {
        long now = System.currentTimeMillis();
        // With the 12-hour TTL of 43,200,000 ms, an entry last changed at 08:00 is dropped by any
        // prune after 20:00. Only status changes reset changedDate.
        boolean removed = getEntries().values().removeIf(e -> now - e.changedDate > ENTRY_TTL_MS);
        // Drop completion state for orders no longer on the board.
        mCompletedItemsByOrder.keySet().removeIf(id -> !mEntries.containsKey(id));
        if (removed) {
            persist();
        }
    }

    private void persist() {
        try {
            JSONArray arr = new JSONArray();
            // Writes the whole board every time. If the write fails, it is logged and the
            // in-memory board is kept.
            for (KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry entry : getEntries().values()) {
                arr.put(entry.toJson());
            }
            Settings.putString(BOARD_STATE_KEY, arr.toString());
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    private void restore() {
        String raw = Settings.getString(BOARD_STATE_KEY);
        if (TextUtils.isEmpty(raw)) return;
        try {
            JSONArray arr = new JSONArray(raw);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                // Elements that are not objects are skipped. If parsing fails partway, the entries
                // read so far stay in memory and are not pruned.
                if (obj == null) continue;
                KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry entry =
                    KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry.fromJson(obj);
                // Keyed by the id stored in the JSON, so a repeated id keeps the last entry.
                mEntries.put(entry.orderMobileId, entry);
            }
            pruneExpiredEntries();
        } catch (Exception e) {
            LogManager.log(e);
        }
    }
}
