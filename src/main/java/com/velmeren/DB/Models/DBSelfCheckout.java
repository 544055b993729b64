/*
 * Holds self-checkout screen settings for a company. It can look up the current company's row,
 * read and write a service-menu password kept in DBConfiguration, and adjust the checkout timeout.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

@Table(name = "DBSelfCheckout", id = "_id")
public class DBSelfCheckout extends SyncableEntity {

    @Column
    public int companyId;

    @Column
    public String applicationTitle;

    @Column
    public String thankYouPageTitle;

    @Column
    public String thankYouPageContent;

    @Column
    public String imageUrl1;

    @Column
    public String imageUrl2;

    @Column
    public String imageUrl3;

    @Column
    public String marketAccountPrefixes;

    @Column
    public String buttonColor;

    @Column
    public String buttonTitle;

    @Column
    public Boolean enableCreditCard;

    @Column
    public Boolean enableGiftCard;

    @Column
    public Boolean enableItemGrouping;

    @Column
    public Integer checkoutScreenTimeout;

    @Column
    public Integer receiptScreenTimeout;

    @Column
    public String customCreditCardAmounts;

    /**
     * Names of configuration keys; this class does not read them itself.
     */
    public static final String ENABLE_SELF_ORDERING = "ENABLE_SELF_ORDERING";
    public static final String ENABLE_SELF_ORDERING_PHYSICAL_GIFT_CARD = "ENABLE_SELF_ORDERING_PHYSICAL_GIFT_CARD";
    public static final String ENABLE_SELF_ORDERING_DIGITAL_GIFT_CARD = "ENABLE_SELF_ORDERING_DIGITAL_GIFT_CARD";

    public static final String SERVICE_MENU_PASSWORD = "ServiceMenu.Password";

    /**
     * Added to the checkout timeout by getCheckoutScreenTimeoutForProcessing.
     */
    private static final int DELAY_FOR_PROCESSING_IN_SECONDS = 10;

    /**
     * Uses the company id from UserSession. executeSingle returns one row even if several match.
     */
    public static DBSelfCheckout currentSelfCheckout() {
        int companyId = UserSession.getInstance().getCurrentCompanyId();
        return new Select()
                .from(DBSelfCheckout.class)
                .where("companyId == ?", companyId)
                .executeSingle();
    }

    /**
     * Reads the value from DBConfiguration under SERVICE_MENU_PASSWORD, passing an empty default.
     */
    public static String getServiceMenuPassword() {
        return DBConfiguration.getValue(SERVICE_MENU_PASSWORD, "");
    }

    public static void setServiceMenuPassword(String password) {
        DBConfiguration.setValue(SERVICE_MENU_PASSWORD, password);
    }

    /**
     * Adds the processing delay, so 30 becomes 40. A null timeout stays null.
     */
    public Integer getCheckoutScreenTimeoutForProcessing() {
        return checkoutScreenTimeout == null ? null : checkoutScreenTimeout + DELAY_FOR_PROCESSING_IN_SECONDS;
    }
}
