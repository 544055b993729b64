/*
 * Narrows the shared order details view to a single bill of a split order. When bill info is set,
 * the item adapter and the footer use the bill's temporary order, and the footer total is the
 * bill's charge total. Without bill info, the full order is used. The header is hidden unless
 * setShowHeader(true) was called. Each row's checked state comes from the listener every time the
 * row is bound.
 */
package com.velmeren.UI.Modules.Restaurant.SplitBill.BillDetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsFooter;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsFragment;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsHeader;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class SplitOrderDetailsFragment extends OrderDetailsFragment {

    public interface EventListener extends ICFragment.EventListener {
        boolean isItemSelected(DBOrderItem item);
    }

    /**
     * Null means the full order is shown.
     */
    private DBOrder.BillInfo mBillInfo;

    /**
     * Read only when the header is created, so it must be set before the view is built.
     */
    private boolean mShowHeader = false;

    public void setShowHeader(boolean showHeader) {
        mShowHeader = showHeader;
    }

    public void setBillInfo(DBOrder.BillInfo billInfo) {
        mBillInfo = billInfo;
        invalidateView();
    }

    @Override
    protected OrderDetailsHeader createHeader(LayoutInflater inflater) {
        // Returning null leaves the list without a header.
        return mShowHeader ? super.createHeader(inflater) : null;
    }

    @Override
    protected OrderDetailsFooter createFooter() {
        // Compact mode chooses the compact footer layout.
        return (mVisibilitySettings.showInCompactMode) ?
                new SplitBillDetailsFooter(getActivity(), R.layout.view_order_detail_footer_compact) :
                new SplitBillDetailsFooter(getActivity());
    }

    @Override
    protected DetailsOrderItemsAdapter createOrderItemsAdapter() {
        // Binds the rows to the bill's temporary order, so only that bill's items are listed.
        return new SplitBillItemsAdapter(this, mBillInfo == null ? getOrder() : mBillInfo.billTempOrder, getReceiptSettings());
    }

    @Override
    protected void invalidateView() {
        // Skips the work while there is no view. Otherwise the bill info reaches the footer before
        // the base redraw, so the footer draws with it. The cast depends on createFooter always
        // building a SplitBillDetailsFooter.
        if (getView() == null) {
            return;
        }
        ((SplitBillDetailsFooter)mFooterView).setBillInfo(mBillInfo);
        super.invalidateView();
    }

    @Override
    protected OrderDetailsFooter.OrderFooterInfo createFooterInfo() {
        if (mBillInfo == null) {
            return super.createFooterInfo();
        }

        // The other footer figures come from the temporary order, but the total is replaced with
        // the bill's charge total.
        OrderDetailsFooter.OrderFooterInfo orderFooterInfo = OrderDetailsFooter.OrderFooterInfo.create(mBillInfo.billTempOrder);
        orderFooterInfo.total = mBillInfo.chargeTotal;

        return orderFooterInfo;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_split_bill_details;
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    /**
     * Adds a checked state to the base rows, taken from the listener when each row is bound.
     */
    private class SplitBillItemsAdapter extends DetailsOrderItemsAdapter {
        public SplitBillItemsAdapter(ICFragment fragment, DBOrder order, ReceiptSettings receiptSettings) {
            super(fragment, order, receiptSettings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            DBOrderItem item = getItem(position);
            boolean isChecked = (item != null && SplitOrderDetailsFragment.this.getListener() != null
                    && SplitOrderDetailsFragment.this.getListener().isItemSelected(item));

            // Set on every bind, including to false, so a recycled row does not keep an old check.
            SplitOrderDetailsFragment.this.mListView.setItemChecked(position, isChecked);
            return view;

        }
    }
}
