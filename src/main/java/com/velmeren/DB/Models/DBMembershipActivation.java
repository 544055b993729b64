/*
 * Stores a pending membership or subscription activation as a database row, linked to an order
 * item and its order, with companyId always taken from the user session. One constructor rebuilds
 * an activation from existing membership info, copying the customer, card token and next charge
 * date. The other starts one from a newly sold order item and generates a random membership id.
 * Frequency and term move to and from DBProductService.SubscriptionOption through
 * getSubscriptionOption and setSubscriptionOption.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBProductService.MembershipFrequencyType;
import com.velmeren.DB.Models.DBProductService.MembershipType;
import com.velmeren.DB.Models.Derivatives.OrderAndOrderItemChildObject;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

import java.sql.Date;

@Table(name = "DBMembershipActivation", id = "_id")
public class DBMembershipActivation extends OrderAndOrderItemChildObject {

    @Column(name = "productId")
    public Integer productId;

    @Column(name = "customerId")
    public Integer customerId;

    @Column(name = "customerMobileId")
    public Long customerMobileId;

    @Column(name = "creditCardTokenId")
    public Integer creditCardTokenId;

    @Column(name = "creditCardTokenMobileId")
    public Long creditCardTokenMobileId;

    @Column(name = "price")
    public double price;

    @Column(name = "employeeId")
    public Integer employeeId;

    @Column(name = "isMembership")
    public boolean isMembership;

    @Column(name = "creationDate")
    public Date creationDate;

    @Column(name = "membershipId")
    public String membershipId;

    @Column(name = "companyId")
    public Integer companyId;

    @Column(name = "payFrequencyId")
    public int payFrequencyId;

    @Column(name = "term")
    public int term;

    @Column(name = "autoRenew")
    public boolean autoRenew = true;

    @Column(name = "shippingOptionId")
    public Integer shippingOptionId;

    /**
     * Both other constructors chain here, so companyId is set even when they return early.
     */
    public DBMembershipActivation() {
        companyId = UserSession.getInstance().getCurrentCompanyId();
    }

    public DBMembershipActivation(DBMembershipInfo membershipInfo) {
        this();

        DBProductService product = membershipInfo.getProductService();
        // Without a product only companyId is filled in; every other field keeps its default,
        // including autoRenew as true.
        if (product == null) {
            return;
        }

        isMembership = product.getMembershipType() == MembershipType.Membership;
        payFrequencyId = product.getMembershipFrequencyType().getId();

        employeeId = UserSession.getInstance().getCurrentUserId();
        // The creation date is set to the membership's next charge date, not to the current time.
        creationDate = membershipInfo.nextChargeDate;
        productId = membershipInfo.productId;
        creditCardTokenId = membershipInfo.creditCardTokenId;

        // Only the Membership type carries a membership id; other types leave it null.
        if (isMembership) {
            membershipId = membershipInfo.membershipId;
        }

        DBCustomer customer = membershipInfo.getCustomer();
        // Customer ids are copied only when DBCustomer accepts the customer as valid; otherwise
        // both stay null.
        if (DBCustomer.isValidCustomer(customer)) {
            customerId = customer.serverId;
            customerMobileId = customer.mobileId;
        }

        term = membershipInfo.getTerm();
        price = membershipInfo.price;
    }

    public DBMembershipActivation(DBOrderItem orderItem) {
        this();

        DBProductService product = orderItem.getProductService();
        if (product == null) {
            return;
        }

        isMembership = product.getMembershipType() == MembershipType.Membership;
        payFrequencyId = product.getMembershipFrequencyType().getId();

        if (isMembership) {
            // New memberships get a random number, stored as text, as their id.
            long randomMembershipId = SyncableEntity.getRandomNumber();
            membershipId = String.valueOf(randomMembershipId);
        }

        price = orderItem.getPrice();

        setOrderItem(orderItem);
        if (orderItem.getOrder() != null) {
            setOrder(orderItem.getOrder());
        }
    }

    public MembershipFrequencyType getFrequencyType() {
        return MembershipFrequencyType.fromId(payFrequencyId);
    }

    /**
     * Returns null without querying when there is no current company or memberships are disabled
     * for it. Otherwise it returns the first row linked to the order item's mobileId.
     */
    public static DBMembershipActivation getForOrderItem(DBOrderItem orderItem) {
        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany == null || !currentCompany.enableMembership) return null;

        return new Select()
                .from(DBMembershipActivation.class)
                .where("orderItemMobileId = ?", orderItem.mobileId)
                .executeSingle();
    }

    public DBProductService.SubscriptionOption getSubscriptionOption() {
        return new DBProductService.SubscriptionOption(
                term,
                MembershipFrequencyType.fromId(payFrequencyId),
                shippingOptionId
        );
    }

    /**
     * The reverse of getSubscriptionOption: frequency maps to term, the period id to
     * payFrequencyId, and the shipping option is copied as is.
     */
    public void setSubscriptionOption(DBProductService.SubscriptionOption option) {
        term = option.getFrequency();
        payFrequencyId = option.getPeriod().getId();
        shippingOptionId = option.getShippingOptionId();
    }

    /**
     * False when payFrequencyId maps to MembershipFrequencyType.None.
     */
    public boolean hasActiveFrequency() {
        return getSubscriptionOption().getPeriod() != MembershipFrequencyType.None;
    }
}
