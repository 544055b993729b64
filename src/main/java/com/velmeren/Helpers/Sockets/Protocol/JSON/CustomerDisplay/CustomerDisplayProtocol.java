/*
 * Defines the JSON messages exchanged with the customer display, each a nested subclass of
 * CustomerDisplayProtocolMessage, which reports the device name, protocol version and
 * version-error event to ICProtocolMessage. A sender builds a message through its typed
 * constructor or setters, which write keyed values into the message. A receiver builds it from the
 * raw JSON string, and the overridden onReceive methods then copy those values into fields or into
 * the local ActiveAndroid database. SettingsMessage reaches furthest: it replaces company and
 * display records, opens the user session and re-applies display settings on the main thread.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UserSession;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Sockets.ICCommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.ICProtocolMessage;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the shared version constants and the message types; messages use it for the protocol
 * version and error-event name.
 */
public class CustomerDisplayProtocol extends ICCommunicationProtocol {
    /**
     * Every message reports this through getProtocolVersion, so all message types carry the same
     * version.
     */
    private static final int PROTOCOL_VERSION = 17;

    /**
     * Returned by getProtocolVersionErrorEventName for every message type below.
     */
    public static final String PROTOCOL_VERSION_ERROR_EVENT = "CD_PROTOCOL_VERSION_ERROR_EVENT";

    /**
     * Opens an exchange: the sender names the kind of exchange it wants as a Request, and may also
     * send a company id.
     */
    public static class HandshakeMessage extends CustomerDisplayProtocolMessage {
        private static final String COMPANY_ID_KEY = "companyId";
        private static final String REQUEST_FIELD_NAME = "request";

        @SuppressWarnings("WeakerAccess")
        public enum Request {
            ORDER_UPDATES,
            CUSTOMER,
            ACTIVITY_IN_PROGRESS,
            ACTIVITY_CANCELLED,
            CONTACT_DETAILS,
            SIGNATURE,
            TIPS,
            BUY_ITEM,
            PROMO_CAMPAIGNS,
            DISCOUNT_SELECTED,
            DISCOUNT_UNSELECTED,
            WAIVER_SIGNATURE,
            CHARITY
        }

        /**
         * getString throws JSONException when no request was set, and valueOf throws
         * IllegalArgumentException for a name this side's enum lacks.
         */
        public Request getRequest() throws JSONException {
            String requestName = getString(REQUEST_FIELD_NAME);
            return Request.valueOf(requestName);
        }

        public void setRequest(Request request) throws JSONException {
            put(REQUEST_FIELD_NAME, request.name());
        }

        public HandshakeMessage() {
        }

        public HandshakeMessage(String json) throws JSONException {
            super(json);
        }

        /**
         * Only this constructor writes the company id; with the others getCompanyId falls back to
         * optInt's default of 0.
         */
        public HandshakeMessage(int companyId) throws JSONException {
            put(COMPANY_ID_KEY, companyId);
        }

        public int getCompanyId() {
            return optInt(COMPANY_ID_KEY);
        }
    }

    public static class ErrorMessage extends CustomerDisplayProtocolMessage {
        private String mError;

        private static final String ERROR_KEY = "error";

        public String getError() {
            return mError;
        }

        public ErrorMessage() {
        }

        public ErrorMessage(String json) throws JSONException {
            super(json);
        }

        /**
         * A null exception yields a message with no error entry at all.
         */
        public ErrorMessage(Exception e) throws JSONException {
            if (e == null) return;
            putOpt(ERROR_KEY, e.getMessage());
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            // mError is filled only here, so getError returns null on a sent message or before
            // onReceive has run.
            mError = optString(ERROR_KEY);
        }
    }

    public static class OrderUpdateMessage extends CustomerDisplayProtocolMessage {
        private OrderInfo mOrderInfo;

        private static final String ORDER_KEY = "order";

        public OrderInfo getOrderInfo() {
            return mOrderInfo;
        }

        public OrderUpdateMessage() {
        }

        public OrderUpdateMessage(String json) throws JSONException {
            super(json);
        }

        /**
         * A null order leaves the order key out of the message.
         */
        public OrderUpdateMessage(OrderInfo orderInfo) throws JSONException {
            if (orderInfo == null) return;
            putOpt(ORDER_KEY, orderInfo.toJson());
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            // Whatever optJSONObject returns, including null for a missing key, is passed to
            // OrderInfo, so mOrderInfo is always constructed after onReceive.
            JSONObject json = optJSONObject(ORDER_KEY);
            mOrderInfo = new OrderInfo(json);
        }
    }

    /**
     * Each constructor writes only one of two keys, a full customer record or the order's customer
     * info, and onReceive reads whichever is present.
     */
    public static class CustomerMessage extends CustomerDisplayProtocolMessage {
        private DBCustomer mCustomer;
        private DBOrder.OrderCustomerInfo mOrderCustomerInfo;

        private static final String CUSTOMER_KEY = "customer";
        private static final String CUSTOMER_INFO_KEY = "customerInfo";

        public CustomerMessage() {
        }

        public CustomerMessage(String json) throws JSONException {
            super(json);
        }

        public CustomerMessage(DBCustomer customer) throws JSONException {
            if (customer == null) return;
            putOpt(CUSTOMER_KEY, new JSONObject(customer.toMapRepresentation()));
        }

        public CustomerMessage(DBOrder.OrderCustomerInfo customerInfo) throws JSONException {
            if (customerInfo == null) return;
            // The info object goes through JsonParser to text and back into a JSONObject so it
            // nests as an object rather than a string.
            putOpt(CUSTOMER_INFO_KEY, new JSONObject(JsonParser.toJson(customerInfo)));
        }

        public DBCustomer getCustomer() {
            return mCustomer;
        }

        public DBOrder.OrderCustomerInfo getOrderCustomerInfo() {
            return mOrderCustomerInfo;
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            JSONObject customerInfoJSON = optJSONObject(CUSTOMER_INFO_KEY);
            if (customerInfoJSON != null) {
                // Handled before the customer record and independently of it, so a message
                // carrying only customer info sets this field and leaves mCustomer null.
                mOrderCustomerInfo = JsonParser.fromJson(customerInfoJSON.toString(), DBOrder.OrderCustomerInfo.class);
            }

            JSONObject customerJSON = optJSONObject(CUSTOMER_KEY);
            if (customerJSON == null) return;

            // The lookup and the possible insert share one transaction, so a failed replace leaves
            // no partial customer row.
            ActiveAndroid.beginTransaction();
            try {
                int customerId = customerJSON.optInt("id");
                // An id of 0, including a missing id, skips the lookup and always goes to
                // replaceFromJSON. When a nonzero id is found locally, the stored record is used
                // and the received fields are not applied.
                if (customerId != 0) {
                    mCustomer = SyncableEntity.findById(DBCustomer.class, customerId);
                }
                if (mCustomer == null) {
                    mCustomer = DBCustomer.replaceFromJSON(DBCustomer.class, customerJSON, false);
                }

                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                throw e;
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Carries the customer's receipt choices entered on the display: contact details plus the
     * receipt and loyalty sign-up flags.
     */
    public static class ContactDetailsMessage extends CustomerDisplayProtocolMessage {
        public static class CustomerDisplayReceiptOptions implements Serializable {
            public String phone;
            public String email;
            public boolean noReceipt;
            public boolean printReceipt;
            public boolean dismissReceiptState;
            public boolean signUpForLoyalty;
        }

        private static final String PHONE_KEY = "phone";
        private static final String EMAIL_KEY = "email";
        private static final String NO_RECEIPT_KEY = "noReceipt";
        private static final String PRINT_RECEIPT_KEY = "printReceipt";
        private static final String DISMISS_RECEIPT_STATE_KEY = "dismissReceiptState";
        private static final String SIGN_UP_FOR_LOYALTY_KEY = "signUpForLoyalty";

        public ContactDetailsMessage() {
        }

        public ContactDetailsMessage(String json) throws JSONException {
            super(json);
        }

        /**
         * options is dereferenced for every field, so it must not be null.
         */
        public ContactDetailsMessage(CustomerDisplayReceiptOptions options) throws JSONException {
            putOpt(PHONE_KEY, options.phone);
            putOpt(EMAIL_KEY, options.email);
            putOpt(NO_RECEIPT_KEY, options.noReceipt);
            putOpt(PRINT_RECEIPT_KEY, options.printReceipt);
            putOpt(DISMISS_RECEIPT_STATE_KEY, options.dismissReceiptState);
            putOpt(SIGN_UP_FOR_LOYALTY_KEY, options.signUpForLoyalty);
        }

        /**
         * Builds a fresh options object from the stored values on every call. Unlike the settings
         * flags further down, missing booleans read here as false.
         */
        public CustomerDisplayReceiptOptions getOptions() {
            CustomerDisplayReceiptOptions options = new CustomerDisplayReceiptOptions();
            options.phone = optString(PHONE_KEY);
            options.email = optString(EMAIL_KEY);
            options.noReceipt = optBoolean(NO_RECEIPT_KEY);
            options.printReceipt = optBoolean(PRINT_RECEIPT_KEY);
            options.dismissReceiptState = optBoolean(DISMISS_RECEIPT_STATE_KEY);
            options.signUpForLoyalty = optBoolean(SIGN_UP_FOR_LOYALTY_KEY);
            return options;
        }
    }

    /**
     * Pushes display settings, the company and related records, and the current session to the
     * display, which rebuilds its local copies from them.
     */
    public static class SettingsMessage extends CustomerDisplayProtocolMessage {
        private CustomerDisplaySettings mSettings;

        private static final String LOYALTY_DURATION_KEY = "loyaltyDuration";
        private static final String FONT_SCALE_KEY = "fontScale";
        private static final String SHOW_PRINT_RECEIPT_BUTTON_KEY = "showPrintReceiptButton";
        private static final String SHOW_LOYALTY_POINTS_BALANCE_KEY = "showLoyaltyPointsBalance";

        private static final String SESSION_KEY_KEY = "sessionKey";
        private static final String SESSION_USER_ID_KEY = "sessionUserId";
        private static final String CURRENCY_ENTITY_KEY = "currency";
        private static final String LOYALTY_PROGRAM_ENTITY_KEY = "loyaltyProgram";
        private static final String COMPANY_ENTITY_KEY = "company";
        private static final String CUSTOMER_DISPLAY_ENTITY_KEY = "customerDisplay";
        private static final String COUNTRY_ENTITY_KEY = "country";
        private static final String END_POINT_NAME_KEY = "END_POINT_NAME_KEY";
        private static final String PROMOS_INFO_KEY = "PROMOS_INFO_KEY";

        public SettingsMessage() {
        }

        public SettingsMessage(String json) throws JSONException {
            super(json);
        }

        @SuppressWarnings("WeakerAccess")
        public static class CustomerDisplaySettings implements Serializable {
            public int loyaltyDuration;
            public int fontScaleValue;
            public boolean showPrintReceiptButton;
            public boolean showLoyaltyPointsBalance;
        }

        /**
         * appSettings must be non-null. A null company omits the company, currency and country
         * entries, since the last two are read from the company. A null display omits its entry.
         */
        public SettingsMessage(DBCustomerDisplay customerDisplay, DBCompany company, CustomerDisplaySettings appSettings) throws JSONException {
            putOpt(LOYALTY_DURATION_KEY, appSettings.loyaltyDuration);
            putOpt(FONT_SCALE_KEY, appSettings.fontScaleValue);
            putOpt(SHOW_PRINT_RECEIPT_BUTTON_KEY, appSettings.showPrintReceiptButton);
            putOpt(SHOW_LOYALTY_POINTS_BALANCE_KEY, appSettings.showLoyaltyPointsBalance);

            DBCurrency currency = null;
            DBCountry country = null;
            if (company != null) {
                currency = company.getCurrency();
                country = company.getCountry();
            }

            // Read independently of the company, so the loyalty entry is present whenever a
            // current program exists.
            DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
            if (company != null) {
                Map<String, Object> companyMap = company.toMapRepresentation();
                // Adds a loyaltyProgramEnabled entry that the company's own map representation
                // does not carry.
                companyMap.put("loyaltyProgramEnabled", company.isLoyaltyProgramEnabled());
                put(COMPANY_ENTITY_KEY, new JSONObject(companyMap));
            }

            if (customerDisplay != null) {
                put(CUSTOMER_DISPLAY_ENTITY_KEY, new JSONObject(customerDisplay.toMapRepresentation()));
            }
            if (loyaltyProgram != null) {
                put(LOYALTY_PROGRAM_ENTITY_KEY, new JSONObject(loyaltyProgram.toMapRepresentation()));
            }
            if (currency != null) {
                put(CURRENCY_ENTITY_KEY, new JSONObject(currency.toMapRepresentation()));
            }
            if (country != null) {
                put(COUNTRY_ENTITY_KEY, new JSONObject(country.toMapRepresentation()));
            }
            // Session key, user id and endpoint name are always written; the receiver uses them to
            // open its own session against the same endpoint.
            put(SESSION_KEY_KEY, UserSession.getInstance().getSessionKey());
            put(SESSION_USER_ID_KEY, UserSession.getInstance().getCurrentUserId());
            put(END_POINT_NAME_KEY, Webservice.getInstance().getEndPointName());

        }

        // Replaces the local company, display, loyalty program, currency and country records with the received ones
        @SuppressWarnings("ConstantConditions")
        private void processData() {
            CustomerDisplaySettings localSettings = new CustomerDisplaySettings();
            localSettings.loyaltyDuration = optInt(LOYALTY_DURATION_KEY);
            localSettings.fontScaleValue = optInt(FONT_SCALE_KEY);
            // These two default to true, so a sender that omits them still shows the button and
            // balance. loyaltyDuration and fontScale default to 0.
            localSettings.showPrintReceiptButton = optBoolean(SHOW_PRINT_RECEIPT_BUTTON_KEY, true);
            localSettings.showLoyaltyPointsBalance = optBoolean(SHOW_LOYALTY_POINTS_BALANCE_KEY, true);

            mSettings = localSettings;

            String endPointName = optString(END_POINT_NAME_KEY);
            // Applied even when the key is missing, in which case the endpoint name is overwritten
            // with optString's default.
            Webservice.getInstance().setEndPointName(endPointName);

            JSONObject companyJSON = null, customerDisplayJSON = null, loyaltyProgramJSON = null, currencyJSON = null, countryJSON = null;
            // Each entity is re-parsed from the string form of its value. A missing or unparseable
            // entry leaves its variable null, and that entity is skipped below.
            try {
                companyJSON = new JSONObject(optString(COMPANY_ENTITY_KEY));
            } catch (JSONException ignored) {
            }

            try {
                customerDisplayJSON = new JSONObject(optString(CUSTOMER_DISPLAY_ENTITY_KEY));
            } catch (JSONException ignored) {
            }

            try {
                loyaltyProgramJSON = new JSONObject(optString(LOYALTY_PROGRAM_ENTITY_KEY));
            } catch (JSONException ignored) {
            }

            try {
                currencyJSON = new JSONObject(optString(CURRENCY_ENTITY_KEY));
            } catch (JSONException ignored) {
            }

            try {
                countryJSON = new JSONObject(optString(COUNTRY_ENTITY_KEY));
            } catch (JSONException ignored) {
            }

            try {
                customerDisplayJSON = new JSONObject(optString(CUSTOMER_DISPLAY_ENTITY_KEY));
            } catch (JSONException ignored) {
            }

            String sessionKey = optString(SESSION_KEY_KEY);

            // All table replacements share one transaction so the display never keeps a mix of old
            // and new records.
            ActiveAndroid.beginTransaction();
            try {
                if (companyJSON != null) {
                    // optInt yields 0 for a company JSON without an id, and that 0 becomes the
                    // session's current company.
                    Integer companyId = companyJSON.optInt("id");
                    Integer sessionUserId = optInt(SESSION_USER_ID_KEY);
                    // Clears every company row first, so exactly the received company remains.
                    new Delete().from(DBCompany.class).execute();
                    DBCompany company = new DBCompany();
                    try {
                        // Mapping errors are ignored, so a partially mapped company is still saved
                        // and the session still opened.
                        company.mapPropertyValuesFromJSON(companyJSON);
                    } catch (ParseException | IllegalAccessException ignored) {
                    }
                    company.saveWithoutRelations();
                    // The session is opened with the received key and ids. It is not part of the
                    // database transaction, so a later rollback does not undo it or the broadcast.
                    UserSession.getInstance().forceOpen(sessionKey);
                    UserSession.getInstance().setCurrentCompanyId(companyId);
                    UserSession.getInstance().setCurrentUserId(sessionUserId);
                    BroadcastManager.sendBroadcast(new Intent("SESSION_OPEN_EVENT"));
                }
                // The display record is replaced only when one was sent; otherwise the stored one
                // stays.
                if (customerDisplayJSON != null) {
                    new Delete().from(DBCustomerDisplay.class).execute();
                    try {
                        DBCustomerDisplay.replaceFromJSON(DBCustomerDisplay.class, customerDisplayJSON);
                    } catch (ParseException | IllegalAccessException ignored) {
                    }
                }
                // Cleared whether or not a program was sent, because the sender omits the entry
                // when there is no current program. With no program on the sender, the display is
                // left with none.
                new Delete().from(DBLoyaltyProgram.class).execute();
                if (loyaltyProgramJSON != null) {
                    try {
                        SyncableEntity.replaceFromJSON(DBLoyaltyProgram.class, loyaltyProgramJSON);
                    } catch (ParseException | IllegalAccessException ignored) {
                    }
                }
                // Currency and country keep their stored rows when absent, unlike the loyalty
                // program.
                if (currencyJSON != null) {
                    new Delete().from(DBCurrency.class).execute();
                    try {
                        DBCurrency.replaceFromJSON(DBCurrency.class, currencyJSON);
                    } catch (ParseException | IllegalAccessException ignored) {
                    }
                }
                if (countryJSON != null) {
                    new Delete().from(DBCountry.class).execute();
                    try {
                        DBCountry.replaceFromJSON(DBCountry.class, countryJSON);
                    } catch (ParseException | IllegalAccessException ignored) {
                    }
                }
                // Any exception skips this line, so endTransaction rolls back all table changes;
                // the exception itself is swallowed.
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception ignored) {
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        /**
         * Acts only in the customer-display app configuration. The work is posted, so onReceive
         * returns before any of it has run.
         */
        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            if (!Settings.isCustomerDisplayAppConfig()) return;

            // The database writes, setters and broadcasts all run later on the main thread rather
            // than on the thread that received the message.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Must run first: processData assigns mSettings, which the following lines
                    // read.
                    SettingsMessage.this.processData();
                    DBCustomerDisplay.setLoyaltyDuration(mSettings.loyaltyDuration);
                    DBCustomerDisplay.setFontScaleId(mSettings.fontScaleValue);
                    DBCustomerDisplay.setPrintReceiptButtonEnabled(mSettings.showPrintReceiptButton);
                    DBCustomerDisplay.setShowLoyaltyPointsBalance(mSettings.showLoyaltyPointsBalance);
                    // Listeners are notified only after all settings and records are stored, so
                    // they see the new values.
                    DBCustomerDisplay.notifyCustomerDisplayTextScaleDidChange();
                    IntentBuilder.dataDidChange(DBCompany.class).broadcast();
                    IntentBuilder.dataDidChange(DBCustomerDisplay.class).broadcast();
                    // Promo campaigns are requested only after the session and endpoint are set
                    // from this message.
                    CustomerDisplayClient.getInstance().requestPromoCampaigns();
                }
            });
        }
    }

    /**
     * Carries a single discount id; how the receiver uses it depends on the handshake request that
     * accompanies it.
     */
    public static class DiscountInfoMessage extends CustomerDisplayProtocolMessage {
        private static final String DISCOUNT_ID = "DISCOUNT_ID";

        private Integer mDiscountId;

        private DiscountInfoMessage() {}

        public DiscountInfoMessage(String json) throws JSONException {
            super(json);
        }

        public DiscountInfoMessage(Integer discountId) throws JSONException {
            putOpt(DISCOUNT_ID, discountId);
        }

        public Integer getDiscountId() {
            return mDiscountId;
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();
            // optInt turns a missing id into 0, so getDiscountId returns null only before
            // onReceive has run.
            mDiscountId = optInt(DISCOUNT_ID);
        }
    }

    public static class TipMessage extends CustomerDisplayProtocolMessage {
        private static final String TIP_KEY = "tip";

        public TipMessage() {
        }

        public TipMessage(String json) throws JSONException {
            super(json);
        }

        public TipMessage(double tip) throws JSONException {
            putOpt(TIP_KEY, tip);
        }

        public double getTip() {
            // Read directly from the JSON each call; with org.json's optDouble a missing tip gives
            // NaN, not 0.
            return optDouble(TIP_KEY);
        }
    }

    public static class CharityMessage extends CustomerDisplayProtocolMessage {
        private static final String CHARITY_KEY = "charity";

        public CharityMessage() {
        }

        public CharityMessage(String json) throws JSONException {
            super(json);
        }

        public CharityMessage(double charity) throws JSONException {
            putOpt(CHARITY_KEY, charity);
        }

        public double getCharity() {
            // As with tips, a missing amount reads as NaN rather than 0.
            return optDouble(CHARITY_KEY);
        }
    }

    public static class SignatureMessage extends CustomerDisplayProtocolMessage {
        private static final String SIGNATURE_KEY = "signature";

        public SignatureMessage() {
        }

        public SignatureMessage(String json) throws JSONException {
            super(json);
        }

        /**
         * The signature is stored and read as plain text under one key; a missing signature reads
         * as optString's default rather than null.
         */
        public String getSignature() {
            return optString(SIGNATURE_KEY);
        }

        public void setSignature(String signature) throws JSONException {
            putOpt(SIGNATURE_KEY, signature);
        }
    }

    public static class WaiverSignatureMessage extends CustomerDisplayProtocolMessage {
        private static final String WAIVER_INFO_KEY = "waiver_signed_state";

        private WaiverInfo mWaiverInfo;

        public WaiverSignatureMessage() {
        }

        public WaiverSignatureMessage(String json) throws JSONException {
            super(json);
        }

        public WaiverInfo getWaiverInfo() {
            return mWaiverInfo;
        }

        /**
         * The waiver is stored as Gson JSON text in a string value, not as a nested object, so
         * onReceive decodes that string with JsonParser.
         */
        public void setWaiverInfo(WaiverInfo waiverInfo) throws JSONException {
            Gson gson = new Gson();
            JsonElement waiverJson = gson.toJsonTree(waiverInfo);
            putOpt(WAIVER_INFO_KEY, waiverJson.toString());
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            mWaiverInfo = JsonParser.fromJson(optString(WAIVER_INFO_KEY), WaiverInfo.class);
        }
    }

    /**
     * Sends the locally stored advertisements table version so the other side can send campaigns
     * along with a version to store.
     */
    public static class PromoCampaignsRequestMessage extends CustomerDisplayProtocolMessage {
        private static final String VERSION_KEY = "VERSION_KEY";

        public PromoCampaignsRequestMessage(String json) throws JSONException {
            super(json);
        }

        public PromoCampaignsRequestMessage() throws JSONException {
            put(VERSION_KEY, DBTableVersion.getVersionForEntity(DBAdvertisements.class));
        }

        public Long getVersion() {
            // isNull covers both a missing key and an explicit JSON null, so "no version" stays
            // distinct from version 0.
            return isNull(VERSION_KEY) ? null : optLong(VERSION_KEY);
        }
    }

    /**
     * Delivers the advertisement entities together with the table version they belong to.
     */
    public static class PromoCampaignsMessage extends CustomerDisplayProtocolMessage {
        private static final String PROMO_CAMPAIGNS_KEY = "PROMO_CAMPAIGNS_KEY";
        private static final String VERSION_KEY = "VERSION_KEY";

        public PromoCampaignsMessage(String json) throws JSONException {
            super(json);
        }

        public PromoCampaignsMessage(List<DBAdvertisements> advertisements, Long version) throws JSONException {
            serializeEntities(PROMO_CAMPAIGNS_KEY, advertisements);
            put(VERSION_KEY, version);
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();
            // The list is parsed into DBAdvertisements under this key; the last argument tells
            // parseEntitiesList whether the key holds a value.
            parseEntitiesList(PROMO_CAMPAIGNS_KEY, DBAdvertisements.class, !isNull(PROMO_CAMPAIGNS_KEY));
            Long version = isNull(VERSION_KEY) ? null : optLong(VERSION_KEY);
            // Stored after the list is parsed, and null when none was sent. The next
            // PromoCampaignsRequestMessage sends this stored version.
            DBTableVersion.setVersionForEntity(DBAdvertisements.class, version);
        }
    }

    /**
     * Tells the other side to add an item, identified by SKU and product id, along with the
     * advertisement it came from and an optional source code.
     */
    public static class BuyItemMessage extends CustomerDisplayProtocolMessage {
        private static final String PRODUCT_SKU = "PRODUCT_SKU";
        private static final String PRODUCT_ID = "PRODUCT_ID";
        private static final String ADVERTISEMENTS_ID = "ADVERTISEMENTS_ID";
        private static final String ITEM_SOURCE = "ITEM_SOURCE";

        private String mAdId;
        private String mProductSku;
        private int mProductId;
        private Integer mItemSource;

        /**
         * Leaves the item source null, so the receiver's getItemSource returns null.
         */
        public BuyItemMessage(String productSku, Integer productId, String advertisementId) throws JSONException {
            this(productSku, productId, advertisementId, null);
        }

        public BuyItemMessage(String productSku, Integer productId, String advertisementId, Integer itemSource) throws JSONException {
            putOpt(PRODUCT_SKU, productSku);
            putOpt(PRODUCT_ID, productId);
            putOpt(ADVERTISEMENTS_ID, advertisementId);
            putOpt(ITEM_SOURCE, itemSource);
        }

        private BuyItemMessage() {}

        public BuyItemMessage(String json) throws JSONException {
            super(json);
        }

        public String getProductSku() { return mProductSku; }

        public int getProductId() { return mProductId; }

        public String getAdvertisementId() { return mAdId; }

        public Integer getItemSource() { return mItemSource; }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            // A missing product id becomes 0 and a missing SKU or ad id becomes optString's
            // default.
            mProductId = optInt(PRODUCT_ID);
            mProductSku = optString(PRODUCT_SKU);
            mAdId = optString(ADVERTISEMENTS_ID);
            // has separates an absent source (null) from one that is present, so a genuine source
            // of 0 is not mistaken for "none".
            mItemSource = has(ITEM_SOURCE) ? optInt(ITEM_SOURCE) : null;
        }
    }

    /**
     * Every message type extends this, so each one carries the same device name, protocol version,
     * version-error event and optional target order id.
     */
    abstract static class CustomerDisplayProtocolMessage extends ICProtocolMessage {
        private static final String TARGET_ORDER_ID_KEY = "targetOrderId";

        public CustomerDisplayProtocolMessage() {
        }

        public CustomerDisplayProtocolMessage(String json) throws JSONException {
            super(json);
        }

        @Override
        protected String getDeviceName() {
            // Sends the name the user gave this device, not a fixed hardware id.
            return ICDevice.getUserDefinedName();
        }

        public String getTargetOrderId() {
            // Passing null as the fallback makes a missing target return null rather than an empty
            // string.
            return optString(TARGET_ORDER_ID_KEY, null);
        }

        /**
         * Uses put, so the key is written for every value passed; getTargetOrderId reads it back.
         */
        public void setTargetOrderId(String targetOrderId) throws JSONException {
            put(TARGET_ORDER_ID_KEY, targetOrderId);
        }

        @Override
        protected int getProtocolVersion() {
            return PROTOCOL_VERSION;
        }

        @Override
        protected String getProtocolVersionErrorEventName() {
            return PROTOCOL_VERSION_ERROR_EVENT;
        }
    }
}
