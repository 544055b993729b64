/*
 * Decides when orders must be pushed to the server, and downloads orders, order requests,
 * customers and related data through shared sync scenarios. Order uploads are batched through a
 * synchronized set of mobile ids: each call adds ids and queues an order sync scenario, and the
 * first callback that runs drains the whole set, so later callbacks may find it empty. The
 * download helpers chain scenarios and report through Callback objects, and several fall back to
 * rereading local rows when a server step fails.
 */
package com.velmeren.Syncronization.Managers;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.RegisterTasksManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardTokensGetTask;
import com.velmeren.Syncronization.Specific.Orders.OrdersGetTask;
import com.velmeren.Syncronization.Specific.Orders.Request.OrderRequestGetTask;
import com.velmeren.Syncronization.Specific.SpecialCustomerAddressesSyncTask;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Synchronization.SyncScenario;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public class OrdersSyncManager {
    /**
     * Mobile ids of orders awaiting the post-sync work; filled by syncOrders and drained inside
     * the order sync scenario's callback.
     */
    private static final Set<Long> pendingOrderIdsToProcess = Collections.synchronizedSet(new HashSet<Long>());

    public static void syncOrderIfNeeded(DBOrder order, boolean skipCondition) {
        List<DBOrder> singleOrderList = Collections.singletonList(order);
        syncOrdersIfNeeded(singleOrderList, skipCondition);
    }

    public static void syncOrdersIfNeeded(List<DBOrder> orders, boolean skipCondition) {
        if (orders == null || orders.isEmpty()) {
            return;
        }

        // A true skipCondition forces the sync without further checks.
        boolean canSync = skipCondition;
        if (!canSync) {
            // Device and settings flags that make every order sync; syncOrdersImmediately defaults
            // to false when unset.
            canSync = ICDevice.shouldAlwaysSyncOrdersAfterCompletion() ||
                    Settings.getBool("syncOrdersImmediately", false) ||
                    Settings.getBool("SELF_ORDERING_ACTIVE") ||
                    DBCompany.isLocationSwitchAllowed();
        }

        if (!canSync) {
            // Otherwise one order needing server-side state syncs the whole list; an order with
            // balance 0.0 and none of these features does not count.
            canSync = CollectionsKt.any(orders, (order) -> {
                return (
                        order.isAdditionalPayment() ||
                                (order.balance != 0.0) ||
                                order.hasPrepaidPackages() ||
                                order.hasMemberships() ||
                                order.hasBookings() ||
                                order.containsDiscountsWithLimitations() ||
                                order.anyDataForHistoricalBasedDiscounts(true) ||
                                order.getShippingOption().isPreparable()
                );
            });
        }

        if (canSync) {
            syncOrders(orders);
        }
    }

    private static void syncOrders(List<DBOrder> orders) {
        if (orders == null || orders.isEmpty()) {
            return;
        }

        // Ids rather than orders are stored so the callback reloads current rows; the set
        // collapses ids repeated across overlapping calls.
        for (DBOrder order : orders) {
            pendingOrderIdsToProcess.add(order.mobileId);
        }

        // The scenario is added from the action given to stopSyncAndRunAction, and its callback
        // does the per-order work from the pending ids.
        SyncManager.getInstance().stopSyncAndRunAction(() -> SyncManager.getInstance().addSyncScenario(ICSyncScenario.orderSyncScenario(() -> {
            Set<DBOrder> ordersToSync = new HashSet<>();

            // Iterating a Collections.synchronizedSet requires holding its lock; clearing inside
            // the same block means an id added meanwhile by another thread waits for the lock and
            // stays for the next run.
            synchronized (pendingOrderIdsToProcess) {
                for (Long mobileId : pendingOrderIdsToProcess) {
                    DBOrder order = SyncableEntity.findByMobileId(DBOrder.class, mobileId);
                    // Orders no longer found locally by mobile id are skipped.
                    if (order != null) {
                        ordersToSync.add(order);
                    }
                }

                pendingOrderIdsToProcess.clear();
            }

            for (DBOrder order : ordersToSync) {
                // uploadBookingChanges is called once per reloaded order that has bookings, not
                // once per batch.
                if (order.hasBookings()) {
                    WalkInAndBookingSyncManager.uploadBookingChanges();
                }

                if (order.hasPrepaidPackages()) {
                    syncPrepaidPackagesForCustomer(order);
                }

                if (order.isUnfulfilled()) {
                    LocalSyncManager.getInstance().broadcastEntity(order);
                }
            }
        })));
    }

    private static void syncPrepaidPackagesForCustomer(DBOrder order) {
        DBCustomer orderCustomer = order.getCustomer();
        if (orderCustomer == null) {
            return;
        }

        // Reloads the customer by mobile id for its current server and parent ids; a missing
        // customer skips the prepaid refresh.
        DBCustomer customer = SyncableEntity.findByMobileId(DBCustomer.class, orderCustomer.mobileId);
        if (customer == null) {
            return;
        }

        ICSyncScenario syncScenario = ICSyncScenario.prepaidPackagesRefreshSyncScenario(customer.serverId, customer.parentCustomerId);
        SyncManager.getInstance().addSyncScenario(syncScenario);
    }

    public static void refreshOrders(final Callback<Void> completion) {
        Map<String, Object> fields = new HashMap<>();

        ICSyncScenario scenario = new ICSyncScenario();
        // Both bounds come from the start and end of today, formatted with the entity send format.
        String startDate = SyncableEntity.getSendDateFormatter().format(DateUtil.beginningOfDay());
        String endDate = SyncableEntity.getSendDateFormatter().format(DateUtil.endOfDay());
        fields.put("startDate", startDate);
        fields.put("endDate", endDate);
        // The order search runs first, then the order-request download, which alone receives the
        // completion.
        scenario.appendScenario(ICSyncScenario.ordersSearchSyncScenario(fields, "ORDER_SEARCH_FINISHED"));
        scenario.appendScenario(buildOrderRequestsScenario(Collections.emptyList(), false, completion));

        SyncManager.getInstance().addSyncScenario(scenario);
    }

    public static void downloadOrderRequests() {
        // Empty id list, no user notification and no completion.
        downloadOrderRequests(Collections.emptyList(), false, null);
    }

    public static void downloadOrderRequests(final List<Integer> ids, final boolean notifyUser, final Callback<Void> completion) {
        SyncManager.getInstance().addSyncScenario(buildOrderRequestsScenario(ids, notifyUser, completion));
    }

    private static ICSyncScenario buildOrderRequestsScenario(final List<Integer> ids, final boolean notifyUser, final Callback<Void> completion) {
        ICSyncScenario scenario = new ICSyncScenario();

        // On success the returned ids start a second, separately queued download of the parts; on
        // failure only the completion hears of it, with the task's message.
        scenario.addTask(new OrderRequestGetTask(ids, (orderRequestIds, success, errorMessage) -> {
            if (success) {
                downloadOrderRequestParts(orderRequestIds, notifyUser, completion);
            } else if (completion != null) {
                completion.onError(new Exception(errorMessage));
            }
        }));

        return scenario;
    }

    private static void downloadOrderRequestParts(final List<Integer> ids, final boolean notifyUser, final Callback<Void> completion) {
        ICSyncScenario scenario = new ICSyncScenario();

        // Reads the downloaded requests locally by their server ids.
        List<DBOrderRequest> orderRequests = DBOrder.queryForAllWithFieldIn(DBOrderRequest.class, "id", ids.toArray()).execute();
        if (orderRequests != null) {
            for (DBOrderRequest orderRequest : orderRequests) {
                DBOrderRequest.OrderData orderData = orderRequest.getOrderData();
                DBOrderRequest.OrderData.Payment payment = orderData != null ? orderData.payment : null;
                // Only requests paid with a stored card token need that customer's tokens fetched
                // for the payment provider.
                if (payment != null && payment.creditCardTokenId != null) {
                    scenario.addTask(new CreditCardTokensGetTask(orderRequest.customerId, payment.providerId, null));
                }
            }
        }

        scenario.addTask(new SpecialCustomerAddressesSyncTask(ids));

        // Its callback calls the completion first, then broadcasts the data change, and only with
        // notifyUser sends the finished intent with the ids and schedules the online order
        // notification.
        SyncScenario missingCustomersSyncScenario = ICSyncScenario.missingCustomersSyncScenario(() -> {
            if (completion != null) {
                completion.onSuccess(null);
            }

            IntentBuilder.dataDidChange(DBOrderRequest.class).broadcastOnMainThread();

            if (!notifyUser) {
                return;
            }

            Intent doneIntent = new Intent("ORDER_REQUEST_DOWNLOAD_FINISHED").putIntegerArrayListExtra("ENTITIES_IDS", new ArrayList<>(ids));
            BroadcastManager.sendBroadcastOnMainThread(doneIntent);

            RegisterTasksManager.scheduleOnlineOrderNotificationIfNeeded(DBRegisterTask.Type.OrderRequestNotification);
        }, null);
        scenario.appendScenario(missingCustomersSyncScenario);

        SyncManager.getInstance().addSyncScenario(scenario);
    }

    public static void downloadOrdersIfNeeded(List<Integer> ids, List<Long> mobileIds, Callback<List<DBOrder>> callback) {
        // Fallback for nothing to fetch or a failed server step: returns local orders with the
        // given mobile ids, or an empty list when there are none.
        Runnable errorAction = () -> {
            if (mobileIds.isEmpty()) {
                callback.onSuccess(Collections.emptyList());
                return;
            }

            List<DBOrder> reloadedOrders = new Select().from(DBOrder.class).where(
                DBManager.buildInClause("mobileId", mobileIds.size()),
                mobileIds.toArray()
            ).execute();
            callback.onSuccess(reloadedOrders);
        };

        // With no server ids the server is not asked at all.
        if (ids.isEmpty()) {
            errorAction.run();
            return;
        }

        LogManager.log("Load orders from server %s", ids);
        // Both scenarios go to one new manager, the order fetch added before the details.
        ICSyncManager icSyncManager = new ICSyncManager();

        SyncScenario paymentOrdersSyncScenario = new SyncScenario();
        OrdersGetTask ordersGetTask = new OrdersGetTask(ids) {
            @Override
            protected void notifyListenerOfError(Exception e) {
                // Keeps the base error handling, then logs and answers from local rows.
                super.notifyListenerOfError(e);
                LogManager.log(e);
                errorAction.run();
            }
        };
        paymentOrdersSyncScenario.addTask(ordersGetTask);
        icSyncManager.addSyncScenario(paymentOrdersSyncScenario);

        SyncScenario orderDetailsSyncScenario = ICSyncScenario.orderDetailsSyncScenario(ids, new Callback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Matches either a server id or a mobile id, so orders known only locally are
                // returned too.
                List<DBOrder> reloadedOrders = new Select().from(DBOrder.class).where(
                    DBManager.buildInClause("id", ids.size()),
                    ids.toArray()
                ).or(
                    DBManager.buildInClause("mobileId", mobileIds.size()),
                    mobileIds.toArray()
                ).execute();
                LogManager.log("Number of reloaded orders [%s]", reloadedOrders != null ? reloadedOrders.size() : null);
                callback.onSuccess(reloadedOrders);
            }

            @Override
            public void onError(Exception ignore) {
                errorAction.run();
            }
        });
        icSyncManager.addSyncScenario(orderDetailsSyncScenario);
    }

    public static void downloadDepositOrdersIfNeeded(DBOrder targetOrder, Callback<List<DBOrder>> callback) {
        // Turns bookings into deposit order ids for downloadOrdersIfNeeded; null or empty bookings
        // give an empty list.
        Callback<List<DBBooking>> refundBookingsCallback = new Callback<List<DBBooking>>() {
            @Override
            public void onSuccess(List<DBBooking> bookings) {
                if (bookings == null || bookings.isEmpty()) {
                    callback.onSuccess(Collections.emptyList());
                    return;
                }

                List<Integer> depositOrderIds = new ArrayList<>();
                List<Long> depositOrderMIds = new ArrayList<>();

                // Server and mobile ids are collected independently; e.g. bookings (10, none) and
                // (none, 7) give ids [10] and mobile ids [7].
                for (DBBooking booking : bookings) {
                    if (booking.depositOrderId != null) {
                        depositOrderIds.add(booking.depositOrderId);
                    }

                    if (booking.depositOrderMId != null) {
                        depositOrderMIds.add(booking.depositOrderMId);
                    }
                }

                // Only onSuccess is overridden because downloadOrdersIfNeeded routes its failures
                // through the fallback, which also calls onSuccess.
                downloadOrdersIfNeeded(depositOrderIds, depositOrderMIds, new Callback<List<DBOrder>>() {
                    @Override
                    public void onSuccess(List<DBOrder> orders) {
                        callback.onSuccess(orders);
                    }
                });
            }
        };

        if (targetOrder == null || !targetOrder.anyDepositPayment()) {
            // Logs only whether an order was given, not its id.
            LogManager.log("The order doesn't have a deposit payment [order=%s]", targetOrder != null);
            callback.onSuccess(Collections.emptyList());
            return;
        }

        // An unsynced order has no server id to query, so its locally linked bookings are used
        // instead.
        if (!targetOrder.isSynced()) {
            List<DBBooking> bookings = targetOrder.getLinkedBookings();
            LogManager.log("Try to refund related bookings because the order is not synced [count=%s]", bookings != null ? bookings.size() : null);
            refundBookingsCallback.onSuccess(bookings);
        } else {
            LogManager.log("Load booking for order [id=%s]", targetOrder.serverId);
            WalkInAndBookingSyncManager.downloadBookingsByOrders(Collections.singletonList(targetOrder.serverId), new Callback<List<DBBooking>>() {
                @Override
                public void onSuccess(List<DBBooking> bookings) {
                    LogManager.log("The bookings are loaded [%s]", bookings != null ? bookings.size() : -1);
                    refundBookingsCallback.onSuccess(bookings);
                }

                @Override
                public void onError(Exception e) {
                    LogManager.log(e);
                    // A booking download error is logged and reported as no deposit orders rather
                    // than as an error.
                    callback.onSuccess(Collections.emptyList());
                }
            });
        }
    }
}
