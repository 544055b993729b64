/*
 * Builds and runs an Android form that edits one customer record. It creates form items from
 * stored field settings, or from bit masks for the walk-in form, groups them into ordered
 * sections, copies a DBCustomer into the items and back, and validates the result. setCustomer
 * should run before the view is created, so that custom fields and defaults can be read from the
 * customer. onCreateView then builds items and sections, onViewCreated loads option lists and
 * values, and invalidateView applies per-field visibility. Edits flow through
 * onFormItemValueChanged, and validate runs the synchronous checks before an asynchronous
 * duplicate customer code check that reports through a callback.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerType;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBGroup;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CustomerSearchExactTask;
import com.velmeren.Syncronization.Specific.CustomerSearchSyncManager;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerEditFormHelper;
import com.velmeren.UI.Shared.Components.CustomerInfoSection;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.PhoneInputFormItem;
import com.velmeren.UI.Shared.Forms.Specific.AddressAutocompleteFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.TitleValueFormItem;
import com.velmeren.UI.Shared.Forms.Validation.EmailValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.PhoneNumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.StringLengthValidator;
import com.velmeren.UI.Shared.Forms.Validation.ZipCodeValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Address autocomplete results arrive through onPlaceReceived, which fills the address, city, zip,
 * country and state items.
 */
public class CustomerEditFragment extends FormFragment implements AddressAutocompleteFormItem.EventListener {

    /**
     * Sent on pause and on resume with CUSTOMER_EDIT_FRAGMENT_ACTIVE as a boolean extra: false on
     * pause, true on resume.
     */
    public static final String MODAL_BACKGROUND_STATE_CHANGE_REQUESTED = "MODAL_BACKGROUND_STATE_CHANGE_REQUESTED";
    public static final String CUSTOMER_EDIT_FRAGMENT_ACTIVE = "CUSTOMER_EDIT_FRAGMENT_ACTIVE";
	/**
	 * Broadcast observed while the fragment is subscribed; on receipt the edit form helper shows
	 * its save dialog, or nothing happens if no helper is set.
	 */
	public static final String DISABLED_BACKGROUND_PRESSED = "DISABLED_BACKGROUND_PRESSED";

    private final int mLayoutResource = R.layout.fragment_customer_edit;
    /**
     * Selects which form's field settings are read. WALK_IN_CUSTOMER_FORM switches field creation,
     * titles and required checks to the bit-mask path. It must be set before the view is created,
     * because initFields reads it then.
     */
    private int mModelFormType = DBFormFieldSettings.CUSTOMER_FORM;
    private ScrollView mScrollView;
    private LinearLayout mContentLayout;

    private DBCustomer mCustomer;
    /**
     * Snapshot made in setCustomer that holds only the cell phone, first name, last name and
     * rebuilt full name from the starting record.
     */
    private DBCustomer mOldCustomer;

    // Customer Fields
    private AddressAutocompleteFormItem mAddress1Item;
    private TextInputFormItem mAddress2Item;
    private TextInputFormItem mCityItem;
    private OptionFormItem mStateItem;
    private OptionFormItem mCountryItem;
    private OptionFormItem mPreferredSalespersonItem;
    private TextInputFormItem mFirstNameItem;
    private TextInputFormItem mLastNameItem;
    private TextInputFormItem mCustomerCodeItem;
    private PhoneInputFormItem mCellPhoneItem;
    private PhoneInputFormItem mWorkPhoneItem;
    private TextInputFormItem mEmailItem;
    private DateFormItem mBirthdayItem;
    private TextInputFormItem mZipItem;
    private OptionFormItem mGenderItem;
    private OptionFormItem mLeadSourceItem;
    private OptionFormItem mCustomerTypeItem;
    private OptionFormItem mContactPreferenceItem;
    /**
     * Copied from the model and written back in formToModel; the Inactive custom switch overrides
     * it whenever getCustomFieldsValues runs.
     */
    private boolean mArchived;

    /**
     * Result of the last duplicate check: another customer with the same code, or null when none
     * was found or the remote search failed.
     */
    private DBCustomer mCustomerCodeDuplicate;
    /**
     * The remote exact search in progress, if any; a newer check aborts it before starting its
     * own.
     */
    private CustomerSearchSyncManager mCustomerSearchSyncManager;

    /**
     * Optional helper that owns the save dialog; the disabled background receiver does nothing
     * while it is null.
     */
    @Nullable private CustomerEditFormHelper mEditFormHelper;

    public CustomerEditFormHelper getEditFormHelper() {
        return mEditFormHelper;
    }

    public void setEditFormHelper(@Nullable CustomerEditFormHelper editFormHelper) {
        mEditFormHelper = editFormHelper;
    }

    @Nullable
    public DBGroup getSelectedLeadSource() {
        // Returns null when no lead source item was created for this form.
        return mLeadSourceItem == null ? null : (DBGroup) mLeadSourceItem.getValue();
    }

    public static final int CUSTOMER_TYPE = 999999;
    /**
     * Code that the cached mCustomerCodeDuplicate belongs to. It is set only after a local
     * duplicate is found or a remote search succeeds, so a failed search is run again on the next
     * check.
     */
    private String mLastValidatedCustomerCode;
    /**
     * Non-null while a duplicate error dialog is open; showCustomerCodeDuplicateError uses it to
     * keep a second dialog from opening.
     */
    private AlertDialog mDuplicateErrorDialog;
    /**
     * Custom field values keyed by descriptor id. setupCustomFields loads them from the customer,
     * and invalidateCustomFields merges edited values into them before visibility rules are
     * evaluated.
     */
    private Map<Integer, String> mCurrentCustomFieldsValues = new HashMap<>();
    /**
     * One entry per custom field item created, in creation order; each entry's text value is what
     * formToModel writes back to the customer.
     */
    private List<CustomFieldItem> mCurrentCustomFields = new ArrayList<>();
    /**
     * Form items grouped by section title. It is cleared and refilled in onCreateView, then turned
     * into views by createForm.
     */
    private Map<String, List<FormFieldItem>> mSectionsMap = new HashMap<>();

    private final BroadcastReceiver mDisabledBackgroundPressedReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
			CustomerEditFormHelper helper = getEditFormHelper();
			if (helper == null) return;
			helper.showSaveFormDialog(CustomerEditFragment.this);
        }
    };

    public void setModelFormType(int formType){
        mModelFormType = formType;
    }

    private boolean mShowCustomFields = true;

    /**
     * When set, these masks decide visibility and requiredness of the built-in fields; when null,
     * the stored DBFormFieldSettings decide.
     */
    @Nullable public Integer mVisibilityFieldFlags;
    @Nullable public Integer mRequiredFieldFlags;

    @Nullable
    private Integer getVisibilityFieldFlags() {
        return mVisibilityFieldFlags;
    }

    @Nullable
    private DBFormFieldSettings getFieldSettings(int fieldFlag) {
        // Maps one bit flag back to its form field; an unknown flag yields null settings, which
        // callers treat as hidden and not required.
        DBFormFieldSettings.CustomerFormField formField = DBFormFieldSettings.CustomerFormField.fromBitMask(fieldFlag);
        return formField == null ? null : getFieldSettings(formField);
    }

    @Nullable
    private DBFormFieldSettings getFieldSettings(@NonNull DBFormFieldSettings.CustomerFormField  formField) {
        return DBFormFieldSettings.findCustomerFieldByDescriptorId(formField, mModelFormType);
    }

    /**
     * Tags the item with its Integer flag, which showFieldProgress and validateRequiredFields
     * later look up. The item is hidden when the flag is absent from the visibility mask, or, with
     * no mask, when its settings are missing or not shown.
     */
    private void showFieldForFlag(@Nullable FormItem formItem, int fieldFlag) {
        if (formItem == null) return;

        formItem.setTag(fieldFlag);

        Integer visibilityFieldFlags = getVisibilityFieldFlags();
        if (visibilityFieldFlags != null) {
            formItem.setHidden((visibilityFieldFlags & fieldFlag) == 0);
        } else {
            @Nullable DBFormFieldSettings fieldSettings = getFieldSettings(fieldFlag);
            formItem.setHidden((fieldSettings == null ||  !fieldSettings.show));
        }

        // 32: store credit, 64: loyalty
        if ((fieldFlag == 32) || (fieldFlag == 64)) {
            // These checks replace the mask result. Without the permission, or for a customer with
            // a parent, the field is hidden; otherwise store credit follows the company switch and
            // shows when there is no company, and loyalty follows DBLoyaltyProgram.isBuiltIn. For
            // example, flag 32 with permission, no parent and storeCreditEnabled true is shown
            // even if the mask leaves bit 32 clear.
            boolean hasStoreCreditPermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.EDIT_CREDIT_BALANCE_REWARD);
            // store credit disallowed for subcustomer
            boolean isSubcustomer = getCustomer() != null && getCustomer().hasParent();
            if (!hasStoreCreditPermission || isSubcustomer) {
                formItem.setHidden(true);
            } else {
                DBCompany company = DBCompany.currentCompany();
                if (fieldFlag == 32) {
                    formItem.setHidden((company != null) && !company.storeCreditEnabled);
                }
               if (fieldFlag == 64) {
                    formItem.setHidden(!DBLoyaltyProgram.isBuiltIn());
               }
            }
        }
    }

    /**
     * A mask of zero or below becomes Integer.MAX_VALUE, which has bits 0 to 30 set, so every
     * built-in field passes the mask check. For example, setVisibilityFieldFlags(0) shows all
     * fields the other rules allow. The view is refreshed at once.
     */
    public void setVisibilityFieldFlags(int mask) {
        mVisibilityFieldFlags = mask > 0 ? mask : Integer.MAX_VALUE;
        invalidateView();
    }

    /**
     * Nothing is refreshed here. Titles and most validators read this mask only when the view is
     * built; the cell phone, state and contact checks read it again at validation.
     */
    public void setRequiredFieldFlags(int mask) {
        // defaults to first name and last name
        mRequiredFieldFlags = mask > 0 ? mask : 3;
    }

    @Nullable
    private Integer getRequiredFieldFlags() {
        return mRequiredFieldFlags;
    }

    /**
     * A set mask wins over settings. With mask 3, field 2 gives 2 & 3 = 2 and is required, while
     * field 4 gives 0 and is not. Without a mask, a field is required only if its settings exist,
     * are shown and are mandatory.
     */
    private boolean isRequiredField(int field){
        Integer requiredFieldFlags = getRequiredFieldFlags();
        if (requiredFieldFlags != null) {
            return (field & requiredFieldFlags) != 0;
        }

        @Nullable DBFormFieldSettings fieldSettings  = getFieldSettings(field);
        return (fieldSettings != null && fieldSettings.show && fieldSettings.isMandatory);
    }

    public int getLayoutResource() {
        return mLayoutResource;
    }

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);
        // Subscribing to and unsubscribing from the disabled background broadcast follows the base
        // class's calls.
        BroadcastManager.observeBroadcasts(subscribe, mDisabledBackgroundPressedReceiver, DISABLED_BACKGROUND_PRESSED);
    }

    public boolean isArchived() {
        return mArchived;
    }

    public void setArchived(boolean archived) {
        mArchived = archived;
    }

    public DBFormFieldSettings.CustomerFormField getFieldToFocus() {
        return mFieldToFocus;
    }

    public void setFieldToFocus(DBFormFieldSettings.CustomerFormField fieldToFocus) {
        this.mFieldToFocus = fieldToFocus;
    }

    /**
     * Field that gets focus and the keyboard at creation and on resume; null means the first name
     * item.
     */
    DBFormFieldSettings.CustomerFormField mFieldToFocus;

    /**
     * Finds the item by the Integer tag set in showFieldForFlag, so it works only after
     * invalidateView has tagged that item. Showing inflates one progress layout into the item
     * unless one is already there; hiding removes it if present.
     */
    private void showFieldProgress(int field, boolean show) {
        View rootView = getView();
        if (rootView == null) return;

        FormItem formItem = rootView.findViewWithTag(field);
        if (formItem == null) return;

        ProgressBar progressBar = formItem.findViewById(R.id.progress_bar);
        if (show) {
            if (progressBar != null) return;

            LayoutInflater.from(rootView.getContext())
                    .inflate(R.layout.form_item_progress, formItem);
        } else {
            if (progressBar != null) {
                formItem.removeView(progressBar);
            }
        }
    }

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    public DBCustomer getOldCustomer() {
        return mOldCustomer;
    }

    /**
     * The customer must not be null, because its fields are read at once. The form is filled
     * immediately if the view exists; otherwise onViewCreated copies the model. setupCustomFields
     * reads this customer in onCreateView, so custom fields appear only if the customer is set
     * first.
     */
    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
        mOldCustomer = DBCustomer.createNew();
        mOldCustomer.setCellPhone(customer.cellPhone);
        mOldCustomer.firstName= customer.firstName;
        mOldCustomer.lastName = customer.lastName;
        mOldCustomer.updateFullName();

        if(getView() != null) {
            modelToForm(customer);
        }
        LogManager.log("Edit customer: %s", customer);
    }

    public void setShowCustomFields(boolean showCustomFields) {
        mShowCustomFields = showCustomFields;
    }

    public boolean isShowCustomFields() { return mShowCustomFields; }

	/**
	 * Only scrolls the root view back to the top; field values stay as they are.
	 */
	public void resetToInitialState() {
		if(getView() != null) {
			getView().scrollTo(0, 0);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sections and custom field lists live on the fragment across view recreation, so they are
        // cleared before being rebuilt; otherwise items would be filed twice. The address listener
        // is attached only when the address field was created.
        View view = inflater.inflate(getLayoutResource(), container, false);
        mScrollView = view.findViewById(R.id.scroll_view);
        mContentLayout = view.findViewById(R.id.mainContentLayout);
        setForm((Form)view.findViewById(R.id.form));

        mSectionsMap.clear();
        mCurrentCustomFields.clear();
        initFields();
        createForm();

        if (mAddress1Item != null) {
            mAddress1Item.setAddressAutocompleteListener(this);
        }

        focusOnField();
        return view;
    }

    /**
     * For non-walk-in forms, a false result guarantees that fieldSettings is non-null, which
     * initFields relies on when it reads displayOrder and section. For the walk-in form, a null
     * mask skips every built-in field.
     */
    private boolean shouldSkipField(int modelFormType, Integer visibilityFieldFlags, @NonNull DBFormFieldSettings.CustomerFormField formField, @Nullable DBFormFieldSettings fieldSettings) {
        // walk in customer form (type 4): skip fields not set in the visibility flags
        // other forms: skip fields with type which is not specified in KNOWN_INPUT_TYPES, hidden fields and the Inactive field
        return modelFormType == DBFormFieldSettings.WALK_IN_CUSTOMER_FORM ?
                visibilityFieldFlags == null || (visibilityFieldFlags & formField.getBitMask()) == 0 :
                !DBFormFieldSettings.KNOWN_INPUT_TYPES.contains(formField.getInputType()) ||
                        fieldSettings == null ||
                        !fieldSettings.show ||
                        formField == DBFormFieldSettings.CustomerFormField.Inactive;
    }

    /**
     * Creates one item for each form field that is not skipped and files it under its section with
     * its display order; walk-in items go under the default section with no order. The casts below
     * rely on createFormItem building the class that matches each field's input type. A type that
     * createFormItem does not handle yields null and is skipped.
     */
    private void initFields() {
        for (DBFormFieldSettings.CustomerFormField formField : DBFormFieldSettings.CustomerFormField.values()) {
            DBFormFieldSettings fieldSettings = getFieldSettings(formField);
            Integer visibilityFieldFlags = getVisibilityFieldFlags();
            if (!shouldSkipField(mModelFormType, visibilityFieldFlags, formField, fieldSettings)) {
                TitleValueFormItem formItem = createFormItem(formField.getInputType(), formField, getFormItemTitle(formField));
                if (formItem == null) continue;

                if (mModelFormType == DBFormFieldSettings.WALK_IN_CUSTOMER_FORM) {
                    setupSectionMap(new CustomerEditFragment.FormFieldItem(formItem, null), null);
                } else {
                    setupSectionMap(new CustomerEditFragment.FormFieldItem(formItem, fieldSettings.displayOrder), fieldSettings.section);
                }
                switch (formField) {
                    case FirstName:
                        mFirstNameItem = (TextInputFormItem) formItem;
                        mFirstNameItem.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS |
                                InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                        break;
                    case LastName:
                        mLastNameItem = (TextInputFormItem) formItem;
                        mLastNameItem.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS |
                                InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                        break;
                    case CustomerCode:
                        mCustomerCodeItem = (TextInputFormItem) formItem;
                        break;
                    case CellPhone:
                        mCellPhoneItem = (PhoneInputFormItem) formItem;
                        break;
                    case WorkPhone:
                        mWorkPhoneItem = (PhoneInputFormItem) formItem;
                        break;
                    case Email:
                        mEmailItem = (TextInputFormItem) formItem;
                        mEmailItem.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;
                    case ContactPreference:
                        mContactPreferenceItem = (OptionFormItem) formItem;
                        break;
                    case PreferredProvider:
                        mPreferredSalespersonItem = (OptionFormItem) formItem;
                        break;
                    case DateOfBirth:
                        mBirthdayItem = (DateFormItem) formItem;
                        mBirthdayItem.setShowDateInput(true);
                        mBirthdayItem.setSelectOnlyDate(true);
                        break;
                    case Gender:
                        mGenderItem = (OptionFormItem) formItem;
                        break;
                    case LeadSource:
                        mLeadSourceItem = (OptionFormItem) formItem;
                        break;
                    case Address:
                        mAddress1Item = (AddressAutocompleteFormItem) formItem;
                        break;
                    case Address2:
                        mAddress2Item = (TextInputFormItem) formItem;
                        break;
                    case City:
                        mCityItem = (TextInputFormItem) formItem;
                        break;
                    case Zip:
                        mZipItem = (TextInputFormItem) formItem;
                        break;
                    case Country:
                        mCountryItem = (OptionFormItem) formItem;
                        break;
                    case State:
                        mStateItem = (OptionFormItem) formItem;
                        break;
                }
            }
        }

        // Customer type (option list)
        mCustomerTypeItem = (OptionFormItem) addFormItem(
                3,
                null,
                null,
                CUSTOMER_TYPE,
                LocalizationManager.getString(R.string.customer_type));

        // The customer type item above has no display order, so it sorts last in the default
        // section. Custom fields are filed after the built-in ones, but each goes to its own
        // section and display order.
        setupCustomFields();
    }

    /**
     * Builds an item and files it in a section; returns null when createFormItem does not handle
     * the input type.
     */
    private TitleValueFormItem addFormItem(int inputType, @Nullable Integer displayOrder, @Nullable String sectionDescription, Object tag, @Nullable String title) {
        TitleValueFormItem formItem = createFormItem(inputType, null, title);
        if (formItem == null) return null;

        formItem.setListener(getForm());
        setupSectionMap(new CustomerEditFragment.FormFieldItem(formItem, displayOrder), sectionDescription);
        return formItem;
    }

    /**
     * A null or empty section name files the item under the localized general title. Each list is
     * created on first use and appended to in call order; sorting happens later in createForm.
     */
    private void setupSectionMap(@NonNull FormFieldItem formItem, @Nullable String sectionDescription){
        if(TextUtils.isEmpty(sectionDescription)){
            sectionDescription = LocalizationManager.getString(R.string.general);
        }
        List<FormFieldItem> section = mSectionsMap.containsKey(sectionDescription) ? mSectionsMap.get(sectionDescription) : new ArrayList<>();
        if(!mSectionsMap.containsKey(sectionDescription)){
            mSectionsMap.put(sectionDescription, section);
        }
        if(section != null) {
            section.add(formItem);
        }
    }

    /**
     * Runs only while the view is being built, and only when custom fields are enabled and a
     * customer is set. No item is created for settings with no input type, mapping or range list
     * types, option types with no choices, or types outside KNOWN_INPUT_TYPES. Each created item
     * gets a CustomFieldItem tag holding its value as text, is filled from the stored value, and
     * joins its configured section.
     */
    private void setupCustomFields() {
        if (!isShowCustomFields()) { return; }

        List<DBFormFieldSettings> fields = DBFormFieldSettings.getVisibleCustomerFields(mModelFormType);
        DBCustomer customer = getCustomer();
        if (customer == null) return;
        mCurrentCustomFieldsValues = customer.getCustomFieldsValues();

        for (DBFormFieldSettings fieldSettings : fields) {
            if (fieldSettings.inputType == null ||
                    fieldSettings.inputType == DBFormFieldSettings.INPUT_TYPE_MAPPING_LIST ||
                    fieldSettings.inputType == DBFormFieldSettings.INPUT_TYPE_RANGE_LIST) continue;

            // Visibility is computed against the customer's stored values before the items exist;
            // invalidateCustomFields computes it again after the view is created.
            fieldSettings.setVisible(getVisibilityFor(fieldSettings));

            if (fieldSettings.inputType == DBFormFieldSettings.INPUT_TYPE_OPTION) {
                Map<Integer, String> options = fieldSettings.getListValues();
                boolean isSpinnerEmpty = (options == null) || options.isEmpty();
                if (isSpinnerEmpty) continue;
            }

            CustomFieldItem itemTag = new CustomFieldItem(fieldSettings);
            if (!DBFormFieldSettings.KNOWN_INPUT_TYPES.contains(fieldSettings.inputType)) continue;

            mCurrentCustomFields.add(itemTag);
            TitleValueFormItem formItem = createFormItem(fieldSettings.inputType,
                    itemTag,
                    fieldSettings.name + (fieldSettings.isMandatory ? "\u00a0<font color='#FF0000'>*</font>" : ""));
            if (formItem == null) continue;

            // The plain name serves as the content description, without the required-marker markup
            // the title may carry.
            formItem.setContentDescription(fieldSettings.name);
            String value = mCurrentCustomFieldsValues.get(itemTag.formFieldSettings.fieldSettingDescriptorId);
            // default value of field 372 for new customers in the pet industry
            if (Objects.equals(fieldSettings.fieldSettingDescriptorId, 372)
                    && !customer.isSaved()
                    && DBCompany.isPetIndustry() //pet industy
                    && TextUtils.isEmpty(value)) { //empty field value
                value = String.valueOf(1);
            }
            // The tag starts with the stored value or the default, so formToModel returns that
            // value unchanged if the field is never edited.
            itemTag.setValue(value);
            initCustomFieldValue(fieldSettings, formItem, value);
            setupSectionMap(new CustomerEditFragment.FormFieldItem(formItem, fieldSettings.displayOrder), fieldSettings.section);
        }
    }

    /**
     * Walk-in titles come from ICAppearanceManager and the required mask. Other forms use the
     * stored setting's name and mandatory flag, and fall back to the enum constant name when no
     * setting exists.
     */
    private String getFormItemTitle(@NonNull DBFormFieldSettings.CustomerFormField field) {
        return mModelFormType == DBFormFieldSettings.WALK_IN_CUSTOMER_FORM ?
                getWalkInCustomerTitle(field) :
                getCustomerTitle(field);
    }

    private String getWalkInCustomerTitle(@NonNull DBFormFieldSettings.CustomerFormField field) {
        String title = ICAppearanceManager.getFieldTitle(mModelFormType, field);
        // A required field's title gets a non-breaking space and a red asterisk, written as HTML
        // font markup.
        return isRequiredField(field.getBitMask()) ? title + "\u00a0<font color='#FF0000'>*</font>" : title;
    }

    private String getCustomerTitle(@NonNull DBFormFieldSettings.CustomerFormField field) {
        DBFormFieldSettings fieldSettings = getFieldSettings(field);
        if (fieldSettings != null) {
            return fieldSettings.isMandatory ? fieldSettings.name + "\u00a0<font color='#FF0000'>*</font>" : fieldSettings.name;
        } else {
            return field.name();
        }
    }

    /**
     * Builds an unattached item for an input type and returns null for any type the switch does
     * not handle. A CustomerFormField tag also sets the view id unless the field reports -1; other
     * tags, such as CustomFieldItem, set only the tag. Every item gets the form as listener and
     * the light title color.
     */
    @Nullable
    public TitleValueFormItem createFormItem(int inputType, Object itemTag, @Nullable String title) {
        TitleValueFormItem formItem = null;
        FragmentActivity activity = getActivity();
        switch (inputType) {
            case DBFormFieldSettings.INPUT_TYPE_TEXT:
				TextInputFormItem textInputFormItem = new TextInputFormItem(activity, null);
                formItem = textInputFormItem;
                textInputFormItem.getEditText().setBackground(ContextCompat.getDrawable(activity, androidx.appcompat.R.drawable.abc_edit_text_material));
                break;
			case DBFormFieldSettings.INPUT_TYPE_PHONE:
				PhoneInputFormItem phoneInputFormItem = new PhoneInputFormItem(activity, null);
                formItem = phoneInputFormItem;
                phoneInputFormItem.getEditText().setBackground(ContextCompat.getDrawable(activity, androidx.appcompat.R.drawable.abc_edit_text_material));
                break;
            case DBFormFieldSettings.INPUT_TYPE_NUMERIC_TEXT_BOX:
                NumberInputFormItem numberInputFormItem = new NumberInputFormItem(activity, null);
                formItem = numberInputFormItem;
                numberInputFormItem.setFragmentManager(getChildFragmentManager());
                break;
            case DBFormFieldSettings.INPUT_TYPE_DATE:
                DateFormItem dateFormItem = new DateFormItem(activity, null);
                formItem = dateFormItem;
                dateFormItem.setFragmentManager(getChildFragmentManager());
                dateFormItem.setShowHours(false); // hide hours selection
                dateFormItem.setSelectOnlyDate(true);
                // A date field whose title contains rabies, in any case, switches to direct date
                // entry with the expiry description instead of age mode.
                if (title != null && title.toLowerCase().contains("rabies")) {
                    dateFormItem.setShowDateInput(true);
                    dateFormItem.setAgeMode(false);
                    dateFormItem.setBirthdayDialogDescription(LocalizationManager.getString(R.string.rabies_expires));
                }
                DBCustomer customer = getCustomer();
                // For customers without a parent, the birth date also uses direct date entry.
                // Custom field tags are never CustomerFormField, so this applies only to built-in
                // fields.
                if (customer != null && !customer.hasParent() && (itemTag instanceof DBFormFieldSettings.CustomerFormField)) {
                    if (Objects.equals(itemTag, DBFormFieldSettings.CustomerFormField.DateOfBirth)) {
                        dateFormItem.setShowDateInput(true);
                        dateFormItem.setAgeMode(false);
                        dateFormItem.setBirthdayDialogDescription(LocalizationManager.getString(R.string.birthday));
                    }
                }
                break;
            case DBFormFieldSettings.INPUT_TYPE_OPTION:
                OptionFormItem optionFormItem = new OptionFormItem(activity, null);
                formItem = optionFormItem;
                optionFormItem.setFragmentManager(getChildFragmentManager());
                // The empty entry always takes position 0, which is why the drop-down draw
                // listeners in setupForm read models at position minus one.
                optionFormItem.setAlwaysShowEmptyValue(true);
                optionFormItem.setEmptyValueText(LocalizationManager.getString(R.string.none));
                break;
            case DBFormFieldSettings.INPUT_TYPE_ADDRESS:
                AddressAutocompleteFormItem addressAutocompleteFormItem = new AddressAutocompleteFormItem(activity, null);
                formItem = addressAutocompleteFormItem;
                addressAutocompleteFormItem.getEditText().setBackground(ContextCompat.getDrawable(activity, androidx.appcompat.R.drawable.abc_edit_text_material));
                break;
            case DBFormFieldSettings.INPUT_TYPE_SWITCH:
                formItem = new SwitchFormItem(activity, null);
                break;
            case DBFormFieldSettings.INPUT_TYPE_MAPPING_LIST:
            // Read-only types become text views; setupCustomFields never creates these, because it
            // skips both types earlier.
            case DBFormFieldSettings.INPUT_TYPE_RANGE_LIST:
                formItem = new TextViewFormItem(activity, null);
                break;
        }

        if (formItem == null) {
            return null;
        }

        if (itemTag != null) {
            formItem.setTag(itemTag);
            if (itemTag instanceof DBFormFieldSettings.CustomerFormField) {
                int viewId = ((DBFormFieldSettings.CustomerFormField) itemTag).getViewId();
                if (viewId != -1) {
                    formItem.setId(viewId);
                }
            }
        }

        if (title != null) {
            formItem.setTitle(title);
        }

        formItem.setListener(getForm());
        formItem.setTitleColor(ContextCompat.getColor(activity, R.color.text_title_light));

        return formItem;
    }

    /**
     * Does nothing before onCreateView has found the content layout, or when no item was filed.
     */
    private void createForm() {
        if (mContentLayout == null || mSectionsMap.isEmpty()) return;

        if (mModelFormType == DBFormFieldSettings.WALK_IN_CUSTOMER_FORM) {
            // walk in customer form has only one section
            List<FormFieldItem> formItems = mSectionsMap.values().iterator().next();
            // Walk-in items are added in filing order without sorting, and only the first map
            // entry is shown.
            for (FormFieldItem item : formItems) {
                mContentLayout.addView(item.getFormItem());
            }
        } else {
            List<String> sectionTitles = new ArrayList<>(mSectionsMap.size());
            sectionTitles.addAll(mSectionsMap.keySet());

            Map<CustomerInfoSection, Integer> sectionsMap = new HashMap<>();
            for (String sectionTitle : sectionTitles) {
                List<FormFieldItem> formItems = mSectionsMap.get(sectionTitle);
                if (formItems == null) continue;
                CustomerInfoSection section = (CustomerInfoSection) LayoutInflater.from(getActivity()).inflate(R.layout.customer_info_section, mContentLayout, false);
                section.setTitle(sectionTitle);
                section.setTag(section);

                // Null display orders read as Integer.MAX_VALUE through getDisplayOrder, so the
                // comparison never sees null, and such items sort last.
                formItems.sort((item1, item2) -> item1.getDisplayOrder().compareTo(item2.getDisplayOrder()));
                // a section is ordered by the display order of its first item
                sectionsMap.put(section, formItems.get(0).getDisplayOrder());
                for(FormFieldItem item : formItems) {
                    section.addItem(item.getFormItem());
                }
            }

            // Sections are added in ascending order of their smallest display order. For example,
            // a section with orders 5 and 2 gets key 2 and comes before a section whose only order
            // is 3. Sections with equal keys keep the HashMap's iteration order.
            List<Map.Entry<CustomerInfoSection, Integer>> sortedList = new ArrayList<>(sectionsMap.entrySet());
            sortedList.sort(Map.Entry.comparingByValue());

            for(Map.Entry<CustomerInfoSection, Integer> sectionItem : sortedList) {
                CustomerInfoSection section = sectionItem.getKey();
                mContentLayout.addView(section);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. setupForm loads option lists and validators before modelToForm
        // selects values from those lists. Custom field visibility is then recomputed from the
        // loaded values, and finally sections with no visible item are hidden.
        super.onViewCreated(view, savedInstanceState);

        setupForm();

        modelToForm(mCustomer);
        invalidateCustomFields();
        invalidateVisibilitySections();
    }

    @Override
    public void onPause() {
        // Tells listeners that the edit screen is no longer active; onResume sends the same
        // broadcast with true.
        Intent actionIntent = new Intent(MODAL_BACKGROUND_STATE_CHANGE_REQUESTED);
        actionIntent.putExtra(CUSTOMER_EDIT_FRAGMENT_ACTIVE, false);
        BroadcastManager.sendBroadcast(actionIntent);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent actionIntent = new Intent(MODAL_BACKGROUND_STATE_CHANGE_REQUESTED);
        actionIntent.putExtra(CUSTOMER_EDIT_FRAGMENT_ACTIVE, true);
        BroadcastManager.sendBroadcast(actionIntent);
        // Visibility rules are applied again on every resume. This keeps built-in fields in line
        // with current masks, permissions and company settings, and sets the Integer tags that
        // showFieldProgress and validateRequiredFields look up.
        invalidateView();
        focusOnField();
    }

    /**
     * CellPhone is the only target handled. Any other non-null target focuses nothing, and a null
     * target focuses the first name item.
     */
    private void focusOnField() {
        if (getFieldToFocus() != null) {
            switch (getFieldToFocus()) {
                case CellPhone:
                    if (mCellPhoneItem != null) {
                        mCellPhoneItem.setActivated(true);
                        mCellPhoneItem.focusAndShowKeyboard();
                    }
                    break;
            }
        }else {
            if (mFirstNameItem != null) {
                mFirstNameItem.setActivated(true);
                mFirstNameItem.focusAndShowKeyboard();
            }
        }
    }

    private void setupForm() {
        // Companies with booking enabled title the preferred salesperson item as the preferred
        // service provider.
        int titleRes = R.string.preferred_salesperson;
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.bookingEnabled) {
            titleRes = R.string.preferred_service_provider;
        }

        setValidators();

        if (mLeadSourceItem != null) {
            mLeadSourceItem.setDropDownItemDrawListener(new OptionFormItem.DropDownItemDrawListener() {
                @Override
                public void onDropDownItemDraw(View itemContentView, int position) {
                    TextView spinnerDropDownTextView = itemContentView.findViewById(android.R.id.text1);
                    if (position == 0) return; // it's an empty string

                    // Position 0 is the empty None entry, so the model for a row sits at position
                    // minus one. Groups from another company are drawn in hint color with the
                    // shared suffix; the company's own groups use the default text color.
                    DBGroup selectedLeadSource = (DBGroup) mLeadSourceItem.getOptionModels().get(position - 1);
                    boolean isLocalGroup = selectedLeadSource.isCurrentCompanyGroup();
                    int itemTextColor = getResources().getColor(isLocalGroup
                            ? com.velmeren.isskit.R.color.ic_theme_default_text_color
                            : com.velmeren.isskit.R.color.ic_theme_hint_text_color);
                    if (!isLocalGroup) {
                        spinnerDropDownTextView.setText(String.format("%s (%s)", selectedLeadSource, LocaleHelper.CUSTOMER_SHARED));
                    }
                    spinnerDropDownTextView.setTextColor(itemTextColor);
                }
            });
        }

        if (mCustomerTypeItem != null) {
            mCustomerTypeItem.setDropDownItemDrawListener(new OptionFormItem.DropDownItemDrawListener() {
                @Override
                public void onDropDownItemDraw(@NonNull View itemContentView, int position) {
                    if (position == 0) return; // empty string
                    TextView spinnerDropDownTextView = itemContentView.findViewById(android.R.id.text1);
                    // Uses the same indexing as the lead source list; customer types from another
                    // company are drawn in hint color but keep their label.
                    DBCustomerType selectedCustomerType = (DBCustomerType) mCustomerTypeItem.getOptionModels().get(position - 1);
                    int itemTextColor = getResources().getColor(selectedCustomerType.isCurrentCompanyCustomerType()
                            ? com.velmeren.isskit.R.color.ic_theme_default_text_color
                            : com.velmeren.isskit.R.color.ic_theme_hint_text_color);
                    spinnerDropDownTextView.setTextColor(itemTextColor);
                }
            });
        }

        if (mPreferredSalespersonItem != null) {
            mPreferredSalespersonItem.setTitle(LocalizationManager.getString(titleRes));
            mPreferredSalespersonItem.setOptionsModels(DBEmployee.getSalesPersons());
        }

        if (mCountryItem != null) {
            mCountryItem.setOptionsModels(DBCountry.getCountries());
        }

        if (mGenderItem != null) {
            mGenderItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBCustomer.Gender.values())));
        }

        setupContactPreferences();
    }

    /**
     * Merges the edited values into the shared value map, recomputes each setting's visibility
     * from that map, and applies the results to the items. It runs after the view is built and
     * after each custom field edit, so fields can appear or disappear as values change.
     */
    private void invalidateCustomFields() {
        List<DBFormFieldSettings> fields = DBFormFieldSettings.getVisibleCustomerFields(mModelFormType);

        mCurrentCustomFieldsValues.putAll(getCustomFieldsValues());
        for (DBFormFieldSettings fieldSettings : fields) {
            fieldSettings.setVisible(getVisibilityFor(fieldSettings));
        }
        invalidateVisibilityCustomFields();
    }

    private boolean getVisibilityFor(DBFormFieldSettings fieldSettings) {
        // The sub-contact form's Inactive setting is shown only for customers that are already
        // saved; every other setting follows its own rule against the current values. A customer
        // must be set when this runs.
        boolean isInactiveSetting = Objects.equals(fieldSettings.fieldSettingDescriptorId, DBFormFieldSettings.CustomerFormField.Inactive.getDescriptorId(DBFormFieldSettings.SUB_CONTACT_FORM));
        boolean isVisible = fieldSettings.isVisible(mCurrentCustomFieldsValues);
        if (isInactiveSetting) {
            isVisible = isVisible && getCustomer().isSaved();
        }
        return isVisible;
    }

    /**
     * Touches only items tagged with a CustomFieldItem; built-in fields keep the state set by
     * invalidateView.
     */
    private void invalidateVisibilityCustomFields() {
        Form form = getForm();
        if (form == null) return;

        Map<FormItem, Boolean> results = new HashMap<>();
        for (FormItem i: form.getItems()) {
            Object tag = i.getTag();
            if (!(tag instanceof CustomFieldItem)) continue;
            CustomFieldItem customFieldItem = (CustomFieldItem) tag;
            results.put(i, customFieldItem.formFieldSettings.isVisible());
        }
        for (Map.Entry<FormItem, Boolean> result : results.entrySet()) {
            result.getKey().setHidden(!result.getValue());
        }
    }

    /**
     * Any section with no visible items is set to GONE. This runs again after every value change,
     * so a section reappears once one of its items becomes visible.
     */
    private void invalidateVisibilitySections() {
        if (mContentLayout == null) return;

        View cellView;
        for (int a = 0; a < mContentLayout.getChildCount(); a++) {
            cellView = mContentLayout.getChildAt(a);
            if (cellView instanceof CustomerInfoSection) {
                CustomerInfoSection section = (CustomerInfoSection) cellView;
                section.setVisibility(section.hasVisibleItems() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Validators are attached once, when the view is created. Items with a length limit get a
     * length validator whose required flag comes from isRequiredField, and the others get a
     * non-empty validator only when required. Email always gets an extra format validator. Work
     * phone and zip get format validators that take requiredness as an argument, and customer type
     * is always required.
     */
    private void setValidators() {
        List<CustomerFormItemInfo> formItems = new ArrayList<>();
        formItems.add(new CustomerFormItemInfo(mFirstNameItem, DBCustomer.FIRST_NAME, DBCustomer.FIRST_NAME_MAX_LENGTH));
        formItems.add(new CustomerFormItemInfo(mLastNameItem, DBCustomer.LAST_NAME, DBCustomer.LAST_NAME_MAX_LENGTH));
        formItems.add(new CustomerFormItemInfo(mCustomerCodeItem, DBCustomer.CUSTOMER_CODE, DBCustomer.CUSTOMER_CODE_MAX_LENGTH));

        formItems.add(new CustomerFormItemInfo(mEmailItem, DBCustomer.EMAIL, DBCustomer.EMAIL_MAX_LENGTH));
        formItems.add(new CustomerFormItemInfo(mAddress1Item, DBCustomer.ADDRESS1, DBCustomer.ADDRESS1_MAX_LENGTH));
        formItems.add(new CustomerFormItemInfo(mAddress2Item, DBCustomer.ADDRESS2, DBCustomer.ADDRESS2_MAX_LENGTH));
        formItems.add(new CustomerFormItemInfo(mCityItem, DBCustomer.CITY, DBCustomer.CITY_MAX_LENGTH));
        formItems.add(new CustomerFormItemInfo(mCountryItem, DBCustomer.COUNTRY));

        formItems.add(new CustomerFormItemInfo(mBirthdayItem, DBCustomer.BIRTHDAY));
        formItems.add(new CustomerFormItemInfo(mGenderItem, DBCustomer.GENDER));
        formItems.add(new CustomerFormItemInfo(mLeadSourceItem, DBCustomer.LEAD_SOURCE));
        formItems.add(new CustomerFormItemInfo(mPreferredSalespersonItem, DBCustomer.PREFERRED_SALESPERSON));
        formItems.add(new CustomerFormItemInfo(mContactPreferenceItem, DBCustomer.CONTACT_PREFERENCE));

        for (int i = 0; i < formItems.size(); i++) {
            final CustomerFormItemInfo formItem = formItems.get(i);
            final boolean isMandatoryField = isRequiredField(formItem.getMask());
            // None of these entries sets a minimum length, so the length branch is taken exactly
            // for the items that were given a maximum.
            if ((formItem.getMinLength() != null) || (formItem.getMaxLength() != null)) {
                CustomerEditFormHelper.setItemValidator(formItem.getFormItem(), new StringLengthValidator(isMandatoryField, formItem.getMinLength(), formItem.getMaxLength()));
            } else if (isMandatoryField) {
                CustomerEditFormHelper.setItemValidator(formItem.getFormItem(), new NonEmptyObjectValidator());
            }

            // addValidator is called on mEmailItem directly, so the null check covers a form where
            // no email item was created.
            if (formItem.getMask() == DBCustomer.EMAIL && mEmailItem != null) {
                mEmailItem.addValidator(new EmailValidator(false));
            }
        }

        boolean workPhoneRequired = isRequiredField(DBCustomer.WORK_PHONE);
        boolean zipPostalRequired = isRequiredField(DBCustomer.ZIP);
        CustomerEditFormHelper.setItemValidator(mWorkPhoneItem, new PhoneNumberValidator(workPhoneRequired));
        CustomerEditFormHelper.setItemValidator(mCustomerTypeItem, new NonEmptyObjectValidator());
        CustomerEditFormHelper.setItemValidator(mZipItem, new ZipCodeValidator(zipPostalRequired));
    }

    /**
     * Option model for the contact preference list, read from a JSON asset. A null entry gives id
     * 0 and an empty name, and toString supplies the label shown in the list.
     */
    private static class ContactPreference {
        public int id;
        public String name = "";

        public ContactPreference(JSONObject json) {
            if (json != null) {
                id = json.optInt("id");
                name = json.optString("name");
            }
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Leaves the list empty when the item is missing or the asset cannot be loaded; entries keep
     * the order they have in the asset.
     */
    private void setupContactPreferences() {
        if (mContactPreferenceItem == null) { return; }

        JSONArray contactPreferenceSettings = AssetManager.loadJSONArray("contact_preferences.json");
        if (contactPreferenceSettings == null) { return; }

        List<ContactPreference> preferenceList = new ArrayList<>();

        for (int i = 0; i < contactPreferenceSettings.length(); ++i) {
            preferenceList.add(new ContactPreference(contactPreferenceSettings.optJSONObject(i)));
        }

        mContactPreferenceItem.setOptionsModels(preferenceList);
    }

    /**
     * Selects the first option whose id equals the stored preference id; the Integer is unboxed
     * for the comparison. With no match, the item keeps its current value. setupContactPreferences
     * must have filled the options first.
     */
    private void loadContactPreference(DBCustomer customer) {
        if (customer.contactPreferenceId == null || mContactPreferenceItem == null){ return; }
        for (Object option: mContactPreferenceItem.getOptionModels()) {
            ContactPreference cp = (ContactPreference) option;
            if (customer.contactPreferenceId == cp.id){
                mContactPreferenceItem.setValue(cp);
                break;
            }
        }
    }

    /**
     * Copies each built-in field from the model into its item. The birthday picker's default date
     * is midnight 25 years before today. The state is set one main-loop pass later, after
     * refillStates loads the states for the country just set. In that same pass the form's dirty
     * flag is cleared, so these programmatic fills do not count as unsaved edits.
     */
    private void modelToForm(final DBCustomer model) {
        if (model == null) { return; }

        Calendar calendarDate = Calendar.getInstance();
        calendarDate.add(Calendar.YEAR, -25);
        calendarDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarDate.set(Calendar.MINUTE, 0);
        calendarDate.set(Calendar.SECOND, 0);

        loadContactPreference(model);

        if (mGenderItem != null) {
            mGenderItem.setValue(model.getGender());
        }

        if (mBirthdayItem != null) {
            mBirthdayItem.setDefaultDate(calendarDate.getTime());
        }

        CustomerEditFormHelper.setItemValue(mFirstNameItem, model.firstName);
        CustomerEditFormHelper.setItemValue(mLastNameItem, model.lastName);
        CustomerEditFormHelper.setItemValue(mCustomerCodeItem, model.customerCode);
        CustomerEditFormHelper.setItemValue(mCellPhoneItem, model.cellPhone);
        CustomerEditFormHelper.setItemValue(mWorkPhoneItem, model.phone);
        CustomerEditFormHelper.setItemValue(mEmailItem, model.email);
        CustomerEditFormHelper.setItemValue(mPreferredSalespersonItem, model.getPreferredServiceProvider());
        CustomerEditFormHelper.setItemValue(mBirthdayItem, model.dateOfBirth);

        // Address fields
        CustomerEditFormHelper.setItemValue(mAddress1Item, model.address);
        CustomerEditFormHelper.setItemValue(mAddress2Item, model.address2);
        CustomerEditFormHelper.setItemValue(mCityItem, model.city);

        CustomerEditFormHelper.setItemValue(mZipItem, model.zipPostal);
        CustomerEditFormHelper.setItemValue(mCountryItem, model.getCountry());

        setArchived(model.isArchived);

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refillStates();
                CustomerEditFormHelper.setItemValue(mStateItem, model.getState());

                Form form = getForm();
                if (form != null) {
                    form.setDirty(false);
                }
            }
        });

        if (mAddress1Item != null) {
            // formToModel compares this remembered place with the edited address through
            // getLastPlaceIfSame to decide whether the coordinates are kept.
            mAddress1Item.setLastPlace(AddressAutocompleteFormItem.Place.build(model));
        }

        setLeadSourceFromCustomer(model);
        setCustomerTypeFromCustomer(model);
    }

    /**
     * A lead source from another company is matched by name against the current company's groups.
     * If one matches, that group is selected; otherwise the foreign group is appended so the list
     * can still show it. For example, a customer's shared Walk-by group selects the local Walk-by
     * group when one exists.
     */
    private void setLeadSourceFromCustomer(@NonNull final DBCustomer customer) {
        if (mLeadSourceItem == null) return;

        List<DBGroup> companyGroups = DBGroup.getCompanyGroups();
        DBGroup customerLeadSource = customer.getLeadSource();

        if (customerLeadSource != null && !customerLeadSource.isCurrentCompanyGroup()) {
            final String customerLeadSourceName = customerLeadSource.name;
            DBGroup existingCustomerLeadSource = ListHelper.firstOrDefault(companyGroups, new ListHelper.ItemDelegate<DBGroup, Boolean>() {
                @Override
                public Boolean getItem(DBGroup item) {
                    return item.name != null && item.name.equals(customerLeadSourceName);
                }
            });

            if (existingCustomerLeadSource == null) {
                companyGroups.add(customerLeadSource);
            } else {
                customerLeadSource = existingCustomerLeadSource;
            }
        }

        mLeadSourceItem.setOptionsModels(companyGroups);
        CustomerEditFormHelper.setItemValue(mLeadSourceItem, customerLeadSource);
    }

    /**
     * Uses the same name matching as lead sources. The item is hidden when the list ends up empty.
     * A saved customer shows its own type; a new one starts with the first type flagged
     * isDefaultType, or none if no type is flagged.
     */
    private void setCustomerTypeFromCustomer(@NonNull final DBCustomer customer) {
        if (mCustomerTypeItem == null) return;

        List<DBCustomerType> companyGroups = DBCustomerType.getCompanyCustomerTypes();
        DBCustomerType customerType = customer.getCustomerType();

        if (customerType != null && !customerType.isCurrentCompanyCustomerType()) {
            final String customerLeadTypeName = customerType.name;
            DBCustomerType existingCustomerTye = ListHelper.firstOrDefault(companyGroups, new ListHelper.ItemDelegate<DBCustomerType, Boolean>() {
                @Override
                public Boolean getItem(DBCustomerType item) {
                    return Objects.equals(item.name, customerLeadTypeName);
                }
            });

            if (existingCustomerTye == null) {
                companyGroups.add(customerType);
            } else {
                customerType = existingCustomerTye;
            }
        }

        mCustomerTypeItem.setVisibility(companyGroups.isEmpty() ? View.GONE : View.VISIBLE);
        mCustomerTypeItem.setOptionsModels(companyGroups);
        DBCustomerType defaultCustomerType = ListHelper.firstOrDefault(companyGroups, new ListHelper.ItemDelegate<DBCustomerType, Boolean>() {
            @Override
            public Boolean getItem(DBCustomerType item) {
                return item.isDefaultType;
            }
        });
        DBCustomerType resultValue = customer.isSaved() ? customerType : defaultCustomerType;
        CustomerEditFormHelper.setItemValue(mCustomerTypeItem, resultValue);
    }

    /**
     * Writes the item values into mCustomer in place and returns that same object, so mCustomer
     * must be set. The work phone is passed through getNumericString, the birthday is stored as a
     * java.sql.Date, and gender and contact preference are stored as ids.
     */
    public DBCustomer formToModel() {
        ContactPreference contactPreference = (ContactPreference) CustomerEditFormHelper.getItemValue(mContactPreferenceItem);

        DBCustomer.Gender gender = (DBCustomer.Gender) CustomerEditFormHelper.getItemValue(mGenderItem);

        Date birthday = CustomerEditFormHelper.getItemValue(mBirthdayItem);
        mCustomer.firstName = CustomerEditFormHelper.getItemValue(mFirstNameItem);
        mCustomer.lastName = CustomerEditFormHelper.getItemValue(mLastNameItem);
        mCustomer.customerCode = CustomerEditFormHelper.getItemValue(mCustomerCodeItem);
        mCustomer.setCellPhone(CustomerEditFormHelper.getItemValue(mCellPhoneItem));
        mCustomer.phone = LocalizationManager.getNumericString(CustomerEditFormHelper.getItemValue(mWorkPhoneItem));
        mCustomer.email = CustomerEditFormHelper.getItemValue(mEmailItem);
        mCustomer.contactPreferenceId = (contactPreference != null ? contactPreference.id : null);
        mCustomer.setPreferredServiceProvider((DBEmployee) CustomerEditFormHelper.getItemValue(mPreferredSalespersonItem));
        mCustomer.dateOfBirth = birthday == null ? null : new java.sql.Date(birthday.getTime());
        mCustomer.gender = gender != null ? gender.getId() : null;

        mCustomer.address = CustomerEditFormHelper.getItemValue(mAddress1Item);
        mCustomer.address2 = CustomerEditFormHelper.getItemValue(mAddress2Item);
        mCustomer.city = CustomerEditFormHelper.getItemValue(mCityItem);

        mCustomer.zipPostal = CustomerEditFormHelper.getItemValue(mZipItem);
        mCustomer.setCountry((DBCountry) CustomerEditFormHelper.getItemValue(mCountryItem));
        mCustomer.setState((DBStateProvince) CustomerEditFormHelper.getItemValue(mStateItem));

        // Coordinates are kept only when the last autocomplete place still matches the edited
        // address; otherwise both become null.
        if (mAddress1Item != null) {
            AddressAutocompleteFormItem.Place newPlace = mAddress1Item.getLastPlaceIfSame(AddressAutocompleteFormItem.Place.build(mCustomer));
            mCustomer.latitude = (newPlace != null ? newPlace.latitude : null);
            mCustomer.longitude = (newPlace != null ? newPlace.longitude : null);
        }

        // Lead source and customer type are replaced only when the selected name differs, so
        // picking a same-named group or type keeps the stored object.
        DBGroup selectedLeadSource = (DBGroup) CustomerEditFormHelper.getItemValue(mLeadSourceItem);
        DBGroup currentLeadSource = mCustomer.getLeadSource();
        if (!Objects.equals(selectedLeadSource == null ? null : selectedLeadSource.name,
                currentLeadSource == null ? null : currentLeadSource.name)) {
            mCustomer.setLeadSource(selectedLeadSource);
        }

        DBCustomerType selectedCustomerType = (DBCustomerType) CustomerEditFormHelper.getItemValue(mCustomerTypeItem);
        DBCustomerType currentCustomerType = mCustomer.getCustomerType();
        if (!Objects.equals(selectedCustomerType == null ? null : selectedCustomerType.name,
                currentCustomerType == null ? null : currentCustomerType.name)) {
            mCustomer.setCustomerType(selectedCustomerType);
        }

        mCustomer.updateFullName();

        // Custom values are collected before the archived flag is read, because
        // getCustomFieldsValues updates that flag from the Inactive switch; when the switch
        // exists, it decides the saved archived state.
        mCustomer.setCustomFieldsValues(getCustomFieldsValues());
        mCustomer.isArchived = Boolean.TRUE.equals(isArchived());

        return mCustomer;
    }

    /**
     * Builds the descriptor-id-to-value map from the tags of every created custom field; a field
     * that was never edited keeps the value it was loaded with. As a side effect, it sets the
     * archived flag from the Inactive field's text, which parseBoolean accepts as true in any
     * case.
     */
    private Map<Integer, String> getCustomFieldsValues() {
        Map<Integer, String> result = new HashMap<>();
        for (CustomFieldItem item : mCurrentCustomFields) {
            DBFormFieldSettings fieldSettings = item.formFieldSettings;
            result.put(fieldSettings.fieldSettingDescriptorId, item.getValue());
            if (Objects.equals(fieldSettings.fieldSettingDescriptorId, DBFormFieldSettings.CustomerFormField.Inactive.getDescriptorId(DBFormFieldSettings.SUB_CONTACT_FORM))) {
                setArchived(Boolean.parseBoolean(item.getValue()));
            }
        }
        return result;
    }

    /**
     * Runs showFieldForFlag on each built-in item, which sets its hidden state and replaces its
     * tag with the Integer flag. It does nothing before the view exists. The customer type item
     * and custom fields are not touched here.
     */
    public void invalidateView() {
        View rootView = getView();
        if (rootView == null) return;

        showFieldForFlag(mFirstNameItem, DBCustomer.FIRST_NAME);
        showFieldForFlag(mLastNameItem, DBCustomer.LAST_NAME);
        showFieldForFlag(mCustomerCodeItem, DBCustomer.CUSTOMER_CODE);
        showFieldForFlag(mCellPhoneItem, DBCustomer.CELL_PHONE);
        showFieldForFlag(mWorkPhoneItem, DBCustomer.WORK_PHONE);
        showFieldForFlag(mEmailItem, DBCustomer.EMAIL);


        showFieldForFlag(mLeadSourceItem, DBCustomer.LEAD_SOURCE);
        showFieldForFlag(mContactPreferenceItem, DBCustomer.CONTACT_PREFERENCE);
        showFieldForFlag(mPreferredSalespersonItem, DBCustomer.PREFERRED_SALESPERSON);

        showFieldForFlag(mBirthdayItem, DBCustomer.BIRTHDAY);
        showFieldForFlag(mGenderItem, DBCustomer.GENDER);

        showFieldForFlag(mAddress1Item, DBCustomer.ADDRESS1);
        showFieldForFlag(mAddress2Item, DBCustomer.ADDRESS2);
        showFieldForFlag(mCityItem, DBCustomer.CITY);

        showFieldForFlag(mZipItem, DBCustomer.ZIP);
        showFieldForFlag(mCountryItem, DBCustomer.COUNTRY);
        showFieldForFlag(mStateItem, DBCustomer.STATE);
    }

    /**
     * Pairs a built-in item with its flag and optional length limits for setValidators; the item
     * may be null when that field was not created.
     */
    private class CustomerFormItemInfo {
        private TitleValueFormItem mFormItem;
        private int mMask;
        private Integer mMinLength;
        private Integer mMaxLength;

        TitleValueFormItem getFormItem() {
            return mFormItem;
        }

        int getMask() {
            return mMask;
        }

        public Integer getMinLength() {
            return mMinLength;
        }

        public Integer getMaxLength() {
            return mMaxLength;
        }

        public CustomerFormItemInfo(TitleValueFormItem formItem, int mask) {
            mFormItem = formItem;
            mMask = mask;
        }

        public CustomerFormItemInfo(TitleValueFormItem formItem, int mask, Integer maxLength) {
            this(formItem, mask);
            mMaxLength = maxLength;
        }

        public CustomerFormItemInfo(TitleValueFormItem formItem, int mask, Integer minLength, Integer maxLength) {
            this(formItem, mask, maxLength);
            mMinLength = minLength;
        }
    }

    private void initCustomFieldValue(DBFormFieldSettings fieldSettings, TitleValueFormItem item , String value) {
        switch (fieldSettings.inputType) {
            case DBFormFieldSettings.INPUT_TYPE_DATE:
                DateFormItem dateItem = (DateFormItem)item;
                // Dates are parsed with SyncableEntity.parseDate and cut to the start of the day;
                // a value that does not parse leaves the picker empty.
                Date date = SyncableEntity.parseDate(value);
                dateItem.setValue(date != null ? DateUtil.beginningOfDay(date): date, false, true, false);
                break;
            case DBFormFieldSettings.INPUT_TYPE_OPTION:
                // Option labels are converted from HTML to plain text and written back into the
                // map returned by getListValues. The stored key is then turned into its label and
                // selected after the options are loaded. onFormItemValueChanged applies the same
                // HTML conversion to map a chosen label back to its key.
                Map<Integer,String> map = fieldSettings.getListValues();
                for (Map.Entry<Integer,String> entry: map.entrySet()) {
                    String str = entry.getValue();
                    str = String.valueOf(Html.fromHtml(str));
                    map.put(entry.getKey(), str);
                }
                String title = fieldSettings.getOptionValueLabel(value);
                OptionFormItem spinnerItem = (OptionFormItem)item;
                spinnerItem.setValue(null, false, true, false);
                spinnerItem.setOptionsModels(new ArrayList(map.values()));
                spinnerItem.setValue(title, false, true, false);
                break;
            case DBFormFieldSettings.INPUT_TYPE_NUMERIC_TEXT_BOX:
                NumberInputFormItem numberInputFormItem = (NumberInputFormItem)item;
                // An empty value shows 0.0; any other value goes through convertToDouble.
                Double number = TextUtils.isEmpty(value)? 0.0: convertToDouble(value);
                numberInputFormItem.setValue(number, false, true, false);
                break;
            case DBFormFieldSettings.INPUT_TYPE_MAPPING_LIST:
            case DBFormFieldSettings.INPUT_TYPE_RANGE_LIST:
                TextViewFormItem textViewFormItem = (TextViewFormItem)item;
                textViewFormItem.setValue(fieldSettings.getOptionValueLabel(value), false, true, false);
                break;
            case DBFormFieldSettings.INPUT_TYPE_PHONE:
                // The validator for a phone custom field demands a value only when the setting is
                // both mandatory and shown.
                boolean required = fieldSettings.isMandatory && fieldSettings.show;

                PhoneInputFormItem phoneInputFormItem = (PhoneInputFormItem)item;
                phoneInputFormItem.setValue(value, false, true, false);
                CustomerEditFormHelper.setItemValidator(phoneInputFormItem, new PhoneNumberValidator(required));
                break;
            case DBFormFieldSettings.INPUT_TYPE_TEXT:
            case DBFormFieldSettings.INPUT_TYPE_ADDRESS:
                TextInputFormItem textInputFormItem = (TextInputFormItem)item;
                textInputFormItem.setValue(value, false, true, false);
                break;
            case DBFormFieldSettings.INPUT_TYPE_SWITCH:
                // Only true, in any case, turns the switch on; null or any other text leaves it
                // off.
                boolean isSelected = value != null && Boolean.parseBoolean(value);
                SwitchFormItem switchFormItem = (SwitchFormItem)item;
                switchFormItem.setValue(isSelected, false, true, false);
                break;
        }
    }

    /**
     * Commas become decimal points only when the text has no dot, and then everything except
     * digits, dots and minus signs is removed. For example, 1,5 gives 1.5, 1,234.5 gives 1234.5,
     * and text with no digits or with two dots gives 0.0 through the caught NumberFormatException.
     * The input must not be null.
     */
    @Nullable
    public Double convertToDouble(String str) {
        str = str.indexOf('.') < 0 ? str.replace(',', '.') : str;
        str = str.replaceAll("[^0-9.\\-]", "");
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e){
            return 0.0;
        }
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        super.onFormItemValueChanged(item, value);

        Form form = getForm();
        if (form != null) {
            form.setDirty(true);
        }

        if (item == mCountryItem) {
            refillStates();
        }

        if (item.getTag() instanceof CustomFieldItem) {
            CustomFieldItem itemTag = (CustomFieldItem)item.getTag();

            DBFormFieldSettings fieldSettings = itemTag.formFieldSettings;
            Map<Integer, String> listValues = fieldSettings.getListValues();
                switch(fieldSettings.inputType){
                    case DBFormFieldSettings.INPUT_TYPE_TEXT:
                    case DBFormFieldSettings.INPUT_TYPE_MAPPING_LIST:
                    case DBFormFieldSettings.INPUT_TYPE_RANGE_LIST:
                    case DBFormFieldSettings.INPUT_TYPE_PHONE:
                    case DBFormFieldSettings.INPUT_TYPE_ADDRESS:
                        // A text-like edit from empty to empty returns at once, which also skips
                        // the later handlers, including section visibility. Otherwise the tag
                        // stores the text, with null saved as an empty string.
                        String newValue = value instanceof String ? (String)value: null;
                        if(TextUtils.isEmpty(newValue) && TextUtils.isEmpty(itemTag.getValue())) return;
                        itemTag.setValue(newValue == null? "": newValue);
                        break;
                    case DBFormFieldSettings.INPUT_TYPE_NUMERIC_TEXT_BOX:
                        // Numbers are stored as String.valueOf of the item's value; for example, a
                        // Double of 2.5 becomes 2.5.
                        itemTag.setValue(String.valueOf(value));
                        break;
                    case DBFormFieldSettings.INPUT_TYPE_SWITCH:
                        // Switch values are stored as True or False, which getCustomFieldsValues
                        // and validateCustomFields read without regard to case.
                        itemTag.setValue(((Boolean)value) ? "True" : "False");
                        break;
                    case DBFormFieldSettings.INPUT_TYPE_OPTION:
                        // Clearing an option stores -1 and returns early, before visibility is
                        // recomputed; validateCustomFields treats -1 as missing for a mandatory
                        // option.
                        if(value == null) {
                            itemTag.setValue(String.valueOf(-1));
                            return;
                        }
                        // The chosen label is compared with each plain-text label to find its key;
                        // a label that matches none leaves the previous key in place.
                        for(Integer key: listValues.keySet()) {
                            String str = String.valueOf(Html.fromHtml(listValues.get(key)));
                            if(str.equals(value)) {
                                itemTag.setValue(key.toString());
                                break;
                            }
                        }
                        break;
                    case DBFormFieldSettings.INPUT_TYPE_DATE:
                        // Dates are stored as text using SyncableEntity's send date formatter.
                        java.text.DateFormat formatter = SyncableEntity.getSendDateFormatter();
                        itemTag.setValue(formatter.format(value));
                        break;
                }
            invalidateCustomFields();
        }

        if (item == mCustomerCodeItem) {
            // Each change of the code starts a duplicate check with no callback, so its only
            // visible results are the progress indicator and the error dialog.
            validateCustomerCodeForDuplicates((String) value, null);
        }

        if (item == mCustomerTypeItem) {
            DBCustomerType customerType = (DBCustomerType) mCustomerTypeItem.getValue();
            if (customerType != null) {
                DBCustomer customer = getCustomer();
                DBCompany company = DBCompany.currentCompany();
                // Choosing a customer type copies its pay-later default to the customer only when
                // the company has pay later enabled; clearing the type changes nothing.
                if (customer != null && company != null && company.payLaterEnabled) {
                    customer.isPayLaterEnabled = customerType.defaultPayLaterState;
                }
            }
        }
        invalidateVisibilitySections();
    }

    /**
     * Empty codes and the customer's current code pass at once, and a code equal to the last
     * checked one reuses the cached result. Otherwise any running search is aborted and the local
     * database is searched. A remote exact search runs only if no local match is found. A remote
     * failure shows a toast but still reports success, so a failed search does not stop
     * validation.
     */
    private void validateCustomerCodeForDuplicates(final String customerCode, final Callback validationCallback) {
        if (TextUtils.isEmpty(customerCode) || Objects.equals(getCustomer().customerCode, customerCode)) {
            if (validationCallback != null) validationCallback.onSuccess(null);
            return;
        }

        if (Objects.equals(mLastValidatedCustomerCode, customerCode)) {
            if (mCustomerCodeDuplicate != null) {
                showCustomerCodeDuplicateError();
                if (validationCallback != null) validationCallback.onError(null);
            } else {
                if (validationCallback != null) validationCallback.onSuccess(null);
            }
            return;
        }

        if (mCustomerSearchSyncManager != null) {
            mCustomerSearchSyncManager.abort();
            mCustomerSearchSyncManager = null;
        }

        final DBCustomer customer = getCustomer();
        // The query skips deleted records and excludes this customer by mobileId, so a record
        // never matches itself.
        mCustomerCodeDuplicate = new Select()
                .from(DBCustomer.class)
                .where("isDeleted = 0")
                .and(String.format("%s != ?", "mobileId"), customer.mobileId)
                .and("customerCode = ?", customerCode)
                .executeSingle();

        if (mCustomerCodeDuplicate != null) {
            mLastValidatedCustomerCode = customerCode;
            showCustomerCodeDuplicateError();
            if (validationCallback != null) validationCallback.onError(null);
            return;
        }

        Callback searchCallback = new Callback() {
            @Override
            public void onSuccess(Object result) {
                mCustomerSearchSyncManager = null;
                mLastValidatedCustomerCode = customerCode;
                showFieldProgress(DBCustomer.CUSTOMER_CODE, false);
                List<DBCustomer> customers = (List<DBCustomer>) result;
                if (customers != null) {
                    // Remote results are filtered the same way: a different mobileId with an equal
                    // code.
                    mCustomerCodeDuplicate = ListHelper.firstOrDefault(customers, new ListHelper.ItemDelegate<DBCustomer, Boolean>() {
                        @Override
                        public Boolean getItem(DBCustomer item) {
                            return !item.mobileId.equals(customer.mobileId) && Objects.equals(item.customerCode, customerCode);
                        }
                    });
                    if (mCustomerCodeDuplicate != null) {
                        showCustomerCodeDuplicateError();
                        if (validationCallback != null) validationCallback.onError(null);
                        return;
                    }
                }

                if (validationCallback != null) validationCallback.onSuccess(null);
            }

            @Override
            public void onError(Exception exception) {
                ICAlertDialog.toastError(String.format("Error during validation %s.\n%s", mCustomerCodeItem == null ? "customer code" : mCustomerCodeItem.getTitle(), exception == null ? "" : exception.getMessage()));
                mCustomerCodeDuplicate = null;
                mCustomerSearchSyncManager = null;
                showFieldProgress(DBCustomer.CUSTOMER_CODE, false);
                if (validationCallback != null) validationCallback.onSuccess(null);
            }

            @Override
            public void onProgress(Object progress) {
                showFieldProgress(DBCustomer.CUSTOMER_CODE, true);
            }
        };

        mCustomerSearchSyncManager = CustomerSearchSyncManager.performExactCustomerSearch(
                CustomerSearchExactTask.prepareParams(customerCode, null, null, null),
                searchCallback
        );
    }

    /**
     * Shows at most one dialog at a time, and only when a duplicate is cached and the code item
     * exists. The dialog reference is cleared on dismiss, so a later duplicate can show again. The
     * code item is marked invalid and brought into view through its parent.
     */
    private void showCustomerCodeDuplicateError() {
        if (mCustomerCodeDuplicate == null || mCustomerCodeItem == null || mDuplicateErrorDialog != null) return;

        String customerCode = mCustomerCodeDuplicate.customerCode;
        String customerName = mCustomerCodeDuplicate.fullName;
        String phone = mCustomerCodeDuplicate.cellPhone == null ? null : LocalizationManager.formatPhoneNumber(mCustomerCodeDuplicate.cellPhone);
        String message = LocalizationManager.getString(R.string.error_customer_code_duplicate, mCustomerCodeItem.getTitle(), customerName, customerCode, phone);

        mDuplicateErrorDialog = ICAlertDialog.error(message);
        mDuplicateErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDuplicateErrorDialog = null;
            }
        });

        mCustomerCodeItem.showFailedValidationState();
        mCustomerCodeItem.getParent().requestChildFocus(mCustomerCodeItem, mCustomerCodeItem);
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    protected void willMoveToParent(NavigationFragment parent) {
        // Hides the keyboard when the fragment is being removed from its navigation parent.
        super.willMoveToParent(parent);

        if(parent == null) {
            hideKeyboard();
        }
    }

    /**
     * Clears the state selection and loads the states of the selected country. With no states, the
     * item is hidden; otherwise the usual visibility rules apply. A required state gets a
     * non-empty validator on each call.
     */
    private void refillStates() {
        if (mStateItem == null) return;

        DBCountry country = (DBCountry) CustomerEditFormHelper.getItemValue(mCountryItem);
        mStateItem.setValue(null);
        mStateItem.setOptionsModels(DBStateProvince.getStatesWithCountry(country));

        if (mStateItem.getOptionModels().size() == 0) {
            mStateItem.setHidden(true);
        } else {
            showFieldForFlag(mStateItem, DBCustomer.STATE);
        }
        if (isRequiredField(DBCustomer.STATE)) {
            mStateItem.addValidator(new NonEmptyObjectValidator());
        }
    }

    // Addresses

    @Override
    public void onPlaceReceived(AddressAutocompleteFormItem.Place place) {
        if (place == null) return;

        CustomerEditFormHelper.setItemValue(this.mAddress1Item, place.address);
        CustomerEditFormHelper.setItemValue(mCityItem, place.city);

        CustomerEditFormHelper.setItemValue(mZipItem, place.zip);
        CustomerEditFormHelper.setItemValue(mCountryItem, place.country);

        // Country is set before refillStates so that the state list belongs to the new country;
        // the place's state is selected only after that.
        refillStates();
        CustomerEditFormHelper.setItemValue(mStateItem, place.state);
    }

    /**
     * The callback gets onError when any synchronous check fails. Otherwise the duplicate code
     * check decides between onSuccess and onError, possibly after a remote search returns.
     */
    public void validate(final Callback<Void> callback) {
        final boolean staticContentValid = validateItemValues();
        if (!staticContentValid) {
            callback.onError(null);
            return;
        }

        validateCustomerCodeForDuplicates(mCustomerCodeItem != null ? mCustomerCodeItem.getValue() : null, callback);
    }

    @Override
    public boolean validateItemValues() {
        final boolean isMandatoryPhoneNumberField = isRequiredField(DBCustomer.CELL_PHONE);
        DBCountry selectedCountry = (DBCountry) CustomerEditFormHelper.getItemValue(mCountryItem);

        // The cell phone validator is rebuilt on every validation so that it follows the current
        // required mask. The checks run in order and stop at the first failure: base validators,
        // then custom fields, then the contact field rule.
        CustomerEditFormHelper.setItemValidator(mCellPhoneItem, new PhoneNumberValidator(isMandatoryPhoneNumberField));

        return super.validateItemValues() && validateCustomFields() && validateRequiredFields();
    }

    /**
     * Passes when at least one visible email, work phone or cell phone item is required or filled;
     * it relies on invalidateView having replaced each item's tag with its Integer flag. For
     * example, if email and cell phone are visible, neither is required and both are empty, the
     * cell phone item is marked and focused, and a toast names both titles joined by or. With none
     * of the three visible, it passes.
     */
    private boolean validateRequiredFields() {
        List<TextInputFormItem> fields = new ArrayList<>();
        fields.add(mEmailItem);
        fields.add(mWorkPhoneItem);
        fields.add(mCellPhoneItem);

        List<TextInputFormItem> visibleFields = ListHelper.filter(fields, new ListHelper.ItemDelegate<TextInputFormItem, Boolean>() {
            @Override
            public Boolean getItem(TextInputFormItem item) {
                return item != null && !item.isHidden();
            }
        });

        TextInputFormItem lastField = null;
        for (TextInputFormItem field : visibleFields) {
            lastField = field;
            int tag = (int) field.getTag();
            // condition to check complete form with only one data field filled (email, cell or work)
            boolean isValid = isRequiredField(tag) || !TextUtils.isEmpty(field.getValue());
            if (isValid) {
                return true;
            }
        }

        if (lastField != null) {
            lastField.showFailedValidationState();
            lastField.getParent().requestChildFocus(lastField, lastField);
            String title = ListHelper.join(visibleFields, " or ", new ListHelper.ItemDelegate<TextInputFormItem, Object>() {
                @Override
                public Object getItem(TextInputFormItem item) {
                    return item.getTitle();
                }
            });
            String message = LocalizationManager.getString(R.string.customer_contact_info_required, title);
            ICAlertDialog.toastError(message);
            return false;
        }
        return true;
    }

    /**
     * Checks only mandatory custom fields that are currently visible and stops at the first
     * invalid one. A null or empty value, or false in any case, counts as missing, so an unchecked
     * mandatory switch fails. A mandatory option with no choices is skipped; otherwise -1 or a key
     * with no label is invalid. An invalid item that is found by its tag is scrolled to and
     * marked; if it cannot be found, the next field is checked.
     */
    private boolean validateCustomFields() {
        if (mCurrentCustomFields.isEmpty()) { return true; }
        boolean invalid;
        for (CustomFieldItem info : mCurrentCustomFields) {
            DBFormFieldSettings fieldSettings = info.formFieldSettings;
            if ((!fieldSettings.isMandatory) || !fieldSettings.isVisible()) continue;
            String value = info.getValue();

            invalid = (value == null || value.isEmpty() || Boolean.FALSE.toString().equalsIgnoreCase(value));

            if (fieldSettings.inputType == DBFormFieldSettings.INPUT_TYPE_OPTION) {
                Map<Integer, String> listValues = fieldSettings.getListValues();
                if (listValues == null || listValues.isEmpty()) continue;
                    if (!invalid) {
                        invalid = value.equals(String.valueOf(-1)) || fieldSettings.getOptionValueLabel(value) == null;
                    }
            }

            if (invalid) {
                if(mContentLayout != null && mScrollView != null) {
                    FormItem formItem = (FormItem) mContentLayout.findViewWithTag(info);
                    if (formItem == null) continue;
                    int[] location = new int[2];
                    formItem.getLocationOnScreen(location);

                    mScrollView.scrollTo(0, location[1]);
                    formItem.showFailedValidationState();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Tag for custom field items, holding the setting and the current value as text. Equality and
     * hash use only the descriptor id, so findViewWithTag with an entry from mCurrentCustomFields
     * finds the matching item.
     */
    private static class CustomFieldItem {
        @NonNull
        public final DBFormFieldSettings formFieldSettings;
        private String mValue;

        private CustomFieldItem(@NonNull DBFormFieldSettings formFieldSettings) {
            this.formFieldSettings = formFieldSettings;
        }

        public String getValue() {
            return mValue;
        }

        public Integer getInputType() {
            return this.formFieldSettings.inputType;
        }

        public void setValue(String value) {
            mValue = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CustomFieldItem that = (CustomFieldItem) o;
            return Objects.equals(formFieldSettings.fieldSettingDescriptorId, that.formFieldSettings.fieldSettingDescriptorId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(formFieldSettings.fieldSettingDescriptorId);
        }
    }

    /**
     * Item plus display order, used while building sections; a missing order reads as
     * Integer.MAX_VALUE, so such items sort after all numbered ones.
     */
    private static class FormFieldItem {
        private TitleValueFormItem mFormItem;
        private Integer mDisplayOrder;

        private FormFieldItem(TitleValueFormItem formItem, @Nullable Integer displayOrder) {
            mFormItem = formItem;
            mDisplayOrder = displayOrder;
        }

        public TitleValueFormItem getFormItem() {
            return mFormItem;
        }

        public void setFormItem(TitleValueFormItem formItem) {
            this.mFormItem = formItem;
        }

        public Integer getDisplayOrder() {
            return (mDisplayOrder == null) ? Integer.MAX_VALUE : mDisplayOrder;
        }

        public void setDisplayOrder(@Nullable Integer displayOrder) {
            this.mDisplayOrder = displayOrder;
        }
    }
}
