/*
 * Gift card payment method with the type fixed to gift card, which adds an online-mode requirement
 * to the base availability rules. It also decides whether it is terminal driven by checking the
 * current company's gift card provider and then a stored setting. Subclasses supply the id, page
 * fragment, icon and openable flag.
 */
package com.velmeren.Configuration.PaymentMethods;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;

public class IntegratedGiftCardPaymentMethod extends PaymentMethod {
    protected IntegratedGiftCardPaymentMethod(int id, Class<? extends PaymentMethodPageFragment> fragmentType, IconType icon, boolean isOpenable) {
        super(id, Type.GiftCard, fragmentType, icon, isOpenable);
    }

    /**
     * True only when a current company exists, its gift card provider is terminal based and the
     * setting is on. The provider check runs first, so the setting is read only for terminal-based
     * providers.
     */
    protected boolean isTerminalDriven() {
        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            if (!isTerminalBasedProvider()) {
                return false;
            }

            return isTerminalProcessingEnabled();
        }
        return false;
    }

    protected boolean isTerminalBasedProvider() {
        DBCompany company = DBCompany.currentCompany();
        return company != null && company.getGiftCardProvider().isTerminalBased();
    }

    protected boolean isTerminalProcessingEnabled() {
        // Reads false when the setting has never been stored.
        return Settings.getBool("GIFT_CARD_SUPPORT_KEY", false);
    }

    @Override
    public boolean isAvailable(DBOrder order) {
        return super.isAvailable(order) && !NetworkCommunicationSetup.isInOfflineMode();
    }
}
