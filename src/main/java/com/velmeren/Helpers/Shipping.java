/*
 * Models how an order is fulfilled. Type names the method (in store, pickup, ship, deliver).
 * Status walks an order through its preparation and delivery steps. DeliveryType and
 * DeliveryProvider describe the delivery itself. Status methods take the order's Type because the
 * step order and labels differ per method, and Type.isPreparable decides whether any steps exist
 * at all. Info holds recipient details, filled from a customer record or parsed from JSON keyed by
 * the constants below, and written back with toString using the same keys. The types a company may
 * offer come from the current DBCompany flags and from an int mask read and written through
 * Settings.
 */
package com.velmeren.Helpers;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Shipping {

    /**
     * JSON keys shared by Info's parser and Info.toString; changing a value makes JSON written
     * under the old key unreadable by the parser.
     */
    public static final String CUSTOMER_ID_KEY = "customerId";
    public static final String DATE_KEY = "date";
    public static final String BUSINESS_NAME = "businessName";
    public static final String FIRST_NAME_KEY = "firstName";
    public static final String LAST_NAME_KEY = "lastName";
    public static final String ADDRESS_KEY = "address1";
    public static final String ADDRESS2_KEY = "address2";
    public static final String CITY_KEY = "city";
    public static final String STATE_ID_KEY = "state";
    public static final String ZIP_KEY = "zip";
    public static final String COUNTRY_ID_KEY = "country";
    public static final String PHONE_KEY = "phone";
    public static final String EMAIL_KEY = "email";
    /**
     * The name keys are written by Info.toString but not read back; the parser reloads country and
     * state by their id keys instead.
     */
    public static final String COUNTRY_NAME_KEY = "countryName";
    public static final String STATE_NAME_KEY = "stateName";
    public static final String DELIVERY_TYPE_ID = "deliveryTypeId";
    public static final String ESTIMATED_TIME_SECONDS = "estimatedTimeSeconds";
    public static final String ESTIMATED_DISTANCE_METERS = "estimatedDistanceMeters";
    /**
     * Passed as the optInt/optLong fallback so the parser can tell a missing or non-numeric field
     * from a real id or estimate.
     */
    public static final int UNKNOWN_ID = -1;

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Each constant carries a numeric id, used by withId, and a string resource for its default
     * label. The ids are spaced (0 to 4, 10, then 20 to 60 in tens), so stored values must go
     * through withId and getId, never ordinal().
     */
    public enum Status {
        ShippingNotRequired             (0, R.string.shipping_not_required),
        NotYetShipped                   (1, R.string.not_prepared),
        PartiallyShipped                (2, R.string.partially_shipped),
        Shipped                         (3, R.string.shipped),
        Delivered                       (4, R.string.delivered_picked_up),
        Canceled                        (10, R.string.canceled),

        Preparing                       (20, R.string.getting_ready_preparing),
        ReadyToDeliver                  (30, R.string.ready_to_deliver),
        Delivering                      (40, R.string.delivering),
        EnRoute                         (50, R.string.en_route),
        Undeliverable                   (60, R.string.undeliverable);

        private int mId;
        private int mTitleResourceId;

        public int getId() {
            return mId;
        }

        Status(int id, int titleResourceId) {
            mId = id;
            mTitleResourceId = titleResourceId;
        }

        /**
         * Only the four late delivery statuses qualify; NotYetShipped, Preparing and
         * ReadyToDeliver do not.
         */
        public boolean isAssignableByDeliveryEmployee() {
            return this == Status.Delivering
                    || this == Status.EnRoute
                    || this == Status.Delivered
                    || this == Status.Undeliverable;
        }

        /**
         * NotYetShipped and Preparing count as awaiting for every type, but only Ship also counts
         * ReadyToDeliver and PartiallyShipped. For example, ReadyToDeliver with StorePickup
         * returns false.
         */
        public boolean isAwaitingFulfillment(Type shippingType) {
            boolean notPreparedOrPreparing = this == NotYetShipped || this == Preparing;

            if (shippingType != Type.Ship) {
                return notPreparedOrPreparing;
            }

            return notPreparedOrPreparing
                    || this == Status.ReadyToDeliver
                    || this == Status.PartiallyShipped;
        }

        /**
         * Returns ShippingNotRequired when the type has no preparation (None, RequireAtCheckout)
         * or the status has no successor (Shipped, Canceled, Undeliverable, ShippingNotRequired).
         * Delivered maps to itself, so repeated calls settle there. For Deliver the chain is
         * NotYetShipped, Preparing, ReadyToDeliver, Delivering, EnRoute, Delivered; for Ship,
         * Preparing jumps straight to Shipped.
         */
        public Status getNext(Type shippingType) {
            if (!shippingType.isPreparable()) {
                return ShippingNotRequired;
            }

            Status nextStatus;
            switch (this) {
                case NotYetShipped:
                    nextStatus = Status.Preparing;
                    break;
                case Preparing:
                    // Ship skips ReadyToDeliver, while StorePickup and Deliver stop there first.
                    if (shippingType == Type.Ship) {
                        nextStatus = Status.Shipped;
                    } else {
                        nextStatus = Status.ReadyToDeliver;
                    }
                    break;
                case ReadyToDeliver:
                    // From ReadyToDeliver, Deliver goes out for delivery, Ship becomes Shipped,
                    // and the remaining preparable type, StorePickup, goes straight to Delivered.
                    if (shippingType == Type.Deliver) {
                        nextStatus = Status.Delivering;
                    } else if (shippingType == Type.Ship) {
                        nextStatus = Status.Shipped;
                    } else {
                        nextStatus = Status.Delivered;
                    }
                    break;
                case PartiallyShipped:
                    nextStatus = Status.Shipped;
                    break;
                case Delivering:
                    nextStatus = Status.EnRoute;
                    break;
                case EnRoute:
                case Delivered:
                    nextStatus = Status.Delivered;
                    break;
                default:
                    nextStatus = Status.ShippingNotRequired;
            }

            return nextStatus;
        }

        /**
         * Returns ShippingNotRequired for non-preparable types and for Canceled, Undeliverable and
         * ShippingNotRequired. NotYetShipped maps to itself, and PartiallyShipped steps back to
         * NotYetShipped. For Ship, Shipped steps back to ReadyToDeliver, whereas getNext reaches
         * Shipped from Preparing.
         */
        public Status getPrevious(Type shippingType) {
            if (!shippingType.isPreparable()) {
                return ShippingNotRequired;
            }

            Status status;
            switch (this) {
                case NotYetShipped:
                case Preparing:
                case PartiallyShipped:
                    status = Status.NotYetShipped;
                    break;
                case ReadyToDeliver:
                    status = Status.Preparing;
                    break;
                case Delivering:
                    status = Status.ReadyToDeliver;
                    break;
                case EnRoute:
                    status = Status.Delivering;
                    break;
                case Delivered:
                case Shipped:
                    // Only Deliver has EnRoute between ReadyToDeliver and Delivered, so only
                    // Deliver steps back to EnRoute.
                    if (shippingType == Type.Deliver) {
                        status = Status.EnRoute;
                    } else {
                        status = Status.ReadyToDeliver;
                    }
                    break;
                default:
                    status = Status.ShippingNotRequired;
            }

            return status;
        }

        /**
         * Null or an unmatched id falls back to ShippingNotRequired rather than null; for example,
         * withId(5) gives ShippingNotRequired.
         */
        public static Status withId(Integer id) {
            for (Status status : Status.values()) {
                if (id != null && id.equals(status.getId())) {
                    return status;
                }
            }
            return ShippingNotRequired;
        }

        /**
         * Preparing's label depends on whether the current company is a food business, and
         * Delivered's on whether the type is StorePickup. Every other status falls back to the
         * type-aware display name from toString(Type).
         */
        public String getActionName(Type shippingType) {
            Integer nameResourceId = null;
            switch (this) {
                case Preparing:
                    nameResourceId = DBCompany.getCurrentBusinessType().isFoodBusiness() ?
                            R.string.prepare : R.string.process;
                    break;
                case Delivering:
                    nameResourceId = R.string.pick_up;
                    break;
                case Delivered:
                    nameResourceId = shippingType == Type.StorePickup ?
                            R.string.picked_up : R.string.deliver;
                    break;
            }
            return nameResourceId != null ?
                    LocalizationManager.getString(nameResourceId) : toString(shippingType);
        }

        /**
         * Plain label from the constructor's resource, ignoring business and shipping type;
         * toString(Type) uses it as its starting point.
         */
        @Override
        public String toString() {
            return LocalizationManager.getString(mTitleResourceId);
        }

        /**
         * Applies business-type labels first and shipping-type labels second, so a type-specific
         * label wins. For example, NotYetShipped with Ship reads not_yet_shipped even for a food
         * business, while with Deliver it keeps not_prepared or not_ready.
         */
        public String toString(Type shippingType) {
            DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();

            String notYetShipped = businessType.isFoodBusiness() ? LocalizationManager.getString(R.string.not_prepared)
                    : LocalizationManager.getString(R.string.not_ready);

            String preparing = businessType.isFoodBusiness() ?
                    LocalizationManager.getString(R.string.preparing) :
                    LocalizationManager.getString(R.string.processing);

            String name = toString();

            switch (this) {
                case NotYetShipped:
                    name = notYetShipped;
                    break;

                case Preparing:
                    name = preparing;
                    break;
            }

            switch (shippingType) {
                case StorePickup:
                    switch (this) {
                        case ReadyToDeliver:
                            name = LocalizationManager.getString(R.string.ready_to_pick_up);
                            break;
                        case Delivered:
                            name = LocalizationManager.getString(R.string.picked_up);
                            break;
                    }
                    break;
                case Ship:
                    switch (this) {
                        case NotYetShipped:
                            name = LocalizationManager.getString(R.string.not_yet_shipped);
                            break;
                        case ReadyToDeliver:
                            name = LocalizationManager.getString(R.string.ready_to_ship);
                            break;
                    }
                    break;
                case Deliver:
                    switch (this) {
                        case Delivered:
                            name = LocalizationManager.getString(R.string.delivered);
                            break;
                    }
                    break;
            }

            return name;
        }

        /**
         * Fixed subset in which Delivered comes before Delivering. Arrays.asList gives a
         * fixed-size list, so callers cannot add or remove entries.
         */
        public static List<Status> getDeliveryRelated() {
            return Arrays.asList(NotYetShipped, Preparing, ReadyToDeliver, Delivered, Delivering);
        }
    }

    /**
     * id is the stored value matched by withId. bitValue is a distinct power of two (0 for
     * RequireAtCheckout), so a set of types fits in one int mask, as isExcludedFrom and the
     * enabled-types setting use.
     */
    public enum Type {
        RequireAtCheckout       (-1, 0, R.string.shipping_option_require_at_checkout),
        None                    (0, 1, R.string.shipping_option_in_store),
        StorePickup             (1, 2, R.string.shipping_option_store_pickup),
        Ship                    (2, 4, R.string.shipping_option_ship),
        Deliver                 (3, 8, R.string.shipping_option_deliver);

        public final int id;

        private int bitValue;
        private final int descriptionResource;

        public int getDescriptionResource() {
            return descriptionResource;
        }

        public int getBitValue() {
            return bitValue;
        }

        Type(int id, int bitValue, int descriptionResource) {
            this.id = id;
            this.bitValue = bitValue;
            this.descriptionResource = descriptionResource;
        }

        /**
         * Null and unmatched ids both give None, but withId(-1) returns RequireAtCheckout, because
         * -1 is its id.
         */
        public static Type withId(Integer id) {
            if (id == null) {
                return None;
            }

            for (Type type : Type.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return None;
        }

        /**
         * A null order type maps to None; otherwise the order type's own shipping option is
         * returned unchanged.
         */
        public static Type fromOrderType(DBOrderType orderType) {
            if (orderType == null) {
                return None;
            }

            return orderType.getShippingOption();
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(descriptionResource);
        }

        /**
         * Base list that getForCompany copies before filtering, so filtering never changes it;
         * RequireAtCheckout is not in it.
         */
        public static List<Type> AVAILABLE_TYPES = new ArrayList<>(Arrays.asList(Type.None, Type.StorePickup, Type.Ship, Type.Deliver));

        /**
         * With no current company, all four base types are returned. Otherwise Deliver and Ship
         * are dropped when the company's flags disable them. The result is a fresh ArrayList the
         * caller may modify, as getSelectableTypes does.
         */
        public static List<Type> getForCompany() {
            List<Type> availableTypes = new ArrayList<>(AVAILABLE_TYPES);
            DBCompany company = DBCompany.currentCompany();
            if (company == null) {
                return availableTypes;
            }

            if (!company.enableDelivery) {
                availableTypes.remove(Deliver);
            }

            if (!company.enableShipping) {
                availableTypes.remove(Ship);
            }

            return availableTypes;
        }

        /**
         * A mask of zero or less excludes nothing, and RequireAtCheckout is never excluded.
         * Otherwise a type is excluded when its bit is absent, so set bits name the types that are
         * kept. For example, mask 6 (StorePickup 2 | Ship 4) excludes None (1) and Deliver (8) but
         * not Ship.
         */
        public boolean isExcludedFrom(int excludedOrderTypeIds) {
            return this != RequireAtCheckout
                && excludedOrderTypeIds > 0
                && (excludedOrderTypeIds & getBitValue()) == 0;
        }

        /**
         * Ship and Deliver are the types that need a street address, which validate and
         * updateForType both rely on.
         */
        public boolean isShippable() {
            return this == Ship || this == Deliver;
        }

        public boolean isShipOnly() {
            return this == Ship;
        }

        /**
         * Exactly the two types that getApplicableSubscriptionShippingTypes keeps.
         */
        public boolean isSpecial() {
            return this == StorePickup || this == Deliver;
        }

        /**
         * Types with preparation steps; Status.getNext and getPrevious return ShippingNotRequired
         * for every other type.
         */
        public boolean isPreparable() {
            return this == StorePickup || isShippable();
        }

        /**
         * Ordered statuses offered for this type, built as a fresh list on each call; None and
         * RequireAtCheckout get only ShippingNotRequired.
         */
        public List<Status> getShippingStatuses() {

            List<Status> statuses = new ArrayList<>();

            switch (this) {
                case None:
                case RequireAtCheckout:
                    statuses.add(Status.ShippingNotRequired);
                    break;
                case StorePickup:
                    statuses.add(Status.NotYetShipped);
                    statuses.add(Status.Preparing);
                    statuses.add(Status.ReadyToDeliver);
                    statuses.add(Status.Delivered);
                    break;
                case Ship:
                    statuses.add(Status.NotYetShipped);
                    statuses.add(Status.Preparing);
                    statuses.add(Status.Shipped);
                    break;
                case Deliver:
                    statuses.add(Status.NotYetShipped);
                    statuses.add(Status.Preparing);
                    statuses.add(Status.ReadyToDeliver);

                    // special statuses for Deliver
                    statuses.add(Status.Delivering);
                    statuses.add(Status.EnRoute);

                    statuses.add(Status.Delivered);
                    break;
            }

            return statuses;
        }

        /**
         * The company-filtered list without None, leaving only types that involve a pickup,
         * shipment or delivery.
         */
        public static List<Type> getSelectableTypes() {
            List<Type> list = getForCompany();
            list.remove(Type.None);
            list.remove(Type.RequireAtCheckout);
            return list;
        }

        /**
         * Settings key for the enabled-types mask, one bit per bitValue.
         */
        public static final String ENABLED_TYPE_MASK_KEY = "ENABLED_TYPE_MASK_KEY";

        /**
         * Read-modify-write of the stored mask that sets or clears only this type's bit. For
         * example, from stored 10 (StorePickup | Deliver), Ship.setEnabled(true) stores 14, and
         * Deliver.setEnabled(false) then stores 6.
         */
        public void setEnabled(boolean enabled) {
            int mask = getEnabledTypes();
            if (enabled) {
                mask |= bitValue;
            } else {
                mask &= ~bitValue;
            }
            setEnabledTypes(mask);
        }

        /**
         * Tests this type's bit in a supplied mask such as getEnabledTypes(); RequireAtCheckout's
         * bit is 0, so it never reads as enabled.
         */
        public boolean isEnabled(int enabledTypesMask) {
            return (enabledTypesMask & bitValue) != 0;
        }

        /**
         * When nothing is stored, the default is 2 | 8 = 10, meaning StorePickup and Deliver are
         * enabled.
         */
        public static int getEnabledTypes() {
            return Settings.getInt(ENABLED_TYPE_MASK_KEY, StorePickup.bitValue | Deliver.bitValue);
        }

        public static void setEnabledTypes(int mask) {
            Settings.putInt(ENABLED_TYPE_MASK_KEY, mask);
        }
    }

    /**
     * Residential or business recipient; Info.updateForType keeps businessName only for Business.
     */
    public enum DeliveryType {
        Residential       (0, R.string.delivery_option_residential),
        Business          (1, R.string.delivery_option_business);

        public final int id;
        private final int descriptionResource;

        DeliveryType(int id, int descriptionResource) {
            this.id = id;
            this.descriptionResource = descriptionResource;
        }

        /**
         * Returns null for an unmatched id, including the UNKNOWN_ID fallback the JSON parser
         * passes when the key is missing, so Info.deliveryType can be null.
         */
        public static DeliveryType withId(Integer id) {
            for (DeliveryType type : DeliveryType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(descriptionResource);
        }
    }

    /**
     * Ids start at 1, and withId returns null for null or unmatched ids. BuiltIn reuses its name
     * resource as its description.
     */
    public enum DeliveryProvider {
        BuiltIn             (1, R.string.delivery_builtin, R.string.delivery_builtin),
        Lineten             (2, R.string.delivery_lineten, R.string.delivery_lineten_description),
        Uber                (3, R.string.delivery_uber, R.string.delivery_uber_description),
        Deliverect          (4, R.string.delivery_deliverect, R.string.delivery_deliverect_description);

        private final int mId;
        private final int mNameResource;
        private final int mDescriptionResource;

        public int getId() {
            return mId;
        }

        DeliveryProvider(int id, int nameResource, int descriptionResource) {
            mId = id;
            mNameResource = nameResource;
            mDescriptionResource = descriptionResource;
        }

        public static DeliveryProvider withId(Integer id) {
            if (id == null) {
                return null;
            }

            for (DeliveryProvider provider : DeliveryProvider.values()) {
                if (provider.getId() == id) {
                    return provider;
                }
            }
            return null;
        }

        /**
         * Every provider except BuiltIn counts as third party.
         */
        public boolean isThirdParty() {
            return this != BuiltIn;
        }

        public String getName() {
            return LocalizationManager.getString(mNameResource);
        }

        public String getDescription() {
            return LocalizationManager.getString(mDescriptionResource);
        }

        /**
         * Returns the description rather than the name.
         */
        @Override
        public String toString() {
            return getDescription();
        }

        /**
         * Boolean read and written through Settings, false until set.
         */
        private static final String DISPLAY_DELIVERY_PROVIDER_ON_PICKUP = "DISPLAY_DELIVERY_PROVIDER_ON_PICKUP";

        public static boolean showDeliveryProviderOnPickup() {
            return Settings.getBool(DISPLAY_DELIVERY_PROVIDER_ON_PICKUP, false);
        }

        public static void setShowDeliveryProviderOnPickup(boolean show) {
            Settings.putBool(DISPLAY_DELIVERY_PROVIDER_ON_PICKUP, show);
        }

        /**
         * Separate Settings boolean, also false until set.
         */
        private static final String ENABLE_DELIVERY_DRIVER_FILTER = "ENABLE_DELIVERY_DRIVER_FILTER";

        public static boolean isDeliveryDriverFilterEnabled() {
            return Settings.getBool(ENABLE_DELIVERY_DRIVER_FILTER, false);
        }

        public static void setDeliveryDriverFilterEnabled(boolean enabled) {
            Settings.putBool(ENABLE_DELIVERY_DRIVER_FILTER, enabled);
        }
    }

    /**
     * Mutable recipient and delivery details for one order; every field is public and any may be
     * null. It is filled empty, from a customer, or from JSON written by toString, then checked
     * with validate and pruned with updateForType.
     */
    public static class Info
    {
        public DBCustomer customer;
        public String firstName;
        public String lastName;
        public String address;
        public String address2;
        public String city;
        public DBCountry country;
        public DBStateProvince state;
        public String zip;
        public String phone;
        public String email;
        public Date date;
        public DeliveryType deliveryType;
        public Integer estimatedTimeSeconds, estimatedDistanceMeters;
        public String businessName;
        public Date processingStartDate;
        public Date processingEndDate;

        public Info()
        {
        }

        /**
         * Null start or end dates fall back to currentDate, so the processing window is non-null
         * whenever currentDate is. The other filling constructors run this first.
         */
        public Info(Date currentDate, Date startDate, Date endDate) {
            this.processingStartDate = startDate != null ? startDate : currentDate;
            this.processingEndDate = endDate != null ? endDate : currentDate;
            this.date = currentDate;
        }

        /**
         * If DBCustomer.isValidCustomer rejects the customer, only the dates are set and customer
         * stays null. Otherwise the contact and address fields are copied, with phone taken from
         * the customer's cell phone.
         */
        public Info(DBCustomer customer, Date currentDate, Date startDate, Date endDate)
        {
            this(currentDate, startDate, endDate);

            if (!DBCustomer.isValidCustomer(customer)) {
                return;
            }

            this.customer = customer;
            firstName = customer.firstName;
            lastName = customer.lastName;
            address = customer.address;
            address2 = customer.address2;
            city = customer.city;
            country = customer.getCountry();
            state = customer.getState();
            zip = customer.zipPostal;
            phone = customer.cellPhone;
            email = customer.email;
        }

        /**
         * Reads JSON in the shape toString writes. Empty, empty-object or malformed input leaves
         * only the dates set. Missing string keys stay null, and missing estimates become null
         * through the UNKNOWN_ID sentinel. Country and state are reloaded by id, so the names
         * saved beside them are not read.
         */
        public Info(String jsonString, Date currentDate, Date startDate, Date endDate) {
            this(currentDate, startDate, endDate);

            if (TextUtils.isEmpty(jsonString) || JsonParser.isEmptyJson(jsonString)) {
                return;
            }

            JSONObject shippingInfoData;
            try {
                shippingInfoData = new JSONObject(jsonString);
            } catch (JSONException ex) {
                return;
            }

            SimpleDateFormat formatter = new SimpleDateFormat(Shipping.DATE_FORMAT, Locale.US);
            formatter.setLenient(false);

            // A missing or unmatched delivery type id leaves deliveryType null.
            deliveryType = DeliveryType.withId(shippingInfoData.optInt(DELIVERY_TYPE_ID, UNKNOWN_ID));
            estimatedTimeSeconds = shippingInfoData.optInt(ESTIMATED_TIME_SECONDS, UNKNOWN_ID);
            estimatedDistanceMeters = shippingInfoData.optInt(ESTIMATED_DISTANCE_METERS, UNKNOWN_ID);
            businessName = optString(shippingInfoData, BUSINESS_NAME);
            firstName = optString(shippingInfoData, FIRST_NAME_KEY);
            lastName = optString(shippingInfoData, LAST_NAME_KEY);
            address = optString(shippingInfoData, ADDRESS_KEY);
            address2 = optString(shippingInfoData, ADDRESS2_KEY);
            city = optString(shippingInfoData, CITY_KEY);
            zip = optString(shippingInfoData, ZIP_KEY);
            phone = optString(shippingInfoData, PHONE_KEY);
            email = optString(shippingInfoData, EMAIL_KEY);

            // Maps the -1 sentinel back to null, so an estimate actually stored as -1 also reads
            // as absent.
            estimatedTimeSeconds = estimatedTimeSeconds == UNKNOWN_ID ? null : estimatedTimeSeconds;
            estimatedDistanceMeters = estimatedDistanceMeters == UNKNOWN_ID ? null : estimatedDistanceMeters;

            int countryId = shippingInfoData.optInt(COUNTRY_ID_KEY, UNKNOWN_ID);
            int stateId = shippingInfoData.optInt(STATE_ID_KEY, UNKNOWN_ID);

            if (countryId != UNKNOWN_ID) {
                // The id looked up here is the one toString writes, country.serverId; state below
                // works the same way.
                country = SyncableEntity.findById(DBCountry.class, countryId);
            }

            if (stateId != UNKNOWN_ID) {
                state = SyncableEntity.findById(DBStateProvince.class, stateId);
            }

            // toString writes the customer's serverId when set and otherwise its mobileId, so the
            // query matches the number against either column.
            long customerId = shippingInfoData.optLong(CUSTOMER_ID_KEY, UNKNOWN_ID);
            if (customerId != UNKNOWN_ID) {
                customer = new Select().from(DBCustomer.class)
                        .where("id = ?", customerId)
                        .or("mobileId = ?", customerId)
                        .executeSingle();
            }
        }

        /**
         * JSONObject.optString returns "" for a missing key and the text "null" for an explicit
         * JSON null; checking isNull first turns both cases into Java null.
         */
        private String optString(JSONObject jsonObject, String key) {
            if (jsonObject.isNull(key)) {
                return null;
            } else {
                return jsonObject.optString(key);
            }
        }

        /**
         * Builds up to three lines: the street with an optional labelled second line; then city,
         * state abbreviation and zip; then the country, which is left out for restaurants. Empty
         * parts are skipped, and the final trim removes trailing spaces and newlines. For example,
         * address "1 Main St", address2 "B", city "Town", zip "12345", with no state or country,
         * gives "1 Main St, <label>: B,\nTown 12345".
         */
        public String getFormattedAddress() {
            DBCompany currentCompany = DBCompany.currentCompany();
            boolean isRestaurant = currentCompany != null && currentCompany.getBusinessType().isRestaurant();

            // These locals shadow the fields: the state part uses the abbreviation, and the
            // country part uses the full name.
            String state = this.state != null ? this.state.abbreviation : null;
            String country = this.country != null ? this.country.name : null;
            String buildingName = TextUtils.isEmpty(address2) ? "" : String.format(", %s: %s,", LocalizationManager.getString(R.string.address2), address2.trim());

            String result = TextUtils.isEmpty(address) ? "" : address.trim() + buildingName + "\n";
            if (!TextUtils.isEmpty(city)) {
                result += city + " ";
            }
            if (!TextUtils.isEmpty(state)) {
                result += state + " ";
            }
            // A newline is always added here, so the country, when present, always starts its own
            // line.
            result += (!TextUtils.isEmpty(zip) ?  zip + "\n" : "\n");
            if (!TextUtils.isEmpty(country) && !isRestaurant) {
                result += country;
            }

            return result.trim();
        }

        /**
         * putOpt skips null values, so absent fields produce no key. Country and state are written
         * as server id plus name, and the customer as serverId or else mobileId. The date and
         * processing window are not written. A JSONException is swallowed, and whatever was built
         * so far is returned.
         */
        public String toString() {
            JSONObject params = new JSONObject();
            try {
                params.putOpt(Shipping.DELIVERY_TYPE_ID, deliveryType != null ? deliveryType.id : null)
                        .putOpt(Shipping.BUSINESS_NAME, businessName)
                        .putOpt(Shipping.FIRST_NAME_KEY, firstName)
                        .putOpt(Shipping.LAST_NAME_KEY, lastName)
                        .putOpt(Shipping.ADDRESS_KEY, address)
                        .putOpt(Shipping.ADDRESS2_KEY, address2)
                        .putOpt(Shipping.CITY_KEY, city)
                        .putOpt(Shipping.ZIP_KEY, zip)
                        .putOpt(Shipping.PHONE_KEY, phone)
                        .putOpt(Shipping.EMAIL_KEY, email)
                        .putOpt(Shipping.ESTIMATED_DISTANCE_METERS, estimatedDistanceMeters)
                        .putOpt(Shipping.ESTIMATED_TIME_SECONDS, estimatedTimeSeconds);

                if (country != null) {
                    params.putOpt(Shipping.COUNTRY_ID_KEY, country.serverId)
                            .putOpt(Shipping.COUNTRY_NAME_KEY, country.name);
                }

                if (state != null) {
                    params.putOpt(Shipping.STATE_ID_KEY, state.serverId)
                            .putOpt(Shipping.STATE_NAME_KEY, state.name);
                }

                if (customer != null) {
                    if (customer.serverId != null) {
                        params.putOpt(Shipping.CUSTOMER_ID_KEY, customer.serverId);
                    } else if (customer.mobileId != null) {
                        params.putOpt(Shipping.CUSTOMER_ID_KEY, customer.mobileId);
                    }
                }
            } catch (JSONException ignored) {
            }

            return params.toString();
        }

        /**
         * Deliver and Ship need a date, first and last name, and street, city and zip. StorePickup
         * needs a date and full name. Every other type passes with no details; the no-argument
         * constructor leaves date null.
         */
        public boolean validate(Type orderShippingType) {
            boolean valid = false;
            switch (orderShippingType) {
                case Deliver:
                case Ship:
                    if (date != null && hasFullName() && hasFullAddress()) {
                        valid = true;
                    }
                    break;

                case StorePickup:
                    if (date != null && hasFullName()) {
                        valid = true;
                    }
                    break;
                default:
                    valid = true;
                    break;
            }
            return valid;
        }

        /**
         * Clears fields the chosen type does not use, so data entered under an earlier type is
         * dropped. businessName survives only for Business delivery, the street address only for
         * Ship and Deliver, and country and state only for Ship. For example, Deliver keeps
         * address and city but clears country and state.
         */
        public void updateForType(Type shippingOrderType) {
            boolean isShippable = shippingOrderType.isShippable();
            boolean isShipOnly = shippingOrderType == Type.Ship;

            if (deliveryType != DeliveryType.Business) {
                businessName = null;
            }

            if (!isShippable) {
                address = null;
                address2 = null;
                city = null;
                zip = null;
            }

            if (!isShippable || !isShipOnly) {
                country = null;
                state = null;
            }
        }

        /**
         * Street, city and zip are required; state, country and address2 are not.
         */
        public boolean hasFullAddress() {
            return !TextUtils.isEmpty(address) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(zip);
        }

        public boolean hasFullName() {
            return !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName);
        }
    }

    /**
     * Company-enabled types narrowed by isSpecial, leaving at most StorePickup and Deliver.
     */
    public static List<Type> getApplicableSubscriptionShippingTypes() {
        List<Type> availableShippingTypes = Type.getForCompany();

        return ListHelper.filter(availableShippingTypes, Type::isSpecial);
    }
}
