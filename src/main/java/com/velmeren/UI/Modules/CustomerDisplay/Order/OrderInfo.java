/*
 * Builds the order snapshot shown on the customer-facing display and carries it between devices as
 * JSON. The DBOrder constructor turns items, totals, discounts and customer details into info
 * objects. It also collects related products and current advertisements that the order does not
 * already contain, and reads receipt settings. The JSON constructor and toJson mirror each other
 * through the private keys, with nested objects and lists stored as Gson-produced strings inside
 * the outer JSONObject. Setters let the caller add data the order does not supply, such as payment
 * tip, balance due, message, payment method, tips, charity, waiver and product offers, before
 * serializing.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Order;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBMemorableSettings;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBRelatedProduct;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Serializable {
    public static final String CUSTOMER_DISPLAY_ORDER_INFO_KEY = "CUSTOMER_DISPLAY_ORDER_INFO_KEY";
    public static final String CUSTOMER_DISPLAY_ORDER_INFO_DID_ARRIVE = "CUSTOMER_DISPLAY_ORDER_INFO_DID_ARRIVE";

    /**
     * Wire keys shared by toJson and the JSON constructor; both sides must use the same string for
     * a field, so renaming one breaks reading data written by the other end.
     */
    private static final String ORDER_ID_KEY = "ORDER_ID_KEY";
    private static final String CUSTOMER_INFO_KEY = "CUSTOMER_INFO_KEY";
    private static final String ITEMS_KEY = "ITEMS_KEY";
    private static final String TOTALS_KEY = "TOTALS_KEY";
    private static final String STATE_KEY = "STATE_KEY";
    private static final String TOTAL_KEY = "TOTAL_KEY";
    private static final String SERVICE_FEE_KEY = "SERVICE_FEE_KEY";
    private static final String TIPS_AMOUNT_KEY = "TIPS_AMOUNT_KEY";
    private static final String ORDER_TIPS_AMOUNT_KEY = "ORDER_TIPS_AMOUNT_KEY";
    private static final String CUSTOMER_TOTAL_KEY = "CUSTOMER_TOTAL_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";
    private static final String PAYMENT_METHOD_KEY = "PAYMENT_METHOD_KEY";
    private static final String BALANCE_DUE_KEY = "BALANCE_DUE_KEY";
    private static final String AUTO_PRINT_RECEIPT_KEY = "AUTO_PRINT_RECEIPT_KEY";
    private static final String SKIP_RECEIPT_KEY = "SKIP_RECEIPT_KEY";
    private static final String FINALIZED_KEY = "FINALIZED_KEY";
    private static final String MEMORABLE_MOMENTS_KEY = "MEMORABLE_MOMENTS_KEY";
    private static final String ITEMS_COUNT_KEY = "ITEMS_COUNT_KEY";
    private static final String DISCOUNTS_KEY = "DISCOUNTS_KEY";
    private static final String DISCOUNTED_PAYMENT_METHODS_KEY = "DISCOUNTED_PAYMENT_METHODS_KEY";
    private static final String TIPS_INFO_KEY = "TIPS_INFO_KEY";
    private static final String CHARITY_SETTINGS_KEY = "CHARITY_SETTINGS_KEY";
    private static final String CHARITY_AMOUNT_KEY = "CHARITY_AMOUNT_KEY";
    private static final String RELATED_PRODUCTS_INFO_KEY = "RELATED_PRODUCTS_INFO_KEY";
    private static final String ADS_INFO_KEY = "ADS_INFO_KEY";
    private static final String WAIVER_INFO_KEY = "WAIVER_INFO_KEY";
    private static final String PRODUCT_OFFER_INFO_KEY = "PRODUCT_OFFER_INFO_KEY";
    private static final String APPLIED_LOYALTY_DISCOUNTS_KEY = "APPLIED_LOYALTY_DISCOUNTS_KEY";

    private String mOrderId;

    private CustomerInfo mCustomerInfo;

    private TipsInfo mTipsInfo;

    /**
     * Filled only from JSON or the setter; the DBOrder constructor leaves it null.
     */
    private DBCompany.CharitySettings mCharitySettings;

    private double mCharityAmount;

    private WaiverInfo mWaiverInfo;

    private List<ItemInfo> mItemsInfo;

    private List<TotalInfo> mTotalsInfo;

    private List<DiscountInfo> mDiscountsInfo;

    private List<Integer> mAppliedLoyaltyDiscounts;

    private List<RelatedProductInfo> mRelatedProductsInfo;

    private List<AdInfo> mAdsInfo;

    /**
     * Kept either null or non-empty when assigned through setDiscountedPaymentMethods; the JSON
     * constructor assigns it directly.
     */
    private List<PaymentMethodInfo> mDiscountedPaymentMethods;

    private CustomerDisplayServer.State mRegisterState;

    private ProductOfferInfo mProductOfferInfo;

    private double mTotal;

    private double mServiceFee;

    /**
     * The DBOrder constructor does not set this; it stays 0 until setPaymentTipAmount or JSON
     * supplies it, unlike mOrderTipAmount, which is read from the order.
     */
    private double mPaymentTipAmount;

    private double mOrderTipAmount;

    /**
     * In the DBOrder constructor this and mTotal both include the CDP total, which the order's own
     * totals do not carry.
     */
    private double mCustomerTotal;

    private String mMessage;

    private String mPaymentMethod;

    private double mBalanceDue;

    private boolean mAutoPrintReceipt;

    private boolean mSkipReceipt;

    private boolean mIsFinalized;

    private boolean mHasEnabledMemorableMoments;

    private int mItemsCount;

    /**
     * Shared by every serialize and deserialize call in this class, so the tip adapters registered
     * below apply wherever a TipsInfo or its nested settings are read or written.
     */
    private static final Gson sGson = createGson();

    /**
     * Registers the TipsInfo adapters for DBTipSettings and for ArrayList<DBTip.Level>. The list
     * adapter is keyed by that exact generic type, so only fields declared with a matching type
     * use it.
     */
    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(DBTipSettings.class, new TipsInfo.TipsSettingsAdapter());
        builder.registerTypeAdapter(new TypeToken<ArrayList<DBTip.Level>>() {}.getType(), new TipsInfo.TipsLevelsAdapter());
        return builder.create();
    }

    public OrderInfo() {
    }

    /**
     * Collects into local lists and assigns the list fields near the end. The related-product and
     * ad lists are created before the item loop because the helper methods add to them while it
     * runs.
     */
    public OrderInfo(DBOrder order, CustomerDisplayServer.State state) {
        this();

        DBCustomer customer = order.getCustomer();
        List<ItemInfo> itemsInfo = new ArrayList<>();
        List<TotalInfo> totalsInfo = new ArrayList<>();
        List<DiscountInfo> discountsInfo = new ArrayList<>();
        List<Integer> appliedLoyaltyDiscounts = new ArrayList<>();
        mOrderId = order.mobileId.toString();

        mCharityAmount = order.getCharityAmount();

        mRelatedProductsInfo = new ArrayList<>();
        mAdsInfo = new ArrayList<>();

        // One preview-mode ReceiptSettings is built once and shared by every ItemInfo in the loop.
        ReceiptSettings receiptSettings = new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PREVIEW);
        for (DBOrderItem item : order.getItems()) {
            itemsInfo.add(new ItemInfo(item, receiptSettings));

            addItemRelatedProducts(item);

            addItemCategoryAds(item);
        }

        // Uncategorized ads that are current at this moment are appended after the per-item ones
        // with addAll, without the contains check that addItemCategoryAds uses.
        mAdsInfo.addAll(ListHelper.select(
                getCurrentAdvertisements(DBCategory.getUncategorizedAds()),
                new ListHelper.ItemDelegate<DBAdvertisements, AdInfo>() {
                    @Override
                    public AdInfo getItem(DBAdvertisements sourceItem) {
                        return new AdInfo(sourceItem);
                    }
                }
        ));

        // Holds the value of the last CDP total seen; it stays 0.0 when the order has none, so the
        // totals below are unchanged in that case.
        double cdpTotal = 0.0;
        for (DBOrder.OrderTotal total : order.getOrderTotals()) {
            DBOrder.OrderTotal.Type totalType = total.getType();

            // Since && binds tighter than ||, this skips every TOTAL row, and skips TAX rows only
            // when prices include tax. For example, with tax-inclusive pricing the rows SUBTOTAL,
            // TAX, TOTAL leave just SUBTOTAL.
            if (totalType == DBOrder.OrderTotal.Type.TOTAL ||
                    totalType == DBOrder.OrderTotal.Type.TAX && order.isPriceIncludeTax()) {
                continue;
            }

            if (totalType == DBOrder.OrderTotal.Type.CDP) {
                cdpTotal = total.getValue();
            }

            // The display value is replaced by a currency-formatted string of the raw amount.
            TotalInfo totalInfo = new TotalInfo(total);
            totalInfo.setValue(Money.formatCurrency(total.getValue()));

            totalsInfo.add(totalInfo);
        }

        // The charity row is appended after all order totals and is built from a new OrderTotal;
        // it is not passed through setValue here.
        if (order.isCharityPresent()) {
            DBOrder.OrderTotal orderTotal = new DBOrder.OrderTotal(DBOrder.OrderTotal.Type.CHARITY,
                    LocalizationManager.getString(R.string.charity), mCharityAmount);

            totalsInfo.add(new TotalInfo(orderTotal));
        }

        DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();

        // A valid customer gets full info, and appointment details only when the order has
        // bookings and an upcoming appointment exists. Otherwise a minimal CustomerInfo is made
        // only if there is a cell phone or isThanxUserValid is true; with neither, mCustomerInfo
        // stays null.
        if (DBCustomer.isValidCustomer(customer)) {
            mCustomerInfo = new CustomerInfo(customer, customerInfo);

            if (!order.getBookings().isEmpty()) {
                DBOrder.UpcomingAppointmentInfo appointmentInfo = order.getUpcomingAppointmentInfo();

                if (appointmentInfo != null) {
                    mCustomerInfo.setUpcomingAppointmentVisible(true);
                    mCustomerInfo.setNextAppointmentDate(appointmentInfo.date);
                    mCustomerInfo.setNextAppointmentEmployee(appointmentInfo.employee);
                    mCustomerInfo.setNextAppointmentCustomer(appointmentInfo.customer);
                    mCustomerInfo.setNextAppointmentService(appointmentInfo.service);
                }
            }
        } else if (customerInfo != null &&
                (!TextUtils.isEmpty(customerInfo.cellPhone) || customerInfo.isThanxUserValid())) {
            mCustomerInfo = new CustomerInfo(customerInfo);
        }

        for (DBOrderItem discountItem : order.getDiscountItems()) {
            discountsInfo.add(new DiscountInfo(discountItem));
        }

        // Loyalty discounts are sent as server IDs only for point-based programs; otherwise the
        // list stays empty.
        if (DBLoyaltyProgram.isPointBasedDiscount()) {
            appliedLoyaltyDiscounts = ListHelper.select(order.getAppliedLoyaltyDiscounts(), new ListHelper.ItemDelegate<DBDiscount, Integer>() {
                @Override
                public Integer getItem(DBDiscount sourceItem) {
                    return sourceItem.serverId;
                }
            });
        }

        // Skipping applies only when the setting is on and its timeout is 0; any nonzero timeout
        // leaves mSkipReceipt false.
        boolean skipReceipt = Settings.getBool("SKIP_RECEIPT_SCREEN", false)
                && Settings.getInt("SKIP_RECEIPT_SCREEN_TIMEOUT") == 0;

        mItemsInfo = itemsInfo;
        mTotalsInfo = totalsInfo;
        mDiscountsInfo = discountsInfo;
        mAppliedLoyaltyDiscounts = appliedLoyaltyDiscounts;
        mRegisterState = state;
        // Money.add combines the order amount with the CDP total; for example, a customer total of
        // 20.00 and a CDP total of 0.60 gives 20.60.
        mCustomerTotal = Money.add(order.getCustomerTotal(), cdpTotal);
        mTotal = Money.add(order.getTotal(), cdpTotal);
        mServiceFee = order.getServiceFee();
        mOrderTipAmount = order.getTipAmount();
        mAutoPrintReceipt = Settings.getBool("autoPrintReceipt", false);
        mSkipReceipt = skipReceipt;
        mIsFinalized = order.isFinalized();
        mItemsCount = order.getItemsAbsCount();
        mHasEnabledMemorableMoments = DBMemorableSettings.hasEnabledMemorableMoments();
    }

    /**
     * Keeps only ads whose isActualForThisMoment is true when this runs; the input list is not
     * changed by the filter.
     */
    private List<DBAdvertisements> getCurrentAdvertisements(List<DBAdvertisements> adsList) {
        return ListHelper.filter(adsList, new ListHelper.ItemDelegate<DBAdvertisements, Boolean>() {
            @Override
            public Boolean getItem(DBAdvertisements sourceItem) {
                return sourceItem.isActualForThisMoment();
            }
        });
    }

    /**
     * Reverses toJson. The state defaults to SALE first so a null json still gives a usable state;
     * otherwise it is replaced from STATE_KEY, and a missing key gives optInt's 0.
     */
    public OrderInfo(JSONObject json) {
        this();
        mRegisterState = CustomerDisplayServer.State.SALE;

        if (json == null) {
            return;
        }

        if (json.has(CUSTOMER_INFO_KEY)) {
            mCustomerInfo = sGson.fromJson(json.optString(CUSTOMER_INFO_KEY), CustomerInfo.class);
        }

        // The local name discountListType actually describes a list of TotalInfo and is used for
        // TOTALS_KEY.
        Type itemListType = new TypeToken<List<ItemInfo>>() {}.getType();
        Type discountListType = new TypeToken<List<TotalInfo>>() {}.getType();
        Type discountListForCalculateType = new TypeToken<List<DiscountInfo>>() {}.getType();
        Type loyaltyDiscountsListForCalculateType = new TypeToken<List<Integer>>() {}.getType();
        Type paymentMethodListType = new TypeToken<List<PaymentMethodInfo>>() {}.getType();

        // Nested values are stored as JSON strings, so each is re-parsed with Gson. List fields
        // that come back null are replaced by empty lists in their getters.
        mItemsInfo = sGson.fromJson(json.optString(ITEMS_KEY), itemListType);
        mTotalsInfo = sGson.fromJson(json.optString(TOTALS_KEY), discountListType);
        mDiscountsInfo = sGson.fromJson(json.optString(DISCOUNTS_KEY), discountListForCalculateType);
        mAppliedLoyaltyDiscounts = sGson.fromJson(json.optString(APPLIED_LOYALTY_DISCOUNTS_KEY), loyaltyDiscountsListForCalculateType);
        mDiscountedPaymentMethods = sGson.fromJson(json.optString(DISCOUNTED_PAYMENT_METHODS_KEY), paymentMethodListType);
        mRegisterState = CustomerDisplayServer.State.stateFromId(json.optInt(STATE_KEY));
        mOrderId = json.optString(ORDER_ID_KEY);
        // org.json optDouble gives NaN for a missing key, so a sender that omitted a field yields
        // NaN here, not 0.
        mTotal = json.optDouble(TOTAL_KEY);
        mServiceFee = json.optDouble(SERVICE_FEE_KEY);
        mPaymentTipAmount = json.optDouble(TIPS_AMOUNT_KEY);
        mOrderTipAmount = json.optDouble(ORDER_TIPS_AMOUNT_KEY);
        mCustomerTotal = json.optDouble(CUSTOMER_TOTAL_KEY);
        mCharityAmount = json.optDouble(CHARITY_AMOUNT_KEY);
        mMessage = json.optString(MESSAGE_KEY);
        mPaymentMethod = json.optString(PAYMENT_METHOD_KEY);
        mBalanceDue = json.optDouble(BALANCE_DUE_KEY);
        mAutoPrintReceipt = json.optBoolean(AUTO_PRINT_RECEIPT_KEY);
        mSkipReceipt = json.optBoolean(SKIP_RECEIPT_KEY);
        mIsFinalized = json.optBoolean(FINALIZED_KEY);
        mHasEnabledMemorableMoments = json.optBoolean(MEMORABLE_MOMENTS_KEY);
        mItemsCount = json.optInt(ITEMS_COUNT_KEY);

        // TipsInfo is parsed with the shared Gson, so the tip settings and level adapters
        // registered in createGson take part.
        mTipsInfo = sGson.fromJson(json.optString(TIPS_INFO_KEY), TipsInfo.class);
        mCharitySettings = sGson.fromJson(json.optString(CHARITY_SETTINGS_KEY), DBCompany.CharitySettings.class);

        // These four fields are overwritten only when their key is present; otherwise they keep
        // whatever the no-arg constructor left.
        if (json.has(RELATED_PRODUCTS_INFO_KEY)) {
            Type type = new TypeToken<List<RelatedProductInfo>>() {}.getType();
            mRelatedProductsInfo = sGson.fromJson(json.optString(RELATED_PRODUCTS_INFO_KEY), type);
        }

        if (json.has(ADS_INFO_KEY)) {
            Type type = new TypeToken<List<AdInfo>>() {}.getType();
            mAdsInfo = sGson.fromJson(json.optString(ADS_INFO_KEY), type);
        }

        if (json.has(WAIVER_INFO_KEY)) {
            mWaiverInfo = sGson.fromJson(json.optString(WAIVER_INFO_KEY), WaiverInfo.class);
        }

        if (json.has(PRODUCT_OFFER_INFO_KEY)) {
            mProductOfferInfo = sGson.fromJson(json.optString(PRODUCT_OFFER_INFO_KEY), ProductOfferInfo.class);
        }
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        mCustomerInfo = customerInfo;
    }

    /**
     * Adds an item's ads that are current and whose SKU is not already in the order. The contains
     * check means duplicates across items are judged by AdInfo's equality. A null ad list or an
     * item with no order adds nothing.
     */
    private void addItemCategoryAds(DBOrderItem item) {
        List<DBAdvertisements> adsList = item.getAds();

        if (adsList == null) {
            return;
        }

        for (DBAdvertisements ads : adsList) {
            if (!ads.isActualForThisMoment() || item.getOrder() == null) {
                continue;
            }

            if (!orderContainsProductSku(item.getOrder(), ads.sku)) {
                AdInfo info = new AdInfo(ads);
                if (!mAdsInfo.contains(info)) {
                    mAdsInfo.add(info);
                }
            }
        }
    }

    /**
     * For each cached related product of the item's product, skips ones already in the order or
     * whose product cannot be found. It fills a missing image URL, preferring the e-commerce image
     * and converted to the large form, and a missing price, writing them into the related-product
     * object from the lookup. It adds a RelatedProductInfo titled with the product name unless an
     * equal one is already listed.
     */
    private void addItemRelatedProducts(DBOrderItem item) {
        DBProductService product = item.getProductService();
        if (product == null) {
            return;
        }

        List<DBRelatedProduct> relatedProductList = DBRelatedProduct.findByIdFromCache(product.serverId);
        for (DBRelatedProduct relatedProduct : relatedProductList) {
            if (item.getOrder() == null || orderContainsProduct(item.getOrder(), relatedProduct.productId2)) {
                continue;
            }

            DBProductService relatedProductService = SyncableEntity.findById(DBProductService.class, relatedProduct.productId2);
            if (relatedProductService == null) {
                continue;
            }

            if (TextUtils.isEmpty(relatedProduct.imageUrl)) {
                String imageUrl = !TextUtils.isEmpty(relatedProductService.ecommerceImageUrl) ? relatedProductService.ecommerceImageUrl : relatedProductService.imageUrl;
                relatedProduct.imageUrl = LocalizationManager.convertToLargeImageUrl(imageUrl);
            }

            if (relatedProduct.price == null) {
                relatedProduct.price = relatedProductService.price;
            }

            RelatedProductInfo info = new RelatedProductInfo(relatedProduct);
            info.setProductTitle(relatedProductService.name);

            if (!mRelatedProductsInfo.contains(info)) {
                mRelatedProductsInfo.add(info);
            }
        }
    }

    /**
     * Linear scan of the order's items; items with a null productId never match.
     */
    private boolean orderContainsProduct(DBOrder order, int productId) {
        for (DBOrderItem orderItem : order.getItems()) {
            if (orderItem.productId != null && orderItem.productId.equals(productId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear scan by SKU; items with a null SKU never match, and a null sku argument matches
     * nothing because equals(null) is false.
     */
    private boolean orderContainsProductSku(DBOrder order, String sku) {
        for (DBOrderItem orderItem : order.getItems()) {
            if (orderItem.sku != null && orderItem.sku.equals(sku)) {
                return true;
            }
        }

        return false;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(String mPaymentMethod) {
        this.mPaymentMethod = mPaymentMethod;
    }

    public double getBalanceDue() {
        return mBalanceDue;
    }

    public void setBalanceDue(double balanceDue) {
        this.mBalanceDue = balanceDue;
    }

    public List<RelatedProductInfo> getRelatedProductsInfo() {
        return mRelatedProductsInfo;
    }

    public List<AdInfo> getAdsInfo() {
        return mAdsInfo;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public CustomerDisplayServer.State getRegisterState() {
        return mRegisterState;
    }

    public void setRegisterState(CustomerDisplayServer.State mRegisterState) {
        this.mRegisterState = mRegisterState;
    }

    public TipsInfo getTipsInfo() {
        return mTipsInfo;
    }

    public void setTipsInfo(TipsInfo mTipsInfo) {
        this.mTipsInfo = mTipsInfo;
    }

    public double getCharityAmount() {
        return mCharityAmount;
    }

    public DBCompany.CharitySettings getCharitySettings() {
        return mCharitySettings;
    }

    public void setCharitySettings(DBCompany.CharitySettings charitySettings) {
        mCharitySettings = charitySettings;
    }

    public WaiverInfo getWaiverInfo() {
        return mWaiverInfo;
    }

    public ProductOfferInfo getProductOfferInfo() {
        return mProductOfferInfo;
    }

    /**
     * True only when an offer exists and it has at least one product.
     */
    public boolean hasProductOffers() {
        return mProductOfferInfo != null && mProductOfferInfo.getProducts() != null && !mProductOfferInfo.getProducts().isEmpty();
    }

    public void setProductOfferInfo(ProductOfferInfo productOfferInfo) {
        mProductOfferInfo = productOfferInfo;
    }

    public void setWaiverInfo(WaiverInfo waiverInfo) {
        mWaiverInfo = waiverInfo;
    }

    public double getOrderTipAmount() {
        return mOrderTipAmount;
    }

    public double getPaymentTipAmount() {
        return mPaymentTipAmount;
    }

    public void setPaymentTipAmount(double mPaymentTipAmount) {
        this.mPaymentTipAmount = mPaymentTipAmount;
    }

    public double getCustomerTotal() {
        return mCustomerTotal;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public CustomerInfo getCustomerInfo() {
        return mCustomerInfo;
    }

    /**
     * Lazily replaces a null list with an empty one, so callers and toJson never see null; the
     * same holds for the next three getters.
     */
    public List<ItemInfo> getItemsInfo() {
        if (mItemsInfo == null) {
            mItemsInfo = new ArrayList<>();
        }

        return mItemsInfo;
    }

    public List<TotalInfo> getTotalsInfo() {
        if (mTotalsInfo == null) {
            mTotalsInfo = new ArrayList<>();
        }

        return mTotalsInfo;
    }

    public List<DiscountInfo> getDiscountsInfo() {
        if (mDiscountsInfo == null) {
            mDiscountsInfo = new ArrayList<>();
        }

        return mDiscountsInfo;
    }

    public List<Integer> getAppliedLoyaltyDiscounts() {
        if (mAppliedLoyaltyDiscounts == null) {
            mAppliedLoyaltyDiscounts = new ArrayList<>();
        }

        return mAppliedLoyaltyDiscounts;
    }

    /**
     * Normalizes an empty list to null, so the field is either null or holds at least one method.
     */
    public void setDiscountedPaymentMethods(List<PaymentMethodInfo> discountedPaymentMethods) {
        if (discountedPaymentMethods != null && !discountedPaymentMethods.isEmpty()) {
            mDiscountedPaymentMethods = discountedPaymentMethods;
        } else {
            mDiscountedPaymentMethods = null;
        }
    }

    public List<PaymentMethodInfo> getDiscountedPaymentMethods() {
        return mDiscountedPaymentMethods;
    }

    public double getTotal() {
        return mTotal;
    }

    public void setTotal(double mTotal) {
        this.mTotal = mTotal;
    }

    public double getServiceFee() {
        return mServiceFee;
    }

    public boolean isAutoPrintReceiptEnabled() {
        return mAutoPrintReceipt;
    }

    public boolean isSkipReceiptEnabled() {
        return mSkipReceipt;
    }

    public boolean isIsFinalized() {
        return mIsFinalized;
    }

    public boolean hasEnabledMemorableMoments() {
        return mHasEnabledMemorableMoments;
    }

    public int getItemsCount() {
        return mItemsCount;
    }

    /**
     * Builds the JSONObject read back by the JSON constructor. Nested objects and lists are
     * written as Gson strings. A null object becomes the text "null" because toJsonTree gives
     * JsonNull, and that text reads back as null.
     */
    public JSONObject toJson() {
        JSONObject response = new JSONObject();
        String customerInfoJson = sGson.toJson(getCustomerInfo());
        String tipsJson = sGson.toJson(getTipsInfo());
        String charityJson = sGson.toJson(getCharitySettings());
        JsonElement itemInfoJson = sGson.toJsonTree(getItemsInfo());
        JsonElement totalInfoJson = sGson.toJsonTree(getTotalsInfo());
        JsonElement discountInfoJson = sGson.toJsonTree(getDiscountsInfo());
        JsonElement appliedLoyaltyDiscountsJson = sGson.toJsonTree(getAppliedLoyaltyDiscounts());
        JsonElement relatedProductsInfoJson = sGson.toJsonTree(getRelatedProductsInfo());
        JsonElement adsInfoJson = sGson.toJsonTree(getAdsInfo());
        JsonElement discountedPaymentMethods = sGson.toJsonTree(getDiscountedPaymentMethods());
        JsonElement waiverInfoJson = sGson.toJsonTree(getWaiverInfo());
        JsonElement productOfferInfoJson = sGson.toJsonTree(getProductOfferInfo());

        try {
            // putOpt skips a null value, so an absent order ID, message or payment method is
            // simply left out of the object.
            response.putOpt(ORDER_ID_KEY, mOrderId);
            response.putOpt(CUSTOMER_INFO_KEY, customerInfoJson);
            response.putOpt(ITEMS_KEY, itemInfoJson.toString());
            response.putOpt(TOTALS_KEY, totalInfoJson.toString());
            response.put(DISCOUNTS_KEY, discountInfoJson.toString());
            response.put(APPLIED_LOYALTY_DISCOUNTS_KEY, appliedLoyaltyDiscountsJson.toString());
            response.putOpt(TIPS_INFO_KEY, tipsJson);
            response.put(STATE_KEY, getRegisterState().getId());
            response.put(TOTAL_KEY, mTotal);
            response.put(SERVICE_FEE_KEY, mServiceFee);
            response.put(TIPS_AMOUNT_KEY, mPaymentTipAmount);
            response.put(ORDER_TIPS_AMOUNT_KEY, mOrderTipAmount);
            response.put(CUSTOMER_TOTAL_KEY, mCustomerTotal);
            response.putOpt(MESSAGE_KEY, mMessage);
            response.putOpt(PAYMENT_METHOD_KEY, mPaymentMethod);
            // org.json rejects NaN and infinite numbers with JSONException; a failure here or on
            // any later put ends the try, so the returned object keeps only the keys written
            // before it.
            response.putOpt(BALANCE_DUE_KEY, mBalanceDue);
            response.put(AUTO_PRINT_RECEIPT_KEY, mAutoPrintReceipt);
            response.put(SKIP_RECEIPT_KEY, mSkipReceipt);
            response.put(FINALIZED_KEY, mIsFinalized);
            response.put(MEMORABLE_MOMENTS_KEY, mHasEnabledMemorableMoments);
            response.put(ITEMS_COUNT_KEY, mItemsCount);
            response.put(DISCOUNTED_PAYMENT_METHODS_KEY, discountedPaymentMethods);
            response.put(RELATED_PRODUCTS_INFO_KEY, relatedProductsInfoJson.toString());
            response.put(ADS_INFO_KEY, adsInfoJson.toString());
            response.putOpt(WAIVER_INFO_KEY, waiverInfoJson.toString());
            response.putOpt(PRODUCT_OFFER_INFO_KEY, productOfferInfoJson.toString());
            response.putOpt(CHARITY_SETTINGS_KEY, charityJson);
            response.putOpt(CHARITY_AMOUNT_KEY, mCharityAmount);
        } catch (JSONException e) {
            Log.w(getClass().getSimpleName(), "Failed to create json representation");
        }

        return response;
    }
}
