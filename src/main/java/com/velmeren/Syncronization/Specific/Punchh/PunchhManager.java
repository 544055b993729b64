/*
 * Holds the data shapes of Punchh loyalty replies, which the Punchh tasks fill by parsing JSON
 * with JsonParser, plus a helper that turns an apply-discounts result into display text.
 * getAvailableDiscountString walks the qualified list, writes one line per shown discount and ends
 * with the summed total.
 */
package com.velmeren.Syncronization.Specific.Punchh;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PunchhManager {
    public static class ApplyDiscountResponse {
        public List<QualifiedList> qualifiedList = new ArrayList<>();
        public List<String> errors = new ArrayList<>();
    }

    public static class BalanceResponse {
        public CustomerInfo.LoyaltyInfo loyaltyInfo;
        public boolean isPaymentSelected;
        public int paymentType;
        public String giftCardNumber;
        /**
         * Marked transient so serializers that honour the modifier skip it; PunchhBalanceTask sets
         * it from the reply's customer object after parsing.
         */
        public transient DBCustomer receivedCustomer;
        public UserInfo userInfo;
        public String mAuthCode;
    }

    public static class QualifiedList {
        public boolean isQualified;
        public List<Item> items = new ArrayList<>();
        public String discountId;
        public String discountName;
    }

    public static class Item {
        public Long item_id;
        public String item_name;
        public String item_type;
        public double item_qty;
        public double item_amount;
        public String item_family;
        public String item_group;
        public double amount;
        public String serial_number;
        public Long menu_item_id;
        public String menu_item_type;
        public String menu_major_group;
        public String menu_family;
    }

    public static class UserInfo {
        public String id;
        public String email;
        public String phone;
        public Integer points_earned;
        public Balance balance;
        public List<PunchhDiscount> rewards = new ArrayList<>();
    }

    public static class Balance {
        public double net_balance;
    }

    public static class CompleteOrderResponse {
        public boolean success;
        public UserInfo userInfo;
        public String barcode;

        /**
         * TextUtils.isEmpty treats both a null and a zero-length barcode as empty.
         */
        public boolean isEmpty() {
            return userInfo == null && TextUtils.isEmpty(barcode);
        }
    }

    public static class PunchhDiscount {
        public String id;
        public String name;
        public String description;
        public String image;
        public String type;
        public double discount_amount;
        public int points;
        public String status;
        public Date start_date_tz;
        public Date end_date_tz;
        public String redeemable_id;
        public String redeemable_properties;
        public Date updated_at;
        public Date created_at;
        public boolean isAvailable;
    }

    /**
     * Lines are separated by single newlines, with none before the first; an empty list yields
     * only the blank line and a total of zero.
     */
    public static String getAvailableDiscountString(List<QualifiedList> list) {
        StringBuilder discountString = new StringBuilder();
        double totalAmount = 0.0;

        for (QualifiedList qualifiedListItem : list) {
            // An unqualified discount still gets a line, using the reply's discount name and the
            // localized no-applied-discount text, and adds nothing to the total.
            if (!qualifiedListItem.isQualified) {
                if (discountString.length() > 0) {
                    discountString.append("\n");
                }
                discountString.append(qualifiedListItem.discountName)
                        .append(" - ")
                        .append(LocalizationManager.getString(R.string.no_applied_discount));
            } else {
                // A qualified discount whose id matches no local coupon code is dropped from both
                // the text and the total; the line shows the local discount's name, not the one in
                // the reply.
                DBDiscount discount = DBDiscount.findByCouponCode(qualifiedListItem.discountId);
                if (discount == null) {
                    continue;
                }
                if (discountString.length() > 0) {
                    discountString.append("\n");
                }
                double discountSum = 0;
                // Absolute values are summed so item amounts count the same whatever their sign:
                // -2.50 and 1.00 give 3.50.
                for (PunchhManager.Item item : qualifiedListItem.items) {
                    discountSum += Math.abs(item.amount);
                }
                discountString.append(discount.discountName)
                        .append(" - ")
                        .append(Money.formatCurrency(discountSum));
                totalAmount = totalAmount + discountSum;
            }
        }

        // The "Total Amount" label is fixed English text, unlike the localized no-discount text.
        discountString.append("\n\nTotal Amount: ").append(Money.formatCurrency(totalAmount));

        return discountString.toString();
    }
 }
