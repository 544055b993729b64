package com.velmeren.UI.Modules.CustomerDisplay.Order;

import com.velmeren.DB.Models.DBOrder;

/**
 * One total row (subtotal, tax, discount, charity, ...) of the order as the customer display
 * shows it: its title and its already formatted value.
 */
public class TotalInfo {
    private final String mTitle;
    private String mValue;

    public TotalInfo(DBOrder.OrderTotal total) {
        mTitle = total.getTitle();
        mValue = total.getFormattedValue();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
