/*
 * Holds one form field setting per row: its label, section, show and mandatory flags, input type,
 * owning entity and company, and a JSON additionalSettings blob. The nested enums map built-in
 * customer, employee and product fields to their descriptor ids, and customer fields also to
 * bitmask bits and view ids. Static finders query the table by descriptor id and entity type, and
 * prefer a row with a companyId when several match. Two static caches sit in front of queries, one
 * by descriptor id and one by visible-field filter, and clearCache must run after the table
 * changes or stale rows are returned. A field's visibility can depend on another field's current
 * value through a VisibilityCondition parsed from additionalSettings.
 */
package com.velmeren.DB.Models;

import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.IntDef;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DBFormFieldSettings", id = "_id")
public class DBFormFieldSettings extends SyncableEntity {

    public static final String REQUIRED_FIELDS = "required_fields";
    public static final String VISIBLE_FIELDS = "visibility_fields";
    /**
     * Boolean key read from the additionalSettings JSON by isExpirable.
     */
    public static final String IS_EXPIRABLE = "IsExpirable";

    /**
     * Entity type codes, compared with the entity column and passed as entityType; only
     * SUB_CONTACT_FORM changes which descriptor id CustomerFormField returns.
     */
    public static final int CUSTOMER_FORM = 0;
    public static final int EMPLOYEE_FORM = 1;
    public static final int PRODUCT_FORM = 2;
    public static final int SUB_CONTACT_FORM = 3;
    public static final int WALK_IN_CUSTOMER_FORM = 4;

    /**
     * Combinations of CustomerFormField bitmask bits: ALL_FIELDS sets every non-sign bit, NAMES is
     * FirstName (1<<0) plus LastName (1<<1), and NAMES_BALANCE_REWARD adds bits 5 and 6 (32 and
     * 64), which no CustomerFormField here carries.
     */
    public static final int ALL_FIELDS = Integer.MAX_VALUE;
    public static final int NAMES = 0b11;
    public static final int NAMES_BALANCE_REWARD = 0b1100011;

    /**
     * Input types
     */
    @IntDef({INPUT_TYPE_ALL, INPUT_TYPE_TEXT, INPUT_TYPE_SWITCH, INPUT_TYPE_OPTION, INPUT_TYPE_DATE,
            INPUT_TYPE_NUMERIC_TEXT_BOX, INPUT_TYPE_MAPPING_LIST, INPUT_TYPE_RANGE_LIST, INPUT_TYPE_PHONE,
            INPUT_TYPE_FILE, INPUT_TYPE_ADDRESS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputType {}
    /**
     * Acts as the "no input type filter" value in getVisibleCustomerFields, which is why
     * KNOWN_INPUT_TYPES leaves it out.
     */
    public static final int INPUT_TYPE_ALL = 0;                    // Internal usage only
    public static final int INPUT_TYPE_TEXT = 1;
    public static final int INPUT_TYPE_SWITCH = 2;
    public static final int INPUT_TYPE_OPTION = 3;
    public static final int INPUT_TYPE_DATE = 4;
    public static final int INPUT_TYPE_FILE = 5;
    public static final int INPUT_TYPE_NUMERIC_TEXT_BOX = 6;
    public static final int INPUT_TYPE_MAPPING_LIST = 7;
    public static final int INPUT_TYPE_RANGE_LIST = 8;
    public static final int INPUT_TYPE_PHONE = 9;
    public static final int INPUT_TYPE_ADDRESS = 112;

    /**
     * Every INPUT_TYPE_* value except INPUT_TYPE_ALL.
     */
    public static final Set<Integer> KNOWN_INPUT_TYPES = new HashSet<>(Arrays.asList(
            INPUT_TYPE_TEXT, INPUT_TYPE_SWITCH, INPUT_TYPE_OPTION, INPUT_TYPE_DATE,
            INPUT_TYPE_NUMERIC_TEXT_BOX, INPUT_TYPE_MAPPING_LIST, INPUT_TYPE_RANGE_LIST,
            INPUT_TYPE_PHONE, INPUT_TYPE_FILE, INPUT_TYPE_ADDRESS));

    /**
     * Each constant carries a customer descriptor id, a sub-contact descriptor id (0 when there is
     * none), a single bitmask bit, an input type and a view id; bits follow no declaration order
     * and -1 marks a missing bit, input type or view.
     */
    public enum CustomerFormField {
        FirstName(1, 301, 1 << 0, INPUT_TYPE_TEXT, R.id.first_name_item),
        LastName(2, 302, 1 << 1, INPUT_TYPE_TEXT, R.id.last_name_item),
        CustomerCode(3, 303, 1 << 18, INPUT_TYPE_TEXT, R.id.customer_code_item),
        DateOfBirth(4, 304, 1 << 10, INPUT_TYPE_DATE, R.id.birthday_item),
        Gender(5, 305, 1 << 11, INPUT_TYPE_OPTION, R.id.gender_item),
        LeadSource(6, 306, 1 << 7, INPUT_TYPE_OPTION, R.id.lead_source_item),
        WorkPhone(7, 307, 1 << 3, INPUT_TYPE_PHONE, R.id.work_phone_item),
        CellPhone(8, 308, 1 << 2, INPUT_TYPE_PHONE, R.id.cell_phone_item),
        Email(9, 309, 1 << 4, INPUT_TYPE_TEXT, R.id.email_item),
        Address(10, 310, 1 << 12, INPUT_TYPE_ADDRESS, R.id.address1_item),
        Address2(11, 311, 1 << 13, INPUT_TYPE_TEXT, R.id.address2_item),
        City(12, 312, 1 << 14, INPUT_TYPE_TEXT, R.id.city_item),
        Zip(13, 313, 1 << 15, INPUT_TYPE_TEXT, R.id.zip_item),
        Country(14, 314, 1 << 16, INPUT_TYPE_OPTION, R.id.country_item),
        State(15, 315, 1 << 17, INPUT_TYPE_OPTION, R.id.state_item),
        ContactPreference(16, 316, 1 << 8, INPUT_TYPE_OPTION, R.id.contact_preference_item),
        PreferredProvider(17, 317, 1 << 9, INPUT_TYPE_OPTION, R.id.preferred_salesperson_item),

        // Fields without a bitmask, input type or view
        Receipts(18, 0, -1, -1, -1),
        Notes(19, 0, -1, -1, -1),
        Appointments(20, 0, -1, -1, -1),
        SubContacts(21, 0, -1, -1, -1),
        PriceList(220, 0, -1, -1, -1),

        /**
         * Inactive has customer descriptor id 0, so fromDescriptorId(0, CUSTOMER_FORM) returns
         * Inactive, while fromDescriptorId(0, SUB_CONTACT_FORM) returns Receipts, the first
         * constant whose sub-contact id is 0.
         */
        Inactive(0, 6569, 1 << 19, INPUT_TYPE_SWITCH, R.id.inactive_item);

        private final int customerFieldSettingsDescriptorId;
        private final int subContactFieldSettingsDescriptorId;
        private final int fieldBitMask;
        private final int inputType;
        private final int viewId;

        CustomerFormField(int descriptorId,
                          int subcontactsDescriptorId,
                          int fieldBitMask,
                          int inputType,
                          int viewId) {
            this.customerFieldSettingsDescriptorId = descriptorId;
            this.subContactFieldSettingsDescriptorId = subcontactsDescriptorId;
            this.fieldBitMask = fieldBitMask;
            this.inputType = inputType;
            this.viewId = viewId;
        }

        /**
         * SUB_CONTACT_FORM gives the sub-contact id; any other entityType, including EMPLOYEE_FORM
         * and PRODUCT_FORM, gives the customer id.
         */
        public int getDescriptorId(int entityType){
            return entityType == SUB_CONTACT_FORM ?
                    this.subContactFieldSettingsDescriptorId : this.customerFieldSettingsDescriptorId;
        }
        public int getBitMask() { return this.fieldBitMask; }
        public int getInputType() { return this.inputType; }
        public int getViewId() { return this.viewId; }

        /**
         * Linear scan in declaration order, so when ids repeat the first match wins; returns null
         * when nothing matches.
         */
        public static CustomerFormField fromDescriptorId(int descriptorId, int entityType) {
            for (CustomerFormField formField : values()) {
                if (formField.getDescriptorId(entityType) == descriptorId) {
                    return formField;
                }
            }
            return null;
        }

        /**
         * Matches exact equality only, so a combined mask such as NAMES (0b11) returns null, and
         * -1 returns Receipts, the first constant with no bit.
         */
        public static CustomerFormField fromBitMask(int bitMask) {
            for (CustomerFormField formField : values()) {
                if (formField.getBitMask() == bitMask) {
                    return formField;
                }
            }
            return null;
        }
    }

    /**
     * Descriptor ids for employee fields, 101 to 122 with 118 and 119 unused.
     */
    public enum EmployeeFieldsName {
        FirstName(101),
        LastName(102),
        EmployeeCode(103),
        DateOfBirth(104),
        TitlePosition(105),
        PayRate(106),
        WorkPhone(107),
        CellPhone(108),
        Email(109),
        Address(110),
        Address2(111),
        City(112),
        Zip(113),
        Country(114),
        State(115),
        PinCode(116),
        Password(117),
        AssignedLocations(120),
        AccessPermission(121),
        BookingGroup(122);

        private int fieldSettingsDescriptorId;
        public int getDescriptorId() { return this.fieldSettingsDescriptorId; }

        EmployeeFieldsName(int id) {
            this.fieldSettingsDescriptorId = id;
        }
    }

    /**
     * Product fields with their input types; covers ProductFieldsName except RentalOrMembership
     * (208) and AllowNegativeQuantityInStorePickup (216).
     */
    public enum ProductFormField {
        Name(201, INPUT_TYPE_TEXT),
        SKU(202, INPUT_TYPE_TEXT),
        Code(203, INPUT_TYPE_TEXT),
        Category(204, INPUT_TYPE_OPTION),
        Vendor(205, INPUT_TYPE_OPTION),
        TaxCategory(206, INPUT_TYPE_OPTION),
        AllowPriceOverride(207, INPUT_TYPE_SWITCH),
        PayByMembership(209, INPUT_TYPE_SWITCH),
        ShortDescription(210, INPUT_TYPE_TEXT),
        Description(211, INPUT_TYPE_TEXT),
        Keywords(212, INPUT_TYPE_TEXT),
        Tags(213, INPUT_TYPE_TEXT),
        BinAisleNumber(214, INPUT_TYPE_TEXT),
        NotForSale(215, INPUT_TYPE_SWITCH),
        IsCustomerFavorite(217, INPUT_TYPE_SWITCH),
        NeedsPreparation(218, INPUT_TYPE_SWITCH),
        SellOnline(219, INPUT_TYPE_SWITCH),
        Price(2020, INPUT_TYPE_NUMERIC_TEXT_BOX),
        Cost(2021, INPUT_TYPE_NUMERIC_TEXT_BOX),
        PurchasingStockUnit(2022, INPUT_TYPE_OPTION),
        Brand(2024, INPUT_TYPE_OPTION),
        EcommerceName(2025, INPUT_TYPE_TEXT),
        SerialNumber(2028, INPUT_TYPE_SWITCH);

        private final int fieldSettingsDescriptorId;
        private final int inputType;

        public int getInputType() {
            return inputType;
        }

        public int getDescriptorId() {
            return this.fieldSettingsDescriptorId;
        }

        ProductFormField(int id, int inputType) {
            this.fieldSettingsDescriptorId = id;
            this.inputType = inputType;
        }
    }

    /**
     * Descriptor ids only, for the full product field set, with the same ids as ProductFormField.
     */
    public enum ProductFieldsName {
        Name(201),
        SKU(202),
        Code(203),
        Category(204),
        Vendor(205),
        TaxCategory(206),
        AllowPriceOverride(207),
        RentalOrMembership(208),
        PayByMembership(209),
        ShortDescription(210),
        Description(211),
        Keywords(212),
        Tags(213),
        BinAisleNumber(214),
        NotForSale(215),
        AllowNegativeQuantityInStorePickup(216),
        IsCustomerFavorite(217),
        NeedsPreparation(218),
        SellOnline(219),
        Price(2020),
        Cost(2021),
        PurchasingStockUnit(2022),
        Brand(2024),
        EcommerceName(2025),
        SerialNumber(2028);

        private int fieldSettingsDescriptorId;
        public int getDescriptorId() { return this.fieldSettingsDescriptorId; }

        ProductFieldsName(int id) {
            this.fieldSettingsDescriptorId = id;
        }
    }

    /**
     * Display label; getSubContactsTitle and getInactiveFieldLabel show it and
     * getVisibleCustomerFields sorts by it.
     */
    @Column
    public String name;
    @Column
    public String section;
    /**
     * When false, isVisible(Map) returns false and getVisibleCustomerFields leaves the row out.
     */
    @Column
    public boolean show;
    @Column
    public boolean isMandatory;
    /**
     * JSON text; the keys read here are IsExpirable, Values (option id to label) and
     * VisibilityCondition.
     */
    @Column
    public String additionalSettings;
    /**
     * One of the *_FORM entity codes.
     */
    @Column
    public Integer entity;
    @Column
    public Integer displayOrder;

    /**
     * For built-in fields this equals the enum descriptor id, and getVisibleCustomerFields treats
     * any other id as a custom field.
     */
    @Column
    public Integer fieldSettingDescriptorId;
    /**
     * When several rows share a descriptor and entity, the finders return a row with a non-null
     * companyId before one without.
     */
    @Column
    public Integer companyId;

    /**
     * One of the INPUT_TYPE_* values, or null, which isVisible(Map) and isExpirable treat as not
     * matching.
     */
    @Column
    public Integer inputType;

    /**
     * Not a column, so the flag lives only in memory and is independent of show and
     * isVisible(Map).
     */
    private boolean mIsVisible;
    public boolean isVisible() {
        return mIsVisible;
    }
    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    /**
     * Only a date field can be expirable; missing settings, a missing key or malformed JSON all
     * give false.
     */
    public boolean isExpirable() {
        if (additionalSettings != null && inputType != null && inputType == INPUT_TYPE_DATE) {
            try {
                JSONObject o = new JSONObject(additionalSettings);
                return o.optBoolean(IS_EXPIRABLE, false );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Null when additionalSettings is empty, holds no VisibilityCondition object, or fails to
     * parse.
     */
    public VisibilityCondition getVisibilityCondition() {
        return VisibilityCondition.fromJson(additionalSettings);
    }

    /**
     * Created lazily and reset to null by resetCustomFieldCache.
     */
    private static Map<Integer, DBFormFieldSettings> fieldCache;

    /**
     * Matches on fieldSettingDescriptorId alone, whatever the entity.
     */
    public static DBFormFieldSettings getCustomField(final Integer descriptorId) {
        if (fieldCache == null) {
            fieldCache = new HashMap<>();
        }
        if (!fieldCache.containsKey(descriptorId)) {
            DBFormFieldSettings formField = new Select()
                    .from(DBFormFieldSettings.class)
                    .where("fieldSettingDescriptorId = ?", descriptorId)
                    .executeSingle();
            // A null result is stored too, and the containsKey check counts it as cached, so a
            // missing descriptor is not queried again until the cache is reset.
            fieldCache.put(descriptorId, formField);
        }
        return fieldCache.get(descriptorId);
    }

    public static void resetCustomFieldCache() {
        fieldCache = null;
    }
    public static void resetVisibleCustomerFieldsCache() {
        sVisibleCustomerFieldsCache = new HashMap<>();
    }
    public static void clearCache() {
        resetCustomFieldCache();
        resetVisibleCustomerFieldsCache();
    }

    /**
     * formData maps a descriptor id to that field's current value as a string; a field with a
     * complete condition is visible only when the controlling field's value equals the condition
     * value.
     */
    public boolean isVisible(Map<Integer, String> formData){
        if(!show)
            return false;

        VisibilityCondition condition = getVisibilityCondition();
        // An absent or partial condition leaves visibility to the show flag alone.
        if(condition == null || condition.id == null || condition.value == null)
            return true;

        // A condition exists but there are no values to test it against, so the field stays
        // hidden.
        if(formData == null || formData.isEmpty())
            return false;

        String formValue = formData.get(condition.id);
        DBFormFieldSettings conditionFormField = getCustomField(condition.id);
        if(formValue == null || conditionFormField == null || conditionFormField.inputType == null)
            return false;

        // Switch values arrive as "true"/"false" while conditions store "1"/"0": "TRUE" becomes
        // "1" and then matches a condition value of "1".
        if(conditionFormField.inputType == INPUT_TYPE_SWITCH){
            formValue = (Boolean.TRUE.toString().equalsIgnoreCase(formValue) ? "1" : "0");
        }

        // Case-sensitive string equality.
        return formValue.equals(condition.value);
    }

    /**
     * Builds an option id to label map from the "Values" object, ordered by label ignoring case,
     * e.g. {"2":"beta","1":"Alpha"} gives 1=Alpha, 2=beta; returns null for no settings, no Values
     * object or malformed JSON.
     */
    public Map<Integer, String> getListValues() {
        if (additionalSettings == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(additionalSettings);
            JSONObject values = o.optJSONObject("Values");
            if (values == null) {
                return null;
            }

            Iterator<String> iterator = values.keys();
            List<Pair<Integer, String>> list = new ArrayList<>();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    String value = values.optString(key);
                    // A non-numeric key throws here and only that entry is skipped.
                    Integer id = Integer.valueOf(key);
                    if (value != null) {
                        list.add(new Pair<>(id, value));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            //sort values by alphabet
            Collections.sort(list, new Comparator<Pair<Integer, String>>() {
                public int compare(Pair<Integer, String> p1, Pair<Integer, String> p2) {
                    return p1.second.compareToIgnoreCase(p2.second);
                }
            });

            // The LinkedHashMap keeps the sorted order; keys such as "1" and "01" both parse to 1,
            // and the one that sorts later overwrites the other.
            Map<Integer, String> results = new LinkedHashMap<>();
            for (Pair<Integer, String> pair : list) {
                results.put(pair.first, pair.second);
            }
            return results;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * selectedValue is an option id as text; returns null for empty input, no options, a
     * non-numeric id or an unknown or empty label.
     */
    public String getOptionValueLabel(final String selectedValue){

        if(TextUtils.isEmpty(selectedValue))
            return null;

        Map<Integer, String> values = getListValues();
        if (values == null)
            return null;

        try {
            String optionLabel = values.get(Integer.valueOf(selectedValue));
            // Html.fromHtml turns markup and entities into plain text, e.g. "A &amp; B" becomes "A
            // & B".
            return !TextUtils.isEmpty(optionLabel) ? String.valueOf(Html.fromHtml(optionLabel)) : null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the non-deleted row for the enum field's descriptor id within entityType, e.g.
     * Inactive with SUB_CONTACT_FORM queries descriptor 6569.
     */
    public static DBFormFieldSettings findCustomerFieldByDescriptorId(CustomerFormField focusedFormField, int entityType) {
        int descriptorId = focusedFormField.getDescriptorId(entityType);

        List<DBFormFieldSettings> customerFormFields = new Select()
                .from(DBFormFieldSettings.class)
                .where("isDeleted = 0")
                .and("entity = ?", entityType)
                .and("fieldSettingDescriptorId = ?", descriptorId)
                .execute();
        if (customerFormFields.isEmpty()) {
            return null;
        }

        // Prefer a company-specific field over a default one
        if (customerFormFields.size() > 1) {
            for (DBFormFieldSettings formField : customerFormFields) {
                if (formField.companyId != null) {
                    return formField;
                }
            }
        }

        // One row, or several with none carrying a companyId, yields the first row returned.
        return customerFormFields.get(0);
    }

    /**
     * Keyed by entity type, input type filter and pet flag; replaced by an empty map in
     * resetVisibleCustomerFieldsCache.
     */
    private static Map<String, List<DBFormFieldSettings>> sVisibleCustomerFieldsCache = new HashMap<>();

    public static List<DBFormFieldSettings> getVisibleCustomerFields(int entityType){
        return getVisibleCustomerFields(entityType, INPUT_TYPE_ALL);
    }
    /**
     * Returns non-deleted, shown custom fields of entityType ordered by name, optionally limited
     * to one input type; the cache key for entityType 0, option fields and a pet company is
     * "0_3_true".
     */
    public static List<DBFormFieldSettings> getVisibleCustomerFields(int entityType, int requiredInputType){
        // The pet flag is part of the key because it changes which descriptors are excluded.
        boolean showPetDescriptors = DBCompany.isPetIndustry();

        String cacheKey = String.format("%s_%s_%s", entityType, requiredInputType, showPetDescriptors);
        List<DBFormFieldSettings> cachedFields = sVisibleCustomerFieldsCache.get(cacheKey);
        if(cachedFields != null){
            return cachedFields;
        }
        // Built-in customer fields are excluded; only custom fields are returned
        List<Integer> inactiveDescriptorIds = ListHelper.select(
                Arrays.asList(CustomerFormField.values()), formField ->
                        formField == CustomerFormField.Inactive ? 0 : formField.getDescriptorId(entityType));

        // Before this, the exclusion list holds each built-in descriptor id for entityType with
        // Inactive mapped to 0, so for SUB_CONTACT_FORM the Inactive row (6569) is not excluded;
        // non-pet companies also exclude the 13 pet descriptors 372 to 384.
        if(!showPetDescriptors){
            inactiveDescriptorIds.addAll(DBFormFieldSettings.ALL_PET_DESCRIPTORS);
        }

        String fieldsWhere = String.format("isDeleted = 0 AND show = 1 and fieldSettingDescriptorId not in (%s)", ListHelper.join(inactiveDescriptorIds));
        From fieldsQuery = new Select()
                .from(DBFormFieldSettings.class)
                .where(fieldsWhere)
                .and("entity = ?", entityType);
        // INPUT_TYPE_ALL adds no input type clause.
        if (requiredInputType != INPUT_TYPE_ALL) {
            fieldsQuery.and("inputType = ?", requiredInputType);
        }
        List<DBFormFieldSettings> fields = fieldsQuery.orderBy("name").execute();
        if(fields == null){
            fields = new ArrayList<>();
        }
        // Callers get the same list instance that is cached, so changing it changes later results
        // for this key.
        sVisibleCustomerFieldsCache.put(cacheKey, fields);
        return fields;
    }

    public static String getSubContactsTitle() {
        return getSubContactsTitle(true);
    }

    /**
     * Uses the name of the non-deleted SubContacts row (customer descriptor 21), or the localized
     * default when it is absent or empty, lowercased into the add or edit title string.
     */
    public static String getSubContactsTitle(boolean forAddButton) {
        DBFormFieldSettings subContactsField = new Select()
                .from(DBFormFieldSettings.class)
                .where("isDeleted = 0 AND fieldSettingDescriptorId = ?",
                        CustomerFormField.SubContacts.getDescriptorId(CUSTOMER_FORM))
                .executeSingle();
        String sub_contact = subContactsField != null && !TextUtils.isEmpty(subContactsField.name)
                ? subContactsField.name : LocalizationManager.getString(R.string.sub_contact);
        return forAddButton
                ? LocalizationManager.getString(R.string.add_sub_contact_title, sub_contact.toLowerCase())
                : LocalizationManager.getString(R.string.edit_sub_contact_title, sub_contact.toLowerCase());
    }

    /**
     * Same choice as findCustomerFieldByDescriptorId for the product entity: the first row with a
     * companyId, else the first row, or null when nothing matches.
     */
    public static DBFormFieldSettings findProductFieldByDescriptorId(int descriptorId) {
        List<DBFormFieldSettings> productFormFields = new Select()
                .from(DBFormFieldSettings.class)
                .where("isDeleted = 0")
                .and("entity = ?", PRODUCT_FORM)
                .and("fieldSettingDescriptorId = ?", descriptorId)
                .execute();
        if (productFormFields == null || productFormFields.isEmpty()) {
            return null;
        }

        return ListHelper.firstOrDefault(productFormFields, formField -> formField.companyId != null,
                productFormFields.get(0));
    }

    /**
     * Reads the sub-contact Inactive row, descriptor 6569, and falls back to the localized label
     * when that row is absent.
     */
    public static String getInactiveFieldLabel() {
        DBFormFieldSettings inactiveField = findCustomerFieldByDescriptorId(CustomerFormField.Inactive, SUB_CONTACT_FORM);
        return inactiveField != null
                ? inactiveField.name
                : LocalizationManager.getString(R.string.cc_inactive);
    }


    /**
     * Id is the descriptor id of the controlling field and Value the string it must equal; Gson
     * maps the JSON names through SerializedName.
     */
    public static class VisibilityCondition implements Serializable {
        @SerializedName("Id")
        public Integer id;

        @SerializedName("Value")
        public String value;

        /**
         * Expects additionalSettings shaped like {"VisibilityCondition":{"Id":...,"Value":...}};
         * an empty string, a missing or empty object, or malformed JSON gives null.
         */
        public static VisibilityCondition fromJson(String jsonString){
            if(TextUtils.isEmpty(jsonString))
                return null;

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject conditionJsonObject = jsonObject.optJSONObject("VisibilityCondition");
                if(conditionJsonObject == null || conditionJsonObject.length() == 0)
                    return null;

                return JsonParser.fromJson(conditionJsonObject.toString(), VisibilityCondition.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Consecutive descriptor ids 372 to 384.
     */
    public static final int PET_DESCRIPTOR_PET_TYPE = 372;
    public static final int PET_DESCRIPTOR_DOG_BREED = 373;
    public static final int PET_DESCRIPTOR_CAT_BREED = 374;
    public static final int PET_DESCRIPTOR_DOG_COAT = 375;
    public static final int PET_DESCRIPTOR_CAT_COAT = 376;
    public static final int PET_DESCRIPTOR_WEIGHT = 377;
    public static final int PET_DESCRIPTOR_DOG_SIZE = 378;
    public static final int PET_DESCRIPTOR_CAT_SIZE = 379;
    public static final int PET_DESCRIPTOR_RABIES = 380;
    public static final int PET_DESCRIPTOR_HEART_CONDITION = 381;
    public static final int PET_DESCRIPTOR_DIABETIC_CONDITION = 382;
    public static final int PET_DESCRIPTOR_BLIND_CONDITION = 383;
    public static final int PET_DESCRIPTOR_DEAF_CONDITION = 384;

    @IntDef({PET_DESCRIPTOR_PET_TYPE, PET_DESCRIPTOR_DOG_BREED, PET_DESCRIPTOR_CAT_BREED,
            PET_DESCRIPTOR_DOG_COAT, PET_DESCRIPTOR_CAT_COAT, PET_DESCRIPTOR_WEIGHT,
            PET_DESCRIPTOR_DOG_SIZE, PET_DESCRIPTOR_CAT_SIZE, PET_DESCRIPTOR_RABIES,
            PET_DESCRIPTOR_HEART_CONDITION, PET_DESCRIPTOR_DIABETIC_CONDITION,
            PET_DESCRIPTOR_BLIND_CONDITION, PET_DESCRIPTOR_DEAF_CONDITION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PetDescriptor {}

    /**
     * Excluded by getVisibleCustomerFields when the company is not in the pet industry.
     */
    public static final Set<Integer> ALL_PET_DESCRIPTORS = new HashSet<>(Arrays.asList(
            PET_DESCRIPTOR_PET_TYPE,
            PET_DESCRIPTOR_DOG_BREED,
            PET_DESCRIPTOR_CAT_BREED,
            PET_DESCRIPTOR_DOG_COAT,
            PET_DESCRIPTOR_CAT_COAT,
            PET_DESCRIPTOR_WEIGHT,
            PET_DESCRIPTOR_DOG_SIZE,
            PET_DESCRIPTOR_CAT_SIZE,
            PET_DESCRIPTOR_RABIES,
            PET_DESCRIPTOR_HEART_CONDITION,
            PET_DESCRIPTOR_DIABETIC_CONDITION,
            PET_DESCRIPTOR_BLIND_CONDITION,
            PET_DESCRIPTOR_DEAF_CONDITION
    ));

    public static final int PET_TYPE_DOG = 1;
    public static final int PET_TYPE_CAT = 2;
    public static final int PET_TYPE_RODENT = 3;
    public static final int PET_TYPE_OTHER = 4;

    @IntDef({PET_TYPE_DOG, PET_TYPE_CAT, PET_TYPE_RODENT, PET_TYPE_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PetType {}
}
