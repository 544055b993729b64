/*
 * Deposit suggestion built on account payment and enabled by the company's deposit flag. It is
 * offered only when the order has no undeleted account-method payment and a positive deposit
 * amount exists, and its maximum equals that amount.
 */
package com.velmeren.Configuration.PaymentMethods.Suggested;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.Configuration.PaymentMethods.AccountPaymentMethod;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Money;
import com.velmeren.isskit.Helpers.List.ListHelper;

public class SuggestedDepositPaymentMethod extends AccountPaymentMethod {
    @Override
    public PaymentMethod copy() {
        return new SuggestedDepositPaymentMethod();
    }

    @Override
    public boolean isAvailable(DBOrder order) {
        return super.isAvailable(order) && !anyDepositPayments(order) && getAvailableAmount(order) > 0;
    }

    @Override
    protected boolean isAccountPaymentEnabled(DBCompany company) {
        return company.isEnableDeposit();
    }

    /**
     * Matches payments by the gift card account method id and skips deleted ones, so removing a
     * deposit payment lets the suggestion reappear.
     */
    private boolean anyDepositPayments(DBOrder order) {
        return ListHelper.firstOrDefault(order.getPayments(),
            payment -> !payment.isDeleted && payment.getCustomAttributes().devicePaymentMethodId == GIFTCARD_ACCOUNT_ID) != null;
    }

    @Override
    protected double getAvailableAmount(DBOrder order) {
        double result = 0.0;

        // Deposit charge items add their price, and other items add the deposit of their first
        // booking that has one. For example, a charge item of 25 plus an item whose deposit
        // booking holds 10 gives 35; a null deposit amount adds nothing.
        for (DBOrderItem orderItem : order.getItems()) {
            if (orderItem.getItemSource() == DBOrderItem.ItemSource.BookingDepositCharge) {
                result = Money.add(result, orderItem.getPrice());
            } else {
                DBBooking booking = ListHelper.firstOrDefault(orderItem.getBookings(), DBBooking::hasDeposit);

                if (booking != null && booking.depositAmount != null) {
                    result = Money.add(result, booking.depositAmount.doubleValue());
                }
            }
        }

        return result;
    }

    @Override
    public double maxPaymentAmountForOrder(DBOrder order) {
        return getAvailableAmount(order);
    }
}
