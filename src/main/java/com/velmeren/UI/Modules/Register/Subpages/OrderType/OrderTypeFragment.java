/*
 * Lets the user set up how an order is fulfilled: the order type, chosen from a small list, then a
 * picked or typed-in customer, a shipping address, a delivery date and time, a delivery fee and a
 * travel estimate. setOrder and setOrderType push the order's stored Shipping.Info into the form
 * through modelToForm. That call does nothing until the view exists, so onCreateView and
 * onActivityCreated run it again. User edits arrive in onFormItemValueChanged, which clears
 * estimates and dates and starts fee requests. formToModel writes the form back to the order
 * through getShippingInfo and applyDeliveryFee. Three background tasks (ETA, dates, fee) keep
 * their field non-null while they run, and validateItemValues refuses to pass until all three have
 * finished.
 */
package com.velmeren.UI.Modules.Register.Subpages.OrderType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ProgressCallback;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.DistanceMatrixTask;
import com.velmeren.Syncronization.Specific.Shipping.GetAvailableDeliveryDatesTask;
import com.velmeren.Syncronization.Specific.Shipping.GetDeliveryFeeTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.AddressAutocompleteFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.Validation.EmailValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.PhoneLengthValidator;
import com.velmeren.UI.Shared.Forms.Validation.Validator;
import com.velmeren.UI.Shared.Forms.Validation.ZipCodeValidator;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Form fragment that also receives the address-1 item's autocomplete places and its editable-state
 * changes, which drive address filling and the ETA button's visibility.
 */
public class OrderTypeFragment extends FormFragment implements
        AddressAutocompleteFormItem.EventListener, AddressAutocompleteFormItem.EditableStateChangeListener {

    /**
     * Address block fields, shown only for shippable order types. A change to any of them clears
     * the travel estimate and the loaded delivery dates.
     */
    private AddressAutocompleteFormItem mAddress1Item;
    private TextInputFormItem mAddress2Item;
    private TextInputFormItem mCityItem;
    private TextInputFormItem mZipItem;
    private OptionFormItem mStateItem;
    private OptionFormItem mCountryItem;

    /**
     * Horizontal list of order types. modelToForm creates a new adapter for it on every run.
     */
    private RecyclerView mOrderTypeRecyclerView;
    private OrderTypeAdapter mOrderTypeAdapter;
    /**
     * Holds one Shipping.DeliveryType value. Choosing Business shows the business-name field.
     */
    private OptionFormItem mDeliveryTypeOptionItem;
    private TextInputFormItem mBusinessNameItem;
    private TextInputFormItem mFirstNameItem;
    private TextInputFormItem mLastNameItem;
    private TextInputFormItem mCellPhoneItem;
    private TextInputFormItem mEmailItem;
    /**
     * The date item's options are GetAvailableDeliveryDatesTask.DeliveryDate objects, and the time
     * item's options are the DeliveryTime entries of the selected date.
     */
    private OptionFormItem mDateFormItem;
    private OptionFormItem mTimeFormItem;

    /**
     * The picked customer's saved addresses, with an entry built from the current shipping info
     * placed first.
     */
    private OptionFormItem mAdditionalAddressesFormItem;

    /**
     * Countries the company ships to, each mapped to its states. updateAddressBlock fills it and
     * refillStates reads it.
     */
    Map<DBCountry, List<DBStateProvince>> mStatesAndCountryMap;

    /**
     * Null whenever no customer is picked or the given customer failed DBCustomer.isValidCustomer.
     */
    private DBCustomer mCustomer;

    private DBOrder mOrder;
    /**
     * Cached order type. getOrderType derives it from the order when it is null, and it then stays
     * until setOrderType or setSelectedOrderType replaces it.
     */
    private DBOrderType mOrderType;

    /**
     * Non-null only while a distance request is running. It disables the ETA button and blocks
     * validation.
     */
    private DistanceMatrixTask mEtaRequest;
    /**
     * Route estimates from the last distance request, or those restored from the order. Null means
     * unknown, and any address edit sets both back to null.
     */
    private Integer mEstimatedTimeSeconds;
    private Integer mEstimatedDistanceMeters;

    private View mEtaContainer;
    private View mEtaRequestProgressBar;
    private TextView mEtaInfoTextView;
    private View mEtaIcon;

    private Button mGetEtaButton;
    private Button mClearCustomerButton;
    /**
     * Formats the distance to one decimal place, so 12.04 miles shows as "12.0".
     */
    private final DecimalFormat mDistanceFormat = new DecimalFormat("0.0");

    private CustomerPickerItem mCustomerPickerItem;

    /**
     * Each task field is non-null only while its request is running. The touch handlers and
     * validateItemValues check them to refuse overlapping work.
     */
    private GetDeliveryFeeTask mDeliveryFeeTask;
    private GetAvailableDeliveryDatesTask mDeliveryDatesTask;
    private TextViewFormItem mFeeFormItem;
    /**
     * Fee result from the last fee request, or null after a reset. applyDeliveryFee copies it to
     * the order only when mDeliveryFeeChanged is set or the order type changed.
     */
    private DBOrder.DeliveryFeeInfo mDeliveryFee;
    private boolean mDeliveryFeeChanged = false;

    /**
     * Only the first modelToForm that runs with a view and an order may fetch dates and choose the
     * first date and time automatically.
     */
    private boolean isFirstOpen = true;
    /**
     * Set to false while the update*Block methods fill fields from the model, so
     * onFormItemValueChanged ignores those programmatic changes.
     */
    private boolean mFormLoaded = true;

    /**
     * Invalid customers are stored as null, so the rest of the fragment treats "no valid customer"
     * and "no customer" the same way.
     */
    public void setCustomer(DBCustomer customer) {
        if (DBCustomer.isValidCustomer(customer)) {
            mCustomer = customer;
        } else {
            mCustomer = null;
        }
    }

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    /**
     * Clears the cached order type so it is derived again from the new order. The customer comes
     * from the shipping info, or else from the order itself, but only when the shipping info has
     * no first name typed in. If a name was typed without a linked customer, the customer stays
     * null and the typed fields are used.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
        if (order != null) {
            setOrderType(null);
            DBCustomer customer = null;
            Shipping.Info shippingInfo = order.getShippingInfo();
            if (shippingInfo.customer != null) {
                customer = shippingInfo.customer;
            } else if (TextUtils.isEmpty(shippingInfo.firstName)) {
                customer = order.getCustomer();
            }
            setCustomer(customer);
        }
        modelToForm();
    }

    /**
     * Restaurants list every available order type. Other businesses get one order type for each
     * shipping type the company offers.
     */
    public List<DBOrderType> getOrderTypes() {
        if (DBCompany.getCurrentBusinessType().isRestaurant()) {
            return DBOrderType.getAvailableOrderTypes();
        } else {
            return DBOrderType.fromShippingTypes(Shipping.Type.getForCompany());
        }
    }

    public Shipping.Type getShippingOption() {
        return Shipping.Type.fromOrderType(getOrderType());
    }

    /**
     * Passing null clears the cache, so the next getOrderType call derives the type from the order
     * again before the form is refilled.
     */
    public void setOrderType(DBOrderType orderType) {
        mOrderType = orderType;
        modelToForm();
    }

    /**
     * Lazily derives and caches the type. With no order it uses the default type. For a restaurant
     * it uses the order's own type. Otherwise it maps the order's shipping option to an order
     * type.
     */
    public DBOrderType getOrderType() {

        if (mOrderType != null) {
            return mOrderType;
        } else {
            DBOrder order = getOrder();
            if (order == null) {
                mOrderType = DBOrderType.getDefaultOrderType();
            } else {
                Shipping.Type orderShippingOption = order.getShippingOption();
                if (DBCompany.getCurrentBusinessType().isRestaurant()) {
                    mOrderType = order.getOrderType();
                } else {
                    mOrderType = DBOrderType.fromShippingType(orderShippingOption);
                }
            }
            return mOrderType;
        }
    }

    /**
     * Passed to DBOrder.setShippingOption in formToModel, and only for non-restaurant businesses.
     */
    private boolean mShouldUpdateItems = true;

    public void setShouldUpdateItems(boolean shouldUpdateItems) {
        this.mShouldUpdateItems = shouldUpdateItems;
    }

    /**
     * Every other block hides when this returns true: no order, an order without shipping-info
     * support, no order type, or a type that is not preparable.
     */
    private boolean shouldFormBeHidden() {
        DBOrder order = getOrder();
        if (order == null || !getOrder().isShippingInfoSupported()) {
            return true;
        }

        DBOrderType orderType = getOrderType();
        if (orderType == null) {
            return true;
        }

        Shipping.Type shippingOption = Shipping.Type.fromOrderType(orderType);
        return !shippingOption.isPreparable();
    }

    /**
     * Name, phone and email fields hide once a customer is picked, because getShippingInfo then
     * copies those values from the customer.
     */
    private boolean shouldCustomerInfoBlockBeHidden() {
        return shouldFormBeHidden() || getCustomer() != null;
    }

    /**
     * The address block appears only for shippable types, and never while the whole form is
     * hidden.
     */
    private boolean shouldAddressBlockBeHidden() {
        DBOrderType orderType = getOrderType();
        if (orderType == null) {
            return true;
        }

        if (shouldFormBeHidden()) {
            return true;
        }
        Shipping.Type shippingOption = Shipping.Type.fromOrderType(orderType);

        return !shippingOption.isShippable();
    }

    private boolean shouldDateFieldBeHidden() {
        return shouldFormBeHidden();
    }

    /**
     * Shown only for non-restaurant businesses with a visible address block and a type other than
     * Deliver. For example, a retailer shipping with Ship sees it, while the same retailer with
     * Deliver does not.
     */
    private boolean shouldBusinessBlockBeHidden() {
        if (isRestaurantBusinessType()) {
            return true;
        }

        if (shouldAddressBlockBeHidden()) {
            return true;
        }

        DBOrderType orderType = getOrderType();

        if (orderType == null) {
            return true;
        }

        return Shipping.Type.fromOrderType(orderType) == Shipping.Type.Deliver;
    }

    /**
     * Time selection exists only for restaurants. Other businesses choose a date, and
     * getShippingInfo uses that date's first time slot.
     */
    private boolean shouldTimeFieldBeHidden() {
        if (shouldDateFieldBeHidden()) {
            return true;
        }

        return !isTimeSelectionSupported();
    }

    private boolean isTimeSelectionSupported() {
        return isRestaurantBusinessType();
    }

    private boolean isRestaurantBusinessType() {
        return DBCompany.getCurrentBusinessType().isRestaurant();
    }

    /**
     * setupForm runs before modelToForm so that the validators, listeners and delivery-type
     * options are in place before values are filled in. invalidateView then sets the ETA button's
     * state.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_type, container, false);

        setForm(rootView.findViewById(R.id.form));
        mCustomerPickerItem = rootView.findViewById(R.id.customer_picker_item);
        mClearCustomerButton = rootView.findViewById(R.id.clear_customer_button);
        mOrderTypeRecyclerView = rootView.findViewById(R.id.orderTypeRecyclerView);
        mDeliveryTypeOptionItem = rootView.findViewById(R.id.delivery_type_item);
        mBusinessNameItem = rootView.findViewById(R.id.business_name);
        mFirstNameItem = rootView.findViewById(R.id.first_name);
        mLastNameItem = rootView.findViewById(R.id.last_name);
        mCellPhoneItem = rootView.findViewById(R.id.cell_phone);
        mEmailItem = rootView.findViewById(R.id.email);

        mAdditionalAddressesFormItem = rootView.findViewById(R.id.additional_addresses);
        mAddress1Item = rootView.findViewById(R.id.address1_item);
        mAddress2Item = rootView.findViewById(R.id.address2_item);
        mCityItem = rootView.findViewById(R.id.city_item);
        mZipItem = rootView.findViewById(R.id.zip_item);
        mCountryItem = rootView.findViewById(R.id.country_item);
        mStateItem = rootView.findViewById(R.id.state_item);
        mDateFormItem = rootView.findViewById(R.id.shipping_date_item);
        mTimeFormItem = rootView.findViewById(R.id.shipping_time_item);

        mFeeFormItem = rootView.findViewById(R.id.shipping_fee);

        // The ETA button is found inside the address-1 item's layout, not in the root layout.
        mGetEtaButton = mAddress1Item.findViewById(R.id.get_eta_button);

        mEtaContainer = rootView.findViewById(R.id.eta_container);
        mEtaRequestProgressBar = rootView.findViewById(R.id.eta_progress_bar);
        mEtaInfoTextView = rootView.findViewById(R.id.eta_info_text_view);
        mEtaIcon = rootView.findViewById(R.id.eta_message_icon);

        mGetEtaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = getDestinationAddress();
                if (TextUtils.isEmpty(address)) {
                    return;
                }

                requestEta(address);
                invalidateView();
            }
        });

        setupForm();

        modelToForm();
        invalidateView();

        return rootView;
    }

    /**
     * Stops any running distance request and clears its field, so the ETA button and validation
     * are no longer held by a request that will not finish.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mEtaRequest != null) {
            mEtaRequest.stop();
            mEtaRequest = null;
        }
    }

    void invalidateView() {
        if (mGetEtaButton != null) {
            boolean isGetEtaActive = (mEstimatedDistanceMeters == null && mEstimatedTimeSeconds == null) &
                    mEtaRequest == null & !TextUtils.isEmpty(mAddress1Item.getEditText().getText());
            mGetEtaButton.setEnabled(isGetEtaActive);
        }

        if (mEtaInfoTextView != null) {
            StringBuilder message = new StringBuilder();
            if (mEstimatedTimeSeconds != null) {
                int durationMs = mEstimatedTimeSeconds * 1000;
                message.append(LocalizationManager.getString(R.string.shipping_duration_format,
                        LocalizationManager.formatDuration(durationMs)));
            }
            if (mEstimatedDistanceMeters != null) {
                if (message.length() != 0) {
                    message.append(" | ");
                }
                double userDistance = LocalizationManager.convertMetersToMiles(mEstimatedDistanceMeters);
                message.append(LocalizationManager.getString(R.string.shipping_distance_miles_format,
                        mDistanceFormat.format(userDistance)));
            }

            mCustomerPickerItem.invalidate();

            // While a request runs, the in-progress text replaces any estimate. Empty text hides
            // the view, and the warning icon that showEtaError may have shown is hidden again.
            String messageText = mEtaRequest == null ? message.toString() : LocalizationManager.getString(R.string.eta_request_in_progress);
            mEtaInfoTextView.setText(messageText);
            mEtaInfoTextView.setVisibility(TextUtils.isEmpty(messageText) ? View.GONE : View.VISIBLE);
            mEtaInfoTextView.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_secondary_attention_color));

            mEtaIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form again once the activity exists, if an order was set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getOrder() != null) {
            modelToForm();
        }
    }

    /**
     * Phone and email share one rule: at least one of them must be filled in, and the filled one
     * must be valid. Each field's validator checks its own value first and otherwise checks the
     * other field's value.
     */
    private void setupForm() {
        Pair<TextInputFormItem, Validator<String>> phoneKeyPair =
                new Pair<>(mCellPhoneItem, new PhoneLengthValidator(true, DBCustomer.PHONE_MIN_LENGTH, DBCustomer.PHONE_MAX_LENGTH));
        Pair<TextInputFormItem, Validator<String>> emailKeyPair =
                new Pair<>(mEmailItem, new EmailValidator());

        final Validator<String> phoneChainValidator = createChainValidator(phoneKeyPair, emailKeyPair);
        final Validator<String> emailChainValidator = createChainValidator(emailKeyPair, phoneKeyPair);

        mAddress1Item.setAddressAutocompleteListener(this);
        mAddress1Item.setEditableStateChangeListener(this);

        mCustomerPickerItem.setNavigationFragment(getNavigationFragment());
        mCustomerPickerItem.invalidate();
        // Clearing goes through the same path as picking, with a null customer, so the typed
        // fields are rebuilt empty.
        mClearCustomerButton.setOnClickListener(v -> onCustomerSelected(null));

        mDeliveryTypeOptionItem.setOptionsModels(new ArrayList<>(Arrays.asList(Shipping.DeliveryType.values())));

        mFirstNameItem.addValidator(new NonEmptyStringValidator());
        mLastNameItem.addValidator(new NonEmptyStringValidator());
        mCellPhoneItem.addValidator(phoneChainValidator);
        mEmailItem.addValidator(emailChainValidator);

        mAddress1Item.addValidator(new NonEmptyStringValidator());
        mCityItem.addValidator(new NonEmptyStringValidator());
        mZipItem.addValidator(new ZipCodeValidator());
        mCountryItem.addValidator(new NonEmptyObjectValidator());
        mStateItem.addValidator(new NonEmptyObjectValidator());
        mDateFormItem.addValidator(new NonEmptyObjectValidator());
        mTimeFormItem.addValidator(new NonEmptyObjectValidator());

        mAddress1Item.getEditText().addTextChangedListener(mAddressFormItemTextWatcher);
        mCityItem.getEditText().addTextChangedListener(mAddressFormItemTextWatcher);
        mZipItem.getEditText().addTextChangedListener(mAddressFormItemTextWatcher);

        // While dates are loading, every touch is consumed with a toast. On ACTION_UP it starts a
        // date fetch with apply false, so the picker opens once the dates arrive. Other touch
        // actions are consumed without effect.
        mDateFormItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mDeliveryDatesTask != null) {
                    ICAlertDialog.toastError(R.string.delivery_date_still_loading);
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    requestDeliveryDates(false);
                    return v.performClick();
                }
                return true;
            }
        });

        // On ACTION_UP it fills the time options from the selected date and opens the picker after
        // a delay. Like the date item, it refuses touches while dates are loading.
        mTimeFormItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mDeliveryDatesTask != null) {
                    ICAlertDialog.toastError(R.string.delivery_date_still_loading);
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    bindDeliveryTimes(false);
                    return v.performClick();
                }
                return true;
            }
        });
    }

    private Validator<String> createChainValidator(
            final Pair<TextInputFormItem, Validator<String>> first,
            final Pair<TextInputFormItem, Validator<String>> second) {
        return input -> {
            String firstValue = first.first.getValue();
            String secondValue = second.first.getValue();

            if (TextUtils.isEmpty(firstValue) && TextUtils.isEmpty(secondValue)) {
                return false;
            }

            if (!TextUtils.isEmpty(firstValue)) {
                return first.second.validate(firstValue);
            }

            return second.second.validate(secondValue);
        };
    }

    /**
     * Changes only the cached type and redraws the list so the highlight moves. It does not refill
     * the form blocks.
     */
    public void setSelectedOrderType(DBOrderType orderType) {
        mOrderType = orderType;
        mOrderTypeAdapter.onRefresh();
    }

    /**
     * Does nothing before the view exists. It stops after rebuilding the list when there is no
     * order, which leaves the fee state and isFirstOpen unchanged. Visibility is updated after all
     * blocks because it reads the delivery type and the state options they set. The fee tracking
     * is cleared so a fresh load does not apply a stale fee.
     */
    private void modelToForm() {
        if (getView() == null) return;

        if (mOrderTypeRecyclerView != null) {
            mOrderTypeAdapter = new OrderTypeAdapter(getOrderTypes());
            mOrderTypeRecyclerView.setAdapter(mOrderTypeAdapter);

            DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            DBOrderType orderType = getOrderType();
            setSelectedOrderType(orderType);

            Shipping.Info shippingInfo = order.getShippingInfo();
            Shipping.Type shippingOption = getShippingOption();

            updateBusinessBlock(shippingInfo);
            updateCustomerInfoBlock(shippingInfo, shippingOption);
            updateAddressBlock(shippingInfo, shippingOption);
            updateDatesBlock(shippingInfo);

            invalidateVisibility();
        }

        mDeliveryFeeChanged = false;
        mDeliveryFee = null;

        invalidateView();

        // On the first open with a visible date field and no date chosen, it fetches dates with
        // apply true, which selects the first date and, for restaurants, its first time.
        if (isFirstOpen && !shouldDateFieldBeHidden() && mDateFormItem.getValue() == null) {
            requestDeliveryDates(true);
        }

        isFirstOpen = false;
    }

    /**
     * orderTypeChanged is computed before anything is written, so it compares the order's stored
     * shipping option with the one chosen in the form. Restaurants store the order type itself,
     * and other businesses store the shipping option.
     */
    public void formToModel() {
        DBOrder order = getOrder();
        if (order == null) {
            ICAlertDialog.toastError("Cannot save order type: no order");
            return;
        }

        DBOrderType orderType = getOrderType();
        Shipping.Type shippingOption = Shipping.Type.fromOrderType(orderType);
        boolean orderTypeChanged = order.getShippingOption().id != shippingOption.id;

        if (DBCompany.getCurrentBusinessType().isRestaurant()) {
            if (order.getOrderType() != orderType) {
                order.setOrderType(orderType);
            }
        } else {
            order.setShippingOption(shippingOption, mShouldUpdateItems);
        }

        order.setShippingInfo(getShippingInfo());
        order.getCustomAttributes().confirmedShippingMethodId = shippingOption.id;

        applyDeliveryFee(orderTypeChanged);
    }

    /**
     * Builds a new Shipping.Info from the current form state. Preparable types add the time slot
     * and contact fields. Shippable types add the address and estimates. The delivery type and
     * business name are added only while their block is visible. Fields of blocks that do not
     * apply stay at their defaults.
     */
    private Shipping.Info getShippingInfo() {
        Shipping.Type shippingOption = Shipping.Type.fromOrderType(getOrderType());

        Shipping.Info shippingInfo = new Shipping.Info();
        // Restaurants use the chosen time slot. Other businesses use the first slot of the chosen
        // date, and a date with no slots leaves the dates unset.
        if (shippingOption.isPreparable()) {
            if (isTimeSelectionSupported()) {
                GetAvailableDeliveryDatesTask.DeliveryTime time = (GetAvailableDeliveryDatesTask.DeliveryTime) mTimeFormItem.getValue();
                if (time != null) {
                    shippingInfo.processingStartDate = time.processingStartTime;
                    shippingInfo.processingEndDate = time.processingEndTime;
                    shippingInfo.date = time.pickupTime;
                }
            } else {
                GetAvailableDeliveryDatesTask.DeliveryDate deliveryDate = (GetAvailableDeliveryDatesTask.DeliveryDate) mDateFormItem.getValue();
                if (deliveryDate != null && !deliveryDate.times.isEmpty()) {
                    GetAvailableDeliveryDatesTask.DeliveryTime time = deliveryDate.times.get(0);
                    shippingInfo.processingStartDate = time.processingStartTime;
                    shippingInfo.processingEndDate = time.processingEndTime;
                    shippingInfo.date = time.pickupTime;
                }
            }

            DBCustomer customer = getCustomer();
            boolean customerSelected = customer != null;
            shippingInfo.customer = customer;
            shippingInfo.firstName = customerSelected ? customer.firstName : mFirstNameItem.getValue();
            shippingInfo.lastName = customerSelected ? customer.lastName : mLastNameItem.getValue();
            shippingInfo.phone = customerSelected ? customer.cellPhone : mCellPhoneItem.getValue();
            shippingInfo.email = customerSelected ? customer.email : mEmailItem.getValue();
        }

        if (shippingOption.isShippable()) {
            shippingInfo.address = mAddress1Item.getValue();
            shippingInfo.address2 = mAddress2Item.getValue();
            shippingInfo.city = mCityItem.getValue();
            shippingInfo.zip = mZipItem.getValue();
            shippingInfo.country = (DBCountry) mCountryItem.getValue();
            shippingInfo.state = (DBStateProvince) mStateItem.getValue();
            shippingInfo.estimatedTimeSeconds = mEstimatedTimeSeconds;
            shippingInfo.estimatedDistanceMeters = mEstimatedDistanceMeters;
        }

        if (!shouldBusinessBlockBeHidden()) {
            shippingInfo.deliveryType = (Shipping.DeliveryType) mDeliveryTypeOptionItem.getValue();
            shippingInfo.businessName = mBusinessNameItem.getValue();
        }

        return shippingInfo;
    }

    /**
     * Skipped unless a fee was requested or reset, or the order type changed. mDeliveryFee may be
     * null after a reset and is passed as it is. Exceptions are logged and swallowed, so the rest
     * of formToModel's changes stay in place.
     */
    private void applyDeliveryFee(boolean orderTypeChanged) {
        if (!mDeliveryFeeChanged && !orderTypeChanged) {
            return;
        }

        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        try {
            order.applyDeliveryFee(mDeliveryFee);
        } catch (Exception ex) {
            LogManager.log(ex);
        }
    }

    /**
     * Checks run in this order: pending ETA, pending dates, pending fee, base form validation,
     * then a check that a newly fetched non-zero fee has a product with its SKU. For example, a
     * fee of 5.00 whose SKU matches no product fails with that SKU in the message.
     */
    @Override
    public boolean validateItemValues(boolean showIndicators) {
        if (mEtaRequest != null) {
            ICAlertDialog.toastMessage(R.string.eta_request_in_progress);
            return false;
        }
        if (mDeliveryDatesTask != null) {
            mDateFormItem.showFailedValidationState();
            ICAlertDialog.toastError(R.string.delivery_date_still_loading);
            return false;
        }
        if (mDeliveryFeeTask != null) {
            mFeeFormItem.showFailedValidationState();
            ICAlertDialog.toastError(R.string.delivery_fee_still_calculating);
            return false;
        }
        if (!super.validateItemValues(showIndicators)) {
            return false;
        }

        if (mDeliveryFeeChanged && mDeliveryFee != null && mDeliveryFee.amount != 0 && DBProductService.findBySku(mDeliveryFee.sku, null) == null) {
            ICAlertDialog.toastError(String.format(LocalizationManager.getString(R.string.delivery_fee_product_not_found_format), mDeliveryFee.sku));
            return false;
        }

        return true;
    }

    /**
     * The delivery type falls back to Residential when the block is hidden or no type is stored. A
     * residential type always clears the business name.
     */
    private void updateBusinessBlock(Shipping.Info shippingInfo) {
        mFormLoaded = false;

        Shipping.DeliveryType deliveryType = shippingInfo.deliveryType;
        String businessName = shippingInfo.businessName;

        boolean hideBusinessBlock = shouldBusinessBlockBeHidden();
        if (hideBusinessBlock) {
            deliveryType = null;
        }

        if (deliveryType == null) {
            deliveryType = Shipping.DeliveryType.Residential;
        }

        if (deliveryType == Shipping.DeliveryType.Residential) {
            businessName = null;
        }

        mDeliveryTypeOptionItem.setValue(deliveryType);
        mBusinessNameItem.setValue(businessName);

        mDeliveryTypeOptionItem.invalidate();

        mFormLoaded = true;
    }

    /**
     * When the type is preparable and no first name is stored, the contact fields are rebuilt from
     * the picked customer, or left empty with none, while the date and processing times are kept.
     * onCustomerSelected relies on this by clearing firstName.
     */
    private void updateCustomerInfoBlock(@NonNull Shipping.Info shippingInfo, @NonNull Shipping.Type shippingOption) {
        mFormLoaded = false;

        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        DBCustomer customer = getCustomer();
        mCustomerPickerItem.setValue(customer);
        mCustomerPickerItem.setFamilyOnly(false);

        if (shippingOption.isPreparable() && TextUtils.isEmpty(shippingInfo.firstName)) {
            shippingInfo = new Shipping.Info(customer, shippingInfo.date, shippingInfo.processingStartDate, shippingInfo.processingEndDate);
        }

        mFirstNameItem.setValue(shippingInfo.firstName);
        mLastNameItem.setValue(shippingInfo.lastName);
        mCellPhoneItem.setValue(shippingInfo.phone);
        mEmailItem.setValue(shippingInfo.email);

        mFormLoaded = true;
    }

    /**
     * An empty stored address is rebuilt from the picked customer in the same way. Country options
     * come from the company's shipping countries. The state is set only after refillStates,
     * because refillStates clears the state value.
     */
    private void updateAddressBlock(@NonNull Shipping.Info shippingInfo, @NonNull Shipping.Type shippingOption) {
        mFormLoaded = false;

        DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();
        if (order == null || company == null) {
            return;
        }

        if (shippingOption.isShippable() && TextUtils.isEmpty(shippingInfo.address)) {
            shippingInfo = new Shipping.Info(getCustomer(), shippingInfo.date, shippingInfo.processingStartDate, shippingInfo.processingEndDate);
        }

        if (shippingOption.isShippable()) {
            updateAdditionalAddresses(shippingInfo);
        }

        mAddress1Item.setValue(shippingInfo.address);
        mAddress2Item.setValue(shippingInfo.address2);
        mCityItem.setValue(shippingInfo.city);
        mZipItem.setValue(shippingInfo.zip);

        mStatesAndCountryMap = company.getCountriesToShip();
        mCountryItem.setOptionsModels(new ArrayList<>(mStatesAndCountryMap.keySet()));
        mCountryItem.setValue(shippingInfo.country);
        refillStates();
        mStateItem.setValue(shippingInfo.state);

        mFormLoaded = true;
    }

    /**
     * Does nothing without a valid customer. Otherwise it puts an entry labelled with the general
     * string, built from the current shipping info, at index 0 and selects it, so the list opens
     * on the address already in the form.
     */
    private void updateAdditionalAddresses(@NonNull Shipping.Info shippingInfo) {
        DBCustomer customer = getCustomer();
        if (!DBCustomer.isValidCustomer(customer)) {
            return;
        }

        List<DBCustomerAddress> myAddresses = customer.getAdditionalAddresses();
        DBCustomerAddress currentAddress = new DBCustomerAddress(customer, UserSession.getInstance().getCurrentCompanyId(),
                LocalizationManager.getString(R.string.general), shippingInfo);
        myAddresses.add(0, currentAddress);
        mAdditionalAddressesFormItem.setOptionsModels(myAddresses);
        mAdditionalAddressesFormItem.setValue(currentAddress);
    }

    /**
     * A stored date becomes a single date option with a single time option, so the saved choice
     * shows without a server fetch. The fee text shows the order's existing fee item, or the
     * not-calculated text when there is none. The estimates are restored from the info.
     */
    private void updateDatesBlock(@NonNull Shipping.Info shippingInfo) {
        mFormLoaded = false;

        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        if (shippingInfo.date != null) {
            GetAvailableDeliveryDatesTask.DeliveryDate deliveryDate = new GetAvailableDeliveryDatesTask.DeliveryDate();
            GetAvailableDeliveryDatesTask.DeliveryTime time = new GetAvailableDeliveryDatesTask.DeliveryTime();
            // The date option holds the start of the day, while the exact stored time goes into
            // the time option's pickupTime.
            deliveryDate.date = DateUtil.beginningOfDay(shippingInfo.date);
            time.processingStartTime = shippingInfo.processingStartDate;
            time.processingEndTime = shippingInfo.processingEndDate;
            time.pickupTime = shippingInfo.date;
            deliveryDate.times.add(time);

            ArrayList<GetAvailableDeliveryDatesTask.DeliveryDate> models = new ArrayList<>();
            models.add(deliveryDate);
            mDateFormItem.setOptionsModels(models);
            mDateFormItem.setValue(deliveryDate);

            mTimeFormItem.setOptionsModels(deliveryDate.times);
            mTimeFormItem.setValue(deliveryDate.times.get(0));
        }

        DBOrderItem item = order.getDeliveryFeeItem();
        if (item != null) {
            String deliveryFeeValue = Money.formatCurrency(item.getPrice());
            mFeeFormItem.setValue(deliveryFeeValue);
        } else {
            mFeeFormItem.setValue(LocalizationManager.getString(R.string.delivery_fee_not_calculated));
        }

        mEstimatedTimeSeconds = shippingInfo.estimatedTimeSeconds;
        mEstimatedDistanceMeters = shippingInfo.estimatedDistanceMeters;

        mFormLoaded = true;
    }

    private void invalidateVisibility() {
        DBOrderType orderType = getOrderType();
        boolean hideForm = shouldFormBeHidden();
        boolean hideCustomerInfoBlock = shouldCustomerInfoBlockBeHidden();
        boolean hideAddressBlock = shouldAddressBlockBeHidden();
        boolean hideDateField = shouldDateFieldBeHidden();
        boolean hideTimeField = shouldTimeFieldBeHidden();
        boolean hideBusinessBlock = shouldBusinessBlockBeHidden();
        boolean hideBusinessNameField = hideBusinessBlock || mDeliveryTypeOptionItem.getValue() != Shipping.DeliveryType.Business;
        boolean isShipping = Shipping.Type.fromOrderType(orderType) == Shipping.Type.Ship;
        boolean isDelivery = Shipping.Type.fromOrderType(orderType) == Shipping.Type.Deliver;

        String orderDateFormTitle = LocalizationManager.getString(isShipping ? R.string.shipping_date : isDelivery ? R.string.delivery_date : R.string.pickup_date);
        String orderTimeFormTitle = LocalizationManager.getString(isShipping ? R.string.shipping_time : isDelivery ? R.string.delivery_time : R.string.pickup_time);

        mDateFormItem.setTitle(orderDateFormTitle);
        mTimeFormItem.setTitle(orderTimeFormTitle);

        mDateFormItem.setHidden(hideDateField);
        mTimeFormItem.setHidden(hideTimeField);
        mFeeFormItem.setHidden(hideForm || !isDelivery);

        mDeliveryTypeOptionItem.setHidden(hideBusinessBlock);
        mBusinessNameItem.setHidden(hideBusinessNameField);

        mFirstNameItem.setHidden(hideCustomerInfoBlock);
        mLastNameItem.setHidden(hideCustomerInfoBlock);
        mCellPhoneItem.setHidden(hideCustomerInfoBlock);
        mEmailItem.setHidden(hideCustomerInfoBlock);

        mCustomerPickerItem.setHidden(hideForm);
        mClearCustomerButton.setVisibility(hideForm || getCustomer() == null ? View.GONE : View.VISIBLE);

        mAddress1Item.setHidden(hideAddressBlock);
        mAddress2Item.setHidden(hideAddressBlock);
        mCityItem.setHidden(hideAddressBlock);
        mZipItem.setHidden(hideAddressBlock);
        mCountryItem.setHidden(hideAddressBlock);
        mStateItem.setHidden(hideAddressBlock);
        if (!hideAddressBlock) {
            mStateItem.setHidden(mStateItem.getOptionModels().size() == 0);
        }

        mEtaContainer.setVisibility(mAddress1Item.isHidden() ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears the state value first, because a state from the previous country would not be among
     * the new options. It then loads the states mapped to the selected country and hides the field
     * when there are none or when the address block is hidden.
     */
    private void refillStates() {
        DBCountry item = (DBCountry) mCountryItem.getValue();

        mStateItem.setValue(null);
        mStateItem.setOptionsModels(mStatesAndCountryMap.get(item));
        mStateItem.setHidden(mStateItem.getOptionModels().size() == 0 || shouldAddressBlockBeHidden());
    }

    /**
     * Ignores changes made while a block is being filled. A new customer is handled 500 ms later
     * on the main looper. The customer picker and saved addresses count as address items, so they
     * also clear estimates and dates. A change to the time item, or to the date item for
     * non-restaurants, fetches a fee when a value is set and resets the fee when it is cleared.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, final Object newValue) {
        super.onFormItemValueChanged(formItem, newValue);

        if (!mFormLoaded) {
            return;
        }

        if (formItem == mCustomerPickerItem) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> onCustomerSelected((DBCustomer) newValue), 500);
        }

        if (formItem == mDeliveryTypeOptionItem) {
            invalidateVisibility();
        }

        if (formItem == mCountryItem) {
            refillStates();
        }

        if (formItem == mAdditionalAddressesFormItem) {
            onAdditionalAddressesSelected((DBCustomerAddress) newValue);
        }

        if (isAddressFormItem(formItem)) {
            resetShippingInfoEstimations();
            resetDeliveryDates();
        }

        if (formItem == mTimeFormItem || (isTimeSelectionSupported() == false && formItem == mDateFormItem)) {
            if (newValue != null) {
                requestDeliveryFee();
            } else {
                resetDeliveryFee();
            }
        }
    }

    /**
     * True for every field whose change alters the destination, including the customer picker and
     * the saved-address choice.
     */
    private boolean isAddressFormItem(FormItem formItem) {
        return formItem == mAddress1Item || formItem == mAddress2Item || formItem == mCityItem
                || formItem == mZipItem || formItem == mStateItem || formItem == mCountryItem
                || formItem == mCustomerPickerItem || formItem == mAdditionalAddressesFormItem;
    }

    private void resetShippingInfoEstimations() {
        mEstimatedDistanceMeters = null;
        mEstimatedTimeSeconds = null;
        invalidateView();
    }

    @Nullable
    private String getDestinationAddress() {
        mAddress1Item.endEditing();
        String address1 = mAddress1Item.getValue();
        if (TextUtils.isEmpty(address1)) {
            return null;
        }
        Object state = mStateItem.getValue();
        String stateName = state == null ? null : state.toString();

        Object country = mCountryItem.getValue();
        String countryName = country == null ? null : country.toString();
        return LocalizationManager.formatAddress(
                address1, mCityItem.getValue(), stateName, mZipItem.getValue(), countryName);
    }

    /**
     * Replaces any running request. It quietly does nothing when the company or its street address
     * is missing, and in that case leaves mEtaRequest null. The origin is the company's own
     * formatted address.
     */
    private void requestEta(@NonNull String destinationAddress) {
        if (mEtaRequest != null) {
            mEtaRequest.stop();
            mEtaRequest = null;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company == null || TextUtils.isEmpty(company.address)) {
            return;
        }

        DBCountry country = company.getCountry();
        DBStateProvince state = company.getState();
        String countryName = country == null ? null : country.name;
        String stateName = state == null ? null : state.name;
        String companyAddress = LocalizationManager.formatAddress(
                company.address, company.city, stateName, company.zip, countryName);

        // Both callbacks clear mEtaRequest before refreshing the view, so the in-progress text and
        // the disabled button end. A null response or a missing distance shows the no-route
        // message instead of an estimate.
        ProgressCallback<DistanceMatrixTask.Response> callback = new ProgressCallback<DistanceMatrixTask.Response>(
                null, mEtaRequestProgressBar) {
            @Override
            public void onSuccess(DistanceMatrixTask.Response response) {
                super.onSuccess(response);
                mEtaRequest = null;
                mEstimatedDistanceMeters = response == null ? null : response.getDistanceMeters();
                mEstimatedTimeSeconds = response == null ? null : response.getDurationSeconds();
                if (mEstimatedDistanceMeters == null) {
                    showEtaError(R.string.no_route_found);
                } else {
                    invalidateView();
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                mEtaRequest = null;
                invalidateView();
                showEtaError(R.string.request_eta_error);
            }
        };

        mEtaRequest = new DistanceMatrixTask(companyAddress, destinationAddress, callback);
        mEtaRequest.execute();
    }

    /**
     * Shows the message in the warning colour with the icon. The next invalidateView call returns
     * to the attention colour and hides the icon.
     */
    private void showEtaError(int errorMessageResId) {
        mEtaInfoTextView.setText(errorMessageResId);
        mEtaInfoTextView.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_warning_color));
        mEtaInfoTextView.setVisibility(View.VISIBLE);
        mEtaIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaceReceived(AddressAutocompleteFormItem.Place place) {
        if (place == null) {
            return;
        }

        updateAddressFields(place.address, null, place.city, place.zip, place.country, place.state);
    }

    /**
     * Copies a chosen saved address into the address fields. A null choice leaves them unchanged.
     */
    public void onAdditionalAddressesSelected(DBCustomerAddress selectedAddress) {
        if (selectedAddress == null) {
            return;
        }

        updateAddressFields(selectedAddress.address1, selectedAddress.address2, selectedAddress.city,
                selectedAddress.zipPostal, selectedAddress.getCountry(), selectedAddress.getState());
    }

    /**
     * The country is set before refillStates and the state after it, because refillStates clears
     * the state value and replaces its options.
     */
    private void updateAddressFields(String address1, String address2, String city, String zip, DBCountry country, DBStateProvince dbStateProvince) {
        mAddress1Item.setValue(address1);
        mAddress2Item.setValue(address2);
        mCityItem.setValue(city);
        mZipItem.setValue(zip);
        mCountryItem.setValue(country);
        refillStates();

        mStateItem.setValue(dbStateProvince);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the address item while it is not
     * editable.
     */
    @Override
    public void onEditableStateChanged(boolean editable) {
        if (mGetEtaButton != null) {
            mGetEtaButton.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Clears both values and both option lists, so a later open shows no options until dates are
     * fetched again.
     */
    private void resetDeliveryDates() {
        mDateFormItem.setValue(null);
        mTimeFormItem.setValue(null);

        mDateFormItem.setOptionsModels(new ArrayList<>());
        mTimeFormItem.setOptionsModels(new ArrayList<>());
    }

    private final TextWatcher mAddressFormItemTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            resetShippingInfoEstimations();
        }
    };

    /**
     * Only one fetch runs at a time, and only for preparable types. The request uses getOrderMap,
     * so the server sees the unsaved form state. Results are handled on the UI thread, where the
     * task field is cleared before the view check, so a fetch that finishes after the view is gone
     * still allows new fetches.
     */
    private void requestDeliveryDates(boolean apply) {
        if (mDeliveryDatesTask != null) return;
        if (getView() == null) return;
        getView().clearFocus();

        Shipping.Type shippingOption = Shipping.Type.fromOrderType(getOrderType());
        if (!shippingOption.isPreparable()) {
            return;
        }

        mDateFormItem.setEmptyValueText(LocalizationManager.getString(R.string.delivery_date_loading));
        mTimeFormItem.setEmptyValueText(LocalizationManager.getString(R.string.delivery_time_loading));
        resetDeliveryDates();

        mDeliveryDatesTask = new GetAvailableDeliveryDatesTask(getOrderMap(), new Callback<List<GetAvailableDeliveryDatesTask.DeliveryDate>>() {
            @Override
            public void onSuccess(List<GetAvailableDeliveryDatesTask.DeliveryDate> data) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryDatesTask = null;
                        if (getView() == null) return;

                        // A null or empty result and an error both leave empty lists with the
                        // not-available text. A non-empty result replaces the date options and
                        // empties the time options until a date is bound.
                        if (data == null || data.isEmpty()) {
                            mDateFormItem.setEmptyValueText(LocalizationManager.getString(R.string.delivery_date_not_available));
                            mTimeFormItem.setEmptyValueText(LocalizationManager.getString(R.string.delivery_time_not_available));
                            resetDeliveryDates();
                        } else {
                            mDateFormItem.setEmptyValueText(LocalizationManager.getString(R.string.app_general_please_select));
                            mTimeFormItem.setEmptyValueText(LocalizationManager.getString(R.string.app_general_please_select));

                            mDateFormItem.setOptionsModels(data);
                            mTimeFormItem.setOptionsModels(new ArrayList<>());

                            // With apply, the first date and, for restaurants, its first time are
                            // selected. Without it, the date picker opens after 200 ms.
                            if (apply) {
                                mDateFormItem.setValue(data.get(0));
                                bindDeliveryTimes(true);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDateFormItem.open();
                                    }
                                }, 200);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryDatesTask = null;
                        if (getView() == null) return;
                        if (e != null) {
                            ICAlertDialog.error(e.getMessage());
                        }
                        mDateFormItem.setEmptyValueText(LocalizationManager.getString(R.string.delivery_date_not_available));
                        mTimeFormItem.setEmptyValueText(LocalizationManager.getString(R.string.delivery_time_not_available));
                        resetDeliveryDates();
                    }
                });
            }
        });
        mDeliveryDatesTask.execute();
    }

    /**
     * Marks the fee as changed with a null value, so a later formToModel passes null to the
     * order's applyDeliveryFee.
     */
    private void resetDeliveryFee() {
        mFeeFormItem.setValue(LocalizationManager.getString(R.string.delivery_fee_not_calculated));
        mDeliveryFeeChanged = true;
        mDeliveryFee = null;
    }

    /**
     * Runs only for shippable types, and only one request at a time. The fee is marked changed as
     * soon as the request starts. A null result is shown as a formatted zero but stored as null.
     */
    private void requestDeliveryFee() {
        if (mDeliveryFeeTask != null) return;

        Shipping.Type shippingOption = Shipping.Type.fromOrderType(getOrderType());
        if (!shippingOption.isShippable()) {
            return;
        }

        mFeeFormItem.setValue(LocalizationManager.getString(R.string.delivery_fee_calculating));
        mDeliveryFeeChanged = true;

        mDeliveryFeeTask = new GetDeliveryFeeTask(getOrderMap(), new Callback<DBOrder.DeliveryFeeInfo>() {
            @Override
            public void onSuccess(DBOrder.DeliveryFeeInfo data) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryFeeTask = null;
                        if (getView() == null) return;
                        double amount = data == null ? 0 : data.amount;
                        String deliveryFeeValue = Money.formatCurrency(amount);

                        mFeeFormItem.setValue(deliveryFeeValue);
                        mDeliveryFee = data;
                        mDeliveryFeeTask = null;
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryFeeTask = null;
                        if (getView() == null) return;
                        if (e != null) {
                            ICAlertDialog.error(e.getMessage());
                        }
                        // A failed fee request also clears the dates, so the user has to choose a
                        // date again, which requests the fee again.
                        resetDeliveryDates();
                        resetDeliveryFee();
                        mDeliveryFee = null;
                        mDeliveryFeeTask = null;
                    }
                });
            }
        });

        mDeliveryFeeTask.execute();
    }

    /**
     * Writes the form's order type id, shipping option id, shipping details text and date into the
     * order, serialises it, and then restores all four fields. The request therefore carries the
     * edited values while the order object ends up as it was. It needs a non-null order.
     */
    private Map<String, Object> getOrderMap() {
        DBOrder order = getOrder();

        Integer currentOrderTypeId = order.orderTypeId;
        Integer currentShippingOptionId = order.shippingOptionId;
        String currentDetails = order.shippingDetailsData;
        Date currentDate = order.shippingDate;

        DBOrderType orderType = getOrderType();
        Shipping.Info shippingInfo = getShippingInfo();

        order.orderTypeId = orderType == null ? null : orderType.serverId;
        order.shippingOptionId = orderType == null ? null : orderType.shippingOptionId;
        order.shippingDetailsData = shippingInfo == null ? null : shippingInfo.toString();
        order.shippingDate = shippingInfo == null || shippingInfo.date == null ? null : DateUtil.toSqlDate(shippingInfo.date);
        Map<String, Object> result = order.toMapRepresentation();

        order.orderTypeId = currentOrderTypeId;
        order.shippingOptionId = currentShippingOptionId;
        order.shippingDetailsData = currentDetails;
        order.shippingDate = currentDate;

        return result;
    }

    /**
     * Only restaurants have time slots. A missing date or an empty slot list empties the time
     * options and shows the not-available text. Otherwise apply selects the first slot, or the
     * picker opens after 300 ms.
     */
    private void bindDeliveryTimes(boolean apply) {
        if (!isTimeSelectionSupported()) {
            return;
        }

        GetAvailableDeliveryDatesTask.DeliveryDate deliveryDate = (GetAvailableDeliveryDatesTask.DeliveryDate) mDateFormItem.getValue();
        if (deliveryDate == null || deliveryDate.times == null || deliveryDate.times.isEmpty()) {
            mTimeFormItem.setEmptyValueText(LocalizationManager.getString(R.string.delivery_time_not_available));
            mTimeFormItem.setOptionsModels(new ArrayList<>());
            return;
        }

        mTimeFormItem.setEmptyValueText(LocalizationManager.getString(R.string.app_general_please_select));
        mTimeFormItem.setOptionsModels(deliveryDate.times);

        if (apply) {
            mTimeFormItem.setValue(deliveryDate.times.get(0));
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTimeFormItem.open();
                }
            }, 300);
        }
    }

    /**
     * Clears firstName and address in the snapshot, so the update blocks rebuild the contact and
     * address fields from the new customer. For example, picking a customer replaces a typed name
     * with that customer's name, and clearing the customer empties those fields.
     */
    private void onCustomerSelected(DBCustomer customer) {
        setCustomer(customer);
        Shipping.Info shippingInfo = getShippingInfo();
        shippingInfo.firstName = null;
        shippingInfo.address = null;
        updateInfoBlocks(shippingInfo);
    }

    /**
     * Clears the estimates and dates for the new type, then rebuilds the blocks from the current
     * form values under that type.
     */
    private void onOrderTypeSelected(DBOrderType orderType) {
        setSelectedOrderType(orderType);
        resetShippingInfoEstimations();
        resetDeliveryDates();
        updateInfoBlocks(getShippingInfo());
    }

    /**
     * Unlike modelToForm, this leaves the date block, the fee and the ETA-request state alone, and
     * only refills the business, contact and address blocks before updating visibility.
     */
    private void updateInfoBlocks(Shipping.Info shippingInfo) {
        Shipping.Type shippingOption = getShippingOption();

        updateBusinessBlock(shippingInfo);
        updateCustomerInfoBlock(shippingInfo, shippingOption);
        updateAddressBlock(shippingInfo, shippingOption);

        invalidateVisibility();
        invalidateView();
    }

    protected void resetToInitialState() {

    }

    /**
     * Shows the fragment's order types. Each row reads the selection from the fragment's
     * getOrderType, and a tap goes to onOrderTypeSelected.
     */
    public class OrderTypeAdapter extends RecyclerView.Adapter<OrderTypeAdapter.ViewHolder> {

        private final List<DBOrderType> list;

        public OrderTypeAdapter(List<DBOrderType> list) {
            this.list = list;
        }

        public void onRefresh() {
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_type_small, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DBOrderType item = list.get(position);

            holder.textView.setText(item.orderTypeName);
            holder.iconView.setIcon(item.getIcon());
            holder.backgroundView.setSelected(isSelected(item));
            holder.backgroundView.setOnClickListener(v -> onOrderTypeSelected(item));
        }

        /**
         * Matches on name and shipping option id rather than object identity, so a type derived
         * from the order still highlights its row in the list.
         */
        private boolean isSelected(DBOrderType item) {
            DBOrderType orderType = getOrderType();
            return orderType != null &&
                    Objects.equals(item.orderTypeName, orderType.orderTypeName) &&
                    Objects.equals(item.shippingOptionId, orderType.shippingOptionId);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the row's background, label and icon. The background's selected state shows the
         * current order type and receives the tap.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout backgroundView;
            TextView textView;
            MaterialGlyphView iconView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                backgroundView = itemView.findViewById(R.id.backgroundView);
                textView = itemView.findViewById(R.id.textView);
                iconView = itemView.findViewById(R.id.iconView);
            }
        }
    }
}
