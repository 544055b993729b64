package com.velmeren.UI.Modules.CustomerDisplay.Order;

import com.velmeren.DB.Models.DBOrderItem;

/**
 * One order-level discount line (a negative amount) as the customer display lists it under the
 * items.
 */
public class DiscountInfo {
    private final String mName;
    private final double mAmount;

    public DiscountInfo(DBOrderItem discountItem) {
        mName = discountItem.name;
        mAmount = discountItem.getVisibleTotal();
    }

    public String getName() {
        return mName;
    }

    public double getAmount() {
        return mAmount;
    }
}
