package com.velmeren.UI.Modules.Restaurant.SplitBill.BillDetails;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsFragment;

/**
 * Receipt preview and print of one bill of a split order: the order details dialog showing only
 * the bill's items and totals.
 */
public class SplitBillDetailsDialog extends OrderDetailsDialog {

    @Override
    protected OrderDetailsFragment createOrderDetailsFragment() {
        return new SplitOrderDetailsFragment();
    }

    public void setBillInfo(DBOrder.BillInfo billInfo) {
        ((SplitOrderDetailsFragment) mOrderDetailsFragment).setBillInfo(billInfo);
    }
}
