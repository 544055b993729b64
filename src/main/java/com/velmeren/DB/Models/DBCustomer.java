/*
 * Persists a customer as an ActiveAndroid row and wraps it with display formatting, lookup
 * queries, family relations, alerts and custom-field parsing. Lookups go through the ActiveAndroid
 * Select builder. Related rows are matched on either a server id or a local mobileId, because
 * records created offline only have the latter until onPermanentIdAssigned stamps the server id
 * onto them. Per-instance caches (parent, custom-field description, membership discount codes) are
 * cleared by resetCaches, which saveWithoutRelations calls on every save. Static caches (guest
 * customer, ContactDisplayDetails) last until clearCache or resetCache is called.
 */
package com.velmeren.DB.Models;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.AlertCriteria;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BookingViewModeFragment;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.ICPhoneNumber;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DBCustomer", id = "_id")
public class DBCustomer extends VersionedSyncableEntity {
    public static final String NEW_CUSTOMER_CREATED = "NEW_CUSTOMER_CREATED";

    //region Constants
    public static final int FIRST_NAME = 1;
    /**
     * This constant and its neighbours from FIRST_NAME to INACTIVE are distinct powers of two.
     * Several of them can be OR-ed into one int and tested with AND, for example FIRST_NAME |
     * EMAIL = 1 | 16 = 17, and 17 & EMAIL is non-zero.
     */
    public static final int LAST_NAME = 2;
    public static final int CELL_PHONE = 4;
    public static final int WORK_PHONE = 8;
    public static final int EMAIL = 16;
    public static final int BALANCE = 32;
    public static final int REWARD = 64;
    public static final int LEAD_SOURCE = 128;
    public static final int CONTACT_PREFERENCE = 256;
    public static final int PREFERRED_SALESPERSON = 512;
    public static final int BIRTHDAY = 1024;
    public static final int GENDER = 2048;
    public static final int ADDRESS1 = 4096;
    public static final int ADDRESS2 = 8192;
    public static final int CITY = 16384;
    public static final int ZIP = 32768;
    public static final int COUNTRY = 65536;
    public static final int STATE = 131072;
    public static final int CUSTOMER_CODE = 262144;
    public static final int INACTIVE = 524288;

    /**
     * Key names shared by toMapRepresentation, which writes the parent map and the sibling list
     * under them, and replaceFromJSON, which reads the same keys back and saves those records
     * before the customer itself.
     */
    public static final String MAP_REPRESENTATION_PARENT = "parent";
    public static final String MAP_REPRESENTATION_SIBLINGS = "siblings";

    public static final int FIRST_NAME_MAX_LENGTH = 60;
    public static final int LAST_NAME_MAX_LENGTH = 60;
    public static final int CUSTOMER_CODE_MAX_LENGTH = 16;
    public static final int ADDRESS1_MAX_LENGTH = 64;
    public static final int ADDRESS2_MAX_LENGTH = 10;
    public static final int CITY_MAX_LENGTH = 20;
    public static final int COUNTRY_MAX_LENGTH = 30;
    public static final int EMAIL_MAX_LENGTH = 254;
    public static final int PHONE_MIN_LENGTH = 10;
    public static final int PHONE_MAX_LENGTH = 15;
    /**
     * The greedy leading .* makes the group capture the last run of ten consecutive digits. For
     * "tel 12345678901", the .* backtracks one character and group(1) is "2345678901". Text with
     * fewer than ten adjacent digits does not match.
     */
    public static final Pattern LOCAL_PHONE_REGEX = Pattern.compile(".*(\\d{10}).*");
    //endregion

    @Column
    public Integer companyId;

    @Column
    public String imageData;

    @Column(index = true)
    public String phone;

    @Column(index = true)
    public Integer parentCustomerId;

    @Column(index = true)
    public Long parentCustomerMobileId;

    @Column
    public double rewardPoints;

    @Column
    public Integer latestAlertVersion;

    @Column(index = true)
    public Integer phoneCountryId;

    public int points;
    @Column
    public Date registrationDate;
    @Column
    public boolean isArchived;

    @Column(index = true)
    public String firstName;
    @Column(index = true)
    public String lastName;
    @Column(index = true)
    public String fullName;
    @Column(index = true)
    public String customerCode;
    @Column
    public Date dateOfBirth;
    @Column
    public Date createdDate;
    @Column
    public Date modifiedDate;

    @Column
    public String address;
    @Column
    public String address2;
    @Column
    public String city;
    @Column
    public Integer countryId;
    @Column
    public Integer stateProvinceId;
    @Column
    public String zipPostal;
    @Column
    public Integer gender;
    @Column
    public double balance;
    @Column
    public Integer groupId;
    @Column
    public Double latitude;
    @Column
    public Double longitude;

    @Column(index = true)
    public String email;
    @Column(index = true)
    public String cellPhone;

    @Column
    public Integer customerTypeId;
    @Column
    public Integer contactPreferenceId;
    @Column
    public int displayOrder;
    @Column
    public boolean automatedMarketingSmsUnsubscribed;

    @Column
    public Date membershipExpirationDate;
    @Column
    public boolean isGuest;
    @Column
    public boolean canClockIn;

    @Column
    public Integer serviceProviderId;

    @Column
    public String imageUrl;
    @Column
    public boolean isImageChanged;

    @Column
    public Integer defaultCreditCardTokenId;

    @Column
    public String defaultCreditCardInfo;

    @Column
    public boolean isMember;
    @Column
    public boolean isAdmin;
    @Column
    public boolean isCompanyAdmin;
    @Column
    public boolean isServiceProvider;

    @Column
    public String by;
    /**
     * Keys are form field descriptor ids written as decimal strings, and setCustomFieldsValues
     * stores every value as a string. getCustomFieldsValues turns the keys back into integers.
     */
    @Column
    public JSONObject customFields;

    @Column
    public String pinCode;
    @Column
    public boolean isPayLaterEnabled;
    @Column
    public String defaultLanguage;
    @Column
    public String defaultTheme;
    @Column
    public boolean hasAlerts = false;

    //region Alert Model
    public static class AlertInfo {
        /**
         * Heading text for one group of alert lines. findAlertInfoByType compares it with equals
         * to merge groups that share a heading.
         */
        private final String alertType;
        /**
         * Returned by reference, and appendCustomerNotes and appendExpiredDateAlerts call addAll
         * on it when they merge a group. The list passed in must therefore be mutable; the lists
         * built in this class are ArrayLists.
         */
        private final List<String> fields;

        public AlertInfo(String alertType,
                         List<String> fields) {
            this.alertType = alertType;
            this.fields = fields;
        }

        public String getAlertType() {
            return alertType;
        }

        public List<String> getFields() {
            return fields;
        }
    }
    //endregion

    //region Public Classes
    public static class Params {
        /**
         * Collects the inputs of createFromParams so that the Cursor variant and the DBCustomer
         * variant share one code path.
         */
        public Integer id;
        public Long mobileId;

        public String cellPhone;
        public String phone;
        public String email;
        public Integer phoneCountryId;
    }

    public static class SubContactInfo {
        /**
         * Copies the id, mobileId and fullName at construction time, so later changes to the
         * customer do not show here. toString yields the copied name.
         */
        public Integer id;
        public Long mobileId;
        public String fullName;

        public SubContactInfo(DBCustomer customer) {
            id = customer.serverId;
            mobileId = customer.mobileId;
            fullName = customer.fullName;
        }

        @NonNull
        @Override
        public String toString() {
            return fullName;
        }
    }

    public static class PhoneInfo {
        /**
         * In getAlternativePhones this holds the raw custom-field text, while phone holds the ten
         * extracted digits and countryCode stays null. toString returns this value.
         */
        public String name;
        public String phone;
        public String countryCode;

        public PhoneInfo() { }

        public PhoneInfo(String name, String phone, String countryCode) {
            this.name = name;
            this.phone = phone;
            this.countryCode = countryCode;
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }

    public static class ContactDisplayDetails {
        /**
         * Display strings for contact rows, keyed by "serverId_mobileId". An entry is built once
         * and then reused, so its masking and formatting reflect the state at creation time until
         * it is removed or the cache is replaced.
         */
        private static final int CACHE_SIZE = 1000;
        /**
         * Android LruCache holding up to 1000 entries. When full, the least recently used entry is
         * evicted on put.
         */
        private static LruCache<String, ContactDisplayDetails> mContactDisplayDetails = new LruCache<>(CACHE_SIZE);

        public String cacheKey;
        private Integer id;
        private Long mobileId;
        public String fullName;
        public String cellPhone;
        public String phone;
        public String email;
        public String age;
        public String parentCustomerIndicator;
        public boolean isCustomerHasBookingAlert;
        public boolean isDefaultCreditCardAvailable;
        public boolean hasActiveMembership;
        public String childDescription;
        public ChildDescriptionParts childDescriptionParts = new ChildDescriptionParts();

        private ContactDisplayDetails() { }

        /**
         * Reads the four contact columns on every call, even when a cached entry exists; on a
         * cache hit those values are discarded. The cursor must expose the columns cellPhone,
         * phone, email and phoneCountryId.
         */
        public static ContactDisplayDetails getFromCacheOrCreate(Integer id, Long mobileId, Cursor cursor) {
            Params params = new Params();

            params.id = id;
            params.mobileId = mobileId;

            params.cellPhone = cursor.getString(cursor.getColumnIndex("cellPhone"));
            params.phone = cursor.getString(cursor.getColumnIndex("phone"));
            params.email = cursor.getString(cursor.getColumnIndex("email"));
            params.phoneCountryId = cursor.getInt(cursor.getColumnIndex("phoneCountryId"));

            return createFromParams(params);
        }

        public static ContactDisplayDetails getFromCacheOrCreate(DBCustomer customer) {
            Params params = new Params();

            params.id = customer.serverId;
            params.mobileId = customer.mobileId;

            params.cellPhone = customer.cellPhone;
            params.phone = customer.phone;
            params.email = customer.email;
            params.phoneCountryId = customer.phoneCountryId;

            return createFromParams(params);
        }

        private static ContactDisplayDetails createFromParams(Params params) {
            // String.format prints a null as "null". For example, id 42 and mobileId 7 give
            // "42_7", and an unsynced record with mobileId 7 gives "null_7".
            String cacheKey = String.format("%s_%s", params.id, params.mobileId);
            ContactDisplayDetails contactDisplayDetails = mContactDisplayDetails.get(cacheKey);

            if (contactDisplayDetails == null) {
                contactDisplayDetails = new ContactDisplayDetails();

                DBCountry country = (params.phoneCountryId == null) ? null : DBCountry.findByIdFromCache(params.phoneCountryId);
                String countryCode = country != null ? country.twoLetterISOCode : null;
                // The permission check runs once, and its result is stored in the cached strings.
                // A later permission change does not alter an existing entry.
                boolean hideSensitiveInfo = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);

                contactDisplayDetails.cacheKey = cacheKey;

                contactDisplayDetails.id = params.id;
                contactDisplayDetails.mobileId = params.mobileId;

                contactDisplayDetails.cellPhone = LocalizationManager.formatPhoneNumber(params.cellPhone, hideSensitiveInfo, countryCode);
                contactDisplayDetails.phone = LocalizationManager.formatPhoneNumber(params.phone, hideSensitiveInfo, countryCode);
                contactDisplayDetails.email = LocalizationManager.formatEmail(params.email, hideSensitiveInfo);

                // When no customer row matches, the entry is still cached with only its phone and
                // email fields filled. The name, age and flags keep their defaults.
                DBCustomer customer = DBCustomer.findByIdOrMobileId(DBCustomer.class, params.id, params.mobileId);
                if (customer != null) {
                    ChildDescriptionParts childDescriptionParts = customer.getChildCustomerDescriptionParts();
                    String childDescription = childDescriptionParts.getCombined(ChildDescriptionMode.ALL);

                    contactDisplayDetails.fullName = customer.getFullName(hideSensitiveInfo, false);

                    contactDisplayDetails.childDescriptionParts = childDescriptionParts;
                    // If the pet-style description is empty, the line shows the best available
                    // contact value instead: cell phone, then phone, then email.
                    contactDisplayDetails.childDescription = TextUtils.isEmpty(childDescription) ? getAnyAvailableContact(contactDisplayDetails) : childDescription;
                    contactDisplayDetails.parentCustomerIndicator = BookingViewModeFragment.getParentCustomerIndicator(customer, false, hideSensitiveInfo);
                    contactDisplayDetails.age = customer.getAge(hideSensitiveInfo);
                    contactDisplayDetails.isCustomerHasBookingAlert = !customer.getAlerts(new AlertCriteria().includeBookingAlertNotes().includeParentData()).isEmpty();
                    contactDisplayDetails.hasActiveMembership = customer.hasActiveMembershipWithParent();
                    // The card check runs on the parent when there is one, so a sub-contact
                    // reports its parent's default card.
                    contactDisplayDetails.isDefaultCreditCardAvailable = customer.getParentOrSelf().isDefaultCreditCardAvailable();
                }

                mContactDisplayDetails.put(contactDisplayDetails.cacheKey, contactDisplayDetails);
            }

            return contactDisplayDetails;
        }

        public static String getAnyAvailableContact(ContactDisplayDetails contact) {
            // Works on the already formatted values, so a masked phone still wins over the email.
            // Returns null when all three are null.
            String contactPhone = contact.cellPhone != null ? contact.cellPhone : contact.phone;

            if (contactPhone != null) {
                return contactPhone;
            }

            return contact.email;
        }

        public static void resetCache() {
            // Replaces the whole cache with a new instance rather than evicting entries, so
            // nothing built earlier survives.
            mContactDisplayDetails = new LruCache<>(CACHE_SIZE);
        }

        public static void removeFromCache(List<Integer> ids) {
            if (ids == null || ids.isEmpty()) {
                return;
            }

            // Iterates a snapshot copy so that entries can be removed from the live cache during
            // the loop. Entries built with a null server id are never matched, so unsynced records
            // stay cached.
            Set<Integer> idSet = new HashSet<>(ids);

            Map<String, ContactDisplayDetails> snapshot = mContactDisplayDetails.snapshot();
            for (Map.Entry<String, ContactDisplayDetails> item : snapshot.entrySet()) {
                Integer id = item.getValue().id;
                if (id != null && idSet.contains(id)) {
                    mContactDisplayDetails.remove(item.getKey());
                }
            }
        }
    }

    public enum PetType {
        /**
         * The id is the value stored in the pet-type custom field, which getPetType parses.
         * iconResId and sizeDescriptor may be null, for example Rodent has neither, so callers
         * must check them.
         */
        Dog(1, R.string.booking_pet_type_dog, com.velmeren.isskit.R.string.fa_dog, DBFormFieldSettings.PET_DESCRIPTOR_DOG_SIZE),
        Cat(2, R.string.booking_pet_type_cat, com.velmeren.isskit.R.string.fa_cat, DBFormFieldSettings.PET_DESCRIPTOR_CAT_SIZE),
        Rodent(3, R.string.booking_pet_type_rodent, null, null),
        Other(4, R.string.booking_pet_type_other, com.velmeren.isskit.R.string.fa_paw, null);

        private final int id;
        private final int titleResId;
        private final Integer iconResId;
        private final Integer sizeDescriptor;

        public int getId() {
            return id;
        }

        public String getQuery() {
            // Builds the quoted key/value pair as it appears in serialized customFields JSON, with
            // the id as a string because values are stored as strings. Dog gives
            // "<PET_DESCRIPTOR_PET_TYPE>":"1".
            return String.format("\"%s\":\"%s\"", DBFormFieldSettings.PET_DESCRIPTOR_PET_TYPE, getId());
        }

        PetType(int id, int titleResId, Integer iconResId, Integer sizeDescriptor) {
            this.id = id;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.sizeDescriptor = sizeDescriptor;
        }

        public Integer getIconId() {
            return iconResId;
        }

        public boolean hasSize() {
            return getSizeDescriptor() != null;
        }

        public Integer getSizeDescriptor() {
            return sizeDescriptor;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(titleResId);
        }

        public static List<PetType> getAll() {
            // Rodent is offered only in non-production builds, as decided by
            // Settings.isProduction. fromId still resolves it in any build.
            List<PetType> result = new ArrayList<>();

            result.add(Dog);
            result.add(Cat);
            if (!Settings.isProduction()) {
                result.add(Rodent);
            }
            result.add(Other);

            return result;
        }

        public static PetType fromId(Integer id) {
            // Returns null for a null id or an id with no constant. The comparison unboxes the
            // Integer.
            if (id == null) {
                return null;
            }

            for (PetType petType : PetType.values()) {
                if (petType.getId() == id) {
                    return petType;
                }
            }

            return null;
        }
    }

    public enum PetSize {
        /**
         * The ids 1 to 6 are stored in the size custom field that matches the pet type's
         * sizeDescriptor. getShortTitle gives the compact label.
         */
        Small(1, R.string.booking_pet_size_small, R.string.booking_pet_size_small_short),
        Medium(2, R.string.booking_pet_size_medium, R.string.booking_pet_size_medium_short),
        Large(3, R.string.booking_pet_size_large, R.string.booking_pet_size_large_short),
        LargeX(4, R.string.booking_pet_size_large_x, R.string.booking_pet_size_large_x_short),
        LargeXX(5, R.string.booking_pet_size_large_xx, R.string.booking_pet_size_large_xx_short),
        LargeXXX(6, R.string.booking_pet_size_large_xxx, R.string.booking_pet_size_large_xxx_short);

        private final int id;
        private final int titleResId;
        private final int shortTitleResId;

        public int getId() {
            return id;
        }

        PetSize(int id, int titleResId, int shortTitleResId) {
            this.id = id;
            this.titleResId = titleResId;
            this.shortTitleResId = shortTitleResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(titleResId);
        }

        public String getShortTitle() {
            return LocalizationManager.getString(shortTitleResId);
        }

        public static PetSize fromId(Integer id) {
            if (id == null) {
                return null;
            }

            for (PetSize petSize : PetSize.values()) {
                if (petSize.getId() == id) {
                    return petSize;
                }
            }

            return null;
        }
    }

    public enum ChildDescriptionMode {
        /**
         * Chooses which parts getCombined joins: breed details plus age, breed details only, or
         * age only.
         */
        ALL,
        NO_AGE,
        AGE_ONLY
    }

    public static class ChildDescriptionParts {
        public String breed;
        public String officialBreed;
        public String weight;
        public String age;

        public String getCombined(ChildDescriptionMode mode) {
            // Joins the non-empty parts with " / ". For example, breed "Poodle", weight "12 lbs",
            // age "3y" and mode ALL give "Poodle / 12 lbs / 3y", while NO_AGE gives "Poodle / 12
            // lbs".
            List<String> valueList = new ArrayList<>();

            if (mode != ChildDescriptionMode.AGE_ONLY) {
                if (!TextUtils.isEmpty(breed)) {
                    valueList.add(breed);
                }

                if (!TextUtils.isEmpty(officialBreed)) {
                    valueList.add(officialBreed);
                }

                if (!TextUtils.isEmpty(weight)) {
                    valueList.add(weight);
                }
            }

            // In ALL mode, age is appended only next to a breed or an official breed, so weight
            // plus age yields just the weight. AGE_ONLY adds age without checking whether it is
            // empty.
            if (mode == ChildDescriptionMode.AGE_ONLY ||
                mode == ChildDescriptionMode.ALL && !TextUtils.isEmpty(age) && (!TextUtils.isEmpty(breed) || !TextUtils.isEmpty(officialBreed))) {
                valueList.add(age);
            }

            return ListHelper.join(valueList, " / ");
        }
    }

    public enum Gender {
        /**
         * The ids match the stored gender column. getGender maps them back, and any other value,
         * or null, becomes null.
         */
        Male(1, R.string.gender_male),
        Female(2, R.string.gender_female);

        private final int mId;
        private final int mNameId;

        public int getId() {
            return mId;
        }

        public String getName() {
            return LocalizationManager.getString(mNameId);
        }

        Gender(int id, int nameId) {
            mId = id;
            mNameId = nameId;
        }

        @NonNull
        @Override
        public String toString() {
            return getName();
        }

        public static Gender fromId(Integer id) {
            if (id == null) {
                return null;
            }

            for (Gender gender : Gender.values()) {
                if (id == gender.getId()) {
                    return gender;
                }
            }

            return null;
        }
    }

    public enum BonusType {
        Loyalty(1, R.string.loyalty),
        StoreCredit(2, R.string.payment_method_StoreCredit),
        Deposit(4),
        /**
         * All is the bitwise OR of the three ids, 1 | 2 | 4 = 7. Deposit and All have no title
         * resource, so toString falls back to the enum name.
         */
        All(Loyalty.getId() | StoreCredit.getId() | Deposit.getId());

        private final int mId;
        private final int mTitleResId;

        BonusType(int id) {
            this(id, 0);
        }

        BonusType(int id, int titleResId) {
            mId = id;
            mTitleResId = titleResId;
        }

        public int getId() {
            return mId;
        }

        public static BonusType fromId(Integer id) {
            // Any null or unknown id falls back to Loyalty instead of null, so callers always get
            // a constant.
            if (id == null) {
                return Loyalty;
            }

            for (BonusType bonusType : BonusType.values()) {
                if (id.equals(bonusType.getId())) {
                    return bonusType;
                }
            }

            return Loyalty;
        }

        @NonNull
        @Override
        public String toString() {
            if (mTitleResId != 0) {
                return LocalizationManager.getString(mTitleResId);
            } else {
                return super.toString();
            }
        }

        public static final String CUSTOMER_BONUS_TYPE = "CUSTOMER_BONUS_TYPE";

        /**
         * Reads the stored id from Settings under CUSTOMER_BONUS_TYPE and defaults to Loyalty's id
         * 1 when nothing is stored. isLoyalty and isStoreCredit re-read the setting on each call.
         */
        public static BonusType load() {
            return fromId(Settings.getInt(CUSTOMER_BONUS_TYPE, Loyalty.getId()));
        }

        public static void save(int id) {
            Settings.putInt(CUSTOMER_BONUS_TYPE, id);
        }

        public static boolean isLoyalty() {
            return load() == Loyalty;
        }

        public static boolean isStoreCredit() {
            return load() == StoreCredit;
        }

        public static List<BonusType> getAvailableForDisplay() {
            // Only two of the four constants are offered; Deposit and All are never listed here.
            return Arrays.asList(Loyalty, StoreCredit);
        }
    }
    //endregion

    public DBCustomer() {
        super();
    }

    /**
     * Memo for getGuestCustomer. It is set only after a successful query and cleared by
     * clearCache.
     */
    private static DBCustomer sGuestCustomer;

    public static DBCustomer createNew() {
        // Builds an unsaved customer with country, state and company taken from the current
        // company and session, and with the created, registration and modified dates all set to
        // the same instant.
        DBCustomer customer = new DBCustomer();

        Date now = DateUtil.sqlNow();
        DBCompany company = DBCompany.currentCompany();

        customer.countryId = (company != null) ? company.countryId : null;
        customer.stateProvinceId = (company != null) ? company.stateProvinceId : null;
        customer.companyId = UserSession.getInstance().getCurrentCompanyId();
        // Pay-later is on when there is no current company, or when the company does not
        // auto-balance pay-later transactions.
        customer.isPayLaterEnabled = company == null || !company.autoBalancePayLaterTransactions;
        customer.createdDate = now;
        customer.registrationDate = now;
        customer.modifiedDate = now;
        // The default group becomes the lead source. If there is no default group, groupId stays
        // null.
        customer.setLeadSource(DBGroup.getDefaultGroup());

        return customer;
    }

    /**
     * Indicates whether this customer has either Cell Phone or Regular Phone property set
     */
    private boolean hasPhone() {
        return !TextUtils.isEmpty(cellPhone) || !TextUtils.isEmpty(phone);
    }

    public Gender getGender() {
        return Gender.fromId(this.gender);
    }

    public String getDefaultCreditCardInfo() {
        return defaultCreditCardInfo;
    }

    public boolean isDefaultCreditCardAvailable() {
        // True only when a token id and a card description are both present, the token row exists,
        // a current company exists, and the token's provider id equals the company's tokenization
        // provider id.
        boolean isAvailable = false;

        if (defaultCreditCardTokenId != null && !TextUtils.isEmpty(defaultCreditCardInfo)) {
            DBCreditCardToken defaultCreditCard = DBCreditCardToken.findById(DBCreditCardToken.class, defaultCreditCardTokenId);
            DBCompany company = DBCompany.currentCompany();

            if (company != null && defaultCreditCard != null) {
                DBCompany.MerchantType currentMerchant = company.getTokenizationCreditCardProvider();
                isAvailable = defaultCreditCard.creditCardProviderId == currentMerchant.getProviderId().intValue();
            }
        }

        return isAvailable;
    }

    //region Display Details
    public String getEmail(boolean hideSensitiveInfo) {
        return LocalizationManager.formatEmail(this.email, hideSensitiveInfo);
    }

    public String getDateOfBirth(boolean hideSensitiveInfo) {
        // A date stored as epoch zero counts as no birthday, so both birthday getters return null
        // for it.
        if (dateOfBirth == null || dateOfBirth.getTime() == 0) {
            return null;
        }

        return LocalizationManager.formatBirthday(this.dateOfBirth, hideSensitiveInfo);
    }

    public String getAge(boolean hideSensitiveInfo) {
        // Unlike getDateOfBirth, the age is withheld entirely when hiding sensitive data instead
        // of being formatted in masked form.
        if (dateOfBirth == null || dateOfBirth.getTime() == 0 || hideSensitiveInfo) {
            return null;
        }

        return DateUtil.getFormattedAge(dateOfBirth);
    }

    public String getPhone(boolean hideSensitiveInfo) {
        return LocalizationManager.formatPhoneNumber(this.phone, hideSensitiveInfo);
    }

    public void setCellPhone(String cellPhone) {
        // Parses the input with no default region, then stores the national part as cellPhone and
        // the phone country as the row's country id, looked up from the parsed two-letter ISO
        // code.
        ICPhoneNumber number = new ICPhoneNumber(cellPhone, null);

        this.cellPhone = number.getNationalNumber();
        this.phoneCountryId = DBCountry.getCountryIdWithTwoLetterISOCode(number.getCountryTwoLetterISOCode());
    }

    public String getPhoneCountryTwoLetterIsoCode() {
        // Runs a country lookup on every call, and each phone getter below calls it. Returns null
        // when phoneCountryId is null or no row matches.
        if (phoneCountryId == null) {
            return null;
        }
        DBCountry phoneCountry = DBCountry.findById(DBCountry.class, this.phoneCountryId);
        return phoneCountry != null ? phoneCountry.twoLetterISOCode : null;
    }

    public String getCellPhone() {
        // Decides masking from the current user's VIEW_CUSTOMER permission on every call.
        boolean hideSensitiveInfo = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
        return LocalizationManager.formatPhoneNumber(this.cellPhone, hideSensitiveInfo, getPhoneCountryTwoLetterIsoCode());
    }

    public String getCellPhone(boolean hideSensitiveInfo) {
        return LocalizationManager.formatPhoneNumber(this.cellPhone, hideSensitiveInfo, getPhoneCountryTwoLetterIsoCode());
    }

    public String getContactPhone(boolean hideSensitiveInfo) {
        // Prefers the cell phone and falls back to the regular phone. Either one is formatted with
        // the cell phone's country code.
        String contactPhone = !TextUtils.isEmpty(this.cellPhone) ? this.cellPhone : this.phone;
        return LocalizationManager.formatPhoneNumber(contactPhone, hideSensitiveInfo, getPhoneCountryTwoLetterIsoCode());
    }

    public String getContactInfo(boolean hideSensitiveInfo) {
        // Shows a phone when either phone field is set and otherwise shows the email, both with
        // the same masking flag.
        return hasPhone() ? getContactPhone(hideSensitiveInfo) : getEmail(hideSensitiveInfo);
    }

    public String getFullName() {
        return getFullName(!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER));
    }

    public String getFullName(boolean hideSensitiveInfo) {
        return getFullName(hideSensitiveInfo, true);
    }

    public String getFullName(boolean hideSensitiveInfo, boolean includeParentInfo) {
        // Guests always show the localized guest name. Otherwise, with a parent and
        // includeParentInfo, fullName "Child Last" and parent first name "Parent" give "Child Last
        // (Parent)". When masking, the first name with the last initial replaces fullName.
        if (this.isGuest) {
            return LocalizationManager.getString(R.string.customer_guest_full_name);
        }

        String name = hideSensitiveInfo ? getFirstNameWithLastInitial() : this.fullName;
        DBCustomer parent = includeParentInfo ? getParentCustomer() : null;
        String parentName = (parent == null) ? "" : String.format(" (%s)", parent.firstName);

        return String.format("%s%s", name, parentName);
    }

    public static String formatFullName(String firstName, String lastName, boolean hideSensitiveInfo) {
        // Null parts become empty text before trimming. For example, ("First", null) gives "First"
        // and (null, "Last") gives "Last".
        if (hideSensitiveInfo) {
            return NameFormatter.formatFirstNameWithLastInitial(firstName, lastName);
        } else {
            return String.format("%s %s", firstName != null ? firstName : "", lastName != null ? lastName : "").trim();
        }
    }

    public String getFirstNameWithLastInitial() {
        return NameFormatter.formatFirstNameWithLastInitial(this.firstName, this.lastName);
    }

    public String getInitials() {
        return NameFormatter.formatInitials(this.firstName, this.lastName);
    }
    //endregion

    public static DBCustomer createOrUpdateFromShippingInfo(DBCustomer customer, Shipping.Info shippingInfo) {
        // Fills only blank fields of the customer from shipping data and returns the saved
        // customer, or null when nothing was filled in.
        boolean isModified = false;

        // A null or guest customer is replaced by a fresh record, so shipping data is never
        // written onto the guest row.
        if (!isValidCustomer(customer)) {
            customer = DBCustomer.createNew();
        }

        if (TextUtils.isEmpty(customer.firstName)) {
            customer.firstName = shippingInfo.firstName;

            if (!TextUtils.isEmpty(customer.firstName)) {
                isModified = true;
            }
        }

        if (TextUtils.isEmpty(customer.lastName)) {
            customer.lastName = shippingInfo.lastName;

            if (!TextUtils.isEmpty(customer.lastName)) {
                isModified = true;
            }
        }

        if (TextUtils.isEmpty(customer.cellPhone)) {
            customer.setCellPhone(shippingInfo.phone);

            if (!TextUtils.isEmpty(customer.cellPhone)) {
                isModified = true;
            }
        }

        // A new, unsaved customer that gained no name or phone is dropped here, before any address
        // data is copied onto it.
        if (!isModified && !customer.isSaved()) {
            return null;
        }

        // The address fields are copied as a set, and only when the street line is empty, so a
        // partly filled address is never mixed with shipping values.
        if (TextUtils.isEmpty(customer.address)) {
            customer.address = shippingInfo.address;
            customer.address2 = shippingInfo.address2;
            customer.city = shippingInfo.city;
            customer.zipPostal = shippingInfo.zip;
            customer.setCountry(shippingInfo.country);
            customer.setState(shippingInfo.state);

            if (!TextUtils.isEmpty(customer.address)) {
                isModified = true;
            }
        }

        // Even an existing customer yields null when nothing changed. Callers get a customer back
        // only after it was actually saved.
        if (isModified) {
            customer.markAsUpdated();
            customer.saveWithoutRelations();

        } else {
            customer = null;
        }

        return customer;
    }

    public static DBCustomer findByEmail(String email) {
        // When several live rows share the email, the newest by createdDate is returned.
        return new Select()
                .from(DBCustomer.class)
                .where("isDeleted = 0")
                .and("email = ?", email)
                .orderBy("createdDate DESC")
                .executeSingle();
    }

    public static DBCustomer findByCellPhone(String cellPhone) {
        return findByCellPhone(cellPhone, null);
    }

    public static DBCustomer findByCellPhone(String cellPhone, DBCountry inCountry) {
        // Parses the number in the given country, or in the device's location country when none is
        // given. It then matches the national number against rows in the parsed country, and also
        // against rows with no phone country when the search is in the location country. Blank
        // input returns null.
        if (TextUtils.isEmpty(cellPhone)) {
            return null;
        }

        String locationTwoLetterCountryIsoCode = LocalizationManager.currentCountryTwoLetterIsoCode;
        String countryTwoLetterCountryIsoCode = inCountry != null ? inCountry.twoLetterISOCode : locationTwoLetterCountryIsoCode;
        ICPhoneNumber number = new ICPhoneNumber(cellPhone, countryTwoLetterCountryIsoCode);
        // True when no country was passed or the passed country is the location country. Only then
        // do rows with a null phoneCountryId qualify.
        boolean isSearchingLocalCountry = inCountry == null || Objects.equals(inCountry.twoLetterISOCode, locationTwoLetterCountryIsoCode);
        Integer currentCountryId = DBCountry.getCountryIdWithTwoLetterISOCode(number.getCountryTwoLetterISOCode());
        // When the parsed country has no row, the current company's country is used, or -1 when
        // there is no company. -1 matches no country id.
        if (currentCountryId == null) {
            DBCompany company = DBCompany.currentCompany();
            currentCountryId = company == null ? -1 : company.countryId;
        }
        int currentCompanyId = UserSession.getInstance().getCurrentCompanyId();

        // Sort order: the current company's rows come first, then rows with a phone country
        // (SQLite sorts NULL lowest, so NULL comes last under DESC), then top-level customers
        // before sub-contacts (NULL parent ids sort first ascending), then the newest.
        // executeSingle takes the first row.
        return new Select()
                .from(DBCustomer.class)
                .where("isDeleted = 0")
                .and("cellPhone = ?", number.getNationalNumber())
                .and("(phoneCountryId = ? OR (phoneCountryId IS NULL AND ?))", currentCountryId, isSearchingLocalCountry)
                .orderBy("(companyId = " + currentCompanyId + ") DESC, phoneCountryId DESC, parentCustomerId, createdDate DESC")
                .executeSingle();
    }

    @Override
    public boolean saveWithoutRelations() {
        // Only logs the mismatch, using the map form of the record; the save still goes ahead.
        if (this.isGuest && !this.firstName.equals("Guest")) {
            LogManager.log("Customer Save Error > Overridden 'Guest Customer' record: %s", toMapRepresentation());
        }

        // For a modified record, the stamp of the current employee's email and a fresh
        // modifiedDate are applied before the final save. When the record has the current user's
        // server id, it is also saved once before stamping.
        if (isInModifiedState()) {
            boolean shouldForceSave = serverId != null && serverId == UserSession.getInstance().getCurrentUserId();

            if (shouldForceSave) {
                super.saveWithoutRelations();
            }

            DBEmployee by = DBEmployee.getCurrentUser();
            this.by = (by != null) ? by.email : null;
            this.modifiedDate = DateUtil.sqlNow();
        }

        // Clears the parent, description and discount-code memos, then recomputes fullName from
        // the name parts, so the stored fullName always follows the names at save time.
        resetCaches();
        updateFullName();

        return super.saveWithoutRelations();
    }

    public boolean hasParent() {
        // A record counts as a child when either parent reference, server or mobile, passes
        // isValidEntityId.
        return isValidEntityId(parentCustomerId) || isValidEntityId(parentCustomerMobileId);
    }

    /**
     * Memo of the parent lookup. A null result is not remembered, so a missing parent is queried
     * again on each call. resetCaches clears it.
     */
    private DBCustomer mParentCustomer;
    public DBCustomer getParentCustomer() {
        if (!hasParent()) {
            return null;
        }

        if (mParentCustomer == null) {
            mParentCustomer = findByIdOrMobileId(DBCustomer.class, parentCustomerId, parentCustomerMobileId);
        }

        return mParentCustomer;
    }

    public DBCustomer getParentOrSelf() {
        DBCustomer parent = getParentCustomer();
        return parent != null ? parent : this;
    }

    public void setParentCustomer(DBCustomer parent) {
        // Links to the parent by both ids, then fills in a blank cell phone (with its country) and
        // a blank email from the parent. A null parent is not accepted.
        this.parentCustomerId = parent.serverId;
        this.parentCustomerMobileId = parent.mobileId;

        if (TextUtils.isEmpty(this.cellPhone)) {
            setCellPhone(parent.cellPhone);
        }

        if (TextUtils.isEmpty(this.email)) {
            this.email = parent.email;
        }

        DBFormFieldSettings field = DBFormFieldSettings.findCustomerFieldByDescriptorId(DBFormFieldSettings.CustomerFormField.LastName, DBFormFieldSettings.SUB_CONTACT_FORM);

        if (TextUtils.isEmpty(this.lastName)) {
            // The parent's last name is inherited when the sub-contact form has no last-name field
            // or the field is mandatory. Otherwise the blank last name becomes an empty string.
            this.lastName = field == null || field.isMandatory ? parent.lastName : "";
        }
    }

    public List<DBCustomer> getChildren() {
        return getChildren(false);
    }

    public List<DBCustomer> getChildren(boolean onlyNotArchived) {
        // Matches children by either parent reference, with both ids bound as strings, and sorts
        // them by fullName. onlyNotArchived adds the isArchived = 0 filter.
        From query = new Select()
                .from(DBCustomer.class)
                .where("isDeleted = 0")
                .and("(parentCustomerId = ? OR parentCustomerMobileId = ?)", String.valueOf(serverId), String.valueOf(mobileId));

        if (onlyNotArchived) {
            query.and("isArchived = 0");
        }

        query.orderBy("fullName");

        List<DBCustomer> result = query.execute();
        return result != null ? result : new ArrayList<DBCustomer>();
    }

    private List<DBCustomer> getSiblings() {
        // Returns the other children of this record's parent, excluding itself by mobileId, in
        // database order. A record without a parent gets an empty list.
        List<DBCustomer> result = new ArrayList<>();
        if (!isValidEntityId(parentCustomerId) && !isValidEntityId(parentCustomerMobileId)) {
            return result;
        }

        result = new Select()
            .from(DBCustomer.class)
            .where("isDeleted = 0")
            .and("mobileId != ?", mobileId)
            .and("(parentCustomerId = ? OR parentCustomerMobileId = ?)", String.valueOf(parentCustomerId), String.valueOf(parentCustomerMobileId))
            .execute();

        return result != null ? result : new ArrayList<DBCustomer>();
    }

    public static DBCustomer getGuestCustomer() {
        // Reads the static field once into a local so the check and the return see the same value.
        // A failed lookup leaves the memo null, so the next call queries again.
        final DBCustomer guestCustomer = sGuestCustomer;

        if (guestCustomer != null) {
            return guestCustomer;
        }

        return sGuestCustomer = new Select()
                .from(DBCustomer.class)
                .where("isGuest = 1")
                .executeSingle();
    }

    public static void clearCache() {
        // Drops the guest memo and the whole ContactDisplayDetails cache together.
        sGuestCustomer = null;
        ContactDisplayDetails.resetCache();
    }

    public DBEmployee getPreferredServiceProvider() {
        // Returns the employee only if it is not deleted and has store access; otherwise null even
        // when the id is set.
        if (!isValidEntityId(serviceProviderId)) {
            return null;
        }

        return new Select()
                .from(DBEmployee.class)
                .where("id = ? AND isDeleted = 0 AND hasAccessToStore = 1", serviceProviderId)
                .executeSingle();
    }

    public void setPreferredServiceProvider(DBEmployee serviceProvider) {
        if (serviceProvider == null) {
            serviceProviderId = null;
        } else {
            serviceProviderId = serviceProvider.serverId;
        }
    }

    public DBGroup getLeadSource() {
        // Runs the same query as getGroup below, resolving groupId to a DBGroup row.
        if (groupId == null) {
            return null;
        }

        return new Select()
                .from(DBGroup.class)
                .where("id = ?", groupId)
                .executeSingle();
    }

    public void setLeadSource(DBGroup group) {
        if (group == null) {
            groupId = null;
        } else {
            groupId = group.serverId;
        }
    }

    @Nullable
    public DBCountry getCountry() {
        if (this.countryId == null) {
            return null;
        }

        return new Select()
                .from(DBCountry.class)
                .where("id = ?", countryId)
                .executeSingle();
    }

    public DBGroup getGroup() {
        if (groupId == null) {
            return null;
        }
        return new Select()
            .from(DBGroup.class)
            .where("id = ?", groupId)
            .executeSingle();
    }

    public void setCountry(DBCountry country) {
        if (country == null) {
            countryId = null;
        } else {
            countryId = country.serverId;
        }
    }

    @Nullable
    public DBStateProvince getState() {
        if (stateProvinceId == null) {
            return null;
        }

        return new Select()
                .from(DBStateProvince.class)
                .where("id = ?", stateProvinceId)
                .executeSingle();
    }

    public void setState(DBStateProvince state) {
        if (state == null) {
            stateProvinceId = null;
        } else {
            stateProvinceId = state.serverId;
        }
    }

    public @Nullable DBCustomerType getCustomerType() {
        if (!isValidEntityId(customerTypeId)) {
            return null;
        }

        return DBCustomerType.findById(DBCustomerType.class, customerTypeId);
    }

    public void setCustomerType(@Nullable DBCustomerType customerType) {
        if (customerType == null) {
            customerTypeId = null;
        } else {
            customerTypeId = customerType.serverId;
        }
    }

    //region Validations
    public boolean isAddressValid() {
        // Unlike hasFullAddress, this also requires a state or province id.
        return !TextUtils.isEmpty(address)
                && !TextUtils.isEmpty(city)
                && !TextUtils.isEmpty(zipPostal)
                && stateProvinceId != null;
    }

    public boolean validateShipInfoForSubscription(Shipping.Type shippingType) {
        // Store pickup needs only first and last name; delivery and shipping also need street,
        // city and zip. Any other type passes.
        switch (shippingType) {
            case StorePickup:
                return hasFullName();
            case Deliver:
            case Ship:
                return hasFullName() && hasFullAddress();
            default:
                return true;
        }
    }

    public boolean hasFullAddress() {
        return !TextUtils.isEmpty(address) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(zipPostal);
    }

    public boolean hasFullName() {
        return !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName);
    }
    //endregion

    public String getAddress(boolean hideSensitiveInfo) {
        // Uses the state abbreviation and the full country name. A missing row passes null for
        // that part to the formatter.
        DBStateProvince state = getState();
        DBCountry country = getCountry();
        String stateName = state != null ? state.abbreviation : null;
        String countryName = country != null ? country.name : null;

        return LocalizationManager.formatAddress(hideSensitiveInfo, false, address, city, stateName, zipPostal, countryName);
    }

    public String getSimpleOrCombinedAddressIfExists() {
        // Appends the localized second-line label when address2 is present. For example, "12 Main
        // St" with address2 " 4B " gives "12 Main St, <label>: 4B," with the trailing comma kept.
        // A blank first line returns "" even if address2 is set.
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        String address2Combined = !TextUtils.isEmpty(address2) ? String.format(", %s: %s,", LocalizationManager.getString(R.string.address2), address2.trim()) : "";
        return address + address2Combined;
    }

    //region Relations Updating
    @Override
    protected void onPermanentIdAssigned(Integer serverId) {
        // After the server assigns this customer's id, finds every related row that still refers
        // to it only by mobileId and writes the server id into it. All lists are queried before
        // any update runs.
        super.onPermanentIdAssigned(serverId);

        List<DBOrder> orders = new Select().from(DBOrder.class)
                .where("customerMobileId = ?", mobileId)
                .and("customerId IS NULL")
                .execute();

        List<DBOrderItem> giftOrderItems = new Select().from(DBOrderItem.class)
                .where("customerMobileId = ?", mobileId)
                .and("customerId IS NULL")
                .execute();

        List<DBBooking> bookings = new Select().from(DBBooking.class)
                .where("customerMId = ?", mobileId)
                .and("customerId IS NULL")
                .execute();

        List<DBCustomerNote> customerNotes = new Select().from(DBCustomerNote.class)
                .where("customerMobileId = ?", mobileId)
                .and("customerId IS NULL")
                .execute();

        List<DBQuestionnaireAnswer> questions = new Select().from(DBQuestionnaireAnswer.class)
                .where("customerMobileId = ?", mobileId)
                .and("customerId IS NULL")
                .execute();

        // These are sub-contacts whose parentCustomerMobileId points at this record; they receive
        // the server id as their parentCustomerId.
        List<DBCustomer> parents = new Select().from(DBCustomer.class)
                .where("parentCustomerMobileId = ?", mobileId)
                .and("parentCustomerId IS NULL")
                .execute();

        List<DBCreditCardToken> creditCards = new Select().from(DBCreditCardToken.class)
                .where("customerMobileId = ?", mobileId)
                .and("customerId IS NULL")
                .execute();

        List<DBCustomerSale> customerSales = new Select().from(DBCustomerSale.class)
                .where("customerMobileId = ?", mobileId)
                .and("customerId IS NULL")
                .execute();

        List<DBMembershipActivation> membershipActivations = new Select().from(DBMembershipActivation.class)
                .where("customerMobileId = ?", mobileId)
                .and("customerId IS NULL")
                .execute();

        List<DBCustomerAddress> addresses = new Select().from(DBCustomerAddress.class)
                .where("customerMobileId = ?", mobileId)
                .and("customerId IS NULL")
                .execute();

        for (DBOrder order : orders) {
            order.customerId = serverId;
            order.saveWithoutRelations();
        }

        for (DBOrderItem orderItem : giftOrderItems) {
            orderItem.customerId = serverId;
            orderItem.saveWithoutRelations();
        }

        for (DBBooking booking : bookings) {
            booking.customerId = serverId;
            // Bookings use their own column name, customerMId, and their save overload takes
            // false.
            booking.saveWithoutRelations(false);
        }

        for (DBCustomerNote customerNote : customerNotes) {
            customerNote.customerId = serverId;
            customerNote.saveWithoutRelations();
        }

        for (DBQuestionnaireAnswer question : questions) {
            question.customerId = serverId;
            question.saveWithoutRelations();
        }

        for (DBCustomer parent : parents) {
            parent.parentCustomerId = serverId;
            parent.saveWithoutRelations();
        }

        for (DBCreditCardToken creditCard : creditCards) {
            creditCard.customerId = serverId;
            creditCard.saveWithoutRelations();
        }

        for (DBCustomerSale customerSale : customerSales) {
            // Sales are linked through setCustomer with this instance instead of by assigning the
            // id directly.
            customerSale.setCustomer(this);
            customerSale.saveWithoutRelations();
        }

        for (DBMembershipActivation membershipActivation : membershipActivations) {
            membershipActivation.customerId = serverId;
            membershipActivation.saveWithoutRelations();
        }

        for (DBSignedWaiver signedWaiver : DBSignedWaiver.getForCustomer(this)) {
            signedWaiver.customerId = serverId;
            signedWaiver.saveWithoutRelations();
        }

        for (DBCustomerAddress address : addresses) {
            address.customerId = serverId;
            address.saveWithoutRelations();
        }
    }

    public void updateFullName() {
        // Joins the name parts with one space. ("First", "Last") gives "First Last", (null,
        // "Last") gives "Last", and ("First", null) gives "First". With both blank, firstName is
        // kept as is.
        this.fullName = firstName;
        if (!TextUtils.isEmpty(lastName)) {
            this.fullName = TextUtils.isEmpty(firstName) ? lastName : this.fullName + " " + lastName;
        }
    }
    //endregion

    //region House Account Getter & Setter
    private DBGiftCard mHouseAccount;
    public DBGiftCard getHouseAccount() {
        return mHouseAccount;
    }

    public void setHouseAccount(DBGiftCard houseAccount) {
        mHouseAccount = houseAccount;
    }
    //endregion

    private boolean isChildOf(DBCustomer other) {
        // True when this record has a parent reference and that reference equals either the other
        // customer's server id or its mobileId. A null or guest other is never a parent.
        return isValidCustomer(other) && (isValidEntityId(parentCustomerId) || isValidEntityId(parentCustomerMobileId))
                && (isValidEntityId(other.serverId) && other.serverId.equals(parentCustomerId) ||
                    isValidEntityId(other.mobileId) && other.mobileId.equals(parentCustomerMobileId));
    }

    public boolean isRelativeOf(DBCustomer other) {
        // Uses non-short-circuit | so both directions are checked. Sharing the same parent server
        // id or parent mobileId also counts as related.
        boolean isRelative = this.isChildOf(other) | other.isChildOf(this);

        if (isValidEntityId(this.parentCustomerId)) {
            isRelative |= this.parentCustomerId.equals(other.parentCustomerId);
        }

        if (isValidEntityId(this.parentCustomerMobileId)) {
            isRelative |= this.parentCustomerMobileId.equals(other.parentCustomerMobileId);
        }

        return isRelative;
    }

    public List<DBCustomer> getFamilyMembers(boolean includeDeleted) {
        // The family root is the parent when there is one, otherwise this record. Both of its ids
        // are bound as strings.
        String parentId = String.valueOf(parentCustomerId == null ? serverId : parentCustomerId);
        String parentMobileId = String.valueOf(parentCustomerMobileId == null ? mobileId : parentCustomerMobileId);

        // The opening parenthesis in where and the closing one in or group all four alternatives
        // into one clause, so the later isDeleted filter applies to the whole family.
        From query = new Select()
            .from(DBCustomer.class)
            .where("(id = ? OR mobileId = ?", parentId, parentMobileId)
            .or("parentCustomerId = ? OR parentCustomerMobileId = ?)", parentId, parentMobileId);

        if (!includeDeleted) {
            query.and("isDeleted = 0");
        }

        // The root has no parent references, so COALESCE gives -1 and it sorts first; the members
        // follow in case-insensitive name order.
        query.orderBy("COALESCE(parentCustomerId, parentCustomerMobileId, -1), LOWER(fullName)");

        return query.execute();
    }

    public String getFamilyMembersSelection(String serverIdColumnName, String mobileIdColumnName) {
        // Builds a SQL fragment for any table. With columns "customerId" and "customerMobileId",
        // it matches rows whose server id is among the synced members' ids or whose mobileId is
        // among all members' mobileIds.
        List<DBCustomer> familyMembers = getFamilyMembers(false);

        List<Integer> idList = new ArrayList<>();
        List<Long> mobileIdList = new ArrayList<>();
        for (DBCustomer customer : familyMembers) {
            if (customer.serverId != null) {
                idList.add(customer.serverId);
            }
            mobileIdList.add(customer.mobileId);
        }

        return String.format("(%s IN (%s) OR %s IN (%s))",
            serverIdColumnName, ListHelper.join(idList), mobileIdColumnName, ListHelper.join(mobileIdList));
    }

    public List<Integer> getSyncedFamilyMembersIds(boolean includeDeleted) {
        // Skips members without a server id, so offline-only members are left out.
        List<DBCustomer> familyMembers = getFamilyMembers(includeDeleted);

        List<Integer> idList = new ArrayList<>();
        for (DBCustomer customer : familyMembers) {
            if (customer.serverId != null) {
                idList.add(customer.serverId);
            }
        }

        return idList;
    }

    public boolean anyChangedFamilyMembers(boolean includeDeleted) {
        // Stops at the first member whose isUpdated flag is set.
        List<DBCustomer> familyMembers = getFamilyMembers(includeDeleted);

        boolean anyChanged = false;
        for (DBCustomer customer : familyMembers) {
            if (customer.isUpdated) {
                anyChanged = true;
                break;
            }
        }

        return anyChanged;
    }

    @Override
    public void clearModifiedState() {
        super.clearModifiedState();
        // Also drops the cached image payload, so it is not kept once the modified state is
        // cleared.
        this.imageData = null;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the base equality and then compares server ids when both exist, otherwise
        // mobileIds when both exist. With neither pair present, any two records with the same
        // guest flag compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DBCustomer that = (DBCustomer) o;
        if (serverId != null && that.serverId != null) {
            return Objects.equals(this.serverId, that.serverId);
        } else if (mobileId != null && that.mobileId != null) {
            return Objects.equals(this.mobileId, that.mobileId);
        } else {
            return this.isGuest == that.isGuest;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("%s:%s", super.toString(), this.fullName);
    }

    @Nullable
    @Override
    public Map<String, Object> toMapRepresentation() {
        return toMapRepresentation(false);
    }

    @Nullable
    public Map<String, Object> toMapRepresentation(boolean includeSiblings) {
        // Nests the parent's map unless the parent resolves to this same record. The parent's own
        // map is built without siblings.
        Map<String, Object> result = super.toMapRepresentation();

        DBCustomer parent = getParentCustomer();
        if (parent != null) {
            boolean isRelative = (parent.serverId != null && Objects.equals(parent.serverId, this.serverId)) || Objects.equals(parent.mobileId, this.mobileId);
            if (!isRelative) {
                result.put(MAP_REPRESENTATION_PARENT, parent.toMapRepresentation());
            }
        }

        // Siblings are added as a list of maps only when the list is non-empty, so the key is
        // absent for single children.
        if (includeSiblings) {
            List<Map<String, Object>> siblings = new ArrayList<>();

            for (DBCustomer child : getSiblings()) {
                siblings.add(child.toMapRepresentation());
            }

            if (!siblings.isEmpty()) {
                result.put(MAP_REPRESENTATION_SIBLINGS, siblings);
            }
        }

        DBExternalMapping.appendMappingsToMapRepresentation(result, this);

        return result;
    }

    public static <T extends SyncableEntity> T replaceFromJSON(Class<T> entityClass, JSONObject object) throws InstantiationException, IllegalAccessException, ParseException {
        return replaceFromJSON(entityClass, object, true);
    }

    public static <T extends SyncableEntity> T replaceFromJSON(Class<T> entityClass, JSONObject object, boolean cleanUpOtherRecords) throws InstantiationException, IllegalAccessException, ParseException {
        // Only customers are accepted here; other classes are rejected with a runtime exception.
        if (entityClass != DBCustomer.class) {
            throw new RuntimeException("Entity class doesn't match, expected DBCustomer. Must call generic version of this method defined in SyncableEntity.java!");
        }

        try {
            // The parent and then each sibling are saved before the customer itself, so its
            // references can resolve. Any failure in these steps is logged and does not stop the
            // save of the main record.
            if (object.has(MAP_REPRESENTATION_PARENT)) {
                JSONObject parentObject = object.getJSONObject(MAP_REPRESENTATION_PARENT);
                if (parentObject != null) {
                    SyncableEntity.replaceFromJSON(DBCustomer.class, parentObject, cleanUpOtherRecords);
                }
            }
        }
        catch (Exception ex) {
            LogManager.log("Failed to extract parent while saving customer from JSON: %s", object);
        }

        try {
            if (object.has(MAP_REPRESENTATION_SIBLINGS)) {
                JSONArray siblings = object.getJSONArray(MAP_REPRESENTATION_SIBLINGS);
                if (siblings != null) {
                    for (int i = 0; i < siblings.length(); i++) {
                        JSONObject siblingObject = siblings.getJSONObject(i);
                        SyncableEntity.replaceFromJSON(DBCustomer.class, siblingObject, cleanUpOtherRecords);
                    }
                }
            }
        }
        catch (Exception ex) {
            LogManager.log("Failed to extract siblings while saving customer from JSON: %s", object);
        }

        return SyncableEntity.replaceFromJSON(entityClass, object, cleanUpOtherRecords);
    }

    //region Custom Values
    public Map<Integer, String> getCustomFieldsValues() {
        // Parses keys as integers, skipping non-numeric keys and JSON nulls. It always adds the
        // Inactive descriptor with "true" or "false" from isArchived, overriding any stored value
        // for that key.
        if (this.customFields == null) {
            return new HashMap<>();
        }

        Map<Integer, String> result = new HashMap<>();
        Iterator<String> iterator = this.customFields.keys();

        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                String string = this.customFields.isNull(key) ? null : this.customFields.optString(key);
                if (string != null) {
                    result.put(Integer.valueOf(key), string);
                }
            } catch (NumberFormatException exc) {
                exc.printStackTrace();
            }
        }

        result.put(DBFormFieldSettings.CustomerFormField.Inactive.getDescriptorId(DBFormFieldSettings.SUB_CONTACT_FORM), String.valueOf(isArchived));

        return result;
    }

    public void setCustomFieldsValues(Map<Integer, String> customFieldsValues) {
        // A null or empty map clears customFields to null, and null keys are skipped. Values are
        // stored as given, including nulls.
        if (customFieldsValues == null || customFieldsValues.isEmpty()) {
            this.customFields = null;
            return;
        }

        JSONObject customFields = new JSONObject();

        for (Integer fieldId : customFieldsValues.keySet()) {
            if (fieldId == null) {
                continue;
            }

            try {
                String value = customFieldsValues.get(fieldId);
                customFields.put(fieldId.toString(), value);
            } catch (JSONException exc) {
                exc.printStackTrace();
            }
        }

        this.customFields = customFields;
    }

    public Map<DBFormFieldSettings, Date> getExpiringDates(java.util.Date daysOffset) {
        Map<DBFormFieldSettings, Date> result = new HashMap<>();

        // Checks only visible date fields of the form that fits this record (sub-contact or
        // customer) that are expirable. A field is included when its date is missing or earlier
        // than daysOffset; a missing date maps to null.
        List<DBFormFieldSettings> fields = DBFormFieldSettings.getVisibleCustomerFields(hasParent() ? DBFormFieldSettings.SUB_CONTACT_FORM : DBFormFieldSettings.CUSTOMER_FORM, DBFormFieldSettings.INPUT_TYPE_DATE);
        if (fields.isEmpty()) {
            return result;
        }

        Map<Integer, String> fieldsValues = getCustomFieldsValues();

        for (DBFormFieldSettings field : fields) {
            if (!field.isExpirable()) {
                continue;
            }

            String rawDate = fieldsValues.get(field.fieldSettingDescriptorId);
            Date dateObject = (rawDate == null) ? null : SyncableEntity.parseDate(rawDate);

            // A value that is absent, or that parseDate turns into null, counts as expiring.
            if (dateObject == null || dateObject.getTime() < daysOffset.getTime()) {
                result.put(field, dateObject);
            }
        }

        return result;
    }

    public boolean hasExpiringDates(java.util.Date daysOffset, List<DBFormFieldSettings> fields) {
        // Same test as getExpiringDates, but over fields chosen by the caller, and it stops at the
        // first hit.
        if (fields.isEmpty()) {
            return false;
        }

        Map<Integer, String> fieldsValues = getCustomFieldsValues();

        boolean hasExpiringDates = false;
        for (DBFormFieldSettings field : fields) {
            if (!field.isExpirable()) {
                continue;
            }

            String rawDate = fieldsValues.get(field.fieldSettingDescriptorId);
            Date dateObject = (rawDate == null) ? null : SyncableEntity.parseDate(rawDate);

            if (dateObject == null || dateObject.getTime() < daysOffset.getTime()) {
                hasExpiringDates = true;
                break;
            }
        }

        return hasExpiringDates;
    }
    //endregion

    public String getFormattedAlerts(AlertCriteria alertCriteria) {
        // Each group becomes its heading followed by "- " lines. For example, a heading with notes
        // n1 and n2 gives "heading\n- n1\n- n2", and groups are joined with "\n".
        List<AlertInfo> alerts = getAlerts(alertCriteria);

        List<String> result = new ArrayList<>();

        for (AlertInfo alertInfo : alerts) {
            List<String> fields = new ArrayList<>();
            for (String field : alertInfo.getFields()) {
                fields.add("- " + field);
            }
            result.add(alertInfo.getAlertType() + "\n" + ListHelper.join(fields, "\n"));
        }

        return ListHelper.join(result, "\n");
    }

    public List<AlertInfo> getAlerts(@NonNull AlertCriteria alertCriteria) {
        // Order of the result: parent notes, own notes, parent date alerts, own date alerts.
        // Matching headings are merged, so a parent's and a child's notes end up in one group.
        java.util.Date daysOffset = alertCriteria.getExpiredDate();
        boolean includeExpiredDateAlerts = alertCriteria.isIncludeExpiredDate();
        boolean includeBookingAlertNotes = alertCriteria.isIncludeBookingAlertNotes();
        boolean includeParentData = alertCriteria.isIncludeParentData();
        boolean includePosAlertNotes = alertCriteria.isIncludePosAlertNotes();
        boolean isBoardingMode = alertCriteria.isBoardingModeEnabled();

        List<AlertInfo> alerts = new ArrayList<>();

        if (includeBookingAlertNotes || includePosAlertNotes) {
            if (includeParentData) {
                DBCustomer parent = getParentCustomer();
                if (parent != null) {
                    parent.appendCustomerNotes(alerts, parentCustomerId, parentCustomerMobileId, alertCriteria);
                }
            }
            appendCustomerNotes(alerts, serverId, mobileId, alertCriteria);
        }

        if (includeExpiredDateAlerts) {
            if (includeParentData) {
                DBCustomer parent = getParentCustomer();
                if (parent != null) {
                    parent.appendExpiredDateAlerts(alerts, daysOffset, isBoardingMode);
                }
            }
            appendExpiredDateAlerts(alerts, daysOffset, isBoardingMode);
        }

        return alerts;
    }

    private List<AlertInfo> appendCustomerNotes(List<AlertInfo> result, Integer customerId, Long customerMobileId, AlertCriteria alertCriteria) {
        boolean alertIncludeBookingAlertNotes = alertCriteria.isIncludeBookingAlertNotes();
        boolean alertIncludePosAlertNotes = alertCriteria.isIncludePosAlertNotes();
        boolean alertForCurrentLocationOnly = alertCriteria.isForCurrentLocationOnly();

        String alertsCondition = "";
        // Picks the note flags to filter on. When neither flag is set the filter is empty, but
        // getAlerts only calls here when at least one is set.
        if (alertIncludeBookingAlertNotes && alertIncludePosAlertNotes) {
            alertsCondition = " AND (isAlert = 1 OR isPosAlert = 1)";
        } else if (alertIncludePosAlertNotes) {
            alertsCondition = " AND isPosAlert = 1";
        } else if (alertIncludeBookingAlertNotes) {
            alertsCondition = " AND isAlert = 1";
        }

        String notNullNoteCondition = "COALESCE(note, '') <> ''";
        // Excludes null and empty notes. The ORDER BY text is carried inside the condition string,
        // newest first.
        String additionalConditions = String.format("%s %s ORDER BY createdDate DESC", notNullNoteCondition, alertsCondition);

        List<DBCustomerNote> customerNotes = DBCustomerNote.getCustomerNotes(customerId, customerMobileId, additionalConditions, alertForCurrentLocationOnly);
        if (!customerNotes.isEmpty()) {
            List<String> fields = new ArrayList<>();
            for (DBCustomerNote customerNote : customerNotes) {
                fields.add(customerNote.note);
            }

            String alertType = LocalizationManager.getString(R.string.customer_alerts_format);
            // Appends to an existing group with the same heading, or adds a new group.
            AlertInfo alertInfo = findAlertInfoByType(result, alertType);
            if (alertInfo != null) {
                alertInfo.getFields().addAll(fields);
            } else {
                result.add(new AlertInfo(alertType, fields));
            }
        }

        return result;
    }

    private List<AlertInfo> appendExpiredDateAlerts(List<AlertInfo> result, java.util.Date daysOffset, boolean byEndOfAppointment) {
        // No offset means no date alerts. No expiring fields or no custom values also return the
        // list unchanged.
        if (daysOffset == null) {
            return result;
        }

        Map<DBFormFieldSettings, Date> expiringDates = getExpiringDates(daysOffset);
        if (expiringDates.isEmpty()) {
            return result;
        }

        Map<Integer, String> customFieldsValues = getCustomFieldsValues();
        if (customFieldsValues.isEmpty()) {
            return result;
        }

        List<String> expiringFields = new ArrayList<>();
        List<String> notSpecifiedDateFields = new ArrayList<>();

        for (Map.Entry<DBFormFieldSettings, Date> entry : expiringDates.entrySet()) {
            DBFormFieldSettings fieldSettings = entry.getKey();
            // Only fields visible given the current values count. Those with a date go under the
            // expiring heading and those without one go under the not-specified heading.
            if (fieldSettings.isVisible(customFieldsValues)) {
                if (entry.getValue() != null) {
                    expiringFields.add(fieldSettings.name);
                } else {
                    notSpecifiedDateFields.add(fieldSettings.name);
                }
            }
        }

        if (!expiringFields.isEmpty()) {
            // Boarding mode selects the before-end-of-appointment wording.
            String alertType = byEndOfAppointment ? LocalizationManager.getString(R.string.dates_expiring_before_end_appointment) :
                    LocalizationManager.getString(R.string.dates_expiring_before_appointment);

            AlertInfo alertInfo = findAlertInfoByType(result, alertType);
            if (alertInfo != null) {
                alertInfo.getFields().addAll(expiringFields);
            } else {
                result.add(new AlertInfo(alertType, expiringFields));
            }
        }

        if (!notSpecifiedDateFields.isEmpty()) {
            String alertType = LocalizationManager.getString(R.string.date_is_not_specified_for_the_following_fields);

            AlertInfo alertInfo = findAlertInfoByType(result, alertType);
            if (alertInfo != null) {
                alertInfo.getFields().addAll(notSpecifiedDateFields);
            } else {
                result.add(new AlertInfo(alertType, notSpecifiedDateFields));
            }
        }

        return result;
    }

    private AlertInfo findAlertInfoByType(List<AlertInfo> alerts, String alertType) {
        // Exact string match on the heading; returns the first match or null.
        AlertInfo foundAlert = null;
        for (AlertInfo alertInfo : alerts) {
            if (alertInfo.getAlertType().equals(alertType)) {
                foundAlert = alertInfo;
                break;
            }
        }
        return foundAlert;
    }

    public static String getCustomerQuerySelection(DBCustomer customer) {
        // %1$s repeats one argument in both comparisons. For serverId 5 and mobileId 9 this gives
        // " AND ((DBCustomer.id = 5 or DBCustomer.parentCustomerId = 5) or (DBCustomer.mobileId =
        // 9 or DBCustomer.parentCustomerMobileId = 9))". A null id is printed as null.
        String selectBySn = "DBCustomer.id = %1$s or DBCustomer.parentCustomerId = %1$s";
        String selectByMid = "DBCustomer.mobileId = %1$s or DBCustomer.parentCustomerMobileId = %1$s";

        return String.format(" AND ((%s) or (%s))",
            String.format(selectBySn, customer.serverId),
            String.format(selectByMid, customer.mobileId)
        );
    }

    public DBBooking getUpcomingAppointments() {
        // Missing ids become 0. Returns the single earliest future booking of this customer or its
        // children that is not cancelled, not a no-show and not checked out.
        int customerId = serverId == null ? 0 : serverId;
        long customerMobileId = mobileId == null ? 0L : mobileId;

        return new Select("DBBooking.*, DBCustomer.firstName, DBCustomer.lastName, DBCustomer.fullName")
                .from(DBBooking.class)
                .innerJoin(DBCustomer.class)
                .on("DBBooking.customerId = DBCustomer.id OR DBBooking.customerMId = DBCustomer.mobileId")
                .where("DBCustomer.isDeleted = 0")
                .and("(DBCustomer.id = ? OR DBCustomer.parentCustomerId = ? OR DBCustomer.mobileId = ? OR DBCustomer.parentCustomerMobileId = ?)",
                        customerId, customerId, customerMobileId, customerMobileId)
                .and("startDate > ?", DateUtil.now().getTime())
                .and("cancelDates IS NULL")
                .and("statusId <> ?", DBBooking.BookingStatus.NoShow.getId())
                .and("statusId <> ?", DBBooking.BookingStatus.CheckedOut.getId())
                .orderBy("startDate ASC")
                .executeSingle();
    }

    @Override
    public void mapPropertyValuesFromJSON(JSONObject object) throws ParseException, IllegalAccessException {
        // After the base mapping, a non-null defaultCreditCard value is parsed and saved as a
        // token. Parse or save errors are logged and do not interrupt the mapping. External
        // mappings are saved last.
        super.mapPropertyValuesFromJSON(object);
        if(object==null){
            return;
        }
        if(!object.isNull("defaultCreditCard")){
            String crCardJsonStr = object.optString("defaultCreditCard");
            try{
                JSONObject defaultCard = new JSONObject(crCardJsonStr);
                SyncableEntity.replaceFromJSON(DBCreditCardToken.class, defaultCard);
            }catch (JSONException | InstantiationException e){
                LogManager.log("Failed to parse or save DBCreditCardToken: "+e.getMessage());
            }
        }
        DBExternalMapping.saveMappingsFromJson(object);
    }

    //region Membership Helpers
    public static boolean isValidCustomer(DBCustomer customer) {
        // Null and the guest record are both treated as no real customer.
        return customer != null && !customer.isGuest;
    }

    public static boolean isValidSyncedCustomer(DBCustomer customer) {
        return isValidCustomer(customer) && customer.isSynced();
    }

    public boolean hasActiveMembership() {
        return hasActiveMembership(DBMembershipInfo.ProductType.Membership);
    }

    public boolean hasActiveMembership(DBMembershipInfo.ProductType productType) {
        return DBMembershipInfo.existsActiveForCustomer(this, productType);
    }

    public boolean hasFailedMembership() {
        // Reports a failed membership only when no active one exists.
        return !hasActiveMembership() && hasFailedMembership(DBMembershipInfo.ProductType.Membership);
    }

    public boolean hasFailedMembership(DBMembershipInfo.ProductType productType) {
        return DBMembershipInfo.existsFailedForCustomer(this, productType);
    }

    public boolean hasActiveMembershipWithParent() {
        return DBMembershipInfo.existsActiveWithParent(this, DBMembershipInfo.ProductType.Membership);
    }
    //endregion

    //region CUSTOM FIELDS

    private void resetCaches() {
        // Called on each save so that parent, description and discount-code memos are rebuilt from
        // fresh data.
        mCustomFieldsDescription = null;
        mParentCustomer = null;
        reloadMembershipDiscountCodes();
    }

    private Map<String, String> mCustomFieldsDescription = null;
    /**
     * Only for sub-contacts. It maps each lowercased field name to its value for visible fields
     * whose name contains the word breed or weight. The result is cached until resetCaches. The
     * early null returns are not cached, so they are recomputed on the next call.
     */
    public Map<String, String> getCustomFieldsForDescription() {
        if (!hasParent()) {
            return null;
        }

        if (mCustomFieldsDescription != null) {
            return mCustomFieldsDescription;
        }

        Map<Integer, String> customFieldsValues = getCustomFieldsValues();

        if (customFieldsValues.isEmpty()) {
            return mCustomFieldsDescription;
        }

        List<DBFormFieldSettings> fields = DBFormFieldSettings.getVisibleCustomerFields(DBFormFieldSettings.SUB_CONTACT_FORM);

        if (fields == null) {
            return mCustomFieldsDescription;
        }

        mCustomFieldsDescription = new HashMap<>();

        for (DBFormFieldSettings field : fields) {
            if (!field.show || field.name == null) {
                continue;
            }

            String fieldName = field.name.toLowerCase();

            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            String value = customFieldsValues.get(field.fieldSettingDescriptorId);

            if (TextUtils.isEmpty(value)) {
                continue;
            }

            // Splits on runs of non-alphanumerics. "Official Breed" gives ["official", "breed"]
            // and "weight (lbs)" gives ["weight", "lbs"]; either one matches.
            String[] words = fieldName.split("[^a-zA-Z0-9]+");

            for (String word : words) {
                if ("breed".equals(word) || "weight".equals(word)) {
                    if (Objects.equals(field.inputType, DBFormFieldSettings.INPUT_TYPE_OPTION)) {
                        Map<Integer, String> listValues = field.getListValues();
                        boolean hasListValues = listValues != null && !listValues.isEmpty();

                        if (!hasListValues) {
                            continue;
                        }

                        // Option fields store an option key, which is replaced by its label.
                        // Fields with no option list, or keys without a label, are skipped.
                        value = field.getOptionValueLabel(value);

                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                    }

                    if (value != null) {
                        this.mCustomFieldsDescription.put(fieldName, value);
                    }
                    break;
                }
            }
        }

        return mCustomFieldsDescription;
    }
    //endregion

    //region CUSTOMER MEMBERSHIP DISCOUNTS
    private Set<String> mProductDiscountCodes = null;
    private Set<String> mServiceDiscountCodes = null;

    /**
     * Nulls both sets so the next getter call reloads them together.
     */
    public void reloadMembershipDiscountCodes() {
        mProductDiscountCodes = null;
        mServiceDiscountCodes = null;
    }

    private void loadMembershipDiscountCodes() {
        // Fills both sets in one pass over the customer's active memberships, skipping empty
        // codes.
        mProductDiscountCodes = new HashSet<>();
        mServiceDiscountCodes = new HashSet<>();

        List<DBMembershipInfo> membershipInfoList = DBMembershipInfo.getActiveForCustomer(this, DBMembershipInfo.ProductType.Membership);
        for (DBMembershipInfo membershipInfo : membershipInfoList) {
            if (!TextUtils.isEmpty(membershipInfo.serviceDiscountCode)) {
                mServiceDiscountCodes.add(membershipInfo.serviceDiscountCode);
            }
            if (!TextUtils.isEmpty(membershipInfo.productDiscountCode)) {
                mProductDiscountCodes.add(membershipInfo.productDiscountCode);
            }
        }
    }

    public Set<String> getProductMembershipDiscountCodes() {
        if (mProductDiscountCodes == null) {
            loadMembershipDiscountCodes();
        }
        return mProductDiscountCodes;
    }

    public Set<String> getServiceMembershipDiscountCodes() {
        if (mServiceDiscountCodes == null) {
            loadMembershipDiscountCodes();
        }
        return mServiceDiscountCodes;
    }

    public Set<String> getMembershipDiscountCodes() {
        // Returns a new set that is the union of product and service codes, so changing it does
        // not touch the caches.
        Set<String> productDiscountCodes = getProductMembershipDiscountCodes();
        Set<String> serviceDiscountCodes = getServiceMembershipDiscountCodes();
        Set<String> result = new HashSet<>(productDiscountCodes);
        result.addAll(serviceDiscountCodes);
        return result;
    }

    public Set<String> getFamilyMembershipProductDiscountCodes() {
        // Queried on every call and not cached, unlike the customer's own codes.
        Set<String> productDiscountCodes = new HashSet<>();
        List<DBMembershipInfo> familyMembershipInfoList = DBMembershipInfo.getActiveForFamily(this, DBMembershipInfo.ProductType.Membership);
        for (DBMembershipInfo membershipInfo : familyMembershipInfoList) {
            if (!TextUtils.isEmpty(membershipInfo.productDiscountCode)) {
                productDiscountCodes.add(membershipInfo.productDiscountCode);
            }
        }
        return productDiscountCodes;
    }
    //endregion

    public PetType getPetType() {
        return getPetType(getCustomFieldsValues());
    }

    public PetType getPetType(Map<Integer, String> customFieldValues) {
        // A non-numeric value is logged and yields null, as does an unknown id.
        String rawPetType = customFieldValues.get(DBFormFieldSettings.PET_DESCRIPTOR_PET_TYPE);
        if (rawPetType == null) {
            return null;
        }

        PetType petType;

        try {
            petType = PetType.fromId(Integer.valueOf(rawPetType));
        } catch (Exception exc) {
            LogManager.log(exc);
            petType = null;
        }

        return petType;
    }

    public PetSize getPetSize() {
        Map<Integer, String> customFields = getCustomFieldsValues();
        PetType petType = getPetType(customFields);

        return getPetSize(petType, customFields);
    }

    public PetSize getPetSize(PetType petType, Map<Integer, String> customFields) {
        // Only types with a size descriptor (Dog, Cat) have a size. The size field's value is
        // parsed like the type, and failures are logged and yield null.
        if (petType == null) {
            return null;
        }

        Integer descriptorId = petType.getSizeDescriptor();
        if (descriptorId == null) {
            return null;
        }

        String rawPetSize = customFields.get(descriptorId);
        if (rawPetSize == null) {
            return null;
        }

        PetSize petSize;

        try {
            petSize = PetSize.fromId(Integer.valueOf(rawPetSize));
        } catch (Exception exc) {
            LogManager.log(exc);
            petSize = null;
        }

        return petSize;
    }

    public ChildDescriptionParts getChildCustomerDescriptionParts() {
        // Sorts the description map into parts. A key word "breed" fills officialBreed when the
        // key also contains "official" and otherwise adds to the breed list. The word "weight"
        // sets weight with " lbs" appended, for example "12" becomes "12 lbs".
        Map<String, String> customFields = getCustomFieldsForDescription();
        ChildDescriptionParts result = new ChildDescriptionParts();

        if (customFields == null || customFields.isEmpty()) {
            return result;
        }

        List<String> breeds = new ArrayList<>();

        for (Map.Entry<String, String> field : customFields.entrySet()) {
            String value = field.getValue();
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            String key = field.getKey();
            String[] keyParts = key.split("[^a-zA-Z0-9]+");

            for (String keyPart : keyParts) {
                switch (keyPart) {
                    case "breed":
                        // Any key containing "official" together with the word "breed" counts, for
                        // example "official breed". A later such key overwrites an earlier one.
                        if (key.contains("official")) {
                            result.officialBreed = value;
                        } else {
                            breeds.add(value);
                        }
                        break;
                    case "weight":
                        result.weight = value + " lbs";
                        break;
                }
            }
        }

        // Age is set whenever dateOfBirth is non-null, including epoch zero, unlike getAge.
        if (dateOfBirth != null) {
            result.age = DateUtil.getFormattedAge(dateOfBirth, true);
        }

        // Several breed fields are joined with " / " in HashMap iteration order, which is not
        // fixed.
        result.breed = ListHelper.join(breeds, " / ");

        return result;
    }

    public String getChildCustomerDescription() {
        ChildDescriptionParts parts = getChildCustomerDescriptionParts();

        return parts.getCombined(ChildDescriptionMode.ALL);
    }

    @NonNull
    public List<DBCustomerAddress> getAdditionalAddresses() {
        // Queries by server id when present and otherwise by mobileId, skipping deleted rows. A
        // record with neither id gets an empty list.
        if (this.serverId == null && this.mobileId == null) {
            return new ArrayList<>();
        }

        From query = new Select()
                .from(DBCustomerAddress.class);

        if (this.serverId != null) {
            query.where("customerId = ? AND isDeleted = 0", this.serverId);
        } else {
            query.where("customerMobileId = ? AND isDeleted = 0", this.mobileId);
        }

        return query.execute();
    }

    public List<PhoneInfo> getAlternativePhones() {
        // Looks at visible fields whose name contains "phone", ignoring case, and keeps each
        // non-empty value that contains ten consecutive digits.
        List<PhoneInfo> result = new ArrayList<>();

        Map<Integer, String> customFieldValues = getCustomFieldsValues();
        List<DBFormFieldSettings> phoneFields = DBFormFieldSettings.getVisibleCustomerFields(hasParent() ? 3 : 0);

        if (customFieldValues.isEmpty() || phoneFields == null) {
            return result;
        }

        for (DBFormFieldSettings field : phoneFields) {
            String name = field.name;

            if (name == null || !name.toLowerCase().contains("phone")) {
                continue;
            }

            String rawPhone = customFieldValues.get(field.fieldSettingDescriptorId);
            if (rawPhone == null || TextUtils.isEmpty(rawPhone)) {
                continue;
            }

            // The PhoneInfo keeps the raw text as its name and the captured ten digits as the
            // number. Values without ten adjacent digits are dropped.
            Matcher matcher = LOCAL_PHONE_REGEX.matcher(rawPhone);
            if (matcher.find()) {
                result.add(new PhoneInfo(rawPhone, matcher.group(1), null));
            }
        }

        return result;
    }
    //endregion
}
