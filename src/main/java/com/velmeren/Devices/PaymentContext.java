/*
 * Mutable holder for the settings of one payment: the order and its id, transaction reference,
 * currency, tip amount, customer id, a set of strings and several flags. Nothing is validated or
 * derived, so unset fields stay null, 0 or false until their setters are called.
 */
package com.velmeren.Devices;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;

import java.util.Set;

public class PaymentContext {

    /**
     * Null until set; this class only stores and returns it.
     */
    private DBPayment.PaymentInProgressInfo mPaymentInProgressInfo;
    private String userTransactionRefNum;
    /**
     * Plain int with no unit or range check; defaults to 0.
     */
    private int mTipAmount;
    private String mCurrencyCode;
    /**
     * Kept apart from mOrder; nothing here keeps the two in step.
     */
    private String mOrderId;
    /**
     * Each boolean flag defaults to false, so its option is off until the matching setter is
     * called.
     */
    private boolean mShouldStoreTipsSeparately;
    private boolean mShouldRequestToken;
    private String mExternalCustomerId;
    /**
     * The setter stores the caller's set itself, so later changes to that set show through
     * getCustomStringSet.
     */
    private Set<String> customStringSet;
    private boolean mShouldSkipSignIn;
    private boolean mShouldEnableTips;
    private DBOrder mOrder;

    public DBPayment.PaymentInProgressInfo getPaymentInProgressInfo() {
        return mPaymentInProgressInfo;
    }

    public void setPaymentInProgressInfo(DBPayment.PaymentInProgressInfo paymentInProgressInfo) {
        mPaymentInProgressInfo = paymentInProgressInfo;
    }

    public String getUserTransactionRefNum() {
        return userTransactionRefNum;
    }

    public void setUserTransactionRefNum(String userTransactionRefNum) {
        this.userTransactionRefNum = userTransactionRefNum;
    }

    public void setTipAmount(int tipAmount) {
        mTipAmount = tipAmount;
    }

    public int getTipAmount() {
        return mTipAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public void setShouldStoreTipsSeparately(boolean shouldStoreTipsSeparately) {
        this.mShouldStoreTipsSeparately = shouldStoreTipsSeparately;
    }

    public boolean shouldStoreTipsSeparately() {
        return mShouldStoreTipsSeparately;
    }

    public boolean shouldRequestToken() {
        return mShouldRequestToken;
    }

    public void setShouldRequestToken(boolean shouldRequestToken) {
        mShouldRequestToken = shouldRequestToken;
    }

    public String getExternalCustomerId() {
        return mExternalCustomerId;
    }

    public void setExternalCustomerId(String externalCustomerId) {
        mExternalCustomerId = externalCustomerId;
    }

    public Set<String> getCustomStringSet() {
        return customStringSet;
    }

    public void setCustomStringSet(Set<String> customStringSet) {
        this.customStringSet = customStringSet;
    }

    public boolean shouldSkipSignIn() {
        return mShouldSkipSignIn;
    }

    public void setShouldSkipSignIn(boolean mShouldSkipSignIn) {
        this.mShouldSkipSignIn = mShouldSkipSignIn;
    }

    public boolean shouldEnableTips() {
        return mShouldEnableTips;
    }

    public void setShouldEnableTips(boolean mShouldEnableTips) {
        this.mShouldEnableTips = mShouldEnableTips;
    }

    /**
     * Returns the stored order, or null when none was set.
     */
    public DBOrder getOrder() {
        return (mOrder == null) ? null : mOrder;
    }

    public void setOrder(DBOrder mOrder) {
        this.mOrder = mOrder;
    }
}
