/*
 * Packages the waiver terms a customer must sign, for either one order item or a booking, together
 * with the customer and entity identifiers needed to record the signature. The result is a
 * serializable object handed to the customer display. Each constructor resolves a valid customer
 * first; if none is found it shows an error dialog and returns, leaving the list and the ids null.
 * The signature and the signed flag are the only fields changed after construction, through their
 * setters.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Order;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBWaiver;
import com.velmeren.DB.Models.DBWaiverTerms;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.FranposEntityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WaiverInfo implements Serializable {

    /**
     * The value of each key equals its constant name.
     */
    public static final String CUSTOMER_DISPLAY_WAIVER_INFO_KEY = "CUSTOMER_DISPLAY_WAIVER_INFO_KEY";
    public static final String POPUP_WAIVER_INFO_DID_ARRIVE = "POPUP_WAIVER_INFO_DID_ARRIVE";
    public static final String CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE = "CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE";

    /**
     * The order-item constructor adds exactly one entry. The booking constructor adds one entry
     * per terms whose waiver is found.
     */
    private List<WaiversData> mWaiversData;
    private Integer mCustomerId;
    private Long mCustomerMobileId;
    private Long mEntityMId;
    private FranposEntityType mEntityType;
    private String mSignature;
    /**
     * Set only by the booking constructor; it stays null for order items.
     */
    private Integer mEntityId;
    private boolean isSigned;
    /**
     * Set only by the order-item constructor and stays false for bookings.
     */
    private boolean mIsInitializedFromCart;

    public boolean isInitializedFromCart() {
        return mIsInitializedFromCart;
    }

    public List<WaiversData> getWaiversData() {
        return mWaiversData;
    }

    public Integer getEntityId() {
        return mEntityId;
    }

    public FranposEntityType getEntityType() {
        return mEntityType;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean signed) {
        isSigned = signed;
    }

    public Integer getCustomerId() {
        return mCustomerId;
    }

    public long getCustomerMobileId() {
        return mCustomerMobileId;
    }

    public Long getEntityMId() {
        return mEntityMId;
    }

    public WaiverInfo(DBOrderItem orderItem) {
        this(orderItem, false);
    }

    /**
     * A missing waiver or missing active terms throws, while a missing customer only shows a
     * dialog. The terms check runs first, so an item without terms throws before any customer
     * lookup.
     */
    public WaiverInfo(DBOrderItem orderItem, boolean initializedFromCart) {
        DBWaiver waiver = orderItem.getWaiver();
        DBWaiverTerms waiverTerms = waiver == null ? null : waiver.getActiveTerms();
        if(waiverTerms == null){
            throw new IllegalArgumentException("Waiver Terms cannot be null");
        }
        DBCustomer customer = getValidCustomer(orderItem);
        if (customer == null) {
            ICAlertDialog.error("Invalid customer.");
            return;
        }
        mWaiversData = new ArrayList<>();
        // Joins the waiver statement and the item name; for example, statement "Release" and item
        // "Grooming" give "Release for Grooming".
        String termsTitle = String.format("%s for %s", waiver.statement, orderItem.name);
        mWaiversData.add(new WaiversData(termsTitle, waiverTerms.terms, waiverTerms.serverId));
        mCustomerId = customer.serverId;
        mCustomerMobileId = customer.mobileId;
        mEntityMId = orderItem.mobileId;
        mEntityType = FranposEntityType.OrderItems;
        mIsInitializedFromCart = initializedFromCart;
    }

    /**
     * Only the booking's own customer is checked, with no fallback to another customer as in the
     * order-item path.
     */
    public WaiverInfo(DBBooking booking, List<DBWaiverTerms> waiverTerms){
        DBCustomer customer = booking.getCustomer();
        if(!DBCustomer.isValidCustomer(customer)){
            ICAlertDialog.error("Invalid customer.");
            return;
        }
        mWaiversData = new ArrayList<>();

        for(DBWaiverTerms terms : waiverTerms) {
            // Terms whose waiver record cannot be found are skipped without notice, so the list
            // can be shorter than the input, or empty.
            DBWaiver waiver = SyncableEntity.findById(DBWaiver.class, terms.waiverId);
            if(waiver == null){
                continue;
            }
            // Booking titles name the customer rather than an item, since one booking can carry
            // several terms.
            String termsTitle = String.format("%s for %s", waiver.statement, customer.getFullName());
            mWaiversData.add(new WaiversData(termsTitle, terms.terms, terms.serverId));
        }
        mCustomerId = customer.serverId;
        mCustomerMobileId = customer.mobileId;
        mEntityMId = booking.mobileId;
        mEntityId = booking.serverId;
        mEntityType = FranposEntityType.Bookings;

    }

    /**
     * Prefers the item's own customer and falls back to the order's customer. Returns null when
     * neither passes isValidCustomer, including when the item has no order.
     */
    private DBCustomer getValidCustomer(DBOrderItem orderItem) {
        DBCustomer customer = orderItem.getCustomer();
        if(!DBCustomer.isValidCustomer(customer)) {
            DBOrder order = orderItem.getOrder();
            if(order != null && DBCustomer.isValidCustomer(order.getCustomer())) {
                customer = order.getCustomer();
            } else {
                return null;
            }
        }
        return customer;
    }

    /**
     * Holds the title, terms text and terms server id for one waiver, all fixed at construction.
     */
    public static class WaiversData implements Serializable {
        private final String mTitle;
        private final String mTerms;
        private final Integer mTermsId;

        public WaiversData(String title, String terms, Integer termsId) {
            mTitle = title;
            mTerms = terms;
            mTermsId = termsId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getTerms() {
            return mTerms;
        }

        public Integer getTermsId() {
            return mTermsId;
        }
    }

}
