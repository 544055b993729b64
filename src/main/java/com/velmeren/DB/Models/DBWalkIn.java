/*
 * Models a company's walk-in check-in setup: screen texts, images, colours, feature switches, a
 * timeout and a JSON description of the customer form. currentWalkIn caches the current company's
 * row once walk-in is enabled, and saving clears that cache. Getters supply fallbacks when the
 * stored text, colour or timeout is missing or unusable. setupCustomFormField turns the JSON form
 * description into per-field titles and three bit masks (new-guest visibility, repeat-guest
 * visibility and required) and hands them to ICAppearanceManager.
 */
package com.velmeren.DB.Models;

import android.graphics.Color;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
@Table(id = "_id", name = "DBWalkIn")
public class DBWalkIn extends SyncableEntity {

    @Column
    public Integer companyId;

    @Column
    public boolean enableLocalSync;

    @Column
    public String applicationTitle;

    @Column
    public String searchTitle;

    /**
     * JSON text; getNewGuestTitle reads its newGuestTitle key.
     */
    @Column
    public String newGuestButtonInfo;

    @Column
    public String backgroundImageUrl;

    @Column
    public String slideImageUrl1;

    @Column
    public String slideImageUrl2;

    @Column
    public String slideImageUrl3;

    /**
     * JSON object keyed by WalkInCustomerFormField names; each value holds customTitle, newGuest,
     * repeatGuest and isMandatory.
     */
    @Column
    public String customFormField;

    /**
     * Colour text in a form Color.parseColor accepts; read through getSafeButtonColor.
     */
    @Column
    public String buttonColor;

    @Column
    public String checkInButtonTitle;

    @Column
    public boolean showQueue;

    @Column
    public String thankYouPageTitle;

    @Column
    public String thankYouPageContent;

    @Column
    public String thankYouImageUrl;

    @Column
    public boolean enableService;

    @Column
    public boolean enableServiceProvider;

    @Column
    public boolean enableSubContact;

    @Column
    public boolean printServiceReceipt;

    @Column
    public Integer averageServiceTime;

    @Column
    public boolean enableCheckIn;

    @Column
    public boolean enableTextReminder;

    /**
     * In seconds; converted and bounded by getScreenTimeOut.
     */
    @Column
    public Integer timeOut;

    @Column
    public boolean enableTermsOfService;

    @Column
    public String termsOfService;

    /**
     * Shared cache for currentWalkIn, cleared on every save.
     */
    private static DBWalkIn sCurrentWalkInCache;
    /**
     * Shortest accepted screen timeout, in milliseconds.
     */
    public static final long MIN_TIMEOUT_VALUE = 5000;

    /**
     * Used both as JSON keys in the form description and as guest keys when the masks are saved.
     */
    public static final String NEW_GUEST = "newGuest";
    public static final String REPEAT_GUEST = "repeatGuest";

    public static DBWalkIn currentWalkIn() {
        DBCompany company = DBCompany.currentCompany();
        boolean enable_walk_in = company != null && company.enableWalkIn;
        // Queries only when nothing is cached and walk-in is enabled. A cached row is returned
        // even if walk-in has since been disabled, and a missing row is queried again on the next
        // call. The company id comes from UserSession, not from the company object.
        if (sCurrentWalkInCache == null && enable_walk_in) {
            int companyId = UserSession.getInstance().getCurrentCompanyId();
            sCurrentWalkInCache = new Select()
                    .from(DBWalkIn.class)
                    .where("companyId == ?", companyId)
                    .executeSingle();
        }
        return sCurrentWalkInCache;
    }

    public static boolean isAvailableInCurrentCompany() {
        DBCompany company = DBCompany.currentCompany();
        // All four conditions must hold, and currentWalkIn is evaluated last.
        return company != null &&
                company.enableWalkIn &&
                company.getBusinessType() == DBCompany.BusinessType.Service &&
                currentWalkIn() != null ;
    }

    @Override
    public boolean saveWithoutRelations() {
        // Clears the shared cache so that currentWalkIn reloads after any save.
        sCurrentWalkInCache = null;
        return super.saveWithoutRelations();
    }

    public int getSafeButtonColor() {
        try {
            // Color.parseColor throws on null or unparseable text, which falls back to the theme's
            // secondary colour.
            return Color.parseColor(buttonColor);
        } catch (Exception e) {
            return ICAppearanceManager.colorFromCurrentTheme(R.attr.ic_theme_secondary_color);
        }
    }

    public String getTitleCheckInButton() {
        // An empty or null title falls back to a localized default.
        return (TextUtils.isEmpty(checkInButtonTitle)) ? LocalizationManager.getString(com.velmeren.R.string.walkin_tap_to_start) : checkInButtonTitle;
    }
    public String getThankYouPageContent() {
        return (TextUtils.isEmpty(thankYouPageContent)) ? LocalizationManager.getString(com.velmeren.R.string.walkin_no_final_page_content_specified) : thankYouPageContent;
    }

    public String getNewGuestTitle() {
        // "New" remains only when newGuestButtonInfo is null or not valid JSON; a JSON object
        // without newGuestTitle yields an empty string from optString.
        String result = "New";
        try {
            if (newGuestButtonInfo != null)
                result = new JSONObject(newGuestButtonInfo).optString("newGuestTitle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setupCustomFormField() {
        HashMap<WalkInCustomerFormField, FormFieldSettings> hashMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(customFormField);
            // An empty object returns before anything is saved, so earlier masks and titles stay
            // as they were.
            if (jsonObject.length() == 0) {
                return;
            }

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                // A key must match an enum constant name exactly; any other key is ignored.
                WalkInCustomerFormField field = WalkInCustomerFormField.findByName(name);
                if (field == null)
                    continue;

                JSONObject walkInJsonObj = jsonObject.optJSONObject(name);
                // A blank customTitle falls back to the field's built-in title, and a missing flag
                // reads as false.
                String title = walkInJsonObj.optString("customTitle");
                if (TextUtils.isEmpty(title)) {
                    title = field.getTitle();
                }
                boolean isVisibilityNewGuest = walkInJsonObj.optBoolean(DBWalkIn.NEW_GUEST);
                boolean isVisibilityRepeatGuest = walkInJsonObj.optBoolean(DBWalkIn.REPEAT_GUEST);
                boolean isMandatory = walkInJsonObj.optBoolean("isMandatory");

                hashMap.put(field, new FormFieldSettings(title, isVisibilityNewGuest, isVisibilityRepeatGuest, isMandatory));
            }
            /* balance and reward fields are always added as disabled */
            FormFieldSettings formFieldSettings = new FormFieldSettings(null, false, false,false);
            // These are put after the loop, so they overwrite any balance or reward entry from the
            // JSON; both entries share one settings object.
            hashMap.put(WalkInCustomerFormField.balance, formFieldSettings);
            hashMap.put(WalkInCustomerFormField.reward, formFieldSettings);

            saveFormFieldsParams(hashMap);
        } catch (JSONException e) {
            // Invalid JSON is only logged, and nothing is saved.
            LogManager.log("WalkInCustomerFormFields %s", e.getMessage());
        }
    }

    /**
     * Folds each field's bit into three masks and writes each mapped field's title.
     */
    private void saveFormFieldsParams(HashMap<WalkInCustomerFormField, FormFieldSettings> hashMap) {
        int intNewValueNewGuest = 0;
        int intNewValueRepeatGuest = 0;
        int intNewValueMandatory = 0;

        for (Map.Entry<WalkInCustomerFormField, FormFieldSettings> entry : hashMap.entrySet()) {
            WalkInCustomerFormField walkInCustomerFormField = entry.getKey();
            FormFieldSettings value = entry.getValue();

            int mbBitValue = walkInCustomerFormField.getCustomerEditFragmentField();
            DBFormFieldSettings.CustomerFormField customerFormField = walkInCustomerFormField.getCustomerFormField();

            // For example, firstName and email visible to new guests give a new-guest mask of
            // their two bits OR'd together.
            if (value.isVisibilityNewGuest()) {
                intNewValueNewGuest = intNewValueNewGuest | mbBitValue;
            }
            if (value.isVisibilityRepeatGuest()) {
                intNewValueRepeatGuest = intNewValueRepeatGuest | mbBitValue;
            }
            if (value.isMandatory()) {
                intNewValueMandatory = intNewValueMandatory | mbBitValue;
            }

            // Balance and reward have no CustomerFormField mapping, so no title is written for
            // them.
            if (customerFormField != null)
                ICAppearanceManager.setFieldTitle(DBFormFieldSettings.WALK_IN_CUSTOMER_FORM, customerFormField, value.getTitle());
        }

        ICAppearanceManager.setFormFieldsWalkIn(DBFormFieldSettings.WALK_IN_CUSTOMER_FORM, NEW_GUEST, "visibility_fields", intNewValueNewGuest);
        ICAppearanceManager.setFormFieldsWalkIn(DBFormFieldSettings.WALK_IN_CUSTOMER_FORM, REPEAT_GUEST, "visibility_fields", intNewValueRepeatGuest);
        // Required fields use one mask for both guest kinds, passed with an empty guest key.
        ICAppearanceManager.setFormFieldsWalkIn(DBFormFieldSettings.WALK_IN_CUSTOMER_FORM, "", "required_fields", intNewValueMandatory);
    }

    public Long getScreenTimeOut() {
        if (timeOut == null) {
            return null;
        }

        // timeOut is in seconds: 3 gives 3000 ms, which is under the 5000 minimum and so returns
        // null, while 30 gives 30000.
        long timeOutMills = timeOut * 1000;
        if (timeOutMills < MIN_TIMEOUT_VALUE) {
            return null;
        }

        return timeOutMills;
    }

    /**
     * Constant names are the JSON keys of customFormField. Each carries a default title, the
     * DBCustomer bit OR'd into the masks and, except for balance and reward, a CustomerFormField
     * used for titles.
     */
    public enum WalkInCustomerFormField {
        firstName("First name",DBCustomer.FIRST_NAME, DBFormFieldSettings.CustomerFormField.FirstName),
        lastName("Last name",DBCustomer.LAST_NAME, DBFormFieldSettings.CustomerFormField.LastName),
        email("Email",DBCustomer.EMAIL,DBFormFieldSettings.CustomerFormField.Email),
        cellPhone("Cell phone",DBCustomer.CELL_PHONE, DBFormFieldSettings.CustomerFormField.CellPhone),
        workPhone("Work phone",DBCustomer.WORK_PHONE, DBFormFieldSettings.CustomerFormField.WorkPhone),
        gender("Gender",DBCustomer.GENDER, DBFormFieldSettings.CustomerFormField.Gender),
        address1("Address 1",DBCustomer.ADDRESS1, DBFormFieldSettings.CustomerFormField.Address),
        address2("Address 2",DBCustomer.ADDRESS2, DBFormFieldSettings.CustomerFormField.Address2),
        city("City",DBCustomer.CITY, DBFormFieldSettings.CustomerFormField.City),
        zipCode("Zip",DBCustomer.ZIP, DBFormFieldSettings.CustomerFormField.Zip),
        stateProvince("State",DBCustomer.STATE, DBFormFieldSettings.CustomerFormField.State),
        country("Country",DBCustomer.COUNTRY, DBFormFieldSettings.CustomerFormField.Country),
        balance("Balance", DBCustomer.BALANCE, null),
        reward("Reward", DBCustomer.REWARD, null);

        private final String title;
        private int mCustomerEditFragmentField;
        private DBFormFieldSettings.CustomerFormField mCustomerFormField;


        public int getCustomerEditFragmentField() {
            return mCustomerEditFragmentField;
        }

        public DBFormFieldSettings.CustomerFormField getCustomerFormField() {
            return mCustomerFormField;
        }

        WalkInCustomerFormField(String text, int value, DBFormFieldSettings.CustomerFormField customerFormField) {
            title = text;
            this.mCustomerEditFragmentField = value;
            this.mCustomerFormField = customerFormField;
        }

        public String getTitle() {
            return title;
        }

        public static WalkInCustomerFormField findByName(String name) {
            for (WalkInCustomerFormField item : values()) {
                if (item.name().equals(name)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Holds the title and flags read from the JSON for one field; saveFormFieldsParams consumes
     * them.
     */
    private class FormFieldSettings {
        private String mTitle;
        private boolean isVisibilityNewGuest;
        private boolean isVisibilityRepeatGuest;
        private boolean isMandatory;

        boolean isMandatory() {
            return isMandatory;
        }

        public boolean isVisibilityNewGuest() {
            return isVisibilityNewGuest;
        }

        public boolean isVisibilityRepeatGuest() {
            return isVisibilityRepeatGuest;
        }

        public String getTitle() {
            return mTitle;
        }

        private FormFieldSettings(String title, boolean isVisibilityNewGuest, boolean isVisibilityRepeatGuest, boolean isMandatory) {
            this.mTitle = title;
            this.isVisibilityNewGuest = isVisibilityNewGuest;
            this.isVisibilityRepeatGuest = isVisibilityRepeatGuest;
            this.isMandatory = isMandatory;
        }

    }
}
