package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ICPhoneNumber;
import com.velmeren.isskit.Helpers.LocalizationManager;

/**
 * A request to text the receipt of an order to a phone number; uploaded to order/sms, which
 * sends it. Nothing is sent from here.
 */
@Table(name = "DBOrderSmsReceipt", id = "_id")
public class DBOrderSmsReceipt extends OrderChildObject {
    @Column	public Integer companyId;
    @Column	public String phoneNumber;
    @Column	public boolean joinLoyaltyProgram;

    /**
     * companyId is captured from the session at construction time.
     */
    public DBOrderSmsReceipt() {
        this.companyId = UserSession.getInstance().getCurrentCompanyId();
    }

    /**
     * The number to store for the text entered, or null when it is not a valid phone number (in
     * the current country unless it has a country code). A number of the current country is stored
     * without its country code, any other in E.164 form so that its country code is kept.
     */
    public static String checkPhone(String phone) {
        ICPhoneNumber phoneNumber = new ICPhoneNumber(phone, null);
        return !phoneNumber.isValid() ? null
                : LocalizationManager.currentCountryTwoLetterIsoCode.equals(phoneNumber.getCountryTwoLetterISOCode())
                ? phoneNumber.getNationalNumber() : phoneNumber.getE164();
    }
}
