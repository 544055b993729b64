/*
 * Shows one order as a row of bill panels and lets the user split it equally, by covers, or
 * manually by selecting items and dropping them onto a bill. Each panel is an OrderBillFragment
 * placed in its own generated FrameLayout inside mBillsLayout. mBillFragments and the children of
 * mBillsLayout are kept in the same order, so a panel's list index also serves as its bill number,
 * its child position and its renumbering key. invalidateView throws away and rebuilds every panel
 * from the order's split state, while invalidateBills only refreshes the info and buttons of the
 * existing panels. Saving, resetting and final payment are reported to the host through
 * EventListener.
 */
package com.velmeren.UI.Modules.Restaurant.SplitBill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PaymentsFragmentDialog;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Restaurant.SplitBill.BillDetails.OrderBillFragment;
import com.velmeren.UI.Modules.Restaurant.SplitBill.BillDetails.SplitBillDetailsDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.isskit.Helpers.GraphicsHelper;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class SplitBillFragment extends ICFragment implements View.OnClickListener,
        OrderBillFragment.EventListener,
        PaymentsFragmentDialog.EventListener {
    /**
     * Tag under which the numpad dialog for the equal-parts count is shown.
     */
    public static final String SELECT_SPLIT_BILL_PARTS_TAG = "Select split bill parts";

    private View mView;
    private View mSplitControlsLayout;
    private View mAddNewManualBillLayout;
    private View mSplitEqualButton;
    private View mSplitCoversButton;
    private View mSplitManuallyButton;
    private NumpadDialog mNumpadDialog;
    /**
     * Panels in display order; index i here is also child i of mBillsLayout, which onDeleteBill
     * relies on.
     */
    private List<OrderBillFragment> mBillFragments = new ArrayList<>();
    private DBOrder mOrder;
    private View mSeletedItemsLayout;
    private TextView mSelectedItemsText;
    private View mSelectionCancelView;
    private ViewGroup mBillsLayout;
    /**
     * Items picked across any bills and waiting to be dropped onto one; the same item is toggled
     * in and out by onItemSelected.
     */
    private List<DBOrderItem> mSeletedItems = new ArrayList<>();
    private View mPrintAllButton;
    private View mResetButton;

    /**
     * If the view is not created yet, invalidateView returns at once and onCreateView rebuilds the
     * panels later.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
        invalidateView();
    }

    /**
     * Empty bills are deleted first, and i is stepped back because onDeleteBill removes index i
     * and shifts later panels down. Example: bills [A, empty B, C] delete index 1, C becomes bill
     * 1, and two bills remain to be saved.
     */
    public void saveSplit() {
        for (int i = 0; i < mBillFragments.size(); i++) {
            if (mBillFragments.get(i).getItems().isEmpty()) {
                onDeleteBill(i);
                i--;
            }
        }
        // With one or no bill left nothing is stored; when deletion brings the count down to one,
        // onDeleteBill has already reset the split.
        if (mBillFragments.size() <= 1) {
            return;
        }
        mOrder.isSplit = true;
        mOrder.saveAsOnHoldAndNotify();
        invalidateView();
        EventListener listener = getListener();
        if (listener != null) {
            listener.onBillSplit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_split_bill, container, false);
        mSeletedItemsLayout = mView.findViewById(R.id.selected_items_layout);
        mSelectedItemsText = mView.findViewById(R.id.selected_items_text_view);
        mSelectionCancelView = mView.findViewById(R.id.select_cancel_view);
        mBillsLayout = mView.findViewById(R.id.bills_layout);

        mSplitControlsLayout = mView.findViewById(R.id.split_controls_layout);
        mSplitEqualButton = mView.findViewById(R.id.split_equal_button);
        mSplitCoversButton = mView.findViewById(R.id.split_by_covers_button);
        mSplitManuallyButton = mView.findViewById(R.id.split_manually_button);
        mAddNewManualBillLayout = mView.findViewById(R.id.add_bill_layout);
        mPrintAllButton = mView.findViewById(R.id.print_all_button);
        mResetButton = mView.findViewById(R.id.reset_split_button);

        mSelectionCancelView.setOnClickListener(this);
        mSplitEqualButton.setOnClickListener(this);
        mSplitCoversButton.setOnClickListener(this);
        mSplitManuallyButton.setOnClickListener(this);
        mAddNewManualBillLayout.setOnClickListener(this);
        mSelectedItemsText.setOnClickListener(this);
        mPrintAllButton.setOnClickListener(this);
        mResetButton.setOnClickListener(this);
        invalidateView();
        return mView;
    }

    /**
     * Refreshes only the existing panels: each panel with a bill number gets fresh bill info, and
     * the drop button shows while any item is selected. The host's Save button is offered only
     * when at least two bills hold items.
     */
    private void invalidateBills(){
        // Reset is offered only for a real split that has no payments yet.
        mResetButton.setVisibility(mBillFragments.size() > 1 && mOrder.getPayments().isEmpty() ? View.VISIBLE : View.GONE);
        int nonEmptyBillsCount = 0;
        for (OrderBillFragment fragment: mBillFragments){
            Integer billNumber = fragment.getBillNumber();
            if (billNumber != null){
                fragment.setBillInfo(mOrder.createBillInfo(billNumber));
                if (!fragment.getItems().isEmpty()) {
                    nonEmptyBillsCount++;
                }
            }
            fragment.setShowDropButton(!mSeletedItems.isEmpty());
            fragment.invalidateView();
        }

        if (getListener() != null){
            getListener().onShowSaveButton(nonEmptyBillsCount > 1);
        }
    }

    /**
     * Hides Save, then clears every panel and rebuilds from the order. A split order with more
     * than one part count gets part panels (equal or covers split); any other split order gets one
     * panel per item bill number; an unsplit order gets a single panel with null bill info.
     */
    private void invalidateView() {
        if (mView == null){
            return;
        }

        EventListener listener = getListener();
        if (listener != null){
            getListener().onShowSaveButton(false);
        }
        mBillFragments.clear();
        mBillsLayout.removeAllViews();
        if (mOrder == null){
            return;
        }

        if (mOrder.isSplit) {
            if (mOrder.getCheckSplitCount() > 1) {
                showBillParts();
            } else {
                showBillNumbers();
            }
        } else {
            addBill(null);
        }

        // Manual split needs at least two items, and the covers split needs a party size above
        // one.
        boolean multipleBillItems = mOrder.getItems().size() > 1;
        mAddNewManualBillLayout.setVisibility(View.GONE);
        mSplitManuallyButton.setVisibility(multipleBillItems ? View.VISIBLE : View.GONE);
        mSplitCoversButton.setVisibility(mOrder.partySize > 1 ? View.VISIBLE : View.GONE);
        mSplitControlsLayout.setVisibility(mOrder.isSplit ? View.GONE : View.VISIBLE);
        mPrintAllButton.setVisibility(mOrder.isSplit? View.VISIBLE : View.GONE);
        mResetButton.setVisibility(mBillFragments.size() > 1 && mOrder.getPayments().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * One panel per part, indexed 0 to count - 1.
     */
    private void showBillParts() {
        for (int index = 0; index < mOrder.getCheckSplitCount(); index++) {
            addBill(mOrder.createBillInfo(index));
        }
    }

    /**
     * Adds one panel per distinct splitBillNumber, in the order each number first appears among
     * the items; items without a number are skipped.
     */
    private void showBillNumbers() {
        for (DBOrderItem orderItem: mOrder.getItems()) {
            if (orderItem.splitBillNumber == null) {
                continue;
            }
            OrderBillFragment billFragment = ListHelper.firstOrDefault(mBillFragments, new ListHelper.ItemDelegate<OrderBillFragment, Boolean>() {
                @Override
                public Boolean getItem(OrderBillFragment billFragment) {
                    return Objects.equals(billFragment.getBillNumber(), orderItem.splitBillNumber);
                }
            });
            if (billFragment != null){
                continue;
            }
            addBill(mOrder.createBillInfo(orderItem.splitBillNumber));
        }
        //Adjust total for last part;
        DBOrder.BillInfo lastBillInfo = null;
        // Gives the rounding remainder to the last panel. Example: total 10.00 against three bills
        // of 3.33 gives 9.99, so the last bill becomes 3.34.
        double originInvoiceTotal = mOrder.getChargeTotal();
        double invoiceTotal = 0;
        for (OrderBillFragment fragment: mBillFragments){
            DBOrder.BillInfo billInfo = fragment.getBillInfo();
            if (billInfo == null){
                continue;
            }
            invoiceTotal += billInfo.chargeTotal;
            lastBillInfo = billInfo;
        }
        if (lastBillInfo != null){
            lastBillInfo.chargeTotal += originInvoiceTotal - invoiceTotal;
        }
    }

    /**
     * The checks are independent ifs, but a click comes from one view, so only one branch runs.
     */
    @Override
    public void onClick(View v) {
        if (v == mSelectionCancelView){
            cancelItemsSelection();
            invalidateBills();
        }

        if (v == mAddNewManualBillLayout){
            // The new bill's number is the current panel count, so it matches the index it will
            // take in mBillFragments.
            OrderBillFragment billFragment = addBill(mOrder.createBillInfo(mBillFragments.size()));
            billFragment.setShowDropButton(!mSeletedItems.isEmpty());
            billFragment.setInManualSplitMode(true);
        }

        if (v == mSplitCoversButton){
            splitBillOnParts(mOrder.partySize);
        }

        if (v == mSplitEqualButton){
            splitOnEqualParts();
        }

        if (v == mSplitManuallyButton){
            splitManually();
        }

        // Printing is staggered 100 ms apart, so the first bill prints at 0 ms, the second at 100
        // ms and the third at 200 ms.
        if (v == mPrintAllButton){
            int delay = 0;
            for (final OrderBillFragment orderBillFragment: mBillFragments){
                mPrintAllButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPrintBill(orderBillFragment.getBillInfo());
                    }
                },delay);
                delay += 100;
            }
        }
        if (v == mResetButton){
            resetSplit();
        }
    }

    /**
     * Clears the split flag, every item's bill number and the part count, saves the order with its
     * relations, and rebuilds as a single bill.
     */
    private void resetSplit(){
        mOrder.isSplit = false;

        for (DBOrderItem divItem : mOrder.getItems()) {
            divItem.splitBillNumber = null;
        }

        mOrder.setCheckSplitCount(0);
        mOrder.saveWithRelations();
        invalidateView();
        EventListener listener = getListener();
        if (listener != null){
            listener.onSplitReset();
        }
    }

    /**
     * Empties the selection and hides its bar; invalidateBills then hides the drop buttons on
     * every panel.
     */
    private void cancelItemsSelection(){
        mSeletedItems.clear();
        mSeletedItemsLayout.setVisibility(View.GONE);
        invalidateBills();
    }

    /**
     * Asks for a part count on a numpad. The value is cut to an int, so 2.7 becomes 2. A value
     * below 1 shows a toast and leaves the dialog open.
     */
    private void splitOnEqualParts() {
        mNumpadDialog = new NumpadDialog(R.layout.fragment_numpad_split_bill_parts);
        mNumpadDialog.getNumpadFragment().setTitle(LocalizationManager.getString(R.string.restaurant_party_size_custom_amount));
        mNumpadDialog.getNumpadFragment().setStyle(NumpadFragment.Style.QUANTITY);
        mNumpadDialog.getNumpadFragment().setListener(new NumpadFragment.EventListener() {
            @Override
            public void onNumpadValueChanged(NumpadFragment numpadFragment, Number value) {

            }

            @Override
            public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {
                int splitCount = numpadFragment.getValue().intValue();
                if (splitCount < 1) {
                    ICAlertDialog.toastError("Should be more than 1");
                    return;
                }

                splitBillOnParts(splitCount);
                mNumpadDialog.dismiss();
            }
        });

        mNumpadDialog.show(getChildFragmentManager(), SELECT_SPLIT_BILL_PARTS_TAG);
    }

    /**
     * Expects the single unsplit panel at index 0. All items are put on bill 0, an empty bill 1 is
     * added, and the add-bill control is shown so more bills can follow.
     */
    private void splitManually() {
        mAddNewManualBillLayout.setVisibility(View.VISIBLE);
        mSplitControlsLayout.setVisibility(View.GONE);

        OrderBillFragment originBillFragment = mBillFragments.get(0);
        originBillFragment.setInManualSplitMode(true);
        originBillFragment.setBillInfo(mOrder.createBillInfo(0));
        for (DBOrderItem divItem : mOrder.getItems()) {
            divItem.splitBillNumber = 0;
        }
        OrderBillFragment newFragment = addBill(mOrder.createBillInfo(1));
        newFragment.setInManualSplitMode(true);
        invalidateBills();
    }

    /**
     * Stores the part count and reuses panel 0 as part 0. The loop adds the rest, so a party size
     * of 4 gives panels 0 to 3.
     */
    private void splitBillOnParts(int splitCount) {
        mSplitControlsLayout.setVisibility(View.GONE);
        mOrder.setCheckSplitCount(splitCount);
        mOrder.onOrderChanged();
        OrderBillFragment originBillFragment = mBillFragments.get(0);
        originBillFragment.setBillInfo(mOrder.createBillInfo(0));
        for (int index = 1; index < splitCount; index++) {
            addBill(mOrder.createBillInfo(index));
        }
        invalidateBills();
    }

    /**
     * Builds a 400 dp wide container with its own view id and adds it and the fragment to the
     * layout and the list. The transaction is then committed, and it places the fragment into that
     * container by the id.
     */
    private OrderBillFragment addBill(DBOrder.BillInfo billInfo){
        DBOrder currentOrder = mOrder;
        int mFragmentId = View.generateViewId();
        FrameLayout fragmentView = new FrameLayout(getActivity());
        int width = GraphicsHelper.dpToPx(getActivity(), 400);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.page_content_padding);
        lp.setMargins(0, 0, margin, 0);
        fragmentView.setLayoutParams(lp);
        fragmentView.setTag(currentOrder);
        fragmentView.setId(mFragmentId);

        OrderBillFragment billFragment = new OrderBillFragment();
        billFragment.setOrder(currentOrder);
        billFragment.setBillInfo(billInfo);
        mBillsLayout.addView(fragmentView);
        mBillFragments.add(billFragment);

        // commit runs later on the main thread, so the fragment gets its order and bill info
        // before its view exists.
        getChildFragmentManager().beginTransaction().replace(mFragmentId, billFragment).commit();
        billFragment.setListener(this);
        return billFragment;
    }

    /**
     * Toggles the item in the selection, then updates the count text with the matching plural and
     * the drop buttons.
     */
    @Override
    public void onItemSelected(DBOrderItem orderItem) {
        if (mSeletedItems.contains(orderItem)){
            mSeletedItems.remove(orderItem);
        }else{
            mSeletedItems.add(orderItem);
        }
        mSeletedItemsLayout.setVisibility(mSeletedItems.isEmpty() ? View.GONE : View.VISIBLE);
        mSelectedItemsText.setText(LocalizationManager.getString(R.string.split_bill_items_selected_hint, mSeletedItems.size(),
                LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.items, mSeletedItems.size())));
        invalidateBills();
    }

    @Override
    public boolean isItemSelected(DBOrderItem orderItem) {
        return mSeletedItems.contains(orderItem);
    }

    /**
     * billNumber is used as the list index. Items of the removed bill go to bill 0. Later bills
     * move down by one, so deleting bill 1 of 4 turns bills 2 and 3 into 1 and 2. When only one
     * bill is left, the split is reset.
     */
    @Override
    public void onDeleteBill(int billNumber) {
        for (DBOrderItem orderItem: mOrder.getItems()){
            if (Objects.equals(orderItem.splitBillNumber, billNumber)){
                orderItem.splitBillNumber = 0;
                mSeletedItems.remove(orderItem);
            }
        }
        for (int i  = billNumber + 1; i < mBillFragments.size(); i++) {
            OrderBillFragment fragment = mBillFragments.get(i);
            for (DBOrderItem orderItem: fragment.getItems()){
                orderItem.splitBillNumber = i - 1;
            }
            fragment.setBillInfo(mOrder.createBillInfo(i - 1));
        }
        mSeletedItemsLayout.setVisibility(mSeletedItems.isEmpty() ? View.GONE : View.VISIBLE);
        // The view and the list entry are removed at the same index to keep them aligned.
        mBillsLayout.removeViewAt(billNumber);
        mBillFragments.remove(billNumber);
        if (mBillFragments.size() == 1) {
            resetSplit();
        } else {
            invalidateBills();
        }
    }

    /**
     * Moves every selected item to the target bill and then clears the selection.
     */
    @Override
    public void onDropItemsToBill(int billNumber) {
        for (DBOrderItem orderItem: mSeletedItems){
            orderItem.splitBillNumber = billNumber;
        }
        cancelItemsSelection();
        invalidateBills();
    }

    /**
     * Prints a merchant copy of the bill's temporary order through a SplitBillDetailsDialog that
     * carries the bill info. It then marks the order's related tables as BillPrinted.
     */
    @Override
    public void onPrintBill(final DBOrder.BillInfo billInfo) {
        ReceiptSettings settings = new ReceiptSettings(ReceiptSettings.RenderMode.CHECK_PRINT, ReceiptSettings.ReceiptType.MERCHANT_COPY);
        OrderDetailsDialog.printReceiptForOrder(billInfo.billTempOrder, settings, getChildFragmentManager(), new OrderDetailsDialog.OrderReceiptDialogBuilder() {
            @Override
            public OrderDetailsDialog createReceiptDialogFragment() {
                SplitBillDetailsDialog splitBillDetailsDialog = new SplitBillDetailsDialog();
                splitBillDetailsDialog.setBillInfo(billInfo);
                return splitBillDetailsDialog;
            }
        });

        mOrder.updateRelatedTablesStatus(DBRestaurantObject.Status.BillPrinted);
    }

    /**
     * Opens full-screen payments for the whole order, limited to this bill through setBillInfo.
     */
    @Override
    public void onPayBill(DBOrder.BillInfo billInfo) {
        PaymentsFragmentDialog dialog = PaymentsFragmentDialog.create(mOrder, this);
        dialog.setFullScreen(true);
        dialog.setBillInfo(billInfo);
        dialog.show(getChildFragmentManager().beginTransaction(), "PAYMENTS_DIALOG_TAG");
    }

    /**
     * Reloads payments and items and recalculates all totals. If nothing is left to pay, the
     * dialog moves on to finalizing. Otherwise it closes, a data change is broadcast, and the
     * panels refresh, which now hides Reset because payments exist.
     */
    @Override
    public void onPaymentsPreparingComplete(PaymentsFragmentDialog sender, DBPayment.ChangeInfo changeInfo) {
        DBOrder order = sender.getOrder();
        if (order == null) {
            return;
        }
        order.reloadPayments();

        order.reloadItems();
        for (DBOrderItem item : order.getItems()) {
            item.recalculateTotal(true);
        }
        order.prepareTotals();
        if (order.getTotalToPay() <= 0.0){
            sender.showOrderFinalizePage(changeInfo);
        }else{
            sender.dismiss();
            IntentBuilder.dataDidChange(DBOrder.class).broadcast();
            invalidateBills();
        }
    }

    /**
     * Rebuilds the panels, broadcasts the change, sends the order through local sync, and tells
     * the host that all bills are paid.
     */
    @Override
    public void onOrderComplete(DBOrder order) {
        invalidateView();
        IntentBuilder.dataDidChange(DBOrder.class).broadcast();
        LocalSyncManager.getInstance().broadcastEntity(order);
        EventListener listener = getListener();
        if (listener != null){
            listener.onAllBillsPaid();
        }
    }

    @Override
    public void onPaymentsCancelled() {

    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    /**
     * Callbacks to the host: the split was stored, the order was fully paid, Save should be shown
     * or hidden, or the split was reset.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onBillSplit();
        void onAllBillsPaid();
        void onShowSaveButton(boolean show);
        void onSplitReset();
    }
}
