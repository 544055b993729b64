/*
 * Shows a customer's detail page: contact rows built from the company's form field settings,
 * loyalty, store credit and deposit balances fetched from the server, the customer's sub-contacts,
 * and their additional addresses, which can be added, edited or deleted. invalidateView is the
 * central rebuild. It clears the rows, calls the addItem overloads to put each row into
 * mSectionsMap under its section title, and then renderSections turns that map into ordered
 * section views. Balance rows are kept in fields so the asynchronous balance request can fill them
 * in after the page has been drawn. Customer change broadcasts trigger a full rebuild, while
 * address changes and address dialog results only refresh the address list.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.DB.Models.DBCustomerType;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBGroup;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.CustomerBonuses.GetBonusAmountTask;
import com.velmeren.UI.Modules.Customers.Edit.AdditionalAddressEditDialog;
import com.velmeren.UI.Modules.Customers.Edit.CustomerEditDialog;
import com.velmeren.UI.Shared.Components.CustomerInfoSection;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the address dialog listener so that dialogs opened from the add button or from an
 * address row's edit button report their result back through onEditAddressDone.
 */
public class CustomerInfoFragment extends CustomerSubPageFragment implements AdditionalAddressEditDialog.EventListener {
    /**
     * Shared formatter for date custom fields: abbreviated month, two-digit day and four-digit
     * year, always in the US locale whatever the device language.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Listener the host must provide; getListener casts the base listener to this type.
     */
    public interface EventListener extends ICFragment.EventListener {
        /**
         * Called when the name of a sub-contact is tapped in the sub-contacts list.
         */
        void onNavigateToCustomer(DBCustomer customer);
    }

    private LinearLayout mMainContentLayout;
    private ViewGroup mAdditionalAddressesHeader;
    private ViewGroup mAdditionalAddressesLayout;
    private RecyclerView mAdditionalAddressesRecyclerView;
    private ViewGroup mSubContactsInfoLayout;
    private RecyclerView mSubContactsRecyclerView;
    private TextView mSubContactsTitleTextView;

    /**
     * Current balance rows, rebuilt on each invalidateView; held so the balance callback can
     * update whichever rows are on screen when the response arrives.
     */
    private TextViewFormItem mLoyaltyPointsItem;
    private TextViewFormItem mStoreCreditItem;
    private TextViewFormItem mDepositItem;

    /**
     * Section title mapped to its rows; addItem fills it during a rebuild, renderSections reads
     * it, and invalidateView clears it first.
     */
    private Map<String, List<TextViewFormItem>> mSectionsMap = new HashMap<>();

    private FloatingActionButton mAddAddressFab;

    /**
     * Balance request in flight, or null when none is running.
     */
    private GetBonusAmountTask mBalancesTask;
    /**
     * Balances stay null until a response arrives; a null balance hides its row.
     */
    private Double mDepositBalance;
    private Double mStoreCreditBalance;
    private Double mLoyaltyPointsBalance;
    /**
     * Feature flags set in onViewCreated from the current company; they decide which balance rows
     * exist and which bonus types are requested.
     */
    private boolean mDepositEnabled;
    private boolean mStoreCreditEnabled;
    private boolean mLoyaltyEnabled;
    /**
     * Server id the balances were last requested for, so rebuilds for the same customer reuse the
     * cached values instead of fetching again.
     */
    private Integer mBalancesCustomerId;

    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);
        // Returns straight away if the view does not exist yet; onViewCreated then does the first
        // render.
        invalidateView();
    }

    @Override
    public EventListener getListener() {
        // Throws ClassCastException if the host's listener does not implement this fragment's
        // EventListener.
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_customer_info, container, false);

        mMainContentLayout = v.findViewById(R.id.mainContentLayout);
        mSubContactsInfoLayout = v.findViewById(R.id.subContactsInfoLayout);
        mSubContactsTitleTextView = v.findViewById(R.id.subContactsTitleTextView);
        mSubContactsRecyclerView = v.findViewById(R.id.subContactsRecyclerView);
        mAdditionalAddressesHeader = v.findViewById(R.id.additionalAddressesHeader);
        mAdditionalAddressesLayout = v.findViewById(R.id.additionalAddressesLayout);
        mAdditionalAddressesRecyclerView = v.findViewById(R.id.additionalAddressesRecyclerView);
        mAddAddressFab = v.findViewById(R.id.addAddressFab);

        // The sub-contacts list gets its layout manager here once; the address list gets one
        // lazily in setupAdditionalAddressInfo.
        mSubContactsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The add button may be absent from the inflated layout, so it is wired only when found.
        if(mAddAddressFab != null) {
            mAddAddressFab.setOnClickListener(view -> {
                int companyId = UserSession.getInstance().getCurrentCompanyId();
                // New address tied to the shown customer and current company; on save the dialog
                // calls onEditAddressDone on this fragment.
                DBCustomerAddress address = new DBCustomerAddress(getCustomer(), companyId);
                AdditionalAddressEditDialog.show(getChildFragmentManager(), address, CustomerInfoFragment.this);
            });
        }

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a current company every flag stays false, so no balance rows are built and no
        // balance request is sent.
        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany != null) {
            DBPaymentSettings giftCardPaymentSettings = DBPaymentSettings.getPaymentSettings(PaymentMethod.Type.GiftCard);
            // The deposit row appears if the company enables deposits or an active gift card
            // payment setting exists.
            mDepositEnabled = currentCompany.isEnableDeposit() || (giftCardPaymentSettings != null && giftCardPaymentSettings.isActive);
            mLoyaltyEnabled = currentCompany.isLoyaltyProgramEnabled();
            mStoreCreditEnabled = currentCompany.storeCreditEnabled;
        }

        // The flags must be set before this call, because loadBalancesIfNeeded and addBalanceItems
        // read them.
        invalidateView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending request and forgets the customer id so the next view creation fetches
        // balances again rather than relying on a request that never finished.
        if (mBalancesTask != null) {
            mBalancesTask.stop();
            mBalancesTask = null;
            mBalancesCustomerId = null;
        }
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        // Customer changes rebuild the whole page; address changes refresh only the address list.
        BroadcastManager.observeBroadcasts(observe, mCustomerDataChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBCustomer.class));
        BroadcastManager.observeBroadcasts(observe, mCustomerAddressDataChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBCustomerAddress.class));
    }

    private final BroadcastReceiver mCustomerDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    private BroadcastReceiver mCustomerAddressDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupAdditionalAddressInfo();
        }
    };

    /**
     * Rebuilds the page from the current customer: adds rows through addItem, loads balances,
     * refreshes sub-contacts and addresses, adds custom fields, and finally renders sections.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }
        // Clears the old rows and section map so a rebuild does not duplicate rows.
        mMainContentLayout.removeAllViews();
        mSectionsMap.clear();

        DBCustomer customer = getCustomer();
        DBCompany company = DBCompany.currentCompany();
        if (customer == null || company == null) {
            return;
        }

        boolean isSubcontact = customer.hasParent();

        // A customer with a parent is a sub-contact, so titles, sections, order and visibility
        // come from the sub-contact form settings.
        int mode = isSubcontact ? DBFormFieldSettings.SUB_CONTACT_FORM : DBFormFieldSettings.CUSTOMER_FORM;
        addItem(DBFormFieldSettings.CustomerFormField.CustomerCode, customer.customerCode, mode);

        // Without the view-customer permission, contact values are requested in masked form.
        boolean shouldBeMasked = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);

        DBCustomer.Gender gender = customer.getGender();
        DBEmployee preferredServiceProvider = customer.getPreferredServiceProvider();
        String preferredProviderName = preferredServiceProvider != null ? preferredServiceProvider.fullName : null;

        // addItem returns null when the field is hidden or its value is empty, which is why the
        // autolink steps below check for null.
        TextViewFormItem mobilePhoneItem = addItem(DBFormFieldSettings.CustomerFormField.CellPhone, customer.getCellPhone(shouldBeMasked), mode);
        TextViewFormItem phoneItem = addItem(DBFormFieldSettings.CustomerFormField.WorkPhone, customer.getPhone(shouldBeMasked), mode);
        TextViewFormItem emailItem = addItem(DBFormFieldSettings.CustomerFormField.Email, customer.getEmail(shouldBeMasked), mode);
        String dateOfBirth = customer.getDateOfBirth(shouldBeMasked);
        addItem(DBFormFieldSettings.CustomerFormField.DateOfBirth, dateOfBirth, mode);
        addItem(DBFormFieldSettings.CustomerFormField.Gender, gender != null ? gender.getName() : null, mode);

        addItem(DBFormFieldSettings.CustomerFormField.Address, customer.getAddress(shouldBeMasked), mode);

        String contactPreferenceName = loadContactPreference(customer);
        addItem(DBFormFieldSettings.CustomerFormField.ContactPreference, contactPreferenceName, mode);

        // With booking on, the employee shows as the configured preferred provider field;
        // otherwise under a salesperson title in the general section, ordered last and hidden when
        // empty.
        if (company.bookingEnabled) {
            addItem(DBFormFieldSettings.CustomerFormField.PreferredProvider, preferredProviderName, mode);
        } else {
            addItem(LocalizationManager.getString(R.string.salesperson), preferredProviderName);
        }

        if (mobilePhoneItem != null) {
            // Autolink makes the phone text tappable to dial; the email row below uses email
            // links.
            mobilePhoneItem.getValueTextView().setAutoLinkMask(Linkify.PHONE_NUMBERS);
        }

        if (phoneItem != null) {
            phoneItem.getValueTextView().setAutoLinkMask(Linkify.PHONE_NUMBERS);
        }

        if (emailItem != null) {
            emailItem.getValueTextView().setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        }

        DBGroup leadSourceGroup = customer.getLeadSource();
        String leadSourceName = leadSourceGroup != null ? leadSourceGroup.name : null;
        addItem(DBFormFieldSettings.CustomerFormField.LeadSource, leadSourceName, mode);

        // Shown only when the company allows pay later; the value is always yes or no, so the row
        // is never hidden.
        if (company.payLaterEnabled) {
            String payLater;
            payLater = customer.isPayLaterEnabled ?
                    LocalizationManager.getString(R.string.app_general_yes) : LocalizationManager.getString(R.string.app_general_no);
            addItem(LocalizationManager.getString(R.string.payment_method_PayLater), payLater);
        }

        if(customer.isDefaultCreditCardAvailable()) {
            addItem(LocalizationManager.getString(R.string.default_credit_card), customer.getDefaultCreditCardInfo());
        }

        // Balances are shown only for top-level customers, never for sub-contacts.
        if (!isSubcontact) {
            // Must run before addBalanceItems: when the customer changed it clears the cached
            // balances, so the new rows start hidden instead of showing the previous customer's
            // amounts.
            loadBalancesIfNeeded(customer);
            addBalanceItems();
        }

        DBCustomerType customerType = customer.getCustomerType();
        if (customerType != null) {
            addItem(LocalizationManager.getString(R.string.customer_type), customerType.name);
        }

        String isArchivedString = customer.isArchived ? LocalizationManager.getString(R.string.app_general_yes) : LocalizationManager.getString(R.string.app_general_no);

        // These two update their own views outside mMainContentLayout, so renderSections does not
        // affect them.
        addSubContactsInfo();
        setupAdditionalAddressInfo();

        // Custom fields go into mSectionsMap before rendering so they sort into the same sections
        // as the standard fields.
        addCustomFieldsInfo(customer);

        renderSections();
    }

    /**
     * Adds one row per visible custom field of the matching form, formatting the stored value by
     * input type; rows are added with hideIfNoValue false, so visible fields appear even without a
     * value.
     */
    private void addCustomFieldsInfo(DBCustomer customer){
        Map<Integer, String> customFieldsValues = customer.getCustomFieldsValues();
        int subContact = customer.hasParent() ? DBFormFieldSettings.SUB_CONTACT_FORM : DBFormFieldSettings.CUSTOMER_FORM;

        List<DBFormFieldSettings> customFields = DBFormFieldSettings.getVisibleCustomerFields(subContact);
        // A customer with no custom values at all gets no custom rows, not even file rows.
        if(customFieldsValues.isEmpty() || customFields == null)
            return;
        for(DBFormFieldSettings formFieldSettings : customFields){

            // Skips fields with a null or unrecognised input type, and fields whose visibility
            // rule fails when checked against all of the customer's values.
            if(formFieldSettings.inputType == null || !DBFormFieldSettings.KNOWN_INPUT_TYPES.contains(formFieldSettings.inputType) ||!formFieldSettings.isVisible(customFieldsValues)) {
                continue;
            }
            String value = customFieldsValues.get(formFieldSettings.fieldSettingDescriptorId);
            Integer color = null;

            // Input types 3, 7 and 8 are list based and shown by their option label
            if (formFieldSettings.inputType != DBFormFieldSettings.INPUT_TYPE_OPTION && formFieldSettings.inputType != DBFormFieldSettings.INPUT_TYPE_MAPPING_LIST
                    && formFieldSettings.inputType != DBFormFieldSettings.INPUT_TYPE_RANGE_LIST){
                if(formFieldSettings.inputType == DBFormFieldSettings.INPUT_TYPE_DATE){
                    if(value != null) {
                        // A value that does not parse as a date is left as the raw stored string.
                        java.sql.Date date = SyncableEntity.parseDate(value);
                        if (date != null) {
                            // Expirable dates already in the past are coloured with the warning
                            // colour; a future date, or a field that is not expirable, keeps the
                            // default colour.
                            if(DateUtil.now().after(date) && formFieldSettings.isExpirable()){
                                color = ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_default_warning_color);
                            }
                            value = sDateFormat.format(date);
                        }
                    }
                } else if(formFieldSettings.inputType == DBFormFieldSettings.INPUT_TYPE_SWITCH){
                    // Treats "true" in any case, or the localised yes, as yes; any other value,
                    // including null, shows as no.
                    value = Boolean.TRUE.toString().equalsIgnoreCase(value) || LocalizationManager.getString(com.velmeren.R.string.app_general_yes).equalsIgnoreCase(value) ?
                            LocalizationManager.getString(com.velmeren.R.string.app_general_yes) : LocalizationManager.getString(com.velmeren.R.string.app_general_no);

                }
            } else {
                Map<Integer, String> valuesMap = formFieldSettings.getListValues();
                // A list field with no options is skipped entirely; otherwise the stored value is
                // replaced by its option label.
                if(valuesMap == null || valuesMap.isEmpty()){
                    continue;
                }
                value = formFieldSettings.getOptionValueLabel(value);
            }

            // A viewId of -1 leaves the row without an explicit id; the field's display order
            // becomes its sort tag.
            TextViewFormItem item = addItem(formFieldSettings.name, value, formFieldSettings.displayOrder, formFieldSettings.section, false, -1);
            if(item == null) {
                continue;
            }
            item.setContentDescription(formFieldSettings.name);
            // Input type 5 holds a link to an attached file
            if(formFieldSettings.inputType == DBFormFieldSettings.INPUT_TYPE_FILE) {
                // File fields show an attachment icon instead of text; the raw stored value is the
                // link, which opens on tap, and without a link the row is dimmed to half opacity.
                item.setValue("");
                String fileLink = customFieldsValues.get(formFieldSettings.fieldSettingDescriptorId);
                item.setValueIcon(com.velmeren.isskit.R.string.ic_attach_file);
                if (fileLink != null) {
                    item.setOnClickListener(v -> IntentBuilder.openWebLink(item.getValueTextView().getContext(), fileLink));
                } else {
                    item.setAlpha(0.5f);
                }
            }
            // Colour is set only for expired date values.
            if(color != null){
                item.getValueTextView().setTextColor(color);
            }
        }
    }

    /**
     * Each enabled balance row is added with an empty value that is still kept, in the general
     * section with the largest order so it sorts last; updateBalanceItem then fills it or hides
     * it.
     */
    private void addBalanceItems() {
        if (mLoyaltyEnabled) {
            mLoyaltyPointsItem = addItem(LocalizationManager.getString(R.string.loyalty_points_balance), "", Integer.MAX_VALUE, "", false, -1);
            updateBalanceItem(mLoyaltyPointsItem, mLoyaltyPointsBalance, true);
        }

        if (mStoreCreditEnabled) {
            mStoreCreditItem = addItem(LocalizationManager.getString(R.string.store_credit_balance), "", Integer.MAX_VALUE, "", false, -1);
            updateBalanceItem(mStoreCreditItem, mStoreCreditBalance, false);
        }

        if (mDepositEnabled) {
            mDepositItem = addItem(LocalizationManager.getString(R.string.deposit_balance), "", Integer.MAX_VALUE, "", false, -1);
            updateBalanceItem(mDepositItem, mDepositBalance, false);
        }
    }

    /**
     * Shows a balance formatted as reward points or as currency, or hides the row when the balance
     * is still unknown; a null item is ignored.
     */
    private void updateBalanceItem(TextViewFormItem item, Double balance, boolean isPoints) {
        if (item == null)
            return;

        if (balance != null) {
            item.setValue(isPoints ? DBLoyaltyProgram.formatReward(balance, true) : Money.formatCurrency(balance));
            item.setVisibility(View.VISIBLE);
        } else {
            item.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a balance request for the customer unless one was already made for the same server
     * id, resetting the cached balances when the customer differs.
     */
    private void loadBalancesIfNeeded(DBCustomer customer) {
        // Same customer as before: the cached balances, or the request still running, are reused,
        // so broadcast-driven rebuilds do not refetch.
        if (mBalancesCustomerId != null && mBalancesCustomerId.equals(customer.serverId)) {
            return;
        }

        // Cleared so the rows stay hidden until the new customer's response arrives.
        mLoyaltyPointsBalance = null;
        mStoreCreditBalance = null;
        mDepositBalance = null;

        // Stops the earlier request so a late response for the previous customer cannot overwrite
        // these values.
        if (mBalancesTask != null) {
            mBalancesTask.stop();
            mBalancesTask = null;
        }

        // Only valid synced customers are queried, and only when at least one balance feature is
        // on; otherwise no id is recorded.
        if (DBCustomer.isValidSyncedCustomer(customer) && (mLoyaltyEnabled || mStoreCreditEnabled || mDepositEnabled)) {
            mBalancesCustomerId = customer.serverId;

            // Bonus types are bit flags OR'd together; with loyalty and deposit on, the mask is
            // the loyalty id combined with the deposit id.
            int bonusTypes = 0;
            if (mLoyaltyEnabled) {
                bonusTypes |= DBCustomer.BonusType.Loyalty.getId();
            }
            if (mStoreCreditEnabled) {
                bonusTypes |= DBCustomer.BonusType.StoreCredit.getId();
            }
            if (mDepositEnabled) {
                bonusTypes |= DBCustomer.BonusType.Deposit.getId();
            }

            TaskWithResultCompletionListener<GetBonusAmountTask.Response> listener = (task, success, errorMsg, response) -> {
                // Clears the task reference first so a finished task is never stopped later.
                mBalancesTask = null;

                // Results are dropped if the fragment is detached, its view is gone, the call
                // failed or the response is null; the balances then stay null and their rows
                // hidden.
                if (!isAdded() || getView() == null || !success || response == null) {
                    return;
                }

                mLoyaltyPointsBalance = response.rewards;
                mStoreCreditBalance = response.storeCredit;
                mDepositBalance = response.deposit;

                // Updates the rows of the latest rebuild; rows belonging to a disabled feature are
                // null and are ignored.
                updateBalanceItem(mLoyaltyPointsItem, mLoyaltyPointsBalance, true);
                updateBalanceItem(mStoreCreditItem, mStoreCreditBalance, false);
                updateBalanceItem(mDepositItem, mDepositBalance, false);
            };

            mBalancesTask = new GetBonusAmountTask(customer.serverId, bonusTypes, listener);
            mBalancesTask.execute();
        }
    }

    /**
     * Shows info about contact's subcontacts and allows navigation between them
     */
    private void addSubContactsInfo() {
        // Recreates the adapter on each rebuild, and hides the whole block when the customer has
        // no children.
        DBCustomer customer = getCustomer();
        List<DBCustomer> subCustomers = customer.getChildren();
        boolean showSubCustomers = !subCustomers.isEmpty();
        mSubContactsInfoLayout.setVisibility(showSubCustomers ? View.VISIBLE : View.GONE);
        if (!showSubCustomers) {
            return;
        }

        SubContactsAdapter adapter = new SubContactsAdapter(subCustomers);
        DBFormFieldSettings field = DBFormFieldSettings.findCustomerFieldByDescriptorId(DBFormFieldSettings.CustomerFormField.SubContacts, DBFormFieldSettings.CUSTOMER_FORM);
        // The title uses the customer form's sub-contacts field name, falling back to a localised
        // default when that field is not configured.
        mSubContactsTitleTextView.setText(field != null ? field.name : LocalizationManager.getString(R.string.sub_contact));
        // Nested scrolling is off so the list scrolls together with the page instead of on its
        // own.
        mSubContactsRecyclerView.setNestedScrollingEnabled(false);
        mSubContactsRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows list of additional addresses
     */
    private void setupAdditionalAddressInfo() {
        // The header shows for any valid top-level customer, so addresses can be added even when
        // none exist; the list shows only when at least one address exists.
        DBCustomer customer = getCustomer();
        boolean visible = DBCustomer.isValidCustomer(customer) && !customer.hasParent();
        List<DBCustomerAddress> addressList = visible ? customer.getAdditionalAddresses() : null;
        boolean show = visible && addressList != null && !addressList.isEmpty();

        mAdditionalAddressesHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        mAdditionalAddressesLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }

        // The adapter is created once, and later refreshes swap its data so the list keeps its
        // layout manager.
        if (mAdditionalAddressesRecyclerView.getAdapter() == null) {
            mAdditionalAddressesRecyclerView.setNestedScrollingEnabled(false);
            mAdditionalAddressesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdditionalAddressesRecyclerView.setAdapter(new AdditionAddressAdapter(addressList));
        } else {
            ((AdditionAddressAdapter) mAdditionalAddressesRecyclerView.getAdapter()).updateData(addressList);
        }
    }

    private void onAdditionalAddressDelete(DBCustomerAddress address) {
        // A null address is ignored.
        if (address == null) {
            return;
        }

        // The address is marked as deleted and saved, not removed, the list is refreshed from
        // the customer, and then the customer sync scenario is queued so the change is synchronised.
        address.markAsDeleted();
        address.saveWithoutRelations();

        setupAdditionalAddressInfo();

        SyncManager.getInstance().addSyncScenario(ICSyncScenario.customerSyncScenario());
    }

    /**
     * Lists sub-contacts under a header row: position 0 is the header, and each later position
     * shows the sub-contact one index earlier in the list.
     */
    private class SubContactsAdapter extends RecyclerView.Adapter<SubContactsAdapter.SubContactVH> {
        private static final int HEADER_VIEW_TYPE = 0;
        private static final int ITEM_VIEW_TYPE = 1;

        private final List<DBCustomer> mSubCustomers;
        /**
         * These values are read once when the adapter is built; editing requires both the view and
         * the edit-customer permissions.
         */
        private final boolean isPetIndustry;
        private final String unknownString;
        private final boolean canEdit;
        private final boolean applyMask;
        private final DBFormFieldSettings inactiveFieldSettings;

        private SubContactsAdapter(List<DBCustomer> subCustomers) {
            mSubCustomers = subCustomers;
            isPetIndustry = DBCompany.isPetIndustry();
            unknownString = LocalizationManager.getString(R.string.app_general_unknown);
            applyMask = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
            canEdit = !applyMask && DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.EDIT_UPDATE_CUSTOMER);
            // The sub-contact form's inactive field supplies the label shown after archived names;
            // it may be null.
            inactiveFieldSettings = DBFormFieldSettings.findCustomerFieldByDescriptorId(DBFormFieldSettings.CustomerFormField.Inactive, DBFormFieldSettings.SUB_CONTACT_FORM);
        }

        private int getHeaderLayoutId() {
            // Pet companies get a different header layout, matching getInfoString's pet details.
            return isPetIndustry ? R.layout.item_pets_header : R.layout.item_sub_contact_header;
        }

        @NonNull
        @Override
        public SubContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            int layoutId = viewType == ITEM_VIEW_TYPE ? R.layout.item_sub_contact : getHeaderLayoutId();
            View view = inflater.inflate(layoutId, parent, false);
            return new SubContactVH(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull SubContactVH holder, int position) {
            int viewType = getItemViewType(position);
            // Header rows have no bound fields, and their holder fields are null.
            if (viewType != ITEM_VIEW_TYPE) {
                return;
            }

            // Offset by the header: position 1 shows the first sub-contact.
            final DBCustomer subCustomer = mSubCustomers.get(position - 1);

            String maskedFullName = NameFormatter.formatMaskedFullName(subCustomer.firstName, subCustomer.lastName);
            // Archived sub-contacts are struck through, and when the inactive field exists its
            // name is appended in red within parentheses, after a space.
            if (subCustomer.isArchived) {
                SpannableString spanString = new SpannableString(maskedFullName);
                spanString.setSpan(new StrikethroughSpan(), 0, maskedFullName.length(), 0);
                if (inactiveFieldSettings != null) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(spanString);
                    builder.append(" ");
                    String notActiveString = "(" + inactiveFieldSettings.name + ")";
                    SpannableString noActiveString = new SpannableString(notActiveString);
                    noActiveString.setSpan(new ForegroundColorSpan(Color.RED), 0, notActiveString.length(), 0);
                    builder.append(noActiveString);
                    holder.nameButton.setText(builder);
                } else {
                    holder.nameButton.setText(spanString);
                }
            } else {
                holder.nameButton.setText(maskedFullName);
            }
            holder.infoTextView.setText(getInfoString(subCustomer));
            // The date of birth is masked without the view permission; a missing date shows the
            // localised unknown text.
            String dateOfBirth = subCustomer.getDateOfBirth(applyMask);
            holder.dateOfBirthTextView.setText(dateOfBirth == null ? unknownString : dateOfBirth);
            holder.editButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);

            // Click handlers are attached only when a listener exists; the name tap checks the
            // listener again at click time.
            if (getListener() != null) {
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomerEditDialog.show(subCustomer, CustomerInfoFragment.this.getChildFragmentManager());
                    }
                });

                holder.nameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventListener listener = getListener();
                        if (listener != null) {
                            listener.onNavigateToCustomer(subCustomer);
                        }
                    }
                });
            }

        }

        private String getInfoString(DBCustomer subCustomer) {
            return isPetIndustry ? getPetInfo(subCustomer) : getGenderInfo(subCustomer);
        }

        /**
         * Reads the value stored under custom field descriptor 372 and returns its option label,
         * or the unknown text when the value is empty or that field has no options.
         */
        private String getPetInfo(DBCustomer subCustomer) {
            Map<Integer, String> customFieldsValues = subCustomer.getCustomFieldsValues();
            Integer fieldSettingDescriptorId = 372;
            String breed = customFieldsValues.get(fieldSettingDescriptorId);
            if (TextUtils.isEmpty(breed)) {
                return unknownString;
            }

            DBFormFieldSettings field = DBFormFieldSettings.getCustomField(fieldSettingDescriptorId);
            if (field == null || field.getListValues() == null || field.getListValues().isEmpty()) {
                return unknownString;
            }

            return field.getOptionValueLabel(breed);
        }

        private String getGenderInfo(DBCustomer subCustomer) {
            final DBCustomer.Gender gender = subCustomer.getGender();
            return gender != null ? gender.getName() : unknownString;
        }

        @Override
        public int getItemCount() {
            // One extra item for the header; the block is hidden before an empty list would show a
            // lone header.
            return mSubCustomers.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
        }

        /**
         * Header holders leave every field null, so only item holders may be bound.
         */
        static class SubContactVH extends RecyclerView.ViewHolder {
            public final Button nameButton;
            public final TextView dateOfBirthTextView;
            public final TextView infoTextView;
            public final View editButton;

            public SubContactVH(View itemView, int viewType) {
                super(itemView);

                if (viewType != ITEM_VIEW_TYPE) {
                    nameButton = null;
                    dateOfBirthTextView = null;
                    infoTextView = null;
                    editButton = null;
                    return;
                }
                nameButton = itemView.findViewById(R.id.nameButton);
                dateOfBirthTextView = itemView.findViewById(R.id.birthDateTextView);
                infoTextView = itemView.findViewById(R.id.genderTextView);
                editButton = itemView.findViewById(R.id.editCustomerButton);
            }
        }
    }

    /**
     * Lists additional addresses with edit and delete buttons; the list is replaced through
     * updateData.
     */
    private class AdditionAddressAdapter extends RecyclerView.Adapter<AdditionAddressAdapter.AddressVH> {
        private List<DBCustomerAddress> mAddresses;
        private final String mUnknownString;

        private AdditionAddressAdapter(List<DBCustomerAddress> addresses) {
            mAddresses = addresses;
            mUnknownString = LocalizationManager.getString(R.string.app_general_unknown);
        }

        @NonNull
        @Override
        public AdditionAddressAdapter.AddressVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.item_additional_address, parent, false);
            return new AdditionAddressAdapter.AddressVH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AdditionAddressAdapter.AddressVH holder, int position) {
            final DBCustomerAddress address = mAddresses.get(position);
            final DBCountry country = address.getCountry();
            final DBStateProvince state = address.getState();

            holder.nameTextView.setText(address.name);
            holder.address1TextView.setText(address.address1);
            holder.address2TextView.setText(address.address2);
            holder.cityTextView.setText(address.city);
            // A missing country or state shows the localised unknown text.
            holder.countryTextView.setText(country != null ? country.toString() : mUnknownString);
            holder.stateTextView.setText(state != null ? state.toString() : mUnknownString);
            holder.zipTextView.setText(address.zipPostal);

            // Edit reopens the dialog with this address, which reports back through
            // onEditAddressDone, while delete goes through onAdditionalAddressDelete.
            if (getListener() != null) {
                holder.editButton.setOnClickListener(view -> AdditionalAddressEditDialog.show(getChildFragmentManager(), address, CustomerInfoFragment.this));
                holder.deleteButton.setOnClickListener(view -> onAdditionalAddressDelete(address));
            }
        }

        @Override
        public int getItemCount() {
            return mAddresses.size();
        }

        /**
         * Replaces the whole list and redraws every row.
         */
        public void updateData(List<DBCustomerAddress> addresses) {
            mAddresses = addresses;
            notifyDataSetChanged();
        }

        static class AddressVH extends RecyclerView.ViewHolder {

            public final TextView nameTextView;
            public final TextView address1TextView;
            public final TextView address2TextView;
            public final TextView cityTextView;
            public final TextView countryTextView;
            public final TextView stateTextView;
            public final TextView zipTextView;
            public final View editButton;
            public final View deleteButton;

            public AddressVH(View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.nameTextView);
                address1TextView = itemView.findViewById(R.id.address1TextView);
                address2TextView = itemView.findViewById(R.id.address2TextView);
                cityTextView = itemView.findViewById(R.id.cityTextView);
                countryTextView = itemView.findViewById(R.id.countryTextView);
                stateTextView = itemView.findViewById(R.id.stateTextView);
                zipTextView = itemView.findViewById(R.id.zipTextView);
                editButton = itemView.findViewById(R.id.editButton);
                deleteButton = itemView.findViewById(R.id.deleteButton);
            }
        }
    }

    /**
     * Adds a row for a standard customer field using that form's settings for title, section,
     * order and view id; returns null when the field is not configured, is switched off, or has an
     * empty value.
     */
    private TextViewFormItem addItem(DBFormFieldSettings.CustomerFormField customerField, String value, int settingsMode) {
        DBFormFieldSettings def = DBFormFieldSettings.findCustomerFieldByDescriptorId(customerField, settingsMode);
        if (def == null || !def.show) {
            return null;
        }
        String title = def.name;
        String section = def.section;
        return addItem(title, value, def.displayOrder, section, true, customerField.getViewId());
    }

    /**
     * Adds a row with a fixed title to the general section, ordered last and hidden when its value
     * is empty.
     */
    private void addItem(String title, String value) {
        addItem(title, value, Integer.MAX_VALUE, "", true, -1);
    }

    /**
     * Builds the row and files it under its section in mSectionsMap; it returns null only when the
     * value is empty and hideIfNoValue is true, and nothing is drawn until renderSections runs.
     */
    private TextViewFormItem addItem(String title, String value, Integer order, String section, boolean hideIfNoValue, int viewId) {
        FragmentActivity activity = getActivity();
        TextViewFormItem item = new TextViewFormItem(activity, null) {
            @Override
            protected int getLayoutResourceId() {
                return R.layout.form_item_text_view_customer_detail;
            }
        };
        if (TextUtils.isEmpty(value) && hideIfNoValue) {
            return null;
        }

        // Rows without a section fall into the localised general section, so they all share one
        // section view.
        if (TextUtils.isEmpty(section)) {
            section = LocalizationManager.getString(R.string.general);
        }

        // A view id of -1 means no explicit id.
        if (viewId != -1) {
            item.setId(viewId);
        }

        // The tag carries the display order that renderSections sorts by.
        item.setTag(order);
        item.setTitle(title);
        item.setValue(value);
        item.setTitleColor(ContextCompat.getColor(activity, R.color.text_title_light));

        // Rows are appended in call order; their final order comes from the sort in
        // renderSections.
        List<TextViewFormItem> sectionItems;
        if (mSectionsMap.containsKey(section)) {
            sectionItems = mSectionsMap.get(section);
        } else {
            sectionItems = new ArrayList<>();
            mSectionsMap.put(section, sectionItems);
        }

        if (sectionItems != null) {
            sectionItems.add(item);
        }

        return item;
    }

    /**
     * Creates one section view per map entry, sorts each section's rows by order tag, then orders
     * the sections by their first row's tag, which is the lowest after sorting. For example, rows
     * tagged 5 and 2 in section A become 2, 5, and section B with a single row tagged 3 comes
     * after A, since 2 is less than 3. HashMap iteration order is unspecified, so section order
     * comes only from this sort.
     */
    private void renderSections() {
        Map<CustomerInfoSection, List<TextViewFormItem>> sectionItemsMap = new LinkedHashMap<>();
        for (Map.Entry<String, List<TextViewFormItem>> entry: mSectionsMap.entrySet()) {
            CustomerInfoSection sectionView = (CustomerInfoSection) LayoutInflater.from(getActivity()).inflate(R.layout.customer_info_section, mMainContentLayout, false);
            sectionView.setTitle(entry.getKey());
            sectionView.setTag(entry.getKey());

            List<TextViewFormItem> items = entry.getValue();
            if (items == null) {
                return;
            }

            // A null tag sorts as Integer.MAX_VALUE, last.
            items.sort((o1, o2) -> getValidTag((Integer)o1.getTag()).compareTo(getValidTag((Integer)o2.getTag())));
            sectionItemsMap.put(sectionView, new ArrayList<>(items));
        }

        List<Map.Entry<CustomerInfoSection, List<TextViewFormItem>>> mapItems = new ArrayList<>(sectionItemsMap.entrySet());
        mapItems.sort((o1, o2) -> ((Integer) o1.getValue().get(0).getTag()).compareTo((Integer) o2.getValue().get(0).getTag()));

        for (Map.Entry<CustomerInfoSection, List<TextViewFormItem>> entry: mapItems) {
            CustomerInfoSection sectionView = entry.getKey();
            List<TextViewFormItem> items = entry.getValue();
            // The section view is attached before its rows are added to it.
            mMainContentLayout.addView(sectionView);
            for (TextViewFormItem item: items) {
                sectionView.addItem(item);
            }
        }
    }

    /**
     * Maps a missing order to Integer.MAX_VALUE so rows without an order sort after all others.
     */
    private Integer getValidTag(Integer tag) {
        return tag == null ? Integer.MAX_VALUE : tag;
    }

    /**
     * Finds the name of the customer's contact preference in the bundled contact_preferences.json
     * array by matching its id; returns null when the customer has no preference, the asset cannot
     * load, or no entry matches.
     */
    private String loadContactPreference(DBCustomer customer) {
        if (customer.contactPreferenceId == null) {
            return null;
        }

        JSONArray jArray = AssetManager.loadJSONArray("contact_preferences.json");
        if (jArray == null) {
            return null;
        }

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject itemObject = jArray.optJSONObject(i);
            // optInt returns 0 for an entry without an id, and skipped non-object entries come
            // back as null.
            if (itemObject != null && itemObject.optInt("id") == customer.contactPreferenceId) {
                return itemObject.optString("name");
            }
        }
        return null;
    }

    @Override
    public void onEditAddressDone(DBCustomerAddress address) {
        if (address == null) {
            return;
        }

        address.markAsUpdated();
        address.saveWithoutRelations();

        setupAdditionalAddressInfo();

        SyncManager.getInstance().addSyncScenario(ICSyncScenario.customerSyncScenario());
    }
}
