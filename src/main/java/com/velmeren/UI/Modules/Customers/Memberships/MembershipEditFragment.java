/*
 * Backs a form for creating a membership, editing one, or cancelling one and starting a
 * replacement, with mState choosing which fields show, which are editable and how they are filled.
 * Callers set the state, membership and customer before the view is created, because onViewCreated
 * runs modelToForm, setupVisibility and setupFormItemsEditableState in that order. After that,
 * onFormItemValueChanged reacts to user edits by refilling dependent items and recomputing
 * visibility. formToModel copies the form back into mMembershipInfo and returns mRequestDetails.
 * In the cancel flow, the next button fills mRequestDetails and moves the state to START_NEW.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.common.collect.ImmutableList;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.CustomerSyncManager;
import com.velmeren.UI.RootPage.Info.InfoWebView.AddCreditCardOnlineDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implements the add-card callback so the AddCreditCardOnlineDialog opened from the card button
 * can report back through onCreditCardAdded.
 */
public class MembershipEditFragment extends FormFragment implements AddCreditCardOnlineDialog.AddCreditCardOnlineCallback {

    /**
     * CANCEL shows the cancellation fields until the next button switches to START_NEW. EDIT loads
     * an existing membership and makes several items read-only. CREATE generates a new membership
     * id and hides balance, finish date, auto-renew and discounts.
     */
    public enum State {CANCEL, START_NEW, EDIT, CREATE}

    /**
     * These bound the term picker to 1..364. MIN_DEFAULT_TERM is also the term used when a chosen
     * product has no default term.
     */
    private static final int MIN_DEFAULT_TERM = 1;
    private static final int MAX_DEFAULT_TERM = 364;

    /**
     * Kept across onCreateView calls so the same hierarchy, and the item fields bound from it, are
     * reused instead of inflated again.
     */
    private View mView;

    private CustomerPickerItem mCustomerPickerItem;
    private OptionFormItem mProductFormItem;
    private TextViewFormItem mFrequencyFormItem;
    private QuantityFormItem mTermFormItem;
    private PriceFormItem mPriceFormItem;
    private PriceFormItem mBalanceFormItem;
    private TextInputFormItem mMembershipIdFormItem;
    private SwitchFormItem mAutoRenewSwitchFormItem;
    private DateFormItem mNextChargeDateFormItem;
    private DateFormItem mFinishDateFormItem;
    private OptionFormItem mProductDiscountFormItem;
    private OptionFormItem mServiceDiscountFormItem;
    private TextViewFormItem mDefaultCreditCardFormItem;
    private MaterialGlyphButton mCreditCardButton;

    // Cancel->new fragment items
    private ViewGroup mCancelLayout;
    private TextInputFormItem mReasonFormItem;
    private DateFormItem mCancellationDateFormItem;
    private TextView mRemainingBalanceFormItem;
    private OptionFormItem mBalanceActionFormItem;

    /**
     * Defaults to EDIT and must be set before onViewCreated, since filling, visibility and
     * read-only state all read it.
     */
    public State mState = State.EDIT;

    private DBCustomer mCustomer;
    private DBMembershipInfo mMembershipInfo;
    /**
     * Only onStartNewMembership assigns this, so formToModel returns null until the next button
     * has been pressed.
     */
    private MembershipOperation.RequestDetails mRequestDetails;

    public void setState(State state) {
        mState = state;
    }

    public State getState() {
        return mState;
    }

    public DBMembershipInfo getMembershipInfo() {
        // Syncs the form into the model first, so callers get current values; this also refreshes
        // the request details map as a side effect.
        formToModel();
        return mMembershipInfo;
    }

    public void setMembershipInfo(DBMembershipInfo membershipInfo) {
        mMembershipInfo = membershipInfo;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its old container, and Android rejects adding a
        // child that already has a parent, so it is detached before being returned.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_edit_membership_dialog, container, false);
        mCustomerPickerItem = mView.findViewById(R.id.customer_picker_item);
        mProductFormItem = mView.findViewById(R.id.membership_product);
        mFrequencyFormItem = mView.findViewById(R.id.membership_frequency);
        mTermFormItem = mView.findViewById(R.id.membership_term);
        mPriceFormItem = mView.findViewById(R.id.membership_price);
        mBalanceFormItem = mView.findViewById(R.id.membership_balance);
        mMembershipIdFormItem = mView.findViewById(R.id.membership_id);
        mAutoRenewSwitchFormItem = mView.findViewById(R.id.auto_renew_switch_item);
        mFinishDateFormItem = mView.findViewById(R.id.finish_date_item);
        mNextChargeDateFormItem = mView.findViewById(R.id.next_charge_date_item);
        mProductDiscountFormItem = mView.findViewById(R.id.membership_product_discount);
        mServiceDiscountFormItem = mView.findViewById(R.id.membership_service_discount);
        mDefaultCreditCardFormItem = mView.findViewById(R.id.default_credit_card);
        mCreditCardButton = mView.findViewById(R.id.cc_button);

        mCancelLayout = mView.findViewById(R.id.cancel_layout);
        mReasonFormItem = mView.findViewById(R.id.reason_form_item);
        mCancellationDateFormItem = mView.findViewById(R.id.cancellation_date_item);
        mRemainingBalanceFormItem = mView.findViewById(R.id.balance_text_view);
        mBalanceActionFormItem = mView.findViewById(R.id.balance_action);

        Button nextButton = mView.findViewById(R.id.next_button);

        // Items that open pickers or dialogs host them in this fragment's child manager.
        FragmentManager fragmentManager = getChildFragmentManager();
        mPriceFormItem.setFragmentManager(fragmentManager);
        mBalanceFormItem.setFragmentManager(fragmentManager);
        mProductDiscountFormItem.setFragmentManager(fragmentManager);
        mServiceDiscountFormItem.setFragmentManager(fragmentManager);
        mTermFormItem.setFragmentManager(fragmentManager);
        mCancellationDateFormItem.setFragmentManager(fragmentManager);
        mNextChargeDateFormItem.setFragmentManager(fragmentManager);
        mFinishDateFormItem.setFragmentManager(fragmentManager);

        // Today in UTC milliseconds is the lower bound for all three date pickers, so past dates
        // cannot be chosen.
        long minDate = MaterialDatePicker.todayInUtcMilliseconds();
        mCancellationDateFormItem.setMinDate(minDate);
        mNextChargeDateFormItem.setMinDate(minDate);
        mFinishDateFormItem.setMinDate(minDate);

        mCustomerPickerItem.setNavigationFragment(getNavigationFragment());
        mCustomerPickerItem.addValidator(new NonEmptyObjectValidator());
        mProductFormItem.addValidator(new NonEmptyObjectValidator());
        mBalanceActionFormItem.addValidator(new NonEmptyObjectValidator());
        mNextChargeDateFormItem.addValidator(new NonEmptyObjectValidator());
        mFinishDateFormItem.addValidator(new NonEmptyObjectValidator());
        // Besides rejecting zero, the term is clamped to MIN_DEFAULT_TERM..MAX_DEFAULT_TERM.
        mTermFormItem.addValidator(new NonZeroValidator());
        mTermFormItem.setMinValue(MIN_DEFAULT_TERM);
        mTermFormItem.setMaxValue(MAX_DEFAULT_TERM);

        // Acts only for a valid customer whose parent-or-self record is synced; otherwise the tap
        // does nothing.
        mCreditCardButton.setOnClickListener(v -> {
            if (!DBCustomer.isValidCustomer(mCustomer)) {
                return;
            }
            DBCustomer customer = mCustomer.getParentOrSelf();
            if (!customer.isSynced()) return;
            AddCreditCardOnlineDialog.requestAddCardOnline(customer, getChildFragmentManager(), this);
        });

        nextButton.setOnClickListener(v -> onStartNewMembership());

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getForm().setShowDividers(false);
        // modelToForm must run before setupVisibility, because visibility reads the product and
        // auto-renew values the fill just set.
        modelToForm();
        setupVisibility();
        setupFormItemsEditableState();
    }

    /**
     * Derives each item's visibility from mState, the selected product and the auto-renew switch.
     * For example, EDIT with auto-renew off shows customer, id and finish date but hides product
     * and term. START_NEW hides the customer and cancel layout but shows product, term and
     * auto-renew.
     */
    private void setupVisibility() {
        boolean showCustomer, showBalance, showFinishDate, showProduct, showTerm, showDiscounts;
        DBProductService product = (DBProductService) mProductFormItem.getValue();
        boolean productSelected = product != null;

        boolean isMembership = PaymentMethod.Type.Membership.isEnabled(DBCompany.currentCompany());
        boolean isAutoRenew = mAutoRenewSwitchFormItem.getValue();

        boolean isCreate = mState == State.CREATE;
        boolean isEdit = mState == State.EDIT;
        boolean isCancel = mState == State.CANCEL;

        showCustomer = (isEdit || isCreate);

        //Participate in Payment Methods
        showBalance = isMembership && !isCreate;

        showFinishDate = !isAutoRenew && !isCreate;

        //Product selected, not new
        showDiscounts = !isCreate && productSelected;

        showProduct = !isEdit;
        showTerm = !isEdit;

        setVisible(mCustomerPickerItem, showCustomer);
        setVisible(mMembershipIdFormItem, showCustomer);
        setVisible(mBalanceFormItem, showBalance);
        setVisible(mFinishDateFormItem, showFinishDate);
        setVisible(mProductFormItem, showProduct);
        setVisible(mTermFormItem, showTerm);
        setVisible(mCancelLayout, isCancel);
        setVisible(mAutoRenewSwitchFormItem, !isCreate);
        setVisible(mProductDiscountFormItem, showDiscounts);
        setVisible(mServiceDiscountFormItem, showDiscounts);

        // The same date item is labelled next charge date when editing and start date in every
        // other state.
        mNextChargeDateFormItem.setTitle(isEdit ? LocalizationManager.getString(R.string.next_charge_date) : LocalizationManager.getString(R.string.booking_start_date));

        // The right navigation button shows in EDIT, CREATE and START_NEW. In CANCEL it stays
        // hidden, so the next button must be used first.
        Button rightButton = getNavigationItem().getRightButton();
        if (rightButton != null) {
            setVisible(rightButton, showCustomer || mState == State.START_NEW);
        }
    }

    private void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * These items are read-only only in EDIT; in every other state each is set editable.
     */
    private void setupFormItemsEditableState() {
        boolean isEdit = mState == State.EDIT;
        mFrequencyFormItem.setReadOnly(isEdit);
        mMembershipIdFormItem.setReadOnly(isEdit);
        mAutoRenewSwitchFormItem.setReadOnly(isEdit);
        mFinishDateFormItem.setReadOnly(isEdit);
        mNextChargeDateFormItem.setReadOnly(isEdit);
        mDefaultCreditCardFormItem.setReadOnly(isEdit);
        mBalanceFormItem.setReadOnly(isEdit);
    }

    /**
     * Fills form items from mMembershipInfo according to mState, creating an empty membership when
     * none was set.
     */
    protected void modelToForm() {
        if (mMembershipInfo == null) {
            mMembershipInfo = new DBMembershipInfo();
        }

        Form form = getForm();
        // Without a form there is nothing to fill, and the listener is left as it was.
        if (form == null) return;

        // Detaching the listener while filling keeps these assignments from being handled as user
        // edits in onFormItemValueChanged; it is reattached at the end.
        form.setListener(null);

        setupCustomerItem();

        setupProductItem();
        setupCreditCardItem();

        if (mState == State.CREATE) {
            // A new membership gets a random number as its id, and its start date is seeded from
            // the model's createdDate.
            mMembershipInfo.membershipId = String.valueOf(SyncableEntity.getRandomNumber());
            mMembershipInfo.productTypeId = DBMembershipInfo.ProductType.Membership.getId();
            mMembershipIdFormItem.setValue(mMembershipInfo.membershipId);
            mNextChargeDateFormItem.setValue(mMembershipInfo.createdDate);
        }

        if (mState == State.EDIT) {
            DBProductService.MembershipFrequencyType frequencyType = DBProductService.MembershipFrequencyType.fromId(mMembershipInfo.frequencyTypeId);
            mFrequencyFormItem.setValue(frequencyType.getName());
            mMembershipIdFormItem.setValue(mMembershipInfo.membershipId);
            mPriceFormItem.setValue(mMembershipInfo.price);
            mBalanceFormItem.setValue(mMembershipInfo.balance);
            mAutoRenewSwitchFormItem.setValue(mMembershipInfo.autoRenew);
            mNextChargeDateFormItem.setValue(mMembershipInfo.nextChargeDate);
            mFinishDateFormItem.setValue(mMembershipInfo.finishDate);

            setupDiscountItems();
        }

        if (mState == State.CANCEL) {
            // The cancelled membership is replaced by the object createForStartNew builds from it,
            // and the balance text below reads from that replacement. Term defaults to 1, and both
            // dates default to now.
            mMembershipInfo = DBMembershipInfo.createForStartNew(mMembershipInfo);

            mReasonFormItem.setValue(LocalizationManager.getString(R.string.starting_new_membership));
            mCancellationDateFormItem.setValue(DateUtil.now());
            mRemainingBalanceFormItem.setText(LocalizationManager.getString(R.string.current_membership_balance, Money.formatCurrency(mMembershipInfo.getBalance())));
            List<DBMembershipInfo.MembershipBalanceAction> choices = Arrays.asList(DBMembershipInfo.MembershipBalanceAction.values());
            mBalanceActionFormItem.setOptionsModels(choices);
            mBalanceActionFormItem.invalidate();
            mTermFormItem.setValue(1);
            mNextChargeDateFormItem.setValue(DateUtil.now());
        }

        form.setListener(this);
    }

    /**
     * Falls back to the membership's own customer when no valid customer was set. The title's red
     * asterisk HTML marks the field as required.
     */
    private void setupCustomerItem() {
        if (!DBCustomer.isValidCustomer(mCustomer)) {
            mCustomer = mMembershipInfo.getCustomer();
        }
        mCustomerPickerItem.setValue(mCustomer);
        mCustomerPickerItem.setTitle(LocalizationManager.getString(R.string.customer) + "\u00a0<font color='#FF0000'>*</font>");
        mCustomerPickerItem.setFamilyOnly(true);
    }

    /**
     * Options and the required-field title are set only when membership products exist.
     */
    private void setupProductItem() {
        List<DBProductService> products = DBProductService.getMembershipProducts();
        if (!products.isEmpty()) {
            mProductFormItem.setOptionsModels(products);
            mProductFormItem.setTitle(LocalizationManager.getString(R.string.membership_product) + "\u00a0<font color='#FF0000'>*</font>");
        }

        // In CANCEL the new membership starts with no product. An existing product is preselected
        // only if it is still among the offered products.
        if (mState == State.CANCEL || mMembershipInfo == null || mMembershipInfo.productId == null) return;

        DBProductService existingProduct = SyncableEntity.findById(DBProductService.class, mMembershipInfo.productId);
        if (existingProduct == null) return;

        if (products.contains(existingProduct)) {
            mProductFormItem.setValue(existingProduct);
        }
    }

    /**
     * Shows the default card of the parent-or-self customer and switches the button glyph between
     * edit and add. Unsynced or invalid customers leave the item unchanged.
     */
    private void setupCreditCardItem() {
        if (!DBCustomer.isValidCustomer(mCustomer)) return;
        DBCustomer customer = mCustomer.getParentOrSelf();
        if (!customer.isSynced()) return;

        boolean hasDefaultCard = customer.isDefaultCreditCardAvailable();
        String creditCardInfo = hasDefaultCard ? customer.getDefaultCreditCardInfo() : "";
        mDefaultCreditCardFormItem.setValue(creditCardInfo);
        mCreditCardButton.setText(hasDefaultCard ? com.velmeren.isskit.R.string.ic_edit : com.velmeren.isskit.R.string.ic_add);
    }

    /**
     * Resolves stored coupon codes to discounts. When both codes are equal, the product lookup is
     * reused, so both null gives null for each, and both the same code does one lookup.
     */
    private void setupDiscountItems() {
        String productDiscountCode = mMembershipInfo.productDiscountCode;
        String serviceDiscountCode = mMembershipInfo.serviceDiscountCode;

        DBDiscount productDiscount = TextUtils.isEmpty(productDiscountCode) ? null : DBDiscount.findByCouponCode(productDiscountCode);
        DBDiscount serviceDiscount = null;
        if (Objects.equals(productDiscountCode, serviceDiscountCode)) {
            serviceDiscount = productDiscount;
        } else if (!TextUtils.isEmpty(serviceDiscountCode)) {
            serviceDiscount = DBDiscount.findByCouponCode(serviceDiscountCode);
        }

        setupDiscountItems(productDiscount, serviceDiscount);
    }

    /**
     * Does nothing in CREATE. Both pickers list the currently valid discounts by name, and a
     * selection is applied only if it is in that list.
     */
    private void setupDiscountItems(DBDiscount selectedProductDiscount, DBDiscount selectedServiceDiscount) {
        if (mState == State.CREATE) return;

        ListHelper.ItemDelegate converter = item -> {
            if (item instanceof DBDiscount) {
                return ((DBDiscount) item).discountName;
            }
            return null;
        };

        mProductDiscountFormItem.setItemTextConverter(converter);
        mServiceDiscountFormItem.setItemTextConverter(converter);

        List<DBDiscount> discounts = DBDiscount.getValidDiscounts();
        mProductDiscountFormItem.setOptionsModels(discounts);
        mServiceDiscountFormItem.setOptionsModels(discounts);

        if (selectedProductDiscount != null && discounts.contains(selectedProductDiscount)) {
            mProductDiscountFormItem.setValue(selectedProductDiscount);
        }
        if (selectedServiceDiscount != null && discounts.contains(selectedServiceDiscount)) {
            mServiceDiscountFormItem.setValue(selectedServiceDiscount);
        }

        mProductDiscountFormItem.setTitle(LocalizationManager.getString(R.string.product_discount));
        mServiceDiscountFormItem.setTitle(LocalizationManager.getString(R.string.service_discount));
    }

    /**
     * Writes form values into mMembershipInfo and returns mRequestDetails. It returns without
     * changes when editing without a membership, or when no customer or product is chosen.
     */
    public MembershipOperation.RequestDetails formToModel() {
        if (mState == State.EDIT && mMembershipInfo == null) return mRequestDetails;

        DBProductService product = (DBProductService) mProductFormItem.getValue();
        if (mCustomer == null || product == null) return mRequestDetails;

        Date nextChargeDate = mNextChargeDateFormItem.getValue();
        Date finishDate = mFinishDateFormItem.getValue();

        mMembershipInfo.customerId = mCustomer.serverId;
        mMembershipInfo.setProductService(product);
        mMembershipInfo.price = mPriceFormItem.getValue();
        mMembershipInfo.balance = mBalanceFormItem.getValue();
        mMembershipInfo.autoRenew = mAutoRenewSwitchFormItem.getValue();
        // The term item is hidden in EDIT, so the stored term is kept there.
        if (mState != State.EDIT) mMembershipInfo.term = mTermFormItem.getValue().intValue();
        // Form dates are converted to java.sql.Date. A null form date keeps the model's existing
        // value.
        if (nextChargeDate != null) mMembershipInfo.nextChargeDate = new java.sql.Date(nextChargeDate.getTime());
        if (finishDate != null) mMembershipInfo.finishDate = new java.sql.Date(finishDate.getTime());

        DBDiscount productDiscount = (DBDiscount) mProductDiscountFormItem.getValue();
        DBDiscount serviceDiscount = (DBDiscount) mServiceDiscountFormItem.getValue();
        // Clearing a discount picker clears the stored coupon code.
        mMembershipInfo.productDiscountCode = productDiscount == null ? null : productDiscount.couponCode;
        mMembershipInfo.serviceDiscountCode = serviceDiscount == null ? null : serviceDiscount.couponCode;

        mMembershipInfo.restoreNameIfNeeded();

        // Only the cancel flow has request details; there the serialized membership travels with
        // them.
        if (mRequestDetails != null) {
            mRequestDetails.mInfoAsMap = mMembershipInfo.toMapRepresentation();
        }

        return mRequestDetails;
    }

    /**
     * Handles the next button in the cancel flow: records reason, cancellation date and balance
     * action, then switches to START_NEW.
     */
    private void onStartNewMembership() {
        mRequestDetails = new MembershipOperation.RequestDetails();
        Date cancellationDate = mCancellationDateFormItem.getValue();
        String reason = mReasonFormItem.getValue();
        DBMembershipInfo.MembershipBalanceAction balanceAction = (DBMembershipInfo.MembershipBalanceAction) mBalanceActionFormItem.getValue();

        // The balance action is required; without one, the picker shows its failed state and the
        // state does not change.
        if (balanceAction == null) {
            mBalanceActionFormItem.showFailedValidationState();
            return;
        }

        if (cancellationDate == null) {
            // With no cancellation date, the start of today is used.
            cancellationDate = DateUtil.beginningOfDay();
        }
        // The UTC start of the cancellation day becomes the minimum for the new membership's
        // dates, so it cannot start or finish before the cancellation.
        long minDate = DateUtil.utcStartOfDayMillis(cancellationDate);

        mRequestDetails.mText = TextUtils.isEmpty(reason) ? LocalizationManager.getString(R.string.starting_new_membership) : reason;
        mRequestDetails.mDate = cancellationDate;
        mRequestDetails.mBalanceActionId = balanceAction.getId();

        mNextChargeDateFormItem.setValue(cancellationDate);
        mNextChargeDateFormItem.setMinDate(minDate);
        mNextChargeDateFormItem.setShowTodayButton(false);

        mFinishDateFormItem.setMinDate(minDate);
        mFinishDateFormItem.setShowTodayButton(false);

        // Moving to START_NEW then recomputing visibility hides the cancel layout and shows
        // product, term and the right button.
        setState(State.START_NEW);

        setupVisibility();
    }

    /**
     * Seeds price, balance, frequency, auto-renew and term from the chosen product. A null price
     * becomes 0, and a null default term becomes 1.
     */
    private void onProductSelected(DBProductService product) {
        double productPrice = product.price != null ? product.price : 0;
        mPriceFormItem.setValue(productPrice, false, true, false);
        mBalanceFormItem.setValue(productPrice, false, true, false);

        DBProductService.MembershipFrequencyType frequencyType = DBProductService.MembershipFrequencyType.fromId(product.rmptPayFrequencyId);
        int defaultTerm = product.rmptDefaultTerm != null ? product.rmptDefaultTerm : MIN_DEFAULT_TERM;

        mFrequencyFormItem.setValue(frequencyType.getName(), false, true, false);
        mAutoRenewSwitchFormItem.setValue(product.rmptAutoRenew);
        mTermFormItem.setValue(defaultTerm, false, true, false);

        // CREATE stops here because finish date and discounts are hidden in that state.
        if (mState == State.CREATE) return;

        recalculateFinishDate(frequencyType);

        // Discounts come from the product's discount ids. When both ids are valid and equal, the
        // single lookup is shared.
        boolean validProductDiscountId = SyncableEntity.isValidEntityId(product.productDiscountId);
        boolean validServiceDiscountId = SyncableEntity.isValidEntityId(product.serviceDiscountId);
        DBDiscount productDiscount = null;
        DBDiscount serviceDiscount = null;
        if (validProductDiscountId) {
            productDiscount = SyncableEntity.findById(DBDiscount.class, product.productDiscountId);
        }
        if (validServiceDiscountId) {
            if (validProductDiscountId && Objects.equals(product.productDiscountId, product.serviceDiscountId)) {
                serviceDiscount = productDiscount;
            } else {
                serviceDiscount = SyncableEntity.findById(DBDiscount.class, product.serviceDiscountId.intValue());
            }
        }
        setupDiscountItems(productDiscount, serviceDiscount);
    }

    /**
     * Computes the finish date from the start date and term. A null frequency leaves the finish
     * date unchanged.
     */
    private void recalculateFinishDate(DBProductService.MembershipFrequencyType frequencyType) {
        if (frequencyType == null) return;
        Date finishDate = frequencyType.calculateFinishDate(mNextChargeDateFormItem.getValue(), mTermFormItem.getValue().intValue(), 0);
        mFinishDateFormItem.setValue(finishDate);
    }

    @Override
    public void onFormItemValueChanged(FormItem field, Object value) {
        super.onFormItemValueChanged(field, value);
        // An archived customer is rejected with a toast and the previous customer is put back;
        // otherwise the customer is adopted and the card item refreshed.
        if (field == mCustomerPickerItem) {
            DBCustomer customer = (DBCustomer) value;
            if (customer != null && customer.isArchived) {
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.customer_marked_as, DBFormFieldSettings.getInactiveFieldLabel()));
                mCustomerPickerItem.setValue(mCustomer, false, true, false);
            } else {
                mCustomer = customer;
                setupCreditCardItem();
            }
        } else if (field == mAutoRenewSwitchFormItem) {
            setupVisibility();
        } else if (field == mProductFormItem && value instanceof DBProductService) {
            DBProductService product = (DBProductService) value;
            // Re-selecting the membership's current product is ignored, so its stored price, term
            // and discounts are not overwritten by product defaults.
            if (Objects.equals(product.serverId, mMembershipInfo.productId)) return;

            onProductSelected(product);
            setupVisibility();
        }
    }

    /**
     * Refreshes the customer from the server after a card is added online, so the default card
     * shown here is up to date.
     */
    @Override
    public void onCreditCardAdded() {
        if (!DBCustomer.isValidCustomer(mCustomer)) {
            return;
        }
        DBCustomer customer = mCustomer.getParentOrSelf();
        if (!customer.isSynced()) return;

        // If any family member has unsynced local changes, the download is refused with a toast
        // instead.
        boolean hasDirtyCustomers = customer.anyChangedFamilyMembers(false);
        if (hasDirtyCustomers) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.error_customer_is_updated));
            return;
        }

        Callback<Void> updateCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void response) {
                IntentBuilder.dataDidChange(DBCustomer.class).broadcast();
                // The broadcast always runs, but the card item is refreshed only while the
                // fragment is still attached with a view.
                if (isAdded() && mView != null) {
                    setupCreditCardItem();
                }
            }

            @Override
            public void onError(Exception exception) {
                // Errors are reported only while the fragment is attached.
                if (isAdded() && mView != null) {
                    ICAlertDialog.reportException(exception);
                }
            }
        };

        CustomerSyncManager.downloadCustomers(ImmutableList.of(customer.serverId), updateCallback);
    }
}
