/*
 * Shared base for card-style payment pages. It holds at most one card token per page, and setting
 * a non-null token also applies it to the page's order. Finishing a payment first tries to derive
 * and keep a token from the payment's external transaction data, then notifies the listener, so
 * the token is settled before anyone hears the payment is done. It also builds a per-attempt
 * transaction reference number and a styled reminder comparing fees for token payments and manual
 * entry.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Pair;

public abstract class BaseCreditCardPaymentFragment extends PaymentMethodPageFragment {
    private DBCreditCardToken mCreditCardToken;

    @Nullable
    protected DBCreditCardToken getCreditCardToken() {
        return mCreditCardToken;
    }

    /**
     * Passing null clears the field but leaves the order as it was. Only a non-null token is
     * applied to the order.
     */
    protected void setCreditCardToken(@Nullable DBCreditCardToken creditCardToken) {
        mCreditCardToken = creditCardToken;
        if (creditCardToken != null) {
            getOrder().applyCreditCardToken(creditCardToken);
        }
    }

    protected void finalizePayment(DBPayment payment) {
        finalizePayment(payment, null);
    }

    /**
     * The order of these two steps matters. The token is extracted and applied to the order before
     * the listener is told the payment finished.
     */
    protected void finalizePayment(DBPayment payment, @Nullable Integer externalMerchantType) {
        saveCreditCardToken(payment.externalTransactionData, externalMerchantType);
        notifyListenerOfFinishedPayment(payment);
    }

    protected void saveCreditCardToken(@Nullable String externalTransactionData, @Nullable Integer externalMerchantTypeId) {
        // An existing token is never replaced. A token chosen earlier, or saved by a previous
        // call, wins over one that could be extracted from this payment.
        if (getCreditCardToken() != null) return;

        DBCompany company = DBCompany.currentCompany();
        // Without a current company there is no provider to fall back on, so the method stops and
        // nothing is stored.
        if (company == null) {
            // Credit card token cannot be saved
            return;
        }

        // An explicit merchant type id from the caller takes precedence. Otherwise the company's
        // configured card provider decides how the data is read.
        DBCompany.MerchantType merchantType = externalMerchantTypeId != null
                ? DBCompany.MerchantType.fromId(externalMerchantTypeId)
                : company.getCreditCardProvider();

        // The result goes through setCreditCardToken, so a non-null token is both kept and applied
        // to the order.
        setCreditCardToken(DBCreditCardToken.extract(getOrder(), merchantType, externalTransactionData));
    }

    protected String getTransactionRefNumForOrder(DBOrder order)
    {
        PaymentMethod paymentMethod = getPaymentMethod();
        int attempt = order.getTransactionAttempt(paymentMethod);

        // Locale.US keeps the digits ASCII whatever the device locale. For example, mobileId "A1",
        // method id 3 and attempt 2 give "A1_3_2". A new attempt changes the key and so normally
        // the reference too.
        String paymentMethodID = String.format(
                Locale.US, "%s_%d_%d", order.mobileId, paymentMethod.getId(), attempt
        );
        // The int hash can be negative, so the reference may start with a minus sign.
        return String.valueOf(paymentMethodID.hashCode());
    }

    protected SpannableString getCreditCardReminder() {
        ForegroundColorSpan warningColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.ic_theme_default_warning_color));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        String localizedString = LocalizationManager.getString(com.velmeren.R.string.fees_reminder_for_token_payments);
        String formatString = LocalizationManager.getString(com.velmeren.R.string.fees_reminder_pattern_for_token_payments);
        String creditCardToken = LocalizationManager.getString(com.velmeren.R.string.fees_reminder_for_token);
        String manualEntry = LocalizationManager.getString(com.velmeren.R.string.fees_reminder_for_manual_entry);

        // Each pair marks a substring of the localized sentence with a span. The pattern text is
        // coloured with the warning colour, and the token and manual-entry phrases are made bold.
        SpannableString noFeeSpannableString = SpannableKt.getSpanWithStyles(localizedString, Arrays.asList(
                new Pair<String, Object>(formatString, warningColorSpan),
                new Pair<String, Object>(creditCardToken, boldSpan),
                new Pair<String, Object>(manualEntry, boldSpan)
        ));
        return noFeeSpannableString;
    }
}
