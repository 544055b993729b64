/*
 * Stores an incoming e-commerce order request whose details arrive as a JSON payload in data, and
 * turns it into a DBOrder. fillOrder parses the payload into OrderData and applies it step by
 * step: customer and header fields, tips, products, shipping option, shipping address, delivery
 * fee, and finally discount codes. The parsed data, the customer and a sample order are cached per
 * instance, and saveWithoutRelations clears them. A request and its order are linked by copying
 * uuid into the order's temporaryOrderId, which the lookup queries match on.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@Table(name = "DBOrderRequest", id = "_id")
public class DBOrderRequest extends SyncableEntity {
    /**
     * Each status has a fixed numeric id exposed through getId, matching the int status column.
     */
    public enum Status {
        Pending(0),
        Accepted(1),
        Declined(2);

        private final int id;

        Status(int value) { id = value; }
        public int getId() { return id; }
    }

    /**
     * Per-instance caches for the lazily built sample order, the parsed payload and the customer;
     * saveWithoutRelations clears all three.
     */
    private DBOrder mCacheSampleOrder;
    private OrderData mCacheOrderData;
    private DBCustomer mCacheCustomer;

    @Column public String uuid;
    @Column public Integer customerId;
    @Column public int status;
    /**
     * Raw JSON payload that parseOrderData turns into an OrderData.
     */
    @Column public String data;
    @Column public Date shippingDate;
    @Column public Integer shippingOptionId;
    @Column public double total;
    @Column public String notes;
    @Column public Integer companyId;

    private static final String LOG_PREFIX = "Order request";

    @Override
    public String toString() {
        return super.toString() + String.format(":uuid:%s:customer:%s:shippingOption:%s:date:%s:total:%s:status:%s",
                uuid,
                customerId,
                shippingOptionId,
                shippingDate,
                total,
                status);
    }

    /**
     * Gives 0 when the payload is missing or cannot be parsed.
     */
    public double getRewardPoints() {
        OrderData data = getOrderData();
        return data != null ? data.rewardPointsRedeemption : 0;
    }

    /**
     * With no customerId nothing is looked up. Otherwise the first found customer is cached, and a
     * null result is looked up again on the next call because the cache test is only for null.
     */
    public DBCustomer getCustomer() {
        if (this.customerId == null) {
            return null;
        }

        if (mCacheCustomer == null) {
            mCacheCustomer = SyncableEntity.findById(DBCustomer.class, customerId);
        }

        return mCacheCustomer;
    }

    /**
     * Parses once and reuses the result. A null result is not cached, so a bad payload is parsed
     * again on every call.
     */
    public OrderData getOrderData() {
        if (mCacheOrderData != null) {
            return mCacheOrderData;
        }

        mCacheOrderData = parseOrderData(this.data);
        return mCacheOrderData;
    }

    /**
     * Empty input or any parse exception yields null; exceptions are logged, not rethrown.
     */
    public static OrderData parseOrderData(String orderDataJson) {
        OrderData result = null;
        if (!TextUtils.isEmpty(orderDataJson)) {
            try {
                result = JsonParser.fromJson(orderDataJson, OrderData.class);
            } catch (Exception ex) {
                LogManager.log(ex);
            }
        }

        return result;
    }

    public OrderData.Payment getPaymentData() {
        OrderData orderData = getOrderData();
        return orderData != null ? orderData.payment : null;
    }

    /**
     * Builds a fresh empty order, fills it from this request once, and returns that same instance
     * until saveWithoutRelations clears the cache.
     */
    public DBOrder getSampleOrder() {
        if (mCacheSampleOrder != null) {
            return mCacheSampleOrder;
        }

        mCacheSampleOrder = DBOrder.createEmptyOrder();
        fillOrder(mCacheSampleOrder);
        return mCacheSampleOrder;
    }

    /**
     * Runs in a fixed order: customer and header fields first, then products, shipping option,
     * shipping address and delivery fee. Discounts come last, after all items and fees are on the
     * order.
     */
    public void fillOrder(DBOrder order) {
        LogManager.logWithPrefix(LOG_PREFIX, "Fill out order with request [request=%s], [data=%s]", this, data);

        DBCustomer customer = getCustomer();
        // A missing or unknown customer falls back to the guest customer.
        if (customer == null) {
            customer = DBCustomer.getGuestCustomer();
        }

        OrderData orderData = getOrderData();
        // Without parseable data the order is left untouched, not even given the customer.
        if (orderData == null) {
            return;
        }

        if (customer != null) {
            order.setCustomer(customer);
        }

        // The request uuid becomes the order's temporaryOrderId, which getOrder and
        // hasRelatedOrderRequest use to link the two.
        order.orderSourceId = DBOrder.OrderSource.Ecommerce.getId();
        order.temporaryOrderId = this.uuid;
        if (orderData.shippingDetails != null) {
            order.longitude = orderData.shippingDetails.longitude;
            order.latitude = orderData.shippingDetails.latitude;
        }

        // Any positive redemption turns rewards on, and any stored card token on the order is
        // cleared.
        order.setUseRewards(orderData.rewardPointsRedeemption > 0);
        order.setCreditCardToken(null);
        order.setOrderNotes(this.notes);

        // Tips are distributed among employees only when the amount is positive.
        if (orderData.tips > 0) {
            order.setTips(order.distributeTipsAmongEmployees(orderData.tips));
        }

        applyProducts(order, orderData);
        applyShippingOption(order, orderData.shippingOptions);
        applyShippingInfo(order, orderData.shippingDetails);
        applyDeliveryFee(order, orderData);

        // Discount codes from the payload are applied together with the discounts already applied
        // to the order.
        order.addAndApplyDiscounts(orderData.getDiscountCodes(), order.getAppliedDiscounts(), true, true);
    }

    /**
     * Matches each payload item to a local product by SKU and skips unknown SKUs silently. Matched
     * items take the payload's price, quantity and notes and are then added to the order in one
     * addItems call. Any exception stops the loop and is reported through ICAlertDialog.
     */
    private void applyProducts(DBOrder order, OrderData orderData) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || orderData == null) {
            return;
        }

        List<OrderData.Item> items = orderData.items;
        if (items == null || items.isEmpty()) {
            return;
        }

        try {
            List<DBOrderItem> orderItems = new ArrayList<>();

            for (OrderData.Item item : items) {
                DBProductService service = DBProductService.findBySku(item.sku, null);
                if (service == null) {
                    continue;
                }

                DBOrderItem orderItem = order.addProductService(service, false, false);

                orderItem.setPrice(item.price);
                orderItem.quantity = item.quantity;
                orderItem.setNotes(item.notes);

                DBGiftCard giftCard = orderItem.getGiftCard();
                // Recipient details are copied only when the payload item, the product and the
                // order item all indicate a gift card.
                if (item.isGiftCard() && service.isGiftCard && giftCard != null) {
                    giftCard.email = item.recipientEmail;
                    giftCard.name = item.recipientName;
                }

                // When the company auto-assigns salespeople, the current user is set on every item
                // added here.
                if (company.shouldAutoAssignSalesPerson()) {
                    orderItem.setSalesPerson(DBEmployee.getCurrentUser());
                }

                if (item.isSubscription()) {
                    applySubscription(orderData, item, orderItem, service);
                }

                if (item.isCharity()) {
                    applyCharity(orderItem);
                }

                orderItems.add(orderItem);
            }

            order.addItems(null, orderItems, true);
        } catch (Exception e) {
            ICAlertDialog.reportException(e);
        }
    }

    /**
     * Attaches a membership activation only to subscription-enabled products that do not already
     * have one. The option is picked by matching the payload's subscriptionFrequency, and the
     * activation is attached only when a match exists. The option keeps the order's shipping type
     * id only if that type is one of the subscription-applicable ones; otherwise it is set to
     * null.
     */
    private void applySubscription(OrderData orderData, OrderData.Item item, DBOrderItem orderItem, DBProductService service) {
        if (item == null || !service.enableSubscription) {
            return;
        }

        DBMembershipActivation existingActivation = DBMembershipActivation.getForOrderItem(orderItem);
        if (existingActivation != null) {
            return;
        }

        DBMembershipActivation activation = new DBMembershipActivation(orderItem);

        List<DBProductService.SubscriptionOption> subscriptionOptions = service.getSubscriptionOptions();
        if (subscriptionOptions.isEmpty()) {
            return;
        }

        DBProductService.SubscriptionOption subscriptionOption = ListHelper.firstOrDefault(
                subscriptionOptions,
                p -> Objects.equals(p.getFrequency(), item.subscriptionFrequency)
        );

        if (subscriptionOption == null) {
            return;
        }

        List<Shipping.Type> subscriptionShippingTypes = Shipping.getApplicableSubscriptionShippingTypes();
        Shipping.Type shippingOption = Shipping.Type.withId(orderData.shippingOptions);
        subscriptionOption.setShippingOptionId(subscriptionShippingTypes.contains(shippingOption)
                ? shippingOption.id
                : null);

        activation.setSubscriptionOption(subscriptionOption);

        orderItem.setMembershipActivation(activation);
    }

    /**
     * Charity items take the company's charity title when one is set, and are marked tax exempt
     * and excluded from automated discounts.
     */
    private void applyCharity(DBOrderItem charityItem) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return;
        }

        String title = company.getCharitySettings().title;
        if (!TextUtils.isEmpty(title)) {
            charityItem.name = title;
        }

        charityItem.itemSource = DBOrderItem.ItemSource.Charity.getValue();
        charityItem.setTaxExempt(true);
        charityItem.setDisableAutomatedDiscounts(true);
    }

    /**
     * Copies the payload address into Shipping.Info using this request's shippingDate; the country
     * and state ids are resolved to local records by id.
     */
    private void applyShippingInfo(DBOrder order, OrderData.ShippingDetails shippingDetails) {
        if (shippingDetails == null) {
            return;
        }

        Shipping.Info info = new Shipping.Info(shippingDate, null, null);
        info.firstName = shippingDetails.firstName;
        info.lastName = shippingDetails.lastName;
        info.phone = shippingDetails.phone;
        info.email = shippingDetails.email;

        info.country = DBCountry.findById(DBCountry.class, shippingDetails.country);

        info.address = shippingDetails.address1;
        info.address2 = shippingDetails.address2;
        info.city = shippingDetails.city;
        info.zip = shippingDetails.zip;

        info.state = SyncableEntity.findById(DBStateProvince.class, shippingDetails.state);

        info.estimatedTimeSeconds = shippingDetails.estimatedTimeSeconds;
        info.estimatedDistanceMeters = shippingDetails.estimatedDistanceMeters;
        info.deliveryType = Shipping.DeliveryType.withId(shippingDetails.deliveryTypeId);
        info.businessName = shippingDetails.businessName;

        order.setShippingInfo(info);
    }

    /**
     * A delivery fee of exactly 0 is skipped. The fee name prefers the SKU product's online order
     * name, then its plain name, then the localized default. Failures are logged, not thrown.
     */
    private void applyDeliveryFee(DBOrder order, OrderData orderData) {
        if (order == null || orderData == null || orderData.deliveryFee == 0) {
            return;
        }

        try {
            DBOrder.DeliveryFeeInfo feeInfo = new DBOrder.DeliveryFeeInfo();

            DBProductService service = DBProductService.findBySku(orderData.deliveryFeeSku, null);
            if (service != null) {
                feeInfo.name = TextUtils.isEmpty(service.onlineOrderName) ? service.name : service.onlineOrderName;
            }

            if (TextUtils.isEmpty(feeInfo.name)) {
                feeInfo.name = LocalizationManager.getString(R.string.delivery_fee);
            }

            feeInfo.amount = orderData.deliveryFee;
            feeInfo.sku = orderData.deliveryFeeSku;

            order.applyDeliveryFee(feeInfo);
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    /**
     * Sets the shipping type from the payload id and records the same id as the confirmed shipping
     * method in the order's custom attributes.
     */
    private void applyShippingOption(DBOrder order, int shippingOption) {
        Shipping.Type type = Shipping.Type.withId(shippingOption);

        order.setShippingOption(type, true);

        order.getCustomAttributes().confirmedShippingMethodId = type.id;
    }

    /**
     * Get Order associated with this {@link DBOrderRequest}.
     * @return temporary associated order or {@code null}
     */
    public DBOrder getOrder() {
        return new Select()
                .from(DBOrder.class)
                .where("isDeleted = 0")
                .and("temporaryOrderId = ?", uuid)
                .executeSingle();
    }

    /**
     * Get a count of not deleted OrderRequests.
     * @return count of not deleted OrderRequests
     */
    public static long getNotProcessedOrderRequestsCount() {
        return new Select()
                .from(DBOrderRequest.class)
                .where("isDeleted = 0")
                .count();
    }

    /**
     * Verify if there is a not deleted order request related to provided {@link DBOrder}
     *
     * @param order provided {@link DBOrder} or {@code null}
     * @return {@code true} or {@code false}
     */
    public static boolean hasRelatedOrderRequest(DBOrder order) {
        if (order == null || TextUtils.isEmpty(order.temporaryOrderId)) {
            return false;
        }

        return new Select()
                .from(DBOrderRequest.class)
                .where("isDeleted = 0")
                .and("uuid = ?", order.temporaryOrderId)
                .exists();
    }

    /**
     * Drops every cached object before saving, so the next read rebuilds it from the saved
     * columns.
     */
    @Override
    public boolean saveWithoutRelations() {
        mCacheOrderData = null;
        mCacheSampleOrder = null;
        mCacheCustomer = null;
        return super.saveWithoutRelations();
    }

    public static DBOrderRequest findByUuid(String orderRequestUuid){
        if (TextUtils.isEmpty(orderRequestUuid)){
            return null;
        }

        return new Select()
                .from(DBOrderRequest.class)
                .where("isDeleted = 0")
                .and("uuid = ?", orderRequestUuid)
                .executeSingle();
    }

    /**
     * Card payment requires a provider, the credit card method id and a stored token id.
     */
    public boolean isCreditCardSupported() {
        OrderData.Payment paymentData = getPaymentData();
        return paymentData != null &&
                paymentData.providerId != null &&
                paymentData.paymentMethodId == PaymentMethod.Type.CreditCard.getId() &&
                paymentData.creditCardTokenId != null;
    }

    /**
     * Gift card payment requires a current company, a non-empty code, the gift card method id, and
     * a payload provider equal to the company's gift card provider.
     */
    public boolean isGiftCardSupported() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return false;
        }

        OrderData.Payment paymentData = getPaymentData();
        return paymentData != null &&
                paymentData.providerId != null &&
                !TextUtils.isEmpty(paymentData.giftCardCode) &&
                Objects.equals(company.getGiftCardProvider().getId(), paymentData.providerId) &&
                paymentData.paymentMethodId == PaymentMethod.Type.GiftCard.getId();
    }

    /**
     * Gson mapping of the JSON payload; each SerializedName key must match the incoming field name
     * exactly, including RewardPointsRedeemption as written.
     */
    public static class OrderData {
        @SerializedName("Tips")                 public double tips;
        @SerializedName("DeliveryFee")          public double deliveryFee;
        @SerializedName("DeliveryFeeSku")       public String deliveryFeeSku;
        @SerializedName("ShippingOptions")      public int shippingOptions;
        @SerializedName("Items")                public List<Item> items;
        @SerializedName("ShippingDetails")      public ShippingDetails shippingDetails;
        @SerializedName("DiscountCodes")        public List<String> discountCodes;
        @SerializedName("RewardPointsRedeemption") public double rewardPointsRedeemption;
        @SerializedName("Payment")              public Payment payment;

        /**
         * Never returns null: a missing list becomes an empty list, and otherwise each code is
         * mapped through String.valueOf.
         */
        public List<String> getDiscountCodes() {
            if (discountCodes == null) {
                return Collections.emptyList();
            }

            return ListHelper.map(discountCodes, String::valueOf);
        }

        public static class Item {
            @SerializedName("Sku")              public String sku;
            @SerializedName("Name")             public String name;
            @SerializedName("Price")            public double price;
            @SerializedName("Quantity")         public double quantity;
            @SerializedName("Notes")            public String notes;
            @SerializedName("ItemType")         public int itemType;
            @SerializedName("RecipientName")    public String recipientName;
            @SerializedName("RecipientEmail")   public String recipientEmail;
            @SerializedName("SubscriptionFrequency") public Integer subscriptionFrequency;

            public ItemType getItemType() { return ItemType.fromId(itemType); }

            public boolean isGiftCard() {
                return getItemType() == ItemType.GiftCard;
            }

            public boolean isCharity() {
                return getItemType() == ItemType.Charity;
            }

            public boolean isSubscription() {
                return getItemType() == ItemType.Subscription;
            }

            public enum ItemType {
                Product(0),
                GiftCard(1),
                Subscription(2),
                Charity(3);

                private final int id;

                ItemType(int value) { id = value; }

                /**
                 * Null or an unknown id maps to Product; for example, 3 gives Charity and 7 gives
                 * Product.
                 */
                public static ItemType fromId(Integer id) {
                    if (id == null) { return Product; }
                    for (ItemType item: values()) {
                        if (item.id == id) { return item; }
                    }
                    return Product;
                }
            }
        }

        public static class ShippingDetails {
            @SerializedName("firstName")            public String firstName;
            @SerializedName("lastName")             public String lastName;
            @SerializedName("phone")                public String phone;
            @SerializedName("email")                public String email;
            /**
             * country, state and deliveryTypeId are ids resolved in applyShippingInfo, and as
             * primitive ints they read 0 when absent from the JSON.
             */
            @SerializedName("country")              public int country;
            @SerializedName("address1")             public String address1;
            @SerializedName("address2")             public String address2;
            @SerializedName("city")                 public String city;
            @SerializedName("zip")                  public String zip;
            @SerializedName("state")                public int state;
            @SerializedName("estimatedTimeSeconds") public Integer estimatedTimeSeconds;
            @SerializedName("estimatedDistanceMeters") public Integer estimatedDistanceMeters;
            @SerializedName("deliveryTypeId")       public int deliveryTypeId;
            @SerializedName("businessName")         public String businessName;
            @SerializedName("latitude")             public double latitude;
            @SerializedName("longitude")            public double longitude;
        }

        public static class Payment {
            @SerializedName("CreditCardTokenId")    public Integer creditCardTokenId;
            @SerializedName("CreditCardType")       public String creditCardType;
            @SerializedName("CreditCardMaskedCard") public String creditCardMaskedCard;
            @SerializedName("GiftCardCode")         public String giftCardCode;
            @SerializedName("ProviderId")           public Integer providerId;
            /**
             * Compared with PaymentMethod.Type ids in isCreditCardSupported and
             * isGiftCardSupported.
             */
            @SerializedName("PaymentMethodId")      public int paymentMethodId;
        }
    }
}
