/*
 * Polls a local table of register tasks on its own background thread and carries out each ready
 * one: kitchen, receipt and QR printing, audible badge reminders for online orders and order
 * requests, and downloading an order from the server. start arms one shared runnable after a
 * delay, and each pass reschedules itself every second until stop clears the started flag and the
 * pending posts. A pass loads ready tasks whose scheduled time has passed, oldest first, runs each
 * through executeRegisterTask and deletes those reported done. Order downloads finish
 * asynchronously on the main looper and delete, reschedule or fail their own record.
 */
package com.velmeren.Helpers;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.ICSyncManager;
import com.velmeren.Syncronization.Specific.EntitiesSearchTask;
import com.velmeren.Syncronization.Specific.Shipping.UpdateShippingDetailsTask;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every member is static; getActivity and getFragmentManager, used when printing, come from
 * ActivityManagerBase.
 */
public class RegisterTasksManager extends ActivityManagerBase {
    /**
     * Milliseconds before the first pass after start: 10 * 1000 = 10000 ms.
     */
    private static final int START_DELAY = 10 * 1000;       // 10 seconds
    /**
     * Gap in milliseconds between the end of one pass and the start of the next.
     */
    private static final int CHECK_INTERVAL = 1000;         // 1 second
    private static final int MAX_RETRY_COUNT = 5;

    private static final AtomicBoolean sIsStarted = new AtomicBoolean(false);
    /**
     * Lets the first pass after each start refresh the online-order badge without ringing; stop
     * sets it back so the next start does this again.
     */
    private static final AtomicBoolean sIsFirstRun = new AtomicBoolean(true);
    /**
     * Download requests and their follow-up sync are posted here because passes run on the
     * background thread.
     */
    private static final Handler sMainQueueHandler = new Handler(Looper.getMainLooper());

    /**
     * Bound to the HandlerThread created in the static block; every scheduled pass runs there.
     */
    private static Handler sExecuteRegisterTaskHandler;
    /**
     * The single pass runnable; its synchronized run and executeNow lock on this same object, so
     * two passes never overlap.
     */
    private static final Runnable sExecuteRegisterTaskTimerRunnable;

    public static void start() {
        // Only a register configuration with an open user session starts polling, and a second
        // call while started does nothing.
        if (!sIsStarted.get() && Settings.isRegisterAppConfig() && UserSession.getInstance().isOpened()) {
            sIsStarted.set(true);
            scheduleNextCycle(START_DELAY);
        }
    }

    public static void stop() {
        if (!sIsStarted.get()) {
            return;
        }

        sIsStarted.set(false);
        sIsFirstRun.set(true);
        // Drops the queued pass; a pass already running stops at its next task, and the one extra
        // pass it posts returns at once because the flag is false.
        sExecuteRegisterTaskHandler.removeCallbacksAndMessages(null);
    }

    private static void scheduleNextCycle(int delay) {
        if (sExecuteRegisterTaskHandler == null) {
            return;
        }
        sExecuteRegisterTaskHandler.postDelayed(sExecuteRegisterTaskTimerRunnable, delay);
    }

    private static void findAndExecuteRegisterTasks() {
        // The whole pass is skipped while the root activity is in the background, so ready tasks
        // wait for a later pass.
        if (!RootActivity.isInForeground) {
            return;
        }

        List<DBRegisterTask> readyTasks = findRegisterTasks(true, null);
        for (DBRegisterTask task : readyTasks) {
            // Checked before each task so stop halts the rest of the list mid-pass.
            if (!sIsStarted.get()) {
                return;
            }

            boolean executed = executeRegisterTask(task);
            // A task that returns false stays Ready and is tried again about a second later; a
            // download has already switched its row to Executing, so the query no longer returns
            // it.
            if (executed) {
                task.deleteWithRelations();
            }
        }

        // An executed notification task was just deleted, so this creates a fresh one while
        // repeat-sound settings allow, keeping the reminder cycle going.
        scheduleOnlineOrderNotificationIfNeeded(DBRegisterTask.Type.OnlineOrderNotification);
    }

    private static List<DBRegisterTask> findRegisterTasks(boolean onlyScheduledBeforeToday, DBRegisterTask.Type taskType) {
        From query = new Select()
                .from(DBRegisterTask.class)
                .where("status = ?", DBRegisterTask.Status.Ready.getId());
        if (onlyScheduledBeforeToday) {
            // A null scheduled date means run now; a retried download scheduled 30 s ahead is
            // skipped until that time passes.
            query.where("(scheduledDate IS NULL OR scheduledDate < ?)", DateUtil.sqlNow().getTime());
        }

        // A null type returns ready tasks of every type.
        if (taskType != null) {
            query.and("type = ?", taskType.getId());
        }

        // Ordering by creation date makes tasks run first in, first out.
        return query
                .orderBy("createdDate")
                .isLoggable(false)
                .execute();
    }

    /**
     * Waits for a running pass, cancels the pending one and runs one immediately on the calling
     * thread. The runnable then reschedules itself, so polling continues. Nothing runs if the
     * manager is not started.
     */
    public static void executeNow() {
        synchronized (sExecuteRegisterTaskTimerRunnable) {
            sExecuteRegisterTaskHandler.removeCallbacksAndMessages(null);
            sExecuteRegisterTaskTimerRunnable.run();
        }
    }

    private static boolean executeRegisterTask(DBRegisterTask task) {
        if (!RootActivity.isInForeground) {
            return false;
        }

        DBRegisterTask.Type type = DBRegisterTask.Type.withId(task.type);
        switch (type) {
            case SendToKitchen:
                // params holds the order's mobile id as a decimal string; null becomes 0, which
                // fails the id check and keeps the task.
                long orderId = task.params == null ? 0L : Long.parseLong(task.params);
                if (!SyncableEntity.isValidEntityId(orderId)) {
                    return false;
                }

                // Make sure the order exists and, if preparable, is already synced
                final DBOrder order = DBOrder.findByMobileId(DBOrder.class, orderId);
                // Returning false here keeps the task, so it is retried each pass until the order
                // exists and, if preparable, has a server id.
                if (order == null || (order.isPreparable() && !SyncableEntity.isValidEntityId(order.serverId))) {
                    return false;
                }

                // Kitchen tickets pass forcePrint true; receipts and QR codes pass false.
                executePrint(task.params, type, true);
                return true;
            case PrintReceipt:
            case PrintQrCode:
                executePrint(task.params, type, false);
                return true;
            case OnlineOrderNotification:
                processOnlineOrderNotification(true, true);
                return true;
            case OrderRequestNotification:
                processOrderRequestNotification();
                return true;
            case DownloadOrder:
                // This falls through to return false so the pass does not delete the row;
                // downloadOrder deletes it on success or resets it on failure.
                downloadOrder(task);
                break;
        }

        return false;
    }

    private static void executePrint(String paramsJson, DBRegisterTask.Type taskType, boolean forcePrint) {
        long orderId = Long.parseLong(paramsJson);
        if (!SyncableEntity.isValidEntityId(orderId)) {
            return;
        }

        final DBOrder order = DBOrder.findByMobileId(DBOrder.class, orderId);
        if (order == null) {
            return;
        }

        final ReceiptSettings.RenderMode renderMode;
        switch (taskType) {
            case SendToKitchen: renderMode = ReceiptSettings.RenderMode.KITCHEN_PRINT; break;
            case PrintQrCode: renderMode = ReceiptSettings.RenderMode.QR_PRINT; break;
            default: renderMode = ReceiptSettings.RenderMode.RECEIPT_PRINT;
        }

        // Runs later on the UI thread, so it may run after the task rows below are deleted and
        // after this method returns.
        ThreadsHelper.runOnUiThread(() -> {
            if (getActivity() == null) {
                return;
            }

            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            final ReceiptSettings receiptSettings = new ReceiptSettings(renderMode);
            receiptSettings.setForcePrint(forcePrint);
            OrderDetailsDialog.printReceiptForOrder(order, receiptSettings, fragmentManager);

            // Only kitchen prints advance shipping and record items as sent to the kitchen.
            if (renderMode != ReceiptSettings.RenderMode.KITCHEN_PRINT) {
                return;
            }

            // The status moves only when its next step is Preparing: the change is sent to the
            // server, applied to the local order, saved and broadcast.
            Shipping.Status nextShippingStatus = order.getShippingStatus().getNext(order.getShippingOption());
            if (nextShippingStatus == Shipping.Status.Preparing) {
                UpdateShippingDetailsTask.RequestData requestData = new UpdateShippingDetailsTask.RequestData(order);
                requestData.setShippingStatusId(nextShippingStatus.getId());

                // The null callback means the server result is not awaited; the local order is
                // updated at once either way.
                new UpdateShippingDetailsTask(requestData, null).execute();
                order.updateOrderShippingDetails(requestData);
                order.saveWithRelations();

                IntentBuilder.dataDidChange("SHIPPING_INFO_CHANGED", order.mobileId).broadcast();
            }

            // Creates a sent-to-kitchen record for each item the order reports as printable to the
            // kitchen.
            for (DBOrderItem orderItem : order.getItems()) {
                if (orderItem.isPrintableToKitchen(true)) {
                    DBSentToKitchen.createForOrderItem(orderItem);
                }
            }

            BroadcastManager.broadcastEntityChanges(DBOrder.class);
        });

        // Deletes every task of this type for the order so queued duplicates do not print again;
        // for kitchen tickets this happens only once the order has a processing start date,
        // otherwise only the executed task is deleted by the pass.
        if (taskType != DBRegisterTask.Type.SendToKitchen || order.processingStartDate != null) {
            for (DBRegisterTask task : DBRegisterTask.findForOrder(order.mobileId, taskType)) {
                task.deleteWithRelations();
            }
        }
    }

    private static boolean shouldSkipAudibleNotification() {
        // Audible reminders need online orders enabled and both the sound and its repeat setting
        // on.
        return !DBCompany.canReceiveOnlineOrders() ||
                !Settings.getBool("ONLINE_ORDER_AUDIBLE_SOUND") ||
                !Settings.getBool("ONLINE_ORDER_AUDIBLE_SOUND_REPEAT");
    }

    public static void scheduleOnlineOrderNotificationIfNeeded(DBRegisterTask.Type taskType) {
        if (taskType == null || !taskType.isOnlineOrder() || shouldSkipAudibleNotification()) {
            return;
        }

        // Any Ready task of this type, even one scheduled later, blocks creating another, so at
        // most one pending reminder is made here.
        List<DBRegisterTask> readyTasks = findRegisterTasks(false, taskType);
        if (!readyTasks.isEmpty()) {
            return;
        }

        DBRegisterTask.createOnlineOrderNotificationTask(taskType);
    }

    /**
     * checkRepeatSettings lets the first pass refresh the badge even with sound off;
     * ringNotification false updates the badge silently.
     */
    private static void processOnlineOrderNotification(boolean checkRepeatSettings, boolean ringNotification) {
        if (checkRepeatSettings && shouldSkipAudibleNotification()) {
            return;
        }

        long notProcessedOrdersCount = DBOrder.getNotProcessedOnlineOrdersCount();
        // IS_INCREMENTAL false makes receivers set the badge to this count rather than add it.
        IntentBuilder.moduleBadgeCountDidChange(com.velmeren.Configuration.Module.Type.ORDERS, notProcessedOrdersCount)
                .putExtra("IS_INCREMENTAL", false)
                .broadcastOnMainThread();
        if (notProcessedOrdersCount > 0) {
            if (ringNotification) {
                AudioManager.notificationRingtone();
            }
        }
    }

    /**
     * Same as the online-order reminder but for order requests, always checking settings and
     * always ringing when the count is above zero.
     */
    private static void processOrderRequestNotification() {
        if (shouldSkipAudibleNotification()) {
            return;
        }

        long notProcessedOrdersCount = DBOrderRequest.getNotProcessedOrderRequestsCount();
        IntentBuilder.moduleBadgeCountDidChange(com.velmeren.Configuration.Module.Type.DELIVERY_PICKUP_ORDERS, notProcessedOrdersCount)
                .putExtra("IS_INCREMENTAL", false)
                .broadcastOnMainThread();
        if (notProcessedOrdersCount > 0) {
            AudioManager.notificationRingtone();
        }
    }

    private static void downloadOrder(DBRegisterTask taskRecord) {
        // Marked Executing and saved before the request so later passes skip the row while the
        // download is in flight.
        taskRecord.setStatus(DBRegisterTask.Status.Executing);
        taskRecord.saveWithoutRelations();

        Map<String, Object> paramsMap = JsonParser.toMap(taskRecord.params);
        // The cast expects the JSON parser to return numbers as Double, so an order id 42 arrives
        // as 42.0 and becomes 42.
        final Integer orderId = ((Double) paramsMap.get("orderId")).intValue();
        final String orderType = (String) paramsMap.get("orderType");
        final String completionEventName = (String) paramsMap.get("completionEventName");

        Map<String, Object> requestData = new HashMap<>();
        requestData.put("id", orderId);
        requestData.put("customer", null);

        LogManager.log("Downloading %s object #%d...", orderType, orderId);

        // Fetches the order with this id from the order/get service and imports it before the
        // details sync starts.
        final EntitiesSearchTask orderSearchTask = new EntitiesSearchTask("order/get", requestData, DBOrder.class) {
            @Override
            protected void onImportedObtainedEntities(List<? extends SyncableEntity> obtainedEntities) {
                super.onImportedObtainedEntities(obtainedEntities);

                sMainQueueHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SyncManager syncManager = new ICSyncManager() {
                            @Override
                            public void onTaskFailed(WebTask task, Exception ex) {
                                super.onTaskFailed(task, ex);
                                // A failure in any sync task of the scenario takes the retry path
                                // below.
                                downloadOrderFailed(orderId, orderType, taskRecord);
                            }
                        };

                        ArrayList entitiesIds = getObtainedEntitiesIds();
                        syncManager.addSyncScenario(ICSyncScenario.orderDetailsSyncScenario(entitiesIds, new Callback() {
                            @Override
                            public void onSuccess(Object obj) {
                                // The task record is deleted only after the order details sync
                                // succeeds.
                                taskRecord.deleteWithRelations();

                                // Evicts the cached order and its relations so later lookups read
                                // the freshly synced data.
                                DBOrder cachedOrder = SyncableEntity.findById(DBOrder.class, orderId);
                                if (cachedOrder != null) {
                                    cachedOrder.removeFromCacheWithRelations();
                                }

                                // The broadcast action comes from the task params and carries the
                                // ids of the downloaded entities.
                                Intent intent = new Intent(completionEventName)
                                        .putIntegerArrayListExtra("ENTITIES_IDS", entitiesIds);
                                BroadcastManager.sendBroadcastOnMainThread(intent);
                            }
                        }));
                    }
                });
            }

            @Override
            protected void onError(Exception ex) {
                super.onError(ex);
                LogManager.log(String.format(Locale.US, "Downloading %s #%d failed: %s", orderType, orderId, ex.getMessage()));
                downloadOrderFailed(orderId, orderType, taskRecord);
            }
        };

        // The search request is started from the main thread rather than the pass's background
        // thread.
        sMainQueueHandler.post(new Runnable() {
            @Override
            public void run() {
                orderSearchTask.execute();
            }
        });
    }

    private static void downloadOrderFailed(Integer orderId, String orderType, DBRegisterTask taskRecord) {
        // With attemptNumber starting at 0, failures move it to 1, 2, 3, 4; at 4, 4 + 1 < 5 is
        // false, so the fifth failure marks the task Failed.
        if (taskRecord.attemptNumber + 1 < MAX_RETRY_COUNT) {
            taskRecord.attemptNumber += 1;
            LogManager.log(String.format(Locale.US, "Scheduling download %s #%d task (attempt #%d)", orderType, orderId, taskRecord.attemptNumber));

            // Linear back-off: 30, 60, 90 and 120 seconds for attempts 1 to 4.
            long nextAttemptTimeout = 30 * taskRecord.attemptNumber;    // seconds

            taskRecord.scheduledDate = DateUtil.toSqlDate(DateUtil.addSecondsToDate(DateUtil.now(), (int) nextAttemptTimeout));
            // Back to Ready so the first pass after scheduledDate runs the download again.
            taskRecord.setStatus(DBRegisterTask.Status.Ready);
            taskRecord.saveWithoutRelations();
        } else {
            LogManager.log(String.format(Locale.US, "Download %s #%d task failed", orderType, orderId));
            // Failed rows never match the ready-task query, so the download is not tried again.
            taskRecord.setStatus(DBRegisterTask.Status.Failed);
            taskRecord.saveWithoutRelations();
        }
    }

    static {
        // Started once at class load, so the polling thread lives as long as the process.
        HandlerThread backgroundThread = new HandlerThread("RegisterTasksManagerThread");
        backgroundThread.start();
        sExecuteRegisterTaskHandler = new Handler(backgroundThread.getLooper());

        sExecuteRegisterTaskTimerRunnable = new Runnable() {
            @Override
            public synchronized void run() {
                // A pass that waited for executeNow drops the pass that executeNow scheduled.
                sExecuteRegisterTaskHandler.removeCallbacks(this);
                if (!sIsStarted.get()) {
                    return;
                }

                if (sIsFirstRun.get()) {
                    processOnlineOrderNotification(false, false);
                    sIsFirstRun.set(false);
                }

                findAndExecuteRegisterTasks();
                // Rescheduled after every pass, including one run through executeNow, so polling
                // continues at the regular interval.
                scheduleNextCycle(CHECK_INTERVAL);
            }
        };
    }
}
