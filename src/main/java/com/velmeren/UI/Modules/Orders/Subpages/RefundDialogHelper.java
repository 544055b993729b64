/*
 * Decides whether a refund dialog may open for an order and gathers its deposit orders first.
 * Unsynced orders go straight to downloading deposit orders. Synced orders first re-fetch their
 * details from the server through a sync scenario while a progress dialog is shown, reload their
 * items and stop with a warning if nothing is refundable. A failed deposit download still opens
 * the dialog, just without deposit orders. The fragment manager is held weakly across these async
 * steps, and the dialog is skipped if the manager has gone or been destroyed.
 */
package com.velmeren.UI.Modules.Orders.Subpages;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public final class RefundDialogHelper {

    private RefundDialogHelper() {}

    public static void showRefundDialogForOrder(@Nullable FragmentManager fragmentManager, @NonNull DBBooking booking) {
        DBOrder order = booking.getOrder();
        // A missing manager or a booking without an order does nothing.
        if (fragmentManager == null || order == null) return;

        showRefundDialogForOrder(fragmentManager, order);
    }

    public static void showRefundDialogForOrder(@Nullable FragmentManager fragmentManager, final @NonNull DBOrder order) {
        // The weak reference lets pending callbacks skip showing instead of holding a manager that
        // may be torn down. A null manager passed here also ends up skipped, because get() then
        // returns null.
        WeakReference<FragmentManager> wr = new WeakReference<>(fragmentManager);
        final RefundDialog refundDialog = new RefundDialog();

        Runnable showRefundDialogAction = () -> {
            // Runs before every show attempt, including the unsynced path where no progress dialog
            // was opened.
            ICProgressDialog.dismiss();
            FragmentManager fm = wr.get();
            if (fm == null || fm.isDestroyed()) {
                LogManager.log("showRefundDialogForOrder: fragment manager destroyed before refund dialog could show, skipping.");
                return;
            }
            refundDialog.show(fm, order);
        };

        Runnable downloadDepositOrdersAction = () -> OrdersSyncManager.downloadDepositOrdersIfNeeded(order, new Callback<List<DBOrder>>() {
            @Override
            public void onSuccess(List<DBOrder> depositOrders) {
                // Deposit orders must be set before showing, because the dialog only reads them
                // when the refund is broadcast.
                refundDialog.setDepositOrdersIds(depositOrders);
                showRefundDialogAction.run();
            }
            @Override
            public void onError(Exception e) {
                // On a download error the dialog still opens, and its deposit orders stay null.
                showRefundDialogAction.run();
            }
        });

        // Orders that were never synced skip the server order-details check.
        if (!order.isSynced()) {
            downloadDepositOrdersAction.run();
            return;
        }

        ICProgressDialog.loading(R.string.checking_refunded_items);
        // Details are looked up by the order's server id, which a synced order is expected to
        // have.
        SyncManager.getInstance().addSyncScenario(ICSyncScenario.orderDetailsSyncScenario(Collections.singletonList(order.serverId), new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The items are reloaded so that isRefundable sees the refunds just fetched from
                // the server.
                order.reloadItems();
                if (!order.isRefundable()) {
                    ICProgressDialog.dismiss();
                    ICAlertDialog.warning(R.string.items_are_already_refunded);
                } else {
                    downloadDepositOrdersAction.run();
                }
            }

            @Override
            public void onError(Exception e) {
                ICProgressDialog.dismiss();
                // A null exception only closes the progress dialog and shows no message.
                if (e != null) {
                    ICAlertDialog.error(e.getMessage());
                }
            }
        }));
    }

}
