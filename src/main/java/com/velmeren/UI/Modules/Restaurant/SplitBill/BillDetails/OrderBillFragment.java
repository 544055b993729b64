/*
 * Shows one bill of an order, or the whole order when no bill is set, as a card with a title,
 * action buttons and an embedded SplitOrderDetailsFragment that lists the items. Callers pass in
 * the order and bill through setOrder and setBillInfo, and the mode flags through
 * setInManualSplitMode and setShowDropButton. Each data setter also updates the child and calls
 * invalidateView, which does nothing until onCreateView has inflated the layout. Button clicks and
 * item taps go to the host's EventListener, which owns the item selection; the child asks back
 * through isItemSelected when it draws its rows.
 */
package com.velmeren.UI.Modules.Restaurant.SplitBill.BillDetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class OrderBillFragment extends ICFragment implements View.OnClickListener, SplitOrderDetailsFragment.EventListener {
    /**
     * Callbacks the host implements. Bill numbers passed here are zero-based, since the title
     * shows them plus one. The host keeps the selection state, and this fragment only reports taps
     * and asks whether an item is selected.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onItemSelected(DBOrderItem item);
        boolean isItemSelected(DBOrderItem item);
        void onDropItemsToBill(int billNumber);
        void onDeleteBill(int billNumber);
        void onPayBill(DBOrder.BillInfo billInfo);
        void onPrintBill(DBOrder.BillInfo billInfo);
    }

    private DBOrder mOrder;
    /**
     * Null means the card shows the whole order rather than a single bill.
     */
    private DBOrder.BillInfo mBillInfo;

    private boolean mInManualSplitMode;
    private boolean mShowDropButton;

    private View mView;
    private TextView mTitleTextView;
    private View mDropItemsButton;
    private View mDeleteButton;
    private View mPrintBillButton;
    private View mPayBillButton;
    private View mBottomLayout;
    private View mEmptyItemsMessageLayout;

    /**
     * Created together with this fragment, so setters called before onCreateView can already
     * configure it.
     */
    private SplitOrderDetailsFragment mOrderDetailsFragment = new SplitOrderDetailsFragment();

    public void setOrder(DBOrder order) {
        mOrder = order;
        mOrderDetailsFragment.setOrder(order);
        invalidateView();
    }

    public DBOrder.BillInfo getBillInfo() {
        return mBillInfo;
    }

    /**
     * Selectable rows are used only in manual split mode. onCreateView repeats the same choice
     * when it builds the view.
     */
    public void setInManualSplitMode(boolean inManualSplitMode) {
        mInManualSplitMode = inManualSplitMode;
        int itemLayoutId = inManualSplitMode ? R.layout.item_of_order_compact_selectable : R.layout.item_of_order_compact;

        OrderDetailsFragment.VisibilitySettings visibilitySettings = new OrderDetailsFragment.VisibilitySettings();
        visibilitySettings.itemResId = itemLayoutId;
        visibilitySettings.showInCompactMode = true;
        mOrderDetailsFragment.setVisibilitySettings(visibilitySettings);
    }

    /**
     * Only stored; it takes effect on the next invalidateView.
     */
    public void setShowDropButton(boolean showDropButton) {
        mShowDropButton = showDropButton;
    }

    /**
     * Without bill info this falls back to the whole order's items, so setOrder must have been
     * called first.
     */
    public List<DBOrderItem> getItems() {
        return (mBillInfo == null) ? mOrder.getItems() : mBillInfo.orderItems;
    }

    public void setBillInfo(DBOrder.BillInfo billInfo) {
        mBillInfo = billInfo;
        mOrderDetailsFragment.setBillInfo(billInfo);
        invalidateView();
    }

    /**
     * Returns the zero-based bill number, or null when the whole order is shown.
     */
    public Integer getBillNumber() {
        return (mBillInfo == null) ? null : mBillInfo.billNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_bill, container, false);

        mTitleTextView = mView.findViewById(R.id.title_text_view);
        mDropItemsButton = mView.findViewById(R.id.drop_items);
        mDeleteButton = mView.findViewById(R.id.delete_button);
        mPrintBillButton = mView.findViewById(R.id.print_bill_button);
        mPayBillButton = mView.findViewById(R.id.pay_bill_button);
        mBottomLayout = mView.findViewById(R.id.bottom_layout);
        mEmptyItemsMessageLayout = mView.findViewById(R.id.empty_items_message_layout);

        mDropItemsButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mPrintBillButton.setOnClickListener(this);
        mPayBillButton.setOnClickListener(this);

        // Mirrors setInManualSplitMode, so the row layout matches the mode flag at the moment the
        // view is built.
        OrderDetailsFragment.VisibilitySettings visibilitySettings = new OrderDetailsFragment.VisibilitySettings();
        visibilitySettings.showInCompactMode = true;
        visibilitySettings.itemResId = mInManualSplitMode ? R.layout.item_of_order_compact_selectable : R.layout.item_of_order_compact;

        mOrderDetailsFragment.setVisibilitySettings(visibilitySettings);
        mOrderDetailsFragment.setListener(this);
        // replace rather than add, so a recreated view does not stack a second copy of the child.
        getChildFragmentManager().beginTransaction().replace(R.id.order_bill_details_container, mOrderDetailsFragment).commit();

        // First render now that the view fields exist.
        invalidateView();
        return mView;
    }

    /**
     * Refreshes the title, the visibility of every button and the child's tap handling from the
     * current fields. It returns early while there is no view, so the setters may call it at any
     * time.
     */
    public void invalidateView() {
        if (mView == null) {
            return;
        }

        Integer billNumber = getBillNumber();
        String orderNumber;

        DBCompany company = DBCompany.currentCompany();

        // Quick service restaurants show the order reference. Other businesses, or an empty
        // reference, fall back to the server id and then to the mobile id.
        if (mOrder != null && company != null) {
            orderNumber = (company.getBusinessType() == DBCompany.BusinessType.QuickServiceRestaurant) ? mOrder.getOrderReference() : null;

            if (TextUtils.isEmpty(orderNumber)) {
                orderNumber = (mOrder.serverId != null) ?
                        String.valueOf(mOrder.serverId) :
                        String.valueOf(mOrder.mobileId);
            }
        } else {
            // With no order or no company, only the title is cleared and the other views keep
            // their previous state.
            mTitleTextView.setText(null);
            return;
        }

        // Example: bill 0 of order 57 gives "Order #57 - 1". With no bill the title is "Order #57
        // " with a trailing space.
        String billNumberString = billNumber == null ? "" : String.format("- %d", billNumber + 1);
        mTitleTextView.setText(String.format("Order #%s %s", orderNumber, billNumberString));
        // Delete is shown only in manual split mode and never for the first bill (number 0).
        mDeleteButton.setVisibility(mInManualSplitMode && billNumber != null && billNumber != 0 ? View.VISIBLE : View.GONE);
        mDropItemsButton.setVisibility(mShowDropButton ? View.VISIBLE : View.GONE);

        boolean isItemsEmpty = getItems().isEmpty();
        mEmptyItemsMessageLayout.setVisibility(isItemsEmpty ? View.VISIBLE : View.GONE);
        // Pay is also hidden when there is no bill info, because isBillFullyPaid returns true in
        // that case.
        mPayBillButton.setVisibility(isBillFullyPaid() ? View.GONE : View.VISIBLE);
        // The bottom action bar appears only for split orders.
        mBottomLayout.setVisibility(mOrder.isSplit ? View.VISIBLE : View.GONE);

        // Rebuilt on each refresh. Outside manual split mode taps select nothing. Inside it, the
        // host is told about the tap first and then asked for the item's new state, which the
        // child uses as the row's result.
        mOrderDetailsFragment.setItemSelectListener(new OrderDetailsFragment.OrderItemSelectListener() {
            @Override
            public boolean onOrderItemSelected(DBOrderItem item) {
                if (!mInManualSplitMode) {
                    return false;
                }
                EventListener listener = OrderBillFragment.this.getListener();

                if (listener == null) {
                    return false;
                }
                listener.onItemSelected(item);
                return listener.isItemSelected(item);
            }
        });
        // Redraws the child so its rows ask the host for selection again.
        mOrderDetailsFragment.invalidateView();
    }

    /**
     * Adds up the payments with the Money helpers and checks whether anything of chargeTotal
     * remains. Example: total 20.00 with payments 12.50 and 7.50 leaves 0, so the bill counts as
     * paid. An overpayment also counts as paid.
     */
    private boolean isBillFullyPaid() {
        if (mBillInfo == null) {
            return true;
        }

        double payAmount = 0;
        for (DBPayment payment : mBillInfo.payments) {
            payAmount = Money.add(payment.paymentAmount, payAmount);
        }
        return Money.subtract(mBillInfo.chargeTotal, payAmount) <= 0;
    }

    @Override
    public void onClick(View v) {
        // Each button triggers one callback, matched by view identity. Clicks are ignored when
        // there is no host.
        EventListener listener = getListener();

        if (listener == null) {
            return;
        }

        if (v == mDropItemsButton) {
            listener.onDropItemsToBill(getBillNumber());
        }

        if (v == mDeleteButton) {
            listener.onDeleteBill(getBillNumber());
        }

        if (v == mPrintBillButton) {
            listener.onPrintBill(mBillInfo);
        }

        if (v == mPayBillButton) {
            listener.onPayBill(mBillInfo);
        }
    }

    @Override
    public boolean isItemSelected(DBOrderItem item) {
        EventListener listener = getListener();
        return listener != null && listener.isItemSelected(item);
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }
}
