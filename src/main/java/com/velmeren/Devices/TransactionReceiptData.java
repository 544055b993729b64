/*
 * Collects the card-reader details of one payment, serializes them with Gson under short JSON
 * names, and renders merchant and customer receipts as HTML. prepareReceiptText builds plain lines
 * plus disclaimer and signature marker strings, and getHtmlReceipt then swaps those markers for
 * CVM disclaimer text and a signature line before turning newlines into <br/>. The CVM and the two
 * signature flags are shared state: setCVM recomputes whether a signature is required and
 * setSignature may upgrade the CVM, so calling setCVM after setSignature can overwrite that
 * upgrade. getTransactionInfo flattens the data into a TransactionInfo, and
 * getTransactionInfoForPayment rebuilds one from a stored payment through a processor-specific
 * subclass.
 */
package com.velmeren.Devices;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.Tsys.TsysReceiptData;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class TransactionReceiptData {
    /**
     * These markers are put into the plain receipt text and replaced in getHtmlReceipt with
     * String.replace, so they must stay distinct from each other and from ordinary receipt
     * content.
     */
    public static final String SIGNATURE_PLACEHOLDER = "SIGNATURE CAPTURED ELECTRONICALLY";
    public static final String SIGNATURE_LINE_SYMBOLS = ".....";
    public static final String MISSING_SIGNATURE_PLACEHOLDER = "SIGNATURE NOT CAPTURED";
    public static final String DISCLAIMER_PLACEHOLDER = "DISCLAIMER";

    // Transaction Types
    public enum ICTransactionType {
        Sale,
        Refund,
        Void
    }

    // CVM types
    public enum ICCardVerificationMethod {
        /**
         * Each constant carries a display label, the full merchant-copy disclaimer, and a shorter
         * customer-copy text.
         */
        Unknown("Unknown", "CVM unknown", "CVM unknown"),
        None("None", "CVM not required", "CVM not required"),
        Pin("PIN",
                "By entering a verified PIN, \ncardholder agrees to pay issuer \nthe above amount according to \nthe the card issuer agreement",
                "PIN verified"),
        Signature("Signature", "I agree to pay the above \ntotal amount according to \nthe card issuer agreement", "Signature verified"),
        PinAndSignature("PIN and Signature",
                "By entering a verified PIN and \nsigning below, I agree to pay \nthe above amount according to \nthe card issuer agreement",
                "PIN and Signature verified"),
        PinBypassed("PIN Bypassed", "PIN not provided", "PIN not provided");

        private String mDisplayValue;
        private String mMerchantDisclaimerText;
        private String mCustomerDisclaimerText;

        ICCardVerificationMethod(String displayValue, String merchantDisclaimerText, String customerDisclaimerText) {
            mDisplayValue = displayValue;
            mMerchantDisclaimerText = merchantDisclaimerText;
            mCustomerDisclaimerText = customerDisclaimerText;
        }

        /**
         * True for four of the six methods; Unknown and None get no disclaimer, so
         * prepareReceiptText leaves out the DISCLAIMER marker for them.
         */
        public boolean isDisclaimerRequired() {
            return !(this == TransactionReceiptData.ICCardVerificationMethod.Unknown
                    || this == TransactionReceiptData.ICCardVerificationMethod.None);
        }

        public String getDisplayValue() {
            return mDisplayValue;
        }

        /**
         * Merchant copies get the full agreement text, and customer copies get the short text
         * upper-cased, e.g. Pin gives "PIN VERIFIED".
         */
        public String getDisclaimerText(boolean isMerchantReceipt) {
            if (isMerchantReceipt) {
                return mMerchantDisclaimerText;
            }

            return mCustomerDisclaimerText.toUpperCase();
        }
    }

    private static final String TRANSACTION_TIMESTAMP_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss a";
    protected static final SimpleDateFormat sDisplayDateFormat = new SimpleDateFormat(TRANSACTION_TIMESTAMP_DATE_FORMAT, Locale.US);

    /**
     * Transient, so Gson leaves it out of the JSON; while it stays null, getTransactionInfo leaves
     * the info's success flag false.
     */
    public transient Boolean mTransactionSuccessful;

    /**
     * SerializedName gives each field the short JSON key Gson uses both when writing and reading
     * this object.
     */
    protected @SerializedName("AppLabel") String mApplicationLabel;
    protected @SerializedName("AppId") String mApplicationId;
    protected @SerializedName("AppCryptType") String mAppCryptogramType;
    protected @SerializedName("AppCrypt") String mAppCryptogram;
    protected @SerializedName("TSI") String mTSI;
    protected @SerializedName("TVR") String mTVR;
    protected @SerializedName("BatchId") String mBatchId;
    protected @SerializedName("Token") String mToken;
    public @SerializedName("SeqNumber") String mSequenceNumber;
    public @SerializedName("TerminalId") String mTerminalId;
    public @SerializedName("AuthCode") String mAuthorizationCode;
    public @SerializedName("TransRef") String mTransactionReference;
    protected @SerializedName("MaskedPan") String mMaskedCardNumber;
    @SerializedName("ApprovedAmount") public Double mApprovedAmount;
    @SerializedName("SurchargeAmount") public Double mSurchargeAmount;
    public @SerializedName("POSEntryMode") String mPOSEntryMode;
    protected @SerializedName("TransType") String mTransactionType;
    @SerializedName("Disclaimer") private String mDisclaimer;
    protected @SerializedName("CardType") String mCardType;
    /**
     * These defaults describe a signature-verified payment with no signature yet. A fresh receipt
     * therefore prints the missing-signature marker, which becomes a blank signature line on the
     * merchant copy.
     */
    @SerializedName("SignatureRequired") protected Boolean mIsSignatureRequired = true;
    @SerializedName("SignaturePresent") protected Boolean mIsSignaturePresent = false;
    @SerializedName("CVM") protected ICCardVerificationMethod mCVM = ICCardVerificationMethod.Signature;
    @SerializedName("CurrencySymbol") protected String mCurrencySymbol = "";
    @SerializedName("Timestamp") protected String mTransactionTimestamp;
    @SerializedName("RemainingBalance") protected Double mRemainingBalance;
    protected @SerializedName("CardholderName") String mCardholderName;
    @SerializedName("ExpDate") protected String mExpDate;
    @SerializedName("isOffline") public boolean mIsOffline;
    @SerializedName("TransStatus") protected String mTransactionStatus;
    @SerializedName("StoreId") private String mStoreId;

    /**
     * Transient, so the signature string never enters the JSON; it reaches TransactionInfo through
     * getTransactionInfo instead.
     */
    private transient String mSignature;

    /**
     * Uses the current company's currency code as the currency symbol, and leaves it empty when
     * there is no company or no currency.
     */
    public TransactionReceiptData(String terminalId, String storeId) {
        mTerminalId = terminalId;
        mStoreId = storeId;

        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            DBCurrency currency = company.getCurrency();
            if (currency != null) {
                mCurrencySymbol = currency.currencyCode;
            }
        }
    }

    public void setTransactionType(String transactionType) {
        mTransactionType = transactionType;
    }

    /**
     * Stores the upper-cased constant name, e.g. Refund becomes "REFUND".
     */
    public void setTransactionType(ICTransactionType transactionType) {
        mTransactionType = transactionType.name().toUpperCase();
    }

    public String getSignature() {
        return mSignature;
    }

    /**
     * Only a non-empty string counts as a present signature. A signature under None or Unknown
     * promotes the CVM to Signature, which also marks a signature as required. For example, CVM
     * None plus signature "abc" ends with CVM Signature, required and present.
     */
    public void setSignature(String signature) {
        mSignature = signature;
        mIsSignaturePresent = !TextUtils.isEmpty(mSignature);
        if ((mCVM == ICCardVerificationMethod.None || mCVM == ICCardVerificationMethod.Unknown) && mIsSignaturePresent) {
            setCVM(ICCardVerificationMethod.Signature);
        }
    }

    /**
     * Only Signature and PinAndSignature require a signature; every other method clears the
     * requirement even when a signature is present.
     */
    public void setCVM(ICCardVerificationMethod cvm) {
        mCVM = cvm;
        mIsSignatureRequired = (mCVM == ICCardVerificationMethod.Signature || mCVM == ICCardVerificationMethod.PinAndSignature);
    }

    /**
     * Lines come in the order card, auth code, reference, then the disclaimer and signature
     * markers, appended without line breaks for getHtmlReceipt to replace. The card line passes
     * the PAN through formattedMaskedPan and then factaCompliantMaskedCardNumber, so
     * "4111********1111" becomes "4111xxxxxxxx1111", then "xxxxxxxxxxxx1111", and prints as
     * "************1111".
     */
    protected String prepareReceiptText(boolean isMerchant) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mMaskedCardNumber)) {
            builder.append("Card: ")
                    .append(factaCompliantMaskedCardNumber(formattedMaskedPan(mMaskedCardNumber)).replace("x", "*"))
                    .append("\n");
        }
        if (!TextUtils.isEmpty(mAuthorizationCode)) {
            builder.append("Auth Code: ").append(mAuthorizationCode).append("\n");
        }

        builder.append(getFormattedTransactionReference(isMerchant));

        if (mCVM.isDisclaimerRequired()) {
            builder.append(DISCLAIMER_PLACEHOLDER);
        }

        // A signature marker appears when a signature is required or one was captured, so a
        // captured signature shows even if the CVM does not require it.
        if(mIsSignatureRequired || mIsSignaturePresent) {
            builder.append(mIsSignaturePresent ? SIGNATURE_PLACEHOLDER : MISSING_SIGNATURE_PLACEHOLDER);
        }

        return builder.toString();
    }

    /**
     * Customer copies cut references longer than 16 characters to their first 16, while merchant
     * copies keep the whole value. An empty reference adds no line.
     */
    protected String getFormattedTransactionReference(boolean isMerchant) {
        if(TextUtils.isEmpty(mTransactionReference)) return "";

        String reference = mTransactionReference;
        if (reference.length() > 16 && !isMerchant) {
            reference = reference.substring(0, 16);
        }

        return "Ref: " + reference + "\n";
    }

    public String getPreformattedHtmlReceipt(boolean isMerchant) {
        return getHtmlReceipt(isMerchant); // construct receipt on the client side
    }

    /**
     * Works on prepareReceiptText's output, checking for the disclaimer marker before any
     * replacement. If a replacement throws, the exception is logged and the partly replaced text
     * is still wrapped as HTML.
     */
    protected String getHtmlReceipt(boolean isMerchant) {
        String receiptText = prepareReceiptText(isMerchant);
        if (TextUtils.isEmpty(receiptText)) return "";

        boolean hasDisclaimer = receiptText.contains(DISCLAIMER_PLACEHOLDER);
        try {
            if (mIsSignatureRequired || mIsSignaturePresent) {
                String signaturePlaceholder = mIsSignaturePresent ? SIGNATURE_PLACEHOLDER : MISSING_SIGNATURE_PLACEHOLDER;

                // Merchant copies get a dotted line over localized default text, with an img tag
                // above it when a signature was captured; that tag's source is the
                // SIGNATURE_PLACEHOLDER text. Customer copies just drop the marker.
                if (isMerchant) {
                    String defaultText = LocalizationManager.getString(R.string.cc_payment_signature_line_default_text);
                    String signatureLineText = getSignatureLineWithText(defaultText);
                    if (mIsSignaturePresent) {
                        String imgTag = String.format("<img src=\"%s\">", SIGNATURE_PLACEHOLDER);
                        receiptText = receiptText.replace(signaturePlaceholder, imgTag + signatureLineText);
                    } else {
                        receiptText = receiptText.replace(signaturePlaceholder, "\n\n" + signatureLineText);
                    }
                } else {
                    receiptText = receiptText.replace(signaturePlaceholder, "");
                }
            }
            if (hasDisclaimer) {
                // The disclaimer text is followed by a blank line, and a null CVM replaces the
                // marker with nothing.
                receiptText = receiptText.replace(DISCLAIMER_PLACEHOLDER, mCVM != null ? mCVM.getDisclaimerText(isMerchant) + "\n\n" : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Newlines become <br/> only at this last step, so every line break added above also shows
        // in the HTML.
        return "<html><body>" + receiptText.replace("\n", "<br/>") + "</body></html>";
    }

    private static String getSignatureLineWithText(String signatureText) {
        return "\n" + "................................................\n" + signatureText + "\n\n";
    }



    /**
     * Lower-cases the input, strips hyphens and turns * into x, then masks all but the last four
     * characters. For example, "4111-****-****-1111" becomes "xxxxxxxxxxxx1111". Null or empty
     * input gives sixteen x characters.
     */
    public static String factaCompliantMaskedCardNumber(String unmaskedNumber) {
        if (TextUtils.isEmpty(unmaskedNumber)) {
            return "xxxxxxxxxxxxxxxx";
        }

        String number = unmaskedNumber.toLowerCase();

        // Strip hyphens and use "x" as the mask character
        number = number.replace("-", "");
        number = number.replace("*", "x");

        return maskedString(number, "x", 4, 16);
    }

    /**
     * Left-pads with the mask character up to maskedMaximum, then masks every character except the
     * last unmaskedMinimum. For example, ("1234","x",4,16) gives twelve x followed by "1234".
     * Longer input is not cut, so nineteen characters give fifteen masks and four shown. Null
     * input counts as empty, and a null mask character becomes "*".
     */
    public static String maskedString(String unmaskedString, String maskingCharacter, int unmaskedMinimum, int maskedMaximum) {
        if (unmaskedString == null) {
            unmaskedString = "";
        }
        if (maskingCharacter == null) {
            maskingCharacter = "*";
        }

        StringBuilder builder = new StringBuilder();
        if (unmaskedString.length() < maskedMaximum) {
            for (int i = 0; i < maskedMaximum - unmaskedString.length(); ++i) {
                builder.insert(0, maskingCharacter);
            }
        }
        for (int i = 0; i < unmaskedString.length(); ++i) {
            if (i < (unmaskedString.length() - unmaskedMinimum)) {
                builder.append(maskingCharacter);
            } else {
                builder.append(unmaskedString.charAt(i));
            }
        }

        return builder.toString();
    }

    /**
     * PANs of ten or more characters are only lower-cased, with * turned into x. Shorter ones are
     * padded, e.g. "1234" becomes "xxxxxxxxxxxx1234", and null or empty gives an empty string.
     */
    public static String formattedMaskedPan(String pan) {
        if (TextUtils.isEmpty(pan)) {
            return "";
        }

        String maskedPan = pan.replace('*', 'x').toLowerCase();

        // Pad masked PANs shorter than 10 characters to a full-length masked number
        if (maskedPan.length() < 10) {
            maskedPan = maskedString(maskedPan, "x", 4, 16);
        }

        return maskedPan;
    }

    /**
     * Reads the details back from a payment's stored transaction data (TransactionInfo keys).
     */
    protected void setDetailsFromTransactionData(JSONObject data) {
        // TransactionId is read into the reference field, mirroring getTransactionInfo, which
        // writes the reference back out as the transaction id.
        mTransactionReference = optString(data, TransactionInfo.TRANSACTION_ID_KEY);
        mTransactionTimestamp = optString(data, TransactionInfo.TRANSACTION_TIMESTAMP_KEY);
        mTerminalId = optString(data, TransactionInfo.TERMINAL_ID_KEY);
        mAuthorizationCode = optString(data, TransactionInfo.AUTHORIZATION_CODE_KEY);
        mMaskedCardNumber = optString(data, TransactionInfo.MASKED_PAN_KEY);
        mCardType = optString(data, TransactionInfo.CARD_TYPE_KEY);
        // A missing Offline key reads as false.
        mIsOffline = data.optBoolean(TransactionInfo.IS_OFFLINE_KEY);
    }

    /**
     * Maps both a missing key and a JSON null to a Java null rather than to the text "null".
     */
    private static String optString(JSONObject data, String name) {
        return data.isNull(name) ? null : data.optString(name, null);
    }

    /**
     * The info keeps a reference to this object as its receipt data, so later changes here show up
     * in its receipt JSON. mApprovedAmount must be set before calling, because unboxing a null
     * Double into the info's double field throws NullPointerException.
     */
    public TransactionInfo getTransactionInfo() {
        TransactionInfo info = new TransactionInfo();

        info.setReceiptData(this);
        info.setSignature(mSignature);

        if (mTransactionSuccessful != null) {
            info.mIsSuccessful = mTransactionSuccessful;
        }
        info.mTransactionId = mTransactionReference;
        info.mAuthorizationCode = mAuthorizationCode;
        // The info gets the x-normalized PAN, so PANs shorter than ten characters arrive padded to
        // sixteen.
        info.mMaskedPan = formattedMaskedPan(mMaskedCardNumber);
        info.mCardType = mCardType;
        info.mCardHolderName = mCardholderName;
        info.mApprovedAmount = mApprovedAmount;
        info.mToken = mToken;
        info.mExpDate = mExpDate;
        info.mTransactionTimestamp = mTransactionTimestamp;
        info.mTerminalId = mTerminalId;

        return info;
    }

    /**
     * This class carries no customer and returns null.
     */
    public DBCustomer getCustomer() {
        return null;
    }

    /**
     * Returns null for payments that are not credit card payments and for unknown providers. Among
     * known providers only Tsys is handled: the stored external transaction data is handed to
     * TsysReceiptData and the result is converted to a TransactionInfo.
     */
    public static TransactionInfo getTransactionInfoForPayment(DBPayment payment) {
        PaymentMethod.Type paymentType = payment.getPaymentType();
        DBCompany.MerchantType merchantType = DBCompany.MerchantType.fromId(payment.creditCardProviderId);

        if (merchantType == DBCompany.MerchantType.Unknown || paymentType != PaymentMethod.Type.CreditCard) {
            return null;
        }

        switch (merchantType) {
            case Tsys: {
                TsysReceiptData data = new TsysReceiptData();
                data.setTsysTransactionDetails(payment.externalTransactionData);
                return data.getTransactionInfo();
            }
            default:
                return null;
        }
    }
}
