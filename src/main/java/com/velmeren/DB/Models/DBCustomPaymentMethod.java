/*
 * Stores payment methods other than cards, some of them gift-card based. getCurrentList keeps the
 * active, non-deleted list in a static field until invalidateCurrentList clears it.
 * getAllBasedOnGiftCard queries the database on every call.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

@Table(name = "DBCustomPaymentMethod", id = "_id")
public class DBCustomPaymentMethod extends SyncableEntity {
    /**
     * Null means not loaded. Once loaded, every caller gets the same list instance.
     */
    private static List<DBCustomPaymentMethod> sCustomPaymentMethods;

    @Column
    public String name;

    @Column
    public String description;

    @Column
    public boolean allowSale;

    @Column
    public boolean allowRefund;

    @Column
    public boolean requireSignature;

    @Column
    public boolean requireAuthCode;

    @Column
    public boolean isActive;

    @Column
    public Integer displayOrder;

    @Column
    public Integer companyId;

    @Column
    public Long internalMobileId;

    @Column
    public boolean isGiftCardBased;

    @Column
    public boolean giftCardAllowMultipleUsage;

    @Column
    public Integer giftCardExpirationTerm;


    /**
     * An empty result is kept as well, since it is a list and not null. So no further query runs
     * until the list is invalidated.
     */
    public static List<DBCustomPaymentMethod> getCurrentList() {
        if (sCustomPaymentMethods == null) {
            sCustomPaymentMethods = new Select().from(DBCustomPaymentMethod.class)
                    .where("isDeleted = 0")
                    .and("isActive = 1")
                    .orderBy("displayOrder")
                    .execute();
        }
        return sCustomPaymentMethods;
    }

    public static List<DBCustomPaymentMethod> getAllBasedOnGiftCard() {
        return new Select().from(DBCustomPaymentMethod.class)
                .where("isDeleted = 0")
                .and("isActive = 1")
                .and("isGiftCardBased = 1")
                .orderBy("displayOrder")
                .execute();
    }

    /**
     * Clearing the field makes the next getCurrentList call query the database again, so changed
     * rows appear.
     */
    public static void invalidateCurrentList() {
        sCustomPaymentMethods = null;
    }
}
