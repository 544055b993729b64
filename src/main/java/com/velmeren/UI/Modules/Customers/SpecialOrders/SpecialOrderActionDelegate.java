/*
 * Turns the callbacks of the special-order edit dialog into saved status changes. Finishing an
 * edit, cancelling and notifying each set a status, mark the order updated, save it without
 * relations, queue an upload sync and then tell the optional listener. Charging changes no status.
 * It broadcasts a request to activate the company's register module, with the order attached under
 * "specialOrder".
 */
package com.velmeren.UI.Modules.Customers.SpecialOrders;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Modules.SpecialOrders.SpecialOrderEditDialog;
import com.velmeren.isskit.Synchronization.SyncManager;

public class SpecialOrderActionDelegate implements SpecialOrderEditDialog.EventListener {
    public interface EventListener {
        void onStatusChangedAndSaved(DBSpecialOrder order, DBSpecialOrder.SpecialOrderStatus newStatus);
    }

    private final EventListener mEventListener;

    public SpecialOrderActionDelegate(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void onEditSpecialOrderDone(DBSpecialOrder specialOrder) {
        if (specialOrder == null) {
            return;
        }
        // The item caches are reset before the review check below runs.
        specialOrder.resetItemsCaches();

        // An order in an editable state becomes REQUIRES_REVIEW if it needs review and NEW
        // otherwise. Any other order keeps the status it already has, looked up from statusId.
        DBSpecialOrder.SpecialOrderStatus newStatus = specialOrder.isEditableState()
                ? (specialOrder.isRequiresReviewNeeded() ? DBSpecialOrder.SpecialOrderStatus.REQUIRES_REVIEW : DBSpecialOrder.SpecialOrderStatus.NEW)
                : DBSpecialOrder.SpecialOrderStatus.fromId(specialOrder.statusId);

        changeStatusAndSave(specialOrder, newStatus);
    }

    @Override
    public void onSpecialOrderCancel(DBSpecialOrder specialOrder) {
        changeStatusAndSave(specialOrder, DBSpecialOrder.SpecialOrderStatus.CANCELLED);
    }

    @Override
    public void onNotifyCustomer(DBSpecialOrder specialOrder) {
        changeStatusAndSave(specialOrder, DBSpecialOrder.SpecialOrderStatus.NOTIFIED_CUSTOMER);
    }

    @Override
    public void onChargeCustomer(DBSpecialOrder specialOrder) {
        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER)).putUserInfo("specialOrder", specialOrder).broadcast();
    }

    /**
     * The status is set before markAsUpdated and the save, so the stored row carries it. The
     * upload sync is queued after the save, and the listener is told last, only when one was
     * given.
     */
    private void changeStatusAndSave(DBSpecialOrder specialOrder, DBSpecialOrder.SpecialOrderStatus newStatus) {
        specialOrder.setStatus(newStatus);
        specialOrder.markAsUpdated();
        specialOrder.saveWithoutRelations();
        SyncManager.getInstance().addSyncScenario(ICSyncScenario.uploadSpecialOrderSyncScenario());

        if (mEventListener != null) {
            mEventListener.onStatusChangedAndSaved(specialOrder, newStatus);
        }
    }
}
