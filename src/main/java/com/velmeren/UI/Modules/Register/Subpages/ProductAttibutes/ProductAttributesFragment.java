/*
 * Edits one order item on the register. onCreateView builds the form once and keeps it.
 * modelToForm copies the item into the fields, updateItemsVisibility decides which fields show and
 * which can be edited, and formToModel writes the fields back into the item and its related
 * records. Three kinds of async work share a DEFAULT/WAIT state, which invalidateView turns into
 * progress bars, labels and the card-reader button: gift-card code lookups, card-number reads from
 * the default payment device, and membership-id checks. Each running task is kept in a field, and
 * its callbacks compare against that field so that only the newest task changes anything. The
 * fragment also opens an appointment editor and, once the booking is edited, adds, updates or
 * removes order items so the order matches the booking, its add-ons and any late checkout fee.
 */
package com.velmeren.UI.Modules.Register.Subpages.ProductAttibutes;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBMembershipActivation;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBRefundDetails;
import com.velmeren.DB.Models.DBReturnDisposition;
import com.velmeren.DB.Models.DBReturnReason;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.Syncronization.Specific.GiftCardOperationTask;
import com.velmeren.Syncronization.Specific.Membership.CheckMembershipIdTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Modules.Register.BaseAttributesFragment;
import com.velmeren.UI.Modules.Register.Subpages.WalkIn.EditAppointmentPopup;
import com.velmeren.UI.Modules.Restaurant.Subpages.Attributes.MenuItemAttributesContainer;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphButton;
import com.velmeren.UI.Shared.Controls.ICButton;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.Specific.DiscountFormItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableProductAttributesFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.StringLengthValidator;
import com.velmeren.UI.Shared.Waivers.WaiverPopupFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three popups: the appointment editor reports through
 * onAppointmentChanged, the split commission dialog through setCustomAttributes, and the waiver
 * popup through onSignedWaiver and onDeclineWaiver.
 */
public class ProductAttributesFragment extends BaseAttributesFragment implements EditAppointmentPopup.OnAppointmentChangeListener,
        SplitCommissionDialog.CustomAttributesListener, WaiverPopupFragment.EventListener {

    /**
     * Called once for each checkGiftCardCode that finishes. It receives false when validation was
     * skipped or the lookup failed, and otherwise whether the server's amount was missing or
     * nonzero.
     */
    public interface CheckGiftCardListener {
        void onGiftCardCheckDone(boolean isValid);
    }

    /**
     * Receives the success flag of the membership-id check. Only the newest task started by
     * processMembershipId reports here; callbacks from tasks that were replaced are dropped.
     */
    public interface CheckMembershipListener {
        void onMembershipCheckDone(boolean isValid);
    }

    /**
     * Host callbacks for this screen. getListener casts the base listener to this type, and each
     * call site checks for null first, so a fragment without a host ignores delete, search and
     * appointment events.
     */
    public interface EventListener extends MenuItemAttributesContainer.ItemControlsListener {
        void onOrderItemDeleteRequest(DBOrderItem orderItem);
        void onOrderItemSaveRequest(DBOrderItem orderItem);
        void onSearchProductInOtherLocations(String sku);
        void onEditAppointmentDone(DBCustomer customer);
    }

    /**
     * WAIT is set while a gift-card lookup, a card-number read or a membership check is running.
     * It shows the matching progress bar, and isGiftCardReadingSupported reports false so the
     * card-reader button is hidden.
     */
    private enum State {DEFAULT, WAIT}

    /**
     * Choices for the return-type control that is used only when the company's refund options are
     * Legacy. formToModel sets returnToStock to true for RETURN_TO_STOCK and to false for RMA, and
     * modelToForm maps the flag back the same way.
     */
    public enum LegacyReturnType {
        RMA(R.string.rma),
        RETURN_TO_STOCK(R.string.return_to_stock);

        private int mTitleStringRes;

        LegacyReturnType(int resId) {
            mTitleStringRes = resId;
        }

        /**
         * Returns the localized title, so the segmented control shows translated text and not the
         * constant name.
         */
        @Override
        public String toString() {
            return LocalizationManager.getString(mTitleStringRes);
        }
    }

    /**
     * Root view kept across view recreations. onCreateView returns it at once when it is set, so
     * the fields, validators and listeners are built only once for each fragment instance.
     */
    private View view;
    private TextInputFormItem mNameItem;
    private NumberInputFormItem mQohItem;
    private OptionFormItem mSalespersonItem;
    private OptionFormItem mReturnDispositionItem;
    private OptionFormItem mReturnReasonItem;
    private OptionFormItem mHealthyRiskItem;
    private DateFormItem mBestByDateItem;
    private TextInputFormItem mLotCodeItem;
    private Button mDeleteButton;
    private Button mSearchInOtherLocationsButton;
    private Button mEditAppointmentButton;
    private TextInputFormItem mGiftCardCode;
    private View mGiftCardExistLabel;
    private TextInputFormItem mGiftCardName;
    private TextInputFormItem mGiftCardEmail;
    /**
     * True when the last gift-card lookup found the card, meaning the response had no amount or a
     * nonzero amount. Together with mIsGiftCardValidated it controls the "exists" label in
     * invalidateView.
     */
    private boolean mIsGiftCardExist = false;
    /**
     * False while a lookup is pending or after some failed lookups. On error the dialog is shown
     * only when this stays false.
     */
    private boolean mIsGiftCardValidated = false;
    /**
     * Set on each modelToForm: true only for membership products when the company is in the pet
     * industry. It adds a required customer picker, which is shown only when the customer has a
     * family list.
     */
    private boolean mIsCustomerRequiredForMembership = false;
    private TextInputFormItem mMembershipId;
    private TextInputFormItem mMembershipFrequencyType;
    /**
     * Starts as true, and processMembershipId sets it back to true before each check.
     * validateItemValues therefore passes the membership id while a check is still running and
     * fails only after a check reports failure.
     */
    private boolean mIsMembershipIdValid = true;
    private ProgressBar mMembershipProgressBar;
    private View mMembershipIdExistLabel;
    private OptionFormItem mMembershipCustomerItem;
    /**
     * The order's (or item's) customer followed by that customer's children, used as the options
     * of the membership customer picker. It stays null until a pet-industry membership item is
     * loaded.
     */
    private List<DBCustomer> mSubContacts;
    private QuantityFormItem mRedemptionQuantityItem;
    private TextViewFormItem mSkuFormItem;
    private TextInputFormItem mSerialNumberFormItem;
    private ProgressBar mProgressBar;
    private CheckGiftCardListener mGiftCardCheckListener;
    private CheckMembershipListener mMembershipCheckListener;

    /**
     * Alert shown while waiting for the payment device to read a gift card. It is always dismissed
     * through dismissWaitingForGiftCardAlert, which also clears the field so that a second dismiss
     * does nothing.
     */
    private AlertDialog mWaitingForGiftCardAlert;
    /**
     * The one gift-card lookup currently running. Callbacks return early when they are not this
     * instance, so an older lookup that was replaced cannot overwrite the flags or the state.
     */
    private GiftCardOperationTask mGiftCardTask;
    private CheckMembershipIdTask mMembershipCheckTask;

    /**
     * Split commission taken from the item's custom attributes. Null means no split. When the
     * salesperson changes while a map is set, the user is asked to reset it before the change is
     * accepted.
     */
    private HashMap<Integer, Integer> mSplitCommissionMap;
    private TextInputFormItem mNotesItem;
    private boolean mSplitTips;
    private ExpandableProductAttributesFormItem mAttributesItem;
    private SwitchFormItem mSalespersonApplyToAllItem;
    private SwitchFormItem mTaxCategoryApplyToAllItem;
    private OptionFormItem mShippingOptionItem;
    private SegmentedControlFormItem mLegacyReturnTypeItem;
    private TextViewFormItem mTaxFormItem;
    private TextViewFormItem mPriceBeforeTaxFormItem;
    private SwitchFormItem mApplyAutoDiscountsItem;
    private OptionFormItem mTaxCategoryItem;
    private ICButton mDiscountButton;
    private DiscountFormItem mDiscountFormItem;
    /**
     * The last salesperson that was accepted. onFormItemValueChanged compares against it to ignore
     * a re-selection of the same employee, and sets the picker back to it when the user cancels
     * the split-reset prompt.
     */
    private DBEmployee mSalesPerson;
    private State mState;
    private EditAppointmentPopup mEditAppointmentPopup;
    /**
     * Copy of the booking taken just before the appointment popup opens. onAppointmentChanged
     * compares the edited booking with this copy to find out what changed.
     */
    private DBBooking mOriginalBooking;
    /**
     * Tax category that is currently chosen. It is updated when the picker changes and used to
     * check the apply-to-all switch against the order's assigned category.
     */
    private DBTaxCategory mProductServiceTaxCategory;
    private OptionFormItem mSubscriptionPlanItem;
    private OptionFormItem mSubscriptionShippingOptionItem;
    /**
     * Copies of the booking's add-ons taken when the popup opens. They are matched to the edited
     * add-ons by their original add-on mobile id to find add-ons that were added, changed or
     * removed.
     */
    List<DBBookingAddon> mOriginalAddons;

    /**
     * Besides the base broadcasts, listens for ORDER_ITEM_EDIT_APPOINTMENT. That broadcast opens
     * the same appointment popup as the Edit Appointment button.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        BroadcastManager.observeBroadcasts(observe, mEditAppointmentReceiver, "ORDER_ITEM_EDIT_APPOINTMENT");
    }

    private View.OnClickListener mDeleteButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getListener() != null) {
                getListener().onOrderItemDeleteRequest(getOrderItem());
            }
        }
    };

    private View.OnClickListener mEditAppointmentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showEditAppointmentPopup();
        }
    };

    private final BroadcastReceiver mEditAppointmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showEditAppointmentPopup();
        }
    };

    /**
     * A late checkout fee item may have no booking of its own. In that case the booking is looked
     * up through the item's bookingMId. If there is still no booking, nothing opens.
     */
    private void showEditAppointmentPopup() {
        DBBooking existingBooking = mOrderItem.getBooking();
        if (existingBooking == null && mOrderItem.isLateCheckoutFee() && mOrderItem.bookingMId != null) {
            existingBooking = SyncableEntity.findByMobileId(DBBooking.class, mOrderItem.bookingMId);
        }

        if (existingBooking == null) {
            return;
        }

        // The copies record the booking and add-on values as they were when the popup opened. The
        // booking itself is what the popup receives, so onAppointmentChanged can only diff against
        // these copies.
        mOriginalBooking = new DBBooking(existingBooking);
        mOriginalAddons = new ArrayList<>();
        for (DBBookingAddon addon: existingBooking.getAddons()) {
            mOriginalAddons.add(new DBBookingAddon(addon));
        }

        mEditAppointmentPopup = new EditAppointmentPopup();
        mEditAppointmentPopup.setBooking(existingBooking);
        mEditAppointmentPopup.setListener(this);
        mEditAppointmentPopup.show(getChildFragmentManager(), "EditAppointmentPopup");
    }

    /**
     * Does nothing when the item has no SKU, because the search in other locations is keyed by
     * SKU.
     */
    private View.OnClickListener mSearchInOtherLocationsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getListener() != null && !TextUtils.isEmpty(getOrderItem().sku)) {
                getListener().onSearchProductInOtherLocations(getOrderItem().sku);
            }
        }
    };

    /**
     * Shared by the gift card code field and the membership id field. A hardware Enter key-down
     * clears focus and consumes the event. Every other action returns false and goes to the
     * default handling.
     */
    private TextView.OnEditorActionListener mCodeEnterAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                v.clearFocus();
                return true;
            }
            return false;
        }
    };

    /**
     * Both legacy return types in declaration order, RMA and then RETURN_TO_STOCK, as the options
     * of the segmented control.
     */
    public List<LegacyReturnType> getLegacyReturnTypes() {
        return Arrays.asList(LegacyReturnType.values());
    }

    /**
     * Only stores the two flags. invalidateView reads them later to decide whether the "gift card
     * exists" label is visible.
     */
    public void updateGiftCardValidationStatus(boolean isValidated, boolean isGiftCardExist) {
        mIsGiftCardValidated = isValidated;
        mIsGiftCardExist = isGiftCardExist;
    }

    public boolean isGiftCardExist() {
        return mIsGiftCardExist;
    }

    public boolean isGiftCardValidated() {
        return mIsGiftCardValidated;
    }

    public boolean isMembershipIdValid() {
        return mIsMembershipIdValid;
    }

    public HashMap<Integer, Integer> getSplitCommissionMap() {
        return mSplitCommissionMap;
    }

    public void setSplitCommissionMap(HashMap<Integer, Integer> splitCommissionMap) {
        mSplitCommissionMap = splitCommissionMap;
    }

    public void setSplitTips(boolean splitTips) {
        mSplitTips = splitTips;
    }

    public boolean isSplitTips() {
        return mSplitTips;
    }

    public void setMembershipIdValid(boolean isValid) {
        mIsMembershipIdValid = isValid;
    }

    public void setGiftCardCheckListener(CheckGiftCardListener giftCardCheckListener) {
        mGiftCardCheckListener = giftCardCheckListener;
    }

    public void setMembershipCheckListener(CheckMembershipListener membershipCheckListener) {
        mMembershipCheckListener = membershipCheckListener;
    }

    /**
     * Every state change redraws the progress bars, the card-reader button and the status labels
     * through invalidateView. That call does nothing until a view exists.
     */
    public void setState(State state) {
        mState = state;
        invalidateView();
    }

    /**
     * Reads the switch value directly, so it can only be called after onCreateView has bound the
     * switch.
     */
    public boolean shouldApplySalespersonToAllItems() {
        return mSalespersonApplyToAllItem.getValue();
    }

    public boolean shouldApplyTaxCategoryToAllItems() {
        return mTaxCategoryApplyToAllItem.getValue();
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    protected DiscountFormItem getDiscountItem() {
        return mDiscountFormItem;
    }

    @Override
    protected OptionFormItem getSalespersonItem() {
        return mSalespersonItem;
    }

    /**
     * Besides the base reset, a gift-card item also has its pending lookup stopped and any device
     * card read cancelled, so a late result cannot fill the form after the reset.
     */
    @Override
    public void resetToInitialState() {
        super.resetToInitialState();
        setState(State.DEFAULT);
        DBOrderItem orderItem = getOrderItem();
        if (orderItem != null && orderItem.getProductService() != null && orderItem.getProductService().isGiftCard) {
            onStopGiftCardTask();
            DeviceManager.cancelPendingCardReadingIfNeeded();
        }
    }

    /**
     * Every field is bound before modelToForm runs, because modelToForm and updateItemsVisibility
     * touch nearly all of them. When the cached view exists, it is returned without rebinding or
     * reloading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_product_attributes, container, false);
        mFormContainer = view.findViewById(R.id.form_container);
        mNameItem = view.findViewById(R.id.product_name);
        mQuantityFormItem = view.findViewById(R.id.product_quantity);
        mRedemptionQuantityItem = view.findViewById(R.id.redemption_quantity);
        mPriceFormItem = view.findViewById(R.id.product_price);
        mCashPriceFormItem = view.findViewById(R.id.product_price_cash);
        mDiscountFormItem = view.findViewById(R.id.discount_item);
        mDiscountButton = view.findViewById(R.id.discount_button);
        mQohItem = view.findViewById(R.id.product_qoh);
        mShippingOptionItem = view.findViewById(R.id.shipping_option_item);
        mSalespersonItem = view.findViewById(R.id.salesperson_item);
        mReturnDispositionItem = view.findViewById(R.id.return_disposition_item);
        mReturnReasonItem = view.findViewById(R.id.return_reason_item);
        mHealthyRiskItem = view.findViewById(R.id.healthyRisk_item);
        mBestByDateItem = view.findViewById(R.id.best_by_date_item);
        mLotCodeItem = view.findViewById(R.id.lot_code_item);
        mDeleteButton = view.findViewById(R.id.delete_button);
        mGiftCardCode = view.findViewById(R.id.gift_card_code);
        mGiftCardExistLabel = view.findViewById(R.id.gift_card_exist_label);
        mGiftCardName = view.findViewById(R.id.gift_card_name);
        mGiftCardEmail = view.findViewById(R.id.gift_card_email);
        mAttributesItem = view.findViewById(R.id.new_product_modifiers_item);
        mSalespersonApplyToAllItem = view.findViewById(R.id.salesperson_switch_item);
        mTaxCategoryApplyToAllItem = view.findViewById(R.id.tax_switch_item);
        mLegacyReturnTypeItem = view.findViewById(R.id.return_type_item);
        mSearchInOtherLocationsButton = view.findViewById(R.id.search_in_other_locations_button);
        mNotesItem = view.findViewById(R.id.notes_form_item);
        mWaiverItem = view.findViewById(R.id.waiver_form_item);
        mSerialNumberFormItem = view.findViewById(R.id.serial_number_form_item);
        mSkuFormItem = view.findViewById(R.id.sku_form_item);
        mApplyAutoDiscountsItem = view.findViewById(R.id.apply_auto_discounts_item);
        mTaxCategoryItem = view.findViewById(R.id.tax_category);
        mTaxFormItem = view.findViewById(R.id.tax_form_item);
        mPriceBeforeTaxFormItem = view.findViewById(R.id.price_before_tax_form_item);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mSubscriptionPlanItem = view.findViewById(R.id.subscription_plan_item);
        mSubscriptionShippingOptionItem = view.findViewById(R.id.subscription_shipping_option_item);
        mEditAppointmentButton = view.findViewById(R.id.edit_appointment_button);
        mMembershipId = view.findViewById(R.id.membership_id);
        mMembershipIdExistLabel = view.findViewById(R.id.membership_id_exist_label);
        mMembershipFrequencyType = view.findViewById(R.id.membership_frequency_type);
        mMembershipProgressBar = view.findViewById(R.id.membership_progress_bar);
        mMembershipCustomerItem = view.findViewById(R.id.membership_customer);

        mSalespersonApplyToAllItem.setTooltipText(LocalizationManager.getString(R.string.salesperson_apply_to_all_tooltip));
        // These validators are added once, because this code runs only on the first onCreateView.
        // The name is required, and so are the return disposition, reason, health risk, best-by
        // date and lot code.
        mNameItem.addValidator(new NonEmptyStringValidator());
        mReturnDispositionItem.addValidator(new NonEmptyObjectValidator());
        mReturnReasonItem.addValidator(new NonEmptyObjectValidator());
        mHealthyRiskItem.addValidator(new NonEmptyObjectValidator());
        mBestByDateItem.addValidator(new NonEmptyObjectValidator());
        mLotCodeItem.addValidator(new NonEmptyObjectValidator());

        // QOH, SKU, tax, price before tax and membership frequency are display-only and are filled
        // from the model in modelToForm.
        mQohItem.setInEditableState(false);
        mSkuFormItem.setInEditableState(false);
        mTaxFormItem.setInEditableState(false);
        mPriceBeforeTaxFormItem.setInEditableState(false);
        mMembershipFrequencyType.setInEditableState(false);

        // When the company is not the isWorldGiftCardProvider type, the code's length is checked
        // on its numeric part only, up to DBGiftCard.MAX_CARD_DIGITS. Separators added by
        // formatCardNumber therefore do not count toward the limit.
        if (!DBCompany.isWorldGiftCardProvider()) {
            mGiftCardCode.addValidator(new StringLengthValidator(true, 0, DBGiftCard.MAX_CARD_DIGITS) {
                @Override
                public boolean validate(String value) {
                    return super.validate(LocalizationManager.getNumericString(value));
                }
            });
        }

        mMembershipId.addValidator(new StringLengthValidator(true, 0, 20));

        // Builds the card-reader icon button in code and attaches it as the gift card code field's
        // action view. Tapping it starts a payment-device read. invalidateView and
        // updateItemsVisibility decide whether it is shown.
        Resources resources = mGiftCardCode.getContext().getResources();
        FontAwesomeGlyphButton cardReaderBtn = new FontAwesomeGlyphButton(ActivityManagerBase.getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_actionbutton_style);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int paddingHorizontal = ViewHelper.dpToPx(24);
        layoutParams.setMargins(paddingHorizontal, 0, paddingHorizontal, 0);
        cardReaderBtn.setLayoutParams(layoutParams);
        cardReaderBtn.setIcon(com.velmeren.isskit.R.string.icon_credit_card);
        cardReaderBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.icon_font_size_large));
        cardReaderBtn.setTextColor(resources.getColor(com.velmeren.isskit.R.color.ic_theme_default_text_color));
        cardReaderBtn.setOnClickListener(v -> startReadingCardNumberFromPaymentDeviceIfPossible());
        mGiftCardCode.setActionView(cardReaderBtn);
        mGiftCardCode.getEditText().setOnEditorActionListener(mCodeEnterAction);
        mMembershipId.getEditText().setOnEditorActionListener(mCodeEnterAction);

        // Notes are limited to 200 characters.
        mNotesItem.addValidator(new StringLengthValidator(false, 0, 200));

        // The date, quantity and price items open their popups through this fragment's child
        // fragment manager.
        FragmentManager fm = getChildFragmentManager();
        mBestByDateItem.setFragmentManager(fm);
        mQuantityFormItem.setFragmentManager(fm);
        mRedemptionQuantityItem.setFragmentManager(fm);

        mPriceFormItem.setFragmentManager(fm);
        mCashPriceFormItem.setFragmentManager(fm);
        setupCashPriceItemVisibility();

        mDiscountFormItem.setFragmentManager(getChildFragmentManager());
        mDiscountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDiscountFormItem.showDiscountPopup(getOrder(), getOrderItem());
            }
        });

        mSalespersonItem.setSubtitle(LocalizationManager.getString(R.string.subtitle_sales_person_item));
        mSalespersonItem.setSubtitleColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_selected_color));
        // A long press on the salesperson picker opens the split commission dialog. Returning true
        // consumes the press so that no normal click follows.
        mSalespersonItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSplitCommissionDialog();
                return true;
            }
        });

        mDeleteButton.setOnClickListener(mDeleteButtonOnClickListener);

        mSearchInOtherLocationsButton.setOnClickListener(mSearchInOtherLocationsOnClickListener);
        mEditAppointmentButton.setOnClickListener(mEditAppointmentOnClickListener);

        // The form is set only when none exists yet, so a base-class form that is already set is
        // kept.
        if (getForm() == null) {
            setForm((Form) view.findViewById(R.id.form));
        }

        // The form is filled only when an item has been given. Employee data is reloaded either
        // way.
        if (getOrderItem() != null) {
            modelToForm();
        }
        reloadEmployeeRelatedData();

        // getView() is still null while onCreateView runs, so the invalidateView inside setState
        // exits early here. onViewCreated runs it again once the view is attached.
        setState(State.DEFAULT);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * Needs a selected employee; without one it shows a warning and returns. The dialog gets the
     * candidate employees for the item's role together with the current split map and tips flag,
     * and it returns its result through setCustomAttributes.
     */
    private void showSplitCommissionDialog() {
        DBEmployee currentEmployee = (DBEmployee) mSalespersonItem.getValue();
        if (currentEmployee == null) {
            ICAlertDialog.warning(LocalizationManager.getString(R.string.no_employee_selected));
            return;
        }
        DBOrderItem orderItem = getOrderItem();
        List<DBEmployee> employees = getEmployees(orderItem, getEmployeeRole());

        new SplitCommissionDialog().show(getChildFragmentManager(), currentEmployee, employees, getSplitCommissionMap(), isSplitTips(), this);
    }

    /**
     * Only stores the dialog's result in the fragment. The order item receives it when formToModel
     * writes the split map and tips flag into its custom attributes.
     */
    @Override
    public void setCustomAttributes(HashMap<Integer, Integer> splitCommissionMap, boolean splitTips) {
        setSplitCommissionMap(splitCommissionMap);
        setSplitTips(splitTips);
    }

    /**
     * Stops everything that could call back into a view that is gone: the gift-card lookup, the
     * device card read, the waiting alert and the membership check. It also detaches the
     * appointment popup's listener. The view field is kept, so onCreateView can reuse the layout
     * later.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        onStopGiftCardTask();
        DeviceManager.cancelPendingCardReadingIfNeeded();
        dismissWaitingForGiftCardAlert();

        if (mMembershipCheckTask != null) {
            mMembershipCheckTask.stop();
            mMembershipCheckTask = null;
        }

        if (mEditAppointmentPopup != null) {
            mEditAppointmentPopup.setListener(null);
        }
    }

    /**
     * Checks run in order, and the first failure returns false: the base checks, then a zero price
     * on a gift card, the shipping option, the subscription shipping option and the membership id.
     * Only the gift-card price check looks at showValidationFailure; the later checks always mark
     * their field as failed.
     */
    @Override
    public boolean validateItemValues(boolean showValidationFailure) {
        if (!super.validateItemValues(showValidationFailure)) {
            return false;
        }

        DBProductService productService = getOrderItem().getProductService();
        boolean isGiftCard = productService != null && productService.isGiftCard;
        boolean isMembership = productService != null && productService.isMembership();

        // A gift card sold at 0 is rejected. For example, a gift-card product whose price field
        // reads 0 fails here, and both price fields are highlighted.
        if (isGiftCard && mPriceFormItem.getValue() == 0) {
            if (showValidationFailure) {
                mPriceFormItem.showFailedValidationState();
                mCashPriceFormItem.showFailedValidationState();
            }
            return false;
        }

        // A visible shipping picker must have a value, and that value cannot be RequireAtCheckout.
        if (mShippingOptionItem != null && !mShippingOptionItem.isHidden() && (mShippingOptionItem.getValue() == null
                || mShippingOptionItem.getValue() == Shipping.Type.RequireAtCheckout)) {
            mShippingOptionItem.showFailedValidationState();
            return false;
        }

        // Choosing a subscription plan makes the subscription shipping option required.
        if (mSubscriptionPlanItem.getValue() != null && mSubscriptionShippingOptionItem != null
                && mSubscriptionShippingOptionItem.getValue() == null) {
            mSubscriptionShippingOptionItem.showFailedValidationState();
            return false;
        }

        // Fails only after a membership check has reported failure, because mIsMembershipIdValid
        // stays true while a check is running.
        if (isMembership && !isMembershipIdValid()) {
            mMembershipId.showFailedValidationState();
            return false;
        }

        return true;
    }

    /**
     * The form's listener is cleared for the whole fill and restored at the end. The many setValue
     * calls here therefore do not reach onFormItemValueChanged through it, where they could prompt
     * about split commission or start lookups again.
     */
    @Override
    protected void modelToForm() {
        getForm().setListener(null);
        mShippingOptionItem.resetValidationState();

        DBCompany company = DBCompany.currentCompany();
        DBOrderItem orderItem = getOrderItem();
        DBOrder order = getOrder();


        List<DBDiscount> appliedDiscounts = orderItem.getAppliedDiscounts();
        DBProductService productService = orderItem.getProductService();
        DBGiftCard giftCard = orderItem.getGiftCard();
        DBMembershipActivation membershipActivation = orderItem.getMembershipActivation();
        setSplitCommissionMap(orderItem.getCustomAttributes().splitCommission);
        // Split tips are kept only when the item is still eligible for tips, so a stored true
        // value is dropped for an item that is not eligible.
        setSplitTips(orderItem.getCustomAttributes().splitTips && orderItem.isEligibleForTips());

        boolean isService = productService != null && productService.isService;
        boolean enableSerialNumber = productService != null && productService.enableSerialNumber;
        int salespersonHintRes = isService ? R.string.service_provider : R.string.salesperson;
        boolean isMembership = productService != null && productService.isMembership();
        boolean isSubscriptionEnabled = productService != null && productService.enableSubscription;

        String orderItemTitle = orderItem.name;
        if (orderItem.isPrepaidPackage()) {
            orderItemTitle = orderItemTitle + " (Prepaid package item)";
        }
        getNavigationItem().setTitle(orderItemTitle);

        setupQuantityItemSplitModeIfAvailable();
        mQuantityFormItem.invalidateSettings();
        mRedemptionQuantityItem.invalidateSettings();
        mPriceFormItem.invalidateSettings();
        mCashPriceFormItem.invalidateSettings();
        // Both subscription pickers are cleared first. They get a value again only when the
        // product offers subscription options, or from the item's stored subscription option in
        // setShippingOption.
        mSubscriptionPlanItem.setValue(null);
        mSubscriptionShippingOptionItem.setValue(null);

        // Title of the second price field: for a gift card on a prepaid account it is "amount";
        // for any other gift card it is "product price" on a refund and "gift card balance" on a
        // sale. Products that are not gift cards keep the cash-price title.
        boolean isGiftCardProduct = productService != null && productService.isGiftCard;
        boolean isPrepaidAccount = DBGiftCard.isPrepaidAccount(giftCard);
        int priceTitleRes = R.string.product_price;
        int cashPriceTitleRes = R.string.product_price_cash;
        if (isGiftCardProduct) {
            if (isPrepaidAccount) {
                cashPriceTitleRes = R.string.amount;
            } else {
                cashPriceTitleRes = orderItem.isRefund() ? R.string.product_price : R.string.gift_card_balance;
            }
        }
        String priceTitle = LocalizationManager.getString(priceTitleRes);
        String cashPriceTitle = LocalizationManager.getString(cashPriceTitleRes);

        double priceVal = orderItem.getPrice();
        double cashPriceVal = orderItem.getPriceExcludingServiceFee();

        mPriceFormItem.setValue(priceVal);
        mCashPriceFormItem.setValue(cashPriceVal);

        // Prices are locked for prepaid packages and for items that come from a return.
        // updateItemsVisibility later sets the main price's editable state again according to the
        // membership-refund flag.
        boolean shouldEditPrice = !orderItem.isPrepaidPackage() && orderItem.getReturnItem() == null;
        mPriceFormItem.setInEditableState(shouldEditPrice);
        mCashPriceFormItem.setInEditableState(shouldEditPrice);

        // Validators are rebuilt on every load because the reused form may have held another item.
        // A gift-card refund may only go down: refunding a card priced 50 accepts 0 to 50.
        mPriceFormItem.resetValidators();
        mCashPriceFormItem.resetValidators();

        if (isGiftCardProduct && orderItem.isRefund()) {
            mPriceFormItem.addValidator(new NumberValidator(0, priceVal));
            mCashPriceFormItem.addValidator(new NumberValidator(0, cashPriceVal));
        }

        // Permission checks on price edits apply only to products whose price is not allowed to be
        // free.
        boolean shouldValidateAccessPermission = productService != null && !productService.priceCanBeFree;
        mPriceFormItem.setShouldValidateAccessPermissions(shouldValidateAccessPermission);
        mCashPriceFormItem.setShouldValidateAccessPermissions(shouldValidateAccessPermission);

        mNameItem.setValue(orderItem.name);
        mQuantityFormItem.setValue(orderItem.quantity, orderItem.getTareWeight(), orderItem.getUnits());
        mQuantityFormItem.setInEditableState(!orderItem.isPrepaidPackage());
        mQuantityFormItem.setTitle(isMembership ? LocalizationManager.getString(R.string.membership_term) : LocalizationManager.getString(R.string.product_quantity_short));

        // A null redemptionQuantity is written back into the order item as 0.0, so the model
        // itself changes even if the form is never saved.
        if (orderItem.redemptionQuantity == null) {
            orderItem.redemptionQuantity = 0.0;
        }
        mRedemptionQuantityItem.setValue(orderItem.redemptionQuantity);
        // The redemption limit is the quantity cut to an int; a quantity of 3.7 allows at most 3.
        mRedemptionQuantityItem.setMaxValue((int) orderItem.quantity);
        mRedemptionQuantityItem.setMinValue(0);

        // For a package redemption the upper bound is the package item's quantity minus what the
        // order reports as redeemed for this package item and this item's mobile id. For example,
        // 10 minus 4 gives 6, and 10 minus 3.5 gives 6.5, which becomes 6. At least 1 must be
        // redeemed.
        if (orderItem.isPrepaidPackageRedemption() && orderItem.getOrderPackageItem() != null && order != null) {
            double packageItemQty = orderItem.getOrderPackageItem().quantity;
            double redeemedQty = order.getOrderPackageItemsQuantity(orderItem.orderPackageItemId, orderItem.mobileId);
            mRedemptionQuantityItem.setMaxValue(Double.valueOf(packageItemQty - redeemedQty).intValue());
            mRedemptionQuantityItem.setMinValue(1);
        }

        mPriceFormItem.setTitle(priceTitle);
        mCashPriceFormItem.setTitle(cashPriceTitle);

        mQohItem.invalidateValueAndNotify(orderItem.getStock());
        mSkuFormItem.setValue(orderItem.sku);
        mTaxFormItem.setValue(Money.formatCurrency(orderItem.getTaxAmount()));
        // Price before tax is the taxable amount minus the tax; for example, a taxable amount of
        // 10.80 with tax of 0.80 shows 10.00.
        mPriceBeforeTaxFormItem.setValue(Money.formatCurrency(orderItem.getTaxableAmount() - orderItem.getTaxAmount()));
        // The switch shows the opposite of the item's "disable automated discounts" flag.
        mApplyAutoDiscountsItem.setValue(!orderItem.isDisableAutomatedDiscounts());

        reloadEmployeeRelatedData();
        // The salesperson the item loads with becomes both the local baseline, mSalesPerson, and
        // the base class's original salesperson.
        mSalesPerson = orderItem.getSalesPerson();
        mSalespersonItem.setValue(mSalesPerson);
        setOriginalSalesPerson(mSalesPerson);

        mSalespersonItem.setTitle(LocalizationManager.getString(salespersonHintRes));
        // The apply-to-all switch starts on only when the item's salesperson equals the order's
        // salesperson.
        mSalespersonApplyToAllItem.setValue(order != null && orderItem.getSalesPerson() != null && orderItem.getSalesPerson().equals(order.getSalesperson()));

        if (orderItem.hasAttributes()) {
            mAttributesItem.setProductService(productService);
            mAttributesItem.setValue(orderItem.getAttributes());
        }

        if (enableSerialNumber) {
            mSerialNumberFormItem.setValue(orderItem.getSerialNumber());
        }

        if (isGiftCardProduct) {
            mGiftCardCode.setValue(LocalizationManager.formatCardNumber(orderItem.getGiftCardCode()));
        }

        // For a gift card that already exists, the saved email and name are filled in, and the
        // keyboard is hidden after the form takes focus.
        if (isGiftCardProduct && giftCard != null) {
            mGiftCardEmail.setValue(giftCard.email);
            mGiftCardName.setValue(giftCard.name);
            getForm().setFocus(getActivity());
            hideKeyboard();
        }

        // The quantity field is refilled from membershipTerm because formToModel can set the item
        // quantity to 1 while keeping the real term in the custom attributes. For example, a
        // 12-term membership saved with quantity 1 shows 12 again here.
        if (isMembership && membershipActivation != null) {
            mMembershipId.setValue(membershipActivation.membershipId);
            mMembershipFrequencyType.setValue(membershipActivation.getFrequencyType().getName());

            mQuantityFormItem.setValue(orderItem.getCustomAttributes().membershipTerm);
            getForm().setFocus(getActivity());
            hideKeyboard();
        }

        mIsCustomerRequiredForMembership = DBCompany.isPetIndustry() && isMembership;

        if (mIsCustomerRequiredForMembership) {
            mMembershipCustomerItem.addValidator(new NonEmptyObjectValidator());

            // The item's own customer comes first; if it has none, the order's customer is used.
            // An invalid customer gives an empty family list, and updateItemsVisibility then keeps
            // the picker hidden.
            DBCustomer customer = null;
            if (orderItem.getCustomer() != null) {
                customer = orderItem.getCustomer();
            } else if (order != null) {
                customer = order.getCustomer();
            }

            mSubContacts = DBCustomer.isValidCustomer(customer) ? getFamily(customer) : new ArrayList<DBCustomer>();
            if (!mSubContacts.isEmpty()) {
                mMembershipCustomerItem.setOptionsModels(mSubContacts);
                mMembershipCustomerItem.setTitle(LocalizationManager.getString(R.string.for_customer) + "\u00a0<font color='#FF0000'>*</font>");
            }

            // The stored customer is looked up by mobile id when one exists and by server id
            // otherwise. It is preselected only when it is a member of the family list.
            if (membershipActivation != null && (membershipActivation.customerId != null || membershipActivation.customerMobileId != null)) {
                DBCustomer selectedCustomer = membershipActivation.customerMobileId == null ? SyncableEntity.findById(DBCustomer.class, membershipActivation.customerId)
                        : SyncableEntity.findByMobileId(DBCustomer.class, membershipActivation.customerMobileId);

                if (mSubContacts.contains(selectedCustomer)) {
                    mMembershipCustomerItem.setValue(selectedCustomer);
                }
            }
        }

        // The discount item is titled as a rain-check discount only when rain checks are enabled
        // and a custom payment method is set for them.
        boolean customRaincheckEnabled = company != null && company.isRaincheckEnabled && company.raincheckCustomPaymentMethodId != null;

        if (customRaincheckEnabled) {
            mDiscountFormItem.setTitle(LocalizationManager.getString(R.string.discount_custom_discount_rain_check));
        } else {
            mDiscountFormItem.setTitle(LocalizationManager.getString(R.string.discount));
        }

        mDiscountFormItem.invalidateValue(appliedDiscounts);

        // Sales allow quantities from minus to plus MAX_PRODUCT_QUANTITY_TO_SELL. For a return the
        // lower bound comes from getMaxReturnQuantity, and the upper bound of -0.0001 keeps the
        // value strictly negative. An order with a related order request sets the lower bound to
        // 1.0. Zero is always rejected.
        double quantityMinValue = -MAX_PRODUCT_QUANTITY_TO_SELL;
        double quantityMaxValue = MAX_PRODUCT_QUANTITY_TO_SELL;
        if (orderItem.isReturn()) {
            quantityMinValue = orderItem.getMaxReturnQuantity();
            quantityMaxValue = -0.0001;
        }
        if (DBOrderRequest.hasRelatedOrderRequest(order)) {
            quantityMinValue = 1.0;
        }

        mQuantityFormItem.resetValidators();
        mQuantityFormItem.addValidator(new NumberValidator(quantityMinValue, quantityMaxValue));
        mQuantityFormItem.addValidator(new NonZeroValidator());

        // When the item has a predefined subtotal, the quantity and price items are linked to each
        // other through weak references together with that subtotal.
        if (orderItem.predefinedSubtotal != null) {
            mQuantityFormItem.setPriceFormItem(new WeakReference<>(mPriceFormItem), orderItem.predefinedSubtotal);
            mPriceFormItem.setQuantityFormItem(new WeakReference<>(mQuantityFormItem), orderItem.predefinedSubtotal);
        }

        mNotesItem.setValue(orderItem.getNotes());

        setShippingOption(orderItem);

        mDiscountFormItem.setDiscountPopupTitle(productService == null ? null : LocalizationManager.getString(R.string.apply_discount_to, productService.name));

        // Every available tax category is offered. The apply-to-all switch is on when the item's
        // assigned category has the same server id as the order's assigned category.
        mTaxCategoryItem.setOptionsModels(DBTaxCategory.getAllAvailable(false));
        mTaxCategoryItem.setValue(getOriginTaxCategory());

        DBTaxCategory productServiceTaxCategory = orderItem.getAssignedTaxCategory();
        mProductServiceTaxCategory = productServiceTaxCategory;

        mTaxCategoryApplyToAllItem.setValue(order != null && productServiceTaxCategory != null && productServiceTaxCategory.serverId
                .equals(order.getAssignedTaxCategoryId()));
        // Legacy refund mode uses only the RMA/return-to-stock control. The other mode loads
        // dispositions, reasons and health risks and then fills them from the item's refund
        // details.
        boolean isLegacyReturns = company != null && company.getRefundOptionsType() == DBCompany.RefundOptionsType.Legacy;
        if (isLegacyReturns) {
            mLegacyReturnTypeItem.setOptionsModels(getLegacyReturnTypes());
            mLegacyReturnTypeItem.setValue(orderItem.returnToStock ? LegacyReturnType.RETURN_TO_STOCK : LegacyReturnType.RMA);
        } else {
            mReturnDispositionItem.setOptionsModels(DBReturnDisposition.getDispositions());
            mReturnReasonItem.setOptionsModels(DBReturnReason.getReasons());
            mHealthyRiskItem.setOptionsModels(DBRefundDetails.getHealthyRisks());

            setupRefundDetails(orderItem);
        }

        // A plan is preselected only when the item already has a subscription whose frequency and
        // period id both match an offered option. Otherwise the plan stays null.
        if (isSubscriptionEnabled && mSubscriptionPlanItem != null) {
            List<DBProductService.SubscriptionOption> subscriptionOptions = productService.getSubscriptionOptions();

            if (!subscriptionOptions.isEmpty()) {
                mSubscriptionPlanItem.setOptionsModels(subscriptionOptions);
                DBProductService.SubscriptionOption selectedOption = null;

                if (orderItem.isSubscriptionEnabled()) {
                    DBProductService.SubscriptionOption orderItemSubscriptionOption = orderItem.getSubscriptionOption();
                    if (orderItemSubscriptionOption != null) {
                        for (DBProductService.SubscriptionOption option: subscriptionOptions) {
                            if (option.getFrequency() == orderItemSubscriptionOption.getFrequency() && option.getPeriod().getId() == orderItemSubscriptionOption.getPeriod().getId()) {
                                selectedOption = option;
                                break;
                            }
                        }
                    }
                }

                mSubscriptionPlanItem.setValue(selectedOption);
            }
        }

        // Runs after every value is set, because visibility reads the form's quantity, return
        // reason and subscription plan and not the model.
        updateItemsVisibility();

        getForm().setListener(this);
    }

    /**
     * The family list puts the given customer first, followed by whatever getChildren(true)
     * returns.
     */
    private List<DBCustomer> getFamily(DBCustomer customer) {
        List<DBCustomer> family = new ArrayList<>(customer.getChildren(true));
        family.add(0, customer);
        return family;
    }

    /**
     * Refund details that are missing or marked deleted clear all five return fields. Otherwise
     * the disposition and reason are looked up by their stored server ids, and the health risk is
     * rebuilt from its id.
     */
    private void setupRefundDetails(DBOrderItem orderItem) {
        DBRefundDetails refundDetails = orderItem.getRefundDetails();

        if (refundDetails == null || refundDetails.isDeleted) {
            mReturnDispositionItem.setValue(null);
            mReturnReasonItem.setValue(null);
            mHealthyRiskItem.setValue(null);
            mBestByDateItem.setValue(null);
            mLotCodeItem.setValue(null);

            return;
        }

        DBReturnDisposition disposition = SyncableEntity.findById(DBReturnDisposition.class, refundDetails.dispositionId);
        DBReturnReason returnReason = SyncableEntity.findById(DBReturnReason.class, refundDetails.reasonId);

        mReturnDispositionItem.setValue(disposition);
        mReturnReasonItem.setValue(returnReason);
        mHealthyRiskItem.setValue(DBRefundDetails.HealthyRisk.fromId(refundDetails.healthRiskId));
        mBestByDateItem.setValue(refundDetails.bestByDate);
        mLotCodeItem.setValue(refundDetails.lotCode);
    }

    /**
     * The stored shipping type is selected only when it is among the item's applicable types;
     * otherwise the picker stays empty, which validateItemValues rejects while it is visible. The
     * subscription shipping option is taken from the stored subscription option's shipping option
     * id.
     */
    private void setShippingOption(DBOrderItem orderItem) {
        List<Shipping.Type> applicableTypes = orderItem.getApplicableShippingTypes();
        Shipping.Type type = orderItem.getShippingOption();
        mShippingOptionItem.setOptionsModels(applicableTypes);
        mShippingOptionItem.setValue(null);

        if (applicableTypes.contains(type)) {
            mShippingOptionItem.setValue(type);
        }

        mSubscriptionShippingOptionItem.setOptionsModels(Shipping.getApplicableSubscriptionShippingTypes());
        mSubscriptionShippingOptionItem.setValue(null);

        if (orderItem.isSubscriptionEnabled()) {
            DBProductService.SubscriptionOption option = orderItem.getSubscriptionOption();
            if (option != null) {
                mSubscriptionShippingOptionItem.setValue(Shipping.Type.withId(option.getShippingOptionId()));
            }
        }
    }

    /**
     * Opens the waiver popup for mWaiverInfo. The popup's result comes back through onSignedWaiver
     * or onDeclineWaiver.
     */
    @Override
    protected void showWaiverPopup() {
        WaiverPopupFragment.show(getChildFragmentManager(), mWaiverInfo, this);
    }

    /**
     * Runs after modelToForm and after changes to the quantity, return reason, salesperson,
     * disposition or subscription plan. It also has side effects: for gift cards it starts a code
     * check and may start a device read, and for membership-type products it starts an id check,
     * every time it runs. It does nothing when there is no current user or the item has no
     * product.
     */
    private void updateItemsVisibility() {
        DBOrderItem orderItem = getOrderItem();
        DBProductService productService = orderItem.getProductService();
        DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();
        DBEmployee user = DBEmployee.getCurrentUser();
        // An item tied to a booking or a late checkout fee, unless it comes from a booking
        // deposit, keeps its quantity and price hidden and its salesperson read-only, and cannot
        // be deleted here.
        boolean waitingResolutionOrderItem = (mOrderItem != null && (mOrderItem.getBooking() != null || mOrderItem.isLateCheckoutFee()))
                && mOrderItem.getItemSource() != DBOrderItem.ItemSource.BookingDeposit;

        if (user == null || productService == null) {
            return;
        }

        // Return state comes from the quantity typed in the form and not from the model, so the
        // return fields follow edits right away.
        boolean isReturn = mQuantityFormItem.getValue() < 0;
        boolean isFree = Double.compare(orderItem.getPrice(), 0.0) == 0;
        boolean isService = orderItem.isService;
        boolean isPrepaidPackit = orderItem.isPrepaidPackage();
        boolean isPrepaidPackageRedemption = orderItem.isPrepaidPackageRedemption();
        boolean enableSerialNumber = productService.enableSerialNumber && orderItem.getReturnItem() == null;
        boolean isAstroReward = orderItem.isAstroReward();
        boolean hasSubContacts = mSubContacts != null && !mSubContacts.isEmpty();
        boolean isMiscellaneous = productService.isMiscellaneous();
        boolean isGiftCard = productService.isGiftCard;
        boolean isMembership = productService.isMembership();
        boolean isPrepaid = DBGiftCard.isPrepaidAccount(orderItem.getGiftCard());
        boolean isTerminalBasedGiftCardProvider = company != null && company.getGiftCardProvider().isTerminalBased();

        // The gift card code is shown only for gift cards that are not prepaid accounts and whose
        // provider is not terminal-based. Email and name also require that the company is not the
        // isWorldGiftCardProvider type.
        boolean isGiftCardCodeFormItemVisible = isGiftCard && !isPrepaid && !isTerminalBasedGiftCardProvider;
        boolean isWorldGiftFragmentVisible = isGiftCardCodeFormItemVisible && !DBCompany.isWorldGiftCardProvider();
        boolean isMembershipType = isMembership && productService.getMembershipType() == DBProductService.MembershipType.Membership;

        // Searching other locations needs the permission to search inventory across all locations
        // and is not offered for miscellaneous items or gift cards.
        boolean searchInOtherLocationsButtonVisible = !isMiscellaneous && !isGiftCard && DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEARCH_INVENTORY_ACROSS_ALL_LOCATION);
        boolean isTeeSheetBooking = orderItem.getCustomAttributes().teeSheetCustomersInfo != null && !orderItem.getCustomAttributes().teeSheetCustomersInfo.isEmpty();
        boolean isLegacyReturns = company != null && company.getRefundOptionsType() == DBCompany.RefundOptionsType.Legacy;

        // Quantity is hidden for gift cards, tee-sheet bookings, package redemptions, AstroReward
        // items and items tied to a booking. Package redemptions edit the redemption quantity
        // instead, and that value is copied into the quantity.
        mQuantityFormItem.setHidden((isGiftCard || isTeeSheetBooking || isPrepaidPackageRedemption) || isAstroReward || waitingResolutionOrderItem);
        mRedemptionQuantityItem.setHidden(!isPrepaidPackit || waitingResolutionOrderItem);
        mNameItem.setHidden(!isMiscellaneous);
        boolean canViewQoh = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEE_STOCK_QUANTITY);
        // QOH is shown only for stocked, priced goods and only to users allowed to see stock
        // quantities.
        mQohItem.setHidden(isService || isGiftCard || isMiscellaneous || isFree || isMembership || !canViewQoh);
        mPriceFormItem.setHidden(isAstroReward || waitingResolutionOrderItem);
        mPriceBeforeTaxFormItem.setHidden(order == null || !order.isPriceIncludeTax());
        mGiftCardCode.setVisible(isGiftCardCodeFormItemVisible);
        mGiftCardCode.showActionView(isGiftCardReadingSupported());
        mGiftCardEmail.setVisible(isWorldGiftFragmentVisible);
        mGiftCardName.setVisible(isWorldGiftFragmentVisible);
        mGiftCardExistLabel.setVisibility(View.GONE);
        mGiftCardEmail.setInEditableState(!isReturn);
        mGiftCardName.setInEditableState(!isReturn);
        mGiftCardCode.setInEditableState(!isReturn);

        // Checks the current code. With no digits entered it starts a payment-device read, if the
        // device supports one, so a swipe can fill the code. With a code present it cancels any
        // pending read.
        if (isGiftCard) {
            checkGiftCardCode();
            String giftCardNumber = LocalizationManager.getNumericString(mGiftCardCode.getValue());
            if (TextUtils.isEmpty(giftCardNumber)) {
                startReadingCardNumberFromPaymentDeviceIfPossible();
            } else {
                DeviceManager.cancelPendingCardReadingIfNeeded();
            }
        }

        mMembershipId.setVisible(isMembershipType);
        mMembershipFrequencyType.setVisible(isMembership);
        mMembershipIdExistLabel.setVisibility(View.GONE);
        mMembershipCustomerItem.setVisible(mIsCustomerRequiredForMembership && hasSubContacts);

        if (isMembershipType) {
            processMembershipId();
        }

        mSerialNumberFormItem.setHidden(!enableSerialNumber);
        mSalespersonItem.setReadOnly(waitingResolutionOrderItem);
        mSalespersonApplyToAllItem.setHidden(getSalesPerson() == null || waitingResolutionOrderItem);
        mAttributesItem.setHidden(!orderItem.hasAttributes());
        mDeleteButton.setVisibility(order == null || isTeeSheetBooking || waitingResolutionOrderItem ? View.GONE : View.VISIBLE);
        // Legacy mode shows the return-type control, and the other mode shows disposition and
        // reason, both only for returns of goods that are not services or gift cards. Health risk,
        // best-by date and lot code appear only when the selected reason sets the matching flag.
        // For example, a reason with bestByDate true and lotCode false shows the date and hides
        // the lot code.
        int isLegacyRefundTypesVisibility = (!isReturn || isService || isGiftCard || !isLegacyReturns) ? View.GONE : View.VISIBLE;
        int isNewRefundTypesVisibility = (!isReturn || isService || isGiftCard || isLegacyReturns) ? View.GONE : View.VISIBLE;
        DBReturnReason selectedReturnReason = (DBReturnReason) mReturnReasonItem.getValue();
        int isAttributesVisibility = (!isReturn || isService || isGiftCard || selectedReturnReason == null || !selectedReturnReason.healthRisk) ? View.GONE : View.VISIBLE;
        int isBestByDateVisibility = (!isReturn || isService || isGiftCard || selectedReturnReason == null || !selectedReturnReason.bestByDate) ? View.GONE : View.VISIBLE;
        int isLotCodeVisibility = (!isReturn || isService || isGiftCard || selectedReturnReason == null || !selectedReturnReason.lotCode) ? View.GONE : View.VISIBLE;

        mLegacyReturnTypeItem.setVisibility(isLegacyRefundTypesVisibility);
        mReturnDispositionItem.setVisibility(isNewRefundTypesVisibility);
        mReturnReasonItem.setVisibility(isNewRefundTypesVisibility);
        mHealthyRiskItem.setVisibility(isAttributesVisibility);
        mBestByDateItem.setVisibility(isBestByDateVisibility);
        mLotCodeItem.setVisibility(isLotCodeVisibility);

        mQuantityFormItem.setShouldShowNumpad(true);
        mRedemptionQuantityItem.setShouldShowNumpad(true);
        mPriceFormItem.setShouldShowNumpad(true);
        mCashPriceFormItem.setShouldShowNumpad(true);

        // Open the price popup once for miscellaneous or free items when the price is editable
        PriceFormItem itemToShowPopupFor = mCashPriceFormItem.isHidden() ? mPriceFormItem : mCashPriceFormItem;
        // The popup opens on the cash price item unless that item is hidden. Package redemptions
        // and AstroReward items are left out, and the pricePopupShown flag stops a second run of
        // this method from opening it again.
        boolean shouldShowIntermediatePopup = (isMiscellaneous || isFree) && !isPrepaidPackageRedemption && !isAstroReward && !orderItem.isPricePopupShown();
        if (itemToShowPopupFor != null && shouldShowIntermediatePopup && itemToShowPopupFor.isInEditableState()) {
            itemToShowPopupFor.onClick(itemToShowPopupFor);
            orderItem.setPricePopupShown(true);
        }

        mSearchInOtherLocationsButton.setVisibility(searchInOtherLocationsButtonVisible ? View.VISIBLE : View.GONE);

        // The shipping picker is shown only when the item can be processed.
        mShippingOptionItem.setHidden(!orderItem.canBeProcessed());

        DBOrderDiscount autoDiscount = orderItem.getAutomatedOrderDiscount();
        boolean isAutoDiscountRemoved = orderItem.isDisableAutomatedDiscounts();
        boolean hideApplyAutoDiscountsItem = isReturn || isAstroReward || isPrepaidPackageRedemption;
        // The Edit Appointment button is shown when the item has bookings, add-ons, or is a late
        // checkout fee.
        boolean shouldHideAppointmentButton = orderItem.getBookings().isEmpty() && orderItem.getAddons().isEmpty() && !orderItem.isLateCheckoutFee();

        boolean shouldHideSubscriptionItem = isReturn || !productService.enableSubscription;

        // The auto-discount switch appears when an automated discount exists or when auto
        // discounts were already turned off, so they can be turned back on. It never appears for
        // returns, AstroReward items or package redemptions, and the discount button is hidden in
        // those same cases.
        mApplyAutoDiscountsItem.setHidden(hideApplyAutoDiscountsItem || (autoDiscount == null && !isAutoDiscountRemoved));
        mTaxCategoryItem.setHidden(isReturn);
        mTaxCategoryApplyToAllItem.setHidden(isReturn);
        mEditAppointmentButton.setVisibility(shouldHideAppointmentButton ? View.GONE : View.VISIBLE);
        mDiscountButton.setVisibility(hideApplyAutoDiscountsItem ? View.GONE : View.VISIBLE);
        mWaiverItem.setVisibility(orderItem.waiverRequired() ? View.VISIBLE : View.GONE);

        DBProductService.SubscriptionOption subscriptionOption = (DBProductService.SubscriptionOption) mSubscriptionPlanItem.getValue();
        mSubscriptionPlanItem.setVisibility(shouldHideSubscriptionItem ? View.GONE : View.VISIBLE);
        // Subscription shipping appears only once a plan is chosen, and no subscription item
        // appears for returns.
        mSubscriptionShippingOptionItem.setVisibility(shouldHideSubscriptionItem || subscriptionOption == null ? View.GONE : View.VISIBLE);

        // A membership refund locks the quantity, price and notes.
        boolean refundingMembership = orderItem.isMembershipRefund();
        mQuantityFormItem.setInEditableState(!refundingMembership);
        mPriceFormItem.setInEditableState(!refundingMembership);
        mNotesItem.setInEditableState(!refundingMembership);

        setupWaiverItem(orderItem);
    }

    /**
     * The focused field is cleared before any value is read. The write-back then goes field by
     * field into the order item and its gift card, membership activation and refund details, and
     * it ends with change notifications to the item.
     */
    @Override
    public DBOrderItem formToModel() {
        if (getView() != null) {
            getView().clearFocus();
        }

        DBOrderItem orderItem = getOrderItem();
        DBProductService productService = orderItem.getProductService();
        DBGiftCard giftCard = orderItem.getGiftCard();
        DBCompany company = DBCompany.currentCompany();
        DBMembershipActivation membershipActivation = orderItem.getMembershipActivation();

        boolean enableSerialNumber = productService != null && productService.enableSerialNumber;
        boolean isLegacyReturns = company != null && company.getRefundOptionsType() == DBCompany.RefundOptionsType.Legacy;
        boolean isSubscriptionEnabled = productService != null && productService.enableSubscription;

        orderItem.name = mNameItem.getValue();
        orderItem.setTareWeight(mQuantityFormItem.getTareWeight());
        // Manual weight entry adds a default receipt note, but only when the item has no receipt
        // text yet.
        if (orderItem.getCustomAttributes().receiptText == null && mQuantityFormItem.isManualEntry()) {
            orderItem.getCustomAttributes().receiptText = LocalizationManager.getString(R.string.receipt_manual_weight);
        }

        // The quantity is read net of the tare weight. Stock on hand is validated again only when
        // the quantity actually changed.
        double newQuantity = mQuantityFormItem.getValue(orderItem.getTareWeight());
        boolean shouldValidateQuantityOnHand = newQuantity != orderItem.quantity;
        orderItem.quantity = newQuantity;
        orderItem.redemptionQuantity = mRedemptionQuantityItem.getValue();

        if (shouldValidateQuantityOnHand) {
            orderItem.validateQuantityOnHand(true);
        }

        // Turning the item into a refund clears its signed waivers.
        if (orderItem.isRefund()) {
            orderItem.resetSignedWaivers();
        }

        // Only the main price item is written as the item price. The cash price item is read only
        // for a gift card's amount under a CDP discount.
        orderItem.setPrice(mPriceFormItem.getValue(), true);
        orderItem.setNotes(mNotesItem.getValue());
        orderItem.setDisableAutomatedDiscounts(!mApplyAutoDiscountsItem.getValue());
        setCurrentTaxCategory((DBTaxCategory) mTaxCategoryItem.getValue());

        // When the picker is visible, its type becomes the item's shipping option. The order's
        // option is then updated only when its id differs: if the order's id is greater than or
        // equal to the chosen id it passes null, otherwise the chosen type. For example, order 3
        // with chosen 2 passes null, and order 1 with chosen 2 passes type 2.
        if (mShippingOptionItem != null && !mShippingOptionItem.isHidden()) {
            Shipping.Type shippingOptionType = (Shipping.Type) mShippingOptionItem.getValue();
            if (orderItem.getShippingOption() != shippingOptionType) {
                orderItem.setShippingOption(shippingOptionType);
            }

            DBOrder order = getOrder();
            int currentShippingOptionId = order.shippingOptionId;

            if (currentShippingOptionId != shippingOptionType.id) {
                order.updateShippingOption(currentShippingOptionId >= shippingOptionType.id ? null : shippingOptionType);
            }
        }

        // For a gift-card sale the code is stored as digits only, and the card is marked
        // validated. The amount comes from the cash price item when isCdpDiscount is set and from
        // the main price item otherwise. The remaining amount always comes from the main price.
        if (!orderItem.isRefund() && productService != null && productService.isGiftCard && giftCard != null) {
            giftCard.giftCardCode = LocalizationManager.getNumericString(mGiftCardCode.getValue());
            giftCard.email = mGiftCardEmail.getValue();
            giftCard.name = mGiftCardName.getValue();
            giftCard.amount = (DBCompany.isCdpDiscount() ? mCashPriceFormItem : mPriceFormItem).getValue();
            giftCard.remainingAmount = mPriceFormItem.getValue();
            giftCard.isValidated = true;
            orderItem.setGiftCardCode(giftCard.giftCardCode);
        }

        // The form's quantity becomes the membership term and is also saved in the custom
        // attributes. Unless the product is charged in full, the item's quantity is then set to 1;
        // a term of 12 saves term 12 with quantity 1, and modelToForm shows 12 again.
        if (productService != null && productService.isMembership() && membershipActivation != null) {
            // In the pet industry the activation's customer ids are replaced only when a customer
            // is selected; an empty picker leaves them as they were.
            if (DBCompany.isPetIndustry()) {
                DBCustomer customer = (DBCustomer) mMembershipCustomerItem.getValue();
                if (customer != null) {
                    membershipActivation.customerId = customer.serverId;
                    membershipActivation.customerMobileId = customer.mobileId;
                }
            }
            membershipActivation.term = (int) orderItem.quantity;
            orderItem.getCustomAttributes().membershipTerm = membershipActivation.term;
            if (!productService.rmptChargeInFull) {
                orderItem.quantity = 1;
            }
            // Only activations of the Membership type store the typed membership id, both on the
            // activation and in the custom attributes.
            if (membershipActivation.isMembership) {
                membershipActivation.membershipId = mMembershipId.getValue();
                orderItem.getCustomAttributes().membershipId = membershipActivation.membershipId;
            }
        }

        if (orderItem.hasAttributes()) {
            orderItem.setAttributes(mAttributesItem.getValue());
        }

        if (enableSerialNumber) {
            orderItem.setSerialNumber(mSerialNumberFormItem.getValue());
        }

        DBRefundDetails refundDetails = orderItem.getRefundDetails();

        // Refunds in legacy mode take returnToStock from the control. In the other mode both a
        // disposition and a reason are needed, which reuses or creates the refund details. Without
        // both, any existing details are marked deleted, and the same happens for items that are
        // not refunds.
        if (orderItem.isRefund()) {
            DBReturnDisposition disposition = (DBReturnDisposition) mReturnDispositionItem.getValue();
            DBReturnReason returnReason = (DBReturnReason) mReturnReasonItem.getValue();

            if (isLegacyReturns) {
                orderItem.returnToStock = mLegacyReturnTypeItem.getValue() == LegacyReturnType.RETURN_TO_STOCK;
            } else if (disposition != null && returnReason != null){
                orderItem.returnToStock = disposition.returnItemToStock;
                DBRefundDetails.HealthyRisk healthyRiskValue = (DBRefundDetails.HealthyRisk) mHealthyRiskItem.getValue();
                // The health risk, best-by date and lot code are kept only when the chosen reason
                // asks for them, the same flags that control their visibility, so values in hidden
                // fields are saved as null.
                Date bestByDate = returnReason.bestByDate ? mBestByDateItem.getValue() : null;

                // The chosen date is converted to java.sql.Date with the same millisecond time.
                java.sql.Date bestByValue = bestByDate == null ? null : new java.sql.Date(bestByDate.getTime());

                if (refundDetails == null) {
                    refundDetails = new DBRefundDetails();
                }

                refundDetails.reasonId = returnReason.serverId;
                refundDetails.reasonName = returnReason.name;
                refundDetails.dispositionId = disposition.serverId;
                refundDetails.dispositionName = disposition.name;
                refundDetails.healthRiskId = !returnReason.healthRisk || healthyRiskValue == null ? null : healthyRiskValue.getId();
                refundDetails.bestByDate = bestByValue;
                refundDetails.lotCode = !returnReason.lotCode ? null : LocalizationManager.removeFormatting(mLotCodeItem.getValue());
                refundDetails.isDeleted = false;

                orderItem.setRefundDetails(refundDetails);
            } else if (refundDetails != null) {
                refundDetails.markAsDeleted();
            }
        } else if (refundDetails != null) {
            refundDetails.markAsDeleted();
        }

        // A prepaid-account gift card's amount follows the item price, which setPrice has just
        // written above.
        if (DBGiftCard.isPrepaidAccount(giftCard)) {
            giftCard.amount = orderItem.getPrice();
        }

        // A chosen plan creates a membership activation when none exists. The chosen subscription
        // shipping id is written onto the plan option, and the option is attached to the
        // activation. With no plan, an activation that has an active frequency is removed from the
        // item.
        if (isSubscriptionEnabled && mSubscriptionPlanItem != null && mSubscriptionShippingOptionItem != null) {
            Shipping.Type orderItemShippingType = (Shipping.Type) mSubscriptionShippingOptionItem.getValue();
            DBProductService.SubscriptionOption subscriptionOption = (DBProductService.SubscriptionOption) mSubscriptionPlanItem.getValue();

            if (subscriptionOption != null) {
                boolean membershipActivationCreated = false;

                if (membershipActivation == null) {
                    membershipActivation = new DBMembershipActivation(orderItem);
                    membershipActivationCreated = true;
                }

                if (orderItemShippingType != null) {
                    subscriptionOption.setShippingOptionId(orderItemShippingType.id);
                }

                membershipActivation.setSubscriptionOption(subscriptionOption);

                if (membershipActivationCreated) {
                    orderItem.setMembershipActivation(membershipActivation);
                }
            } else if (membershipActivation != null && membershipActivation.hasActiveFrequency()) {
                orderItem.setMembershipActivation(null);
            }
        }

        // The split commission and tips are saved last, actionsRequired is cleared, and the item
        // is told that its data and discount amount changed.
        orderItem.getCustomAttributes().splitCommission = getSplitCommissionMap();
        orderItem.getCustomAttributes().splitTips = isSplitTips();
        orderItem.actionsRequired = false;
        orderItem.onItemChanged();
        orderItem.onDiscountAmountChanged();

        return orderItem;
    }

    /**
     * Copies the salesperson currently chosen in the form onto another item, which is used when
     * applying one salesperson to several items.
     */
    @Override
    public void applySalespersonToItem(DBOrderItem orderItem) {
        orderItem.setSalesPerson(getSalesPerson());
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    /**
     * The base class handles the value first. Each branch below reacts to a particular field, and
     * several of them redo visibility because it depends on those values.
     */
    @Override
    public void onFormItemValueChanged(FormItem item, Object newValue) {
        super.onFormItemValueChanged(item, newValue);

        if (item == mQuantityFormItem) {
            // A negative quantity makes the item a return, and returns cannot carry a
            // subscription, so both subscription pickers are cleared before visibility is worked
            // out again.
            if (mQuantityFormItem.getValue() < 0) {
                mSubscriptionPlanItem.setValue(null);
                mSubscriptionShippingOptionItem.setValue(null);
            }

            updateItemsVisibility();
        }

        if (item == mReturnReasonItem || item == mSalespersonItem || item == mReturnDispositionItem || item == mSubscriptionPlanItem) {
            updateItemsVisibility();
        }

        // For package redemptions the redemption count is also copied into the quantity field,
        // which stays hidden.
        if (item == mRedemptionQuantityItem && getOrderItem().isPrepaidPackageRedemption()) {
            mQuantityFormItem.setValue(((Number) newValue).doubleValue());
        }

        // The typed code is cleaned, shown again in card format, and checked again. The "exists"
        // label is hidden until that check finishes.
        if (item == mGiftCardCode && newValue instanceof String) {
            String giftCardCode = DBGiftCard.cleanCode((String) newValue);
            mGiftCardCode.setValue(LocalizationManager.formatCardNumber(giftCardCode));
            mGiftCardExistLabel.setVisibility(View.GONE);
            checkGiftCardCode();
        }

        if (item == mMembershipId && newValue instanceof String) {
            mMembershipIdExistLabel.setVisibility(View.GONE);
            processMembershipId();
        }

        // Choosing the same salesperson again does nothing. Without a split map the change is
        // accepted and the price may be set again. With a split map the user must confirm a reset:
        // yes clears the map and accepts, and cancel puts the previous salesperson back. The
        // prompt does not block, so this method returns before the choice is made.
        if (item == mSalespersonItem) {
            DBOrder order = getOrder();
            mSalespersonApplyToAllItem.setValue(order != null && getSalesPerson() != null && getSalesPerson().equals(order.getSalesperson()));

            if (mSalesPerson != null && mSalesPerson.equals(getSalesPerson())) {
                return;
            }

            if (getSplitCommissionMap() == null) {
                mSalesPerson = getSalesPerson();
                setupPriceIfNeeded();
                return;
            }

            ICAlertDialog.confirm(R.string.reset_split_commission, null,
                    R.string.app_general_yes, R.string.app_general_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setSplitCommissionMap(null);
                            mSalesPerson = getSalesPerson();
                            setupPriceIfNeeded();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mSalespersonItem.setValue(mSalesPerson);
                        }
                    });
        }

        // Keeps the chosen tax category and turns the apply-to-all switch on when its server id
        // matches the order's assigned category.
        if (item == mTaxCategoryItem) {
            DBOrder order = getOrder();
            mProductServiceTaxCategory = (DBTaxCategory) mTaxCategoryItem.getValue();
            mTaxCategoryApplyToAllItem.setValue(order != null && mProductServiceTaxCategory != null && mProductServiceTaxCategory.serverId.equals(
                    order.getAssignedTaxCategoryId()));
        }
    }

    /**
     * Sets the price from the product's arrangement with the new salesperson, using the member
     * price when isUseMemberPrice allows it. Bundle items, prepaid packages and salespeople with
     * no arrangement keep their current price.
     */
    private void setupPriceIfNeeded() {
        DBOrder order = getOrder();
        DBOrderItem orderItem = getOrderItem();

        DBProductService service = orderItem.getProductService();
        if (service != null && !orderItem.isBundleItem() && !orderItem.isPrepaidPackage()) {
            DBEmployeeService arrangement = DBEmployeeService.findBy(service, mSalesPerson);
            if (arrangement != null) {
                boolean useMemberPrice = isUseMemberPrice(order, orderItem, arrangement);
                mPriceFormItem.setValue(useMemberPrice ? arrangement.memberPrice : arrangement.price);

            }
        }
    }

    /**
     * The item's own customer wins over the order's customer. The member price applies only to a
     * valid customer with an active membership and a member price that passes isValidMemberPrice.
     */
    private static boolean isUseMemberPrice(DBOrder order, DBOrderItem orderItem, DBEmployeeService arrangement) {
        DBCustomer customer = (order != null) ? order.getCustomer() : null;
        DBCustomer customerFromItem = orderItem.getCustomer();
        if (customerFromItem != null) {
            customer = customerFromItem;
        }
        return DBCustomer.isValidCustomer(customer) && customer.hasActiveMembership() && DBEmployeeService.isValidMemberPrice(arrangement.memberPrice);
    }

    /**
     * Does nothing without a view or an item. The progress bars show only in WAIT and only for the
     * matching product type. The gift-card "exists" label needs both flags set, and the membership
     * label shows when the last check failed.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        DBOrderItem orderItem = getOrderItem();
        if (orderItem == null) {
            return;
        }

        DBProductService productService = orderItem.getProductService();
        boolean isGiftCard = productService != null && productService.isGiftCard;
        boolean isMembership = productService != null && productService.isMembership();

        mProgressBar.setVisibility(isGiftCard && mState == State.WAIT ? View.VISIBLE : View.GONE);
        mGiftCardCode.showActionView(isGiftCardReadingSupported());
        mGiftCardExistLabel.setVisibility(isGiftCardValidated() && isGiftCardExist() && isGiftCard ? View.VISIBLE : View.GONE);
        mMembershipProgressBar.setVisibility(isMembership && mState == State.WAIT ? View.VISIBLE : View.GONE);
        mMembershipIdExistLabel.setVisibility(isMembershipIdValid() || !isMembership ? View.GONE : View.VISIBLE);

        mGiftCardCode.resetValidationState();
    }

    /**
     * True only when the company is the isWorldGiftCardProvider type, the item is a gift card,
     * nothing is in WAIT, and the default payment device supports READ_CARD_INFO. Returning false
     * during WAIT hides the reader button while a read or a check is running.
     */
    private boolean isGiftCardReadingSupported() {
        if (!DBCompany.isWorldGiftCardProvider()) {
            return false;
        }

        DBOrderItem orderItem = getOrderItem();
        if (orderItem == null) {
            return false;
        }

        DBProductService productService = orderItem.getProductService();
        if (productService == null || !productService.isGiftCard) {
            return false;
        }

        if (mState == State.WAIT) {
            return false;
        }

        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        return paymentDevice != null && paymentDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.READ_CARD_INFO);
    }

    /**
     * No lookup is made for items without a gift card, cards that need no validation, refunds, or
     * an empty code when the company is the isWorldGiftCardProvider type. Those cases count as
     * validated and not existing, and report false. Otherwise any earlier lookup is stopped and
     * the card is marked not validated. An empty code stops there without starting a request.
     */
    public void checkGiftCardCode() {
        DBOrderItem orderItem = getOrderItem();
        DBGiftCard giftCard = orderItem.getGiftCard();
        String originGiftCardCode = mGiftCardCode.getValue();
        String giftCardCode = LocalizationManager.getNumericString(originGiftCardCode);

        boolean isGiftCardCodeEmpty = TextUtils.isEmpty(giftCardCode);
        boolean shouldSkipValidation = DBCompany.isWorldGiftCardProvider() && isGiftCardCodeEmpty;

        if (giftCard == null || !giftCard.isValidationRequired() || orderItem.isRefund() || shouldSkipValidation) {
            updateGiftCardValidationStatus(true, false);

            if (mGiftCardCheckListener != null) {
                mGiftCardCheckListener.onGiftCardCheckDone(false);
            }

            return;
        }

        onStopGiftCardTask();
        updateGiftCardValidationStatus(false, false);

        if (isGiftCardCodeEmpty) {
            LogManager.log("Gift card code is empty, unable to validate.");
            return;
        }

        LogManager.log("Checking gift card code...");

        Map<String, Object> params = new HashMap<>();
        params.put("code", giftCardCode);

        setState(State.WAIT);

        mGiftCardTask = new GiftCardOperationTask(params) {

            @Override
            protected void onReceivedValidJson(JSONObject resultJson) {
                // Ignores responses from a lookup that has since been replaced or stopped.
                if (mGiftCardTask != this) {
                    return;
                }

                boolean isValid = true;

                try {
                    DBOrderItem orderItem = getOrderItem();
                    JSONObject jsonData = (JSONObject) resultJson.get(WebPaymentTask.NODE_DATA);

                    // The card counts as existing when the response has no amount field or an
                    // amount other than 0; an amount of 0 means it does not exist. A JSON error
                    // later in this block keeps the value already computed.
                    isValid = !jsonData.has("amount") || jsonData.getDouble("amount") != 0;

                    // When the transaction data is a JSON string with a nonzero id, the item gets
                    // a new local gift card record with that server id, the typed code and the
                    // item's current price.
                    Object transactionData = jsonData.get(WebPaymentTask.NODE_TRANSACTION_DATA);
                    if (transactionData instanceof String) {
                        JSONObject jsonDataObject = new JSONObject((String) transactionData);
                        int gcId = jsonDataObject.optInt("id");

                        if (gcId != 0) {
                            DBGiftCard giftCard = new DBGiftCard(orderItem.getPrice(), giftCardCode);
                            giftCard.serverId = gcId;
                            orderItem.setGiftCard(giftCard);
                        }
                    }
                } catch (JSONException e) {
                    LogManager.log("Failed to check the gift card local record (%s)", e.getMessage());
                }

                // State is reset before the listener is called, so the listener already sees the
                // final flags.
                updateGiftCardValidationStatus(true, isValid);
                setState(State.DEFAULT);

                mGiftCardTask = null;

                if (mGiftCardCheckListener != null) {
                    mGiftCardCheckListener.onGiftCardCheckDone(isValid);
                }

                super.onReceivedValidJson(resultJson);
            }

            @Override
            protected void onError(Exception e) {
                if (mGiftCardTask != this) {
                    return;
                }

                // A not-found response counts as validated only for providers that are not the
                // isWorldGiftCardProvider type, so a new code can be sold. Either way the item
                // gets a fresh gift card with the typed code and current price, and the error
                // dialog appears only when the result was not validated.
                boolean isValid = getResponseCode() == GiftCardOperationTask.STATUS_GIFT_CARD_NOT_FOUND && !DBCompany.isWorldGiftCardProvider();

                updateGiftCardValidationStatus(isValid, false);
                orderItem.setGiftCard(new DBGiftCard(orderItem.getPrice(), giftCardCode));

                setState(State.DEFAULT);
                mGiftCardTask = null;

                if (mGiftCardCheckListener != null) {
                    mGiftCardCheckListener.onGiftCardCheckDone(false);
                }

                String errorMessage = e.getMessage();

                // A cardholder error from the server is replaced with the localized invalid-code
                // message.
                if (errorMessage != null && errorMessage.contains("INVALID CARDHOLDER")) {
                    errorMessage = LocalizationManager.getString(R.string.invalid_gift_card_code);
                }

                if (!isGiftCardValidated()) {
                    ICAlertDialog.error(errorMessage);
                }

                LogManager.log(e);
            }
        };
        mGiftCardTask.execute();
    }

    /**
     * Stops the running lookup and clears the field, so its callbacks fail the identity check and
     * return.
     */
    private void onStopGiftCardTask() {
        if (mGiftCardTask != null) {
            mGiftCardTask.stop();
            mGiftCardTask = null;
        }
    }

    /**
     * Needs a company of the isWorldGiftCardProvider type and a default device that supports
     * READ_CARD_INFO; otherwise it only logs. It enters WAIT and shows the waiting alert until the
     * device answers.
     */
    private void startReadingCardNumberFromPaymentDeviceIfPossible() {
        if (!DBCompany.isWorldGiftCardProvider()) {
            LogManager.log("Gift card provider is not a World Gift, skipping card number reading");
            return;
        }

        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        if (paymentDevice == null) {
            LogManager.log(LocalizationManager.getString(R.string.no_default_payment_device));
            return;
        }

        if (paymentDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.READ_CARD_INFO)) {
            setState(State.WAIT);
            dismissWaitingForGiftCardAlert();
            showWaitingForGiftCardAlert(null);
            DeviceManager.startReadingCardNumberFromPaymentDeviceIfNeeded(new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Results that arrive after the view is gone or while the fragment is paused
                    // are dropped. A state already back at DEFAULT means the user cancelled, so
                    // the number is discarded. An empty result leaves the field unchanged.
                    if (ProductAttributesFragment.this.getView() != null && isResumed()) {
                        dismissWaitingForGiftCardAlert();

                        if (mState == State.DEFAULT) {
                            return;
                        }

                        if (!TextUtils.isEmpty(result)) {
                            mGiftCardCode.setValue(result);
                        }

                        setState(State.DEFAULT);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // An error with an exception replaces the alert with one that offers a retry,
                    // and the state stays WAIT until the user retries or cancels. A null exception
                    // only returns the state to DEFAULT.
                    if (ProductAttributesFragment.this.getView() != null && isResumed() && mState != State.DEFAULT) {
                        dismissWaitingForGiftCardAlert();

                        if (mState == State.DEFAULT) {
                            return;
                        }

                        if (e != null) {
                            showWaitingForGiftCardAlert(e);
                        } else {
                            setState(State.DEFAULT);
                        }
                    }
                }
            });
        } else {
            LogManager.log("The payment device does not support the gift card reading operation");
        }
    }

    /**
     * Without an exception the alert shows the waiting message and no retry title. With one it
     * shows the error text and a retry button that starts the device read again. Cancel returns
     * the state to DEFAULT and closes the alert.
     */
    private void showWaitingForGiftCardAlert(Exception exception) {
        boolean isError = exception != null;
        Integer retryButtonTitleResId = isError ? R.string.pinpad_retry : null;
        String message = isError ? LocalizationManager.getString(R.string.waiting_for_gift_card_error, exception.getMessage())
                : LocalizationManager.getString(R.string.waiting_for_gift_card);

        mWaitingForGiftCardAlert = ICAlertDialog.confirm(LocalizationManager.getString(R.string.app_general_gift_card), message,
                null, retryButtonTitleResId, R.string.app_general_cancel, null, (dialog, which) ->
                        startReadingCardNumberFromPaymentDeviceIfPossible(), (dialog, which) -> {
            setState(State.DEFAULT);
            dismissWaitingForGiftCardAlert();
        });
    }

    /**
     * Safe to call more than once; clearing the field makes later calls return right away.
     */
    private void dismissWaitingForGiftCardAlert() {
        if (mWaitingForGiftCardAlert == null) {
            return;
        }

        mWaitingForGiftCardAlert.dismiss();
        mWaitingForGiftCardAlert = null;
    }

    /**
     * Marks the id as valid and enters WAIT before the check, and stops any earlier check first.
     * Every call starts a new request, including one for an empty id. Because WAIT is shared, the
     * gift-card reader button is also hidden until the check ends.
     */
    public void processMembershipId() {
        String membershipNumber = mMembershipId.getValue();

        setMembershipIdValid(true);
        setState(State.WAIT);

        if (mMembershipCheckTask != null) {
            mMembershipCheckTask.stop();
            mMembershipCheckTask = null;
        }
        mMembershipCheckTask = new CheckMembershipIdTask(membershipNumber, new TaskCompletionListener() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String error) {
                // Only the newest check may change validity and state; completions from tasks that
                // were stopped are ignored.
                if (mMembershipCheckTask != task) {
                    return;
                }
                setMembershipIdValid(success);
                setState(State.DEFAULT);
                mMembershipCheckTask = null;

                if (mMembershipCheckListener != null) {
                    mMembershipCheckListener.onMembershipCheckDone(success);
                }
            }
        });
        mMembershipCheckTask.execute();
    }

    /**
     * Compares the edited booking with the copies taken when the popup opened. Nothing is done
     * without that copy, the product, the order or the original order item. Every step only fills
     * lists of items to add and remove, and the order is changed only after all of them, and only
     * when something changed.
     */
    @Override
    public void onAppointmentChanged(DBBooking editedBooking) {
        if (editedBooking == null || mOriginalBooking == null) {
            return;
        }

        DBProductService productService = editedBooking.getProductService();
        DBOrder order = getOrder();

        if (productService == null || order == null) {
            return;
        }

        DBProductService originalProductService = mOriginalBooking.getProductService();
        DBOrderItem originalOrderItem = order.getOrderItemByMId(mOriginalBooking.orderItemMId);

        if (originalProductService == null || originalOrderItem == null) {
            return;
        }

        List<DBOrderItem> itemsToRemove = new ArrayList<>();
        List<DBOrderItem> itemsToAdd = new ArrayList<>();
        List<DBBookingAddon> editedAddons = editedBooking.getAddons();
        DBEmployee employee = editedBooking.getEmployee();
        DBCustomer customer = editedBooking.getCustomer();
        boolean needToSave = false;

        // Switching to another service replaces the item: a new item is built from the booking's
        // price (null counts as 0), quantity, employee and customer and linked to the booking, and
        // the old item is queued for removal. If only the price, quantity or employee changed, the
        // original item is updated in place and its total recalculated.
        if (!Objects.equals(productService.mobileId, originalProductService.mobileId)) {
            try {
                DBOrderItem newOrderItem = order.addProductService(productService, false, false);
                newOrderItem.setPrice(editedBooking.price == null ? 0 : editedBooking.price, true);
                newOrderItem.quantity = editedBooking.getServiceQuantity();
                newOrderItem.setSalesPerson(employee);
                newOrderItem.setCustomer(customer);

                editedBooking.setOrder(order);
                editedBooking.setOrderItem(newOrderItem);
                editedBooking.saveWithoutRelations();
                itemsToAdd.add(newOrderItem);
                itemsToRemove.add(originalOrderItem);
                needToSave = true;
            } catch (Exception e) {
                ICAlertDialog.reportException(e);
                LogManager.log(e);
            }
        } else if (!Objects.equals(originalOrderItem.getPrice(), editedBooking.price)
                || originalOrderItem.quantity != editedBooking.getServiceQuantity()
                || !Objects.equals(originalOrderItem.getSalesPerson(), editedBooking.getEmployee())) {
            originalOrderItem.setPrice(editedBooking.price == null ? 0 : editedBooking.price, true);
            originalOrderItem.quantity = editedBooking.getServiceQuantity();
            originalOrderItem.setSalesPerson(editedBooking.getEmployee());
            originalOrderItem.recalculateTotal(true);
            needToSave = true;
        }

        for (DBBookingAddon editedAddon: editedAddons) {
            // An edited add-on with no original copy whose original add-on mobile id equals its
            // mobile id is new and gets its own order item. A matched add-on whose price or
            // employee changed updates its existing order item.
            DBBookingAddon originalAddon = ListHelper.firstOrDefault(mOriginalAddons, origin -> Objects.equals(origin.getOriginalBookingAddonMId(), editedAddon.mobileId));
            if (originalAddon == null) {
                try {
                    DBProductService addonProductService = SyncableEntity.findById(DBProductService.class, editedAddon.productId);
                    if (addonProductService != null) {
                        DBOrderItem newOrderItem = order.addProductService(addonProductService, false, false);
                        newOrderItem.setPrice(editedAddon.getPrice(), true);
                        newOrderItem.setSalesPerson(employee);
                        newOrderItem.setCustomer(customer);

                        editedAddon.setOrder(order);
                        editedAddon.setOrderItem(newOrderItem);
                        editedAddon.saveWithoutRelations();
                        itemsToAdd.add(newOrderItem);
                        needToSave = true;
                    }
                } catch (Exception e) {
                    ICAlertDialog.reportException(e);
                    LogManager.log(e);
                }

            } else if (originalAddon.orderItemMId != null) {
                if (!Objects.equals(originalAddon.getPrice(), editedAddon.getPrice())
                        || !Objects.equals(originalAddon.getEmployee(), editedAddon.getEmployee())) {
                    DBOrderItem originalAddonOrderItem = order.getOrderItemByMId(originalAddon.orderItemMId);
                    if (originalAddonOrderItem != null) {
                        originalAddonOrderItem.setPrice(editedAddon.getPrice(), true);
                        originalAddonOrderItem.setSalesPerson(editedAddon.getEmployee());
                        originalAddonOrderItem.onItemChanged();
                        needToSave = true;
                    }
                }
            }
        }

        // Original add-ons that no edited add-on matches anymore have their order items queued for
        // removal, when such an item is still in the order.
        for (DBBookingAddon originalAddon: mOriginalAddons) {
            DBBookingAddon editedAddon = ListHelper.firstOrDefault(editedAddons, edited -> Objects.equals(
                    edited.mobileId, originalAddon.getOriginalBookingAddonMId()));
            if (editedAddon == null && originalAddon.orderItemMId != null) {
                DBOrderItem orderItem = order.getOrderItemByMId(originalAddon.orderItemMId);
                if (orderItem != null) {
                    itemsToRemove.add(orderItem);
                    needToSave = true;
                }
            }
        }

        // A late checkout fee item is added when the booking is now a late checkout and has no
        // fee, and removed when it no longer is one but still has a fee.
        boolean waiverIsNeeded = editedBooking.isLateCheckout();
        DBOrderItem lateCheckoutFeeItem = order.getLateCheckoutFeeItem(editedBooking);

        if (waiverIsNeeded && lateCheckoutFeeItem == null) {
            try {
                DBOrderItem newOrderItem = order.buildLateCheckoutFeeItem(editedBooking, employee, customer);

                if (newOrderItem != null) {
                    itemsToAdd.add(newOrderItem);
                    needToSave = true;
                }
            } catch (Exception e) {
                ICAlertDialog.reportException(e);
                LogManager.log(e);
            }
        } else if (!waiverIsNeeded && lateCheckoutFeeItem != null) {
            itemsToRemove.add(lateCheckoutFeeItem);
            needToSave = true;
        }

        if (!needToSave) {
            return;
        }

        // Removals run before additions, and each add-on or fee failure is reported and skipped,
        // so a single failed step does not stop the rest of the sync.
        for (DBOrderItem item: itemsToRemove) {
            order.removeItem(item, false);
        }

        if (!itemsToAdd.isEmpty()) {
            try {
                order.addItems(null, itemsToAdd, false);
            } catch (Exception e) {
                ICAlertDialog.reportException(e);
            }
        }

        // The host is told about the change with the booking's customer only when the order was
        // actually changed.
        if (getListener() != null) {
            getListener().onEditAppointmentDone(customer);
        }
    }

    /**
     * Hands a signed waiver to the base class's waiverSigned.
     */
    @Override
    public void onSignedWaiver(WaiverInfo waiverInfo) {
        waiverSigned(waiverInfo);
    }

    /**
     * Hands a declined waiver to the base class's waiverDecline.
     */
    @Override
    public void onDeclineWaiver(WaiverInfo waiverInfo) {
        waiverDecline(waiverInfo);
    }
}
