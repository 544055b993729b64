/*
 * Captures a payment method's id, title and icon as serializable values for the customer display.
 * The title depends on a company-wide flag: when DBCompany.isCdpDiscount() is true it is the
 * method's description, otherwise the display name followed by the formatted amount.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Order;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Money;
import com.velmeren.UI.Shared.FontCache;

import java.io.Serializable;

public class PaymentMethodInfo implements Serializable {
    private final int mId;
    private final String mTitle;
    private final int mIconTypeId;
    private final FontCache.TypeFaceName mIconFontName;

    public PaymentMethodInfo(PaymentMethod paymentMethod, double amount) {
        mId = paymentMethod.getId();
        mTitle = DBCompany.isCdpDiscount() ? paymentMethod.getDescription()
                : String.format("%s: %s", paymentMethod.getDisplayName(), Money.formatCurrency(amount));
        // Only the icon type's id is kept, and getIcon maps it back to a resource id on each call.
        mIconTypeId = paymentMethod.iconType.getId();
        mIconFontName = paymentMethod.getIconFontName();
    }

    public int getId() { return mId; }
    public String getTitle() {
        return mTitle;
    }
    public Integer getIcon() {
        PaymentMethod.IconType iconType = PaymentMethod.IconType.fromId(mIconTypeId);
        // Null when the stored id matches no icon type.
        return iconType != null ? iconType.getResId() : null;
    }
    public FontCache.TypeFaceName getIconFontName() {
        return mIconFontName;
    }
}
