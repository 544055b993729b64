package com.velmeren.UI.Modules.Restaurant.SplitBill.BillDetails;

import android.content.Context;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderTax;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsFooter;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Order footer for one bill of a split order: the taxes, payments and tips shown are the bill's,
 * not the whole order's. Without a bill it behaves like the order footer.
 */
public class SplitBillDetailsFooter extends OrderDetailsFooter {
    private DBOrder.BillInfo mBillInfo;

    public SplitBillDetailsFooter(Context context) {
        super(context);
    }

    public SplitBillDetailsFooter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setBillInfo(DBOrder.BillInfo billInfo) {
        mBillInfo = billInfo;
    }

    @Override
    protected List<DBOrderTax> getTaxes(DBOrder order) {
        if (mBillInfo == null || mBillInfo.orderTaxes == null) {
            return super.getTaxes(order);
        }
        // Deleted taxes are left out, as for the whole order.
        return ListHelper.filter(new ArrayList<>(mBillInfo.orderTaxes), orderTax -> !orderTax.isDeleted);
    }

    @Override
    protected List<DBPayment> getVisiblePaymentsForOrder(DBOrder order) {
        if (mBillInfo == null || mBillInfo.payments == null) {
            return super.getVisiblePaymentsForOrder(order);
        }
        return ListHelper.filter(new ArrayList<>(mBillInfo.payments), payment -> payment.paymentAmount != 0.0);
    }

    @Override
    protected void showTipsInfo(OrderFooterInfo info) {
        if (mBillInfo == null) {
            super.showTipsInfo(info);
            return;
        }
        info.tips = mBillInfo.tipsAmount;
        super.showTipsInfo(info);
    }
}
