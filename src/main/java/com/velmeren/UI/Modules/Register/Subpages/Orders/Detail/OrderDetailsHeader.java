/*
 * Fills an order-details header layout with company, order, customer, cashier, delivery and
 * shipping details, then decides which rows show. Child views are found by id once inflation
 * finishes. fillWithOrder then writes the texts and calls updateShippingDetails,
 * updateItemsVisibility and updateCompanyInfo in that order. The render mode and receipt type in
 * mSettings drive the wording, font sizes and visibility, so setReceiptSettings must be called
 * before fillWithOrder. setShowCompanyInfo redraws only the company block, using the order stored
 * by the last fill.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The view fields stay null until onFinishInflate runs, so this view is meant to be inflated from
 * a layout that holds the looked-up ids.
 */
public class OrderDetailsHeader extends LinearLayout {
    /**
     * Defaults to a fresh ReceiptSettings so fillWithOrder can run without setReceiptSettings;
     * setReceiptSettings replaces it with the caller's reference.
     */
    private ReceiptSettings mSettings = new ReceiptSettings();
    /**
     * Last order given to fillWithOrder, kept so setShowCompanyInfo can redraw the company block;
     * null until the first fill.
     */
    private DBOrder mOrder;
    /**
     * Caller switch for the company block, true by default; updateCompanyInfo still requires a
     * matching render mode as well.
     */
    private boolean mShowCompanyInfo = true;

    private LinearLayout mCompanyDetailsContainer;
    private ImageView mImageView;
    private TextView mCompanyNameTextView;
    private TextView mCompanyAddressTextView;
    private TextView mCompanyEmailTextView;
    private TextView mCompanyPhoneTextView;

    private TextView mOrderCreatedDateTextView;
    private TextView mTableNumberTextView;
    private TextView mOrderMobileIdTextView;
    private TextView mCustomerNameTextView;
    private TextView mCustomerAddressTextView;
    private TextView mCustomerEmailTextView;
    private TextView mCustomerPhoneTextView;
    private TextView mDeliveryEmployeeTextView;
    private TextView mEmployeeTextView;
    private TextView mOrderTypeKitchenTextView;
    private TextView mOrderTypeRegularTextView;
    private TextView mOrderStatusTextView;
    private TextView mShippingSectionTitleTextView;
    private TextView mShippingBusinessNameTextView;
    private TextView mShippingNameTextView;
    private TextView mShippingAddressTextView;
    private TextView mShippingPhoneTextView;
    private TextView mShippingEmailTextView;
    private TextView mShippingDateTextView;
    private TextView mShippingDeliveryTypeTextView;
    private TextView mShippingDistanceTextView;
    private TextView mShippingDurationTextView;
    private TextView mCanceledOrderTextView;
    /**
     * Held as a plain View because only its visibility changes; setupFieldVisibility skips the
     * empty-text test for views that are not TextViews.
     */
    private View mShippingContainer;

    public OrderDetailsHeader(Context context) {
        super(context);
    }

    public OrderDetailsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the settings and does not redraw, so it takes effect on the next fillWithOrder
     * call.
     */
    public void setReceiptSettings(ReceiptSettings settings) {
        mSettings = settings;
    }

    /**
     * Redraws the company block at once if an order was already filled; before that, the flag only
     * waits for the first fill.
     */
    public void setShowCompanyInfo(boolean showCompanyInfo) {
        mShowCompanyInfo = showCompanyInfo;
        if (mOrder != null) {
            updateCompanyInfo(mOrder);
        }
    }

    /**
     * The company container, image view, kitchen order-type view and mobile-id view are
     * null-checked before use, so a layout may leave them out; the other views are used without
     * checks.
     */
    private void setup() {
        mCompanyDetailsContainer = findViewById(R.id.companyDetailsContainer);
        mImageView = findViewById(R.id.image_view);
        mCompanyNameTextView = findViewById(R.id.companyNameTextView);
        mCompanyAddressTextView = findViewById(R.id.companyAddressTextView);
        mCompanyEmailTextView = findViewById(R.id.companyEmailTextView);
        mCompanyPhoneTextView = findViewById(R.id.companyPhoneTextView);

        mOrderCreatedDateTextView = findViewById(R.id.orderCreatedDateTextView);
        mEmployeeTextView = findViewById(R.id.employeeNameTextView);
        mCustomerNameTextView = findViewById(R.id.customerNameTextView);
        mCustomerAddressTextView = findViewById(R.id.customerAddressTextView);
        mCustomerEmailTextView = findViewById(R.id.customerEmailTextView);
        mCustomerPhoneTextView = findViewById(R.id.customerPhoneTextView);
        mOrderTypeKitchenTextView = findViewById(R.id.orderTypeKitchenTextView);
        mOrderTypeRegularTextView = findViewById(R.id.orderTypeRegularTextView);
        mOrderStatusTextView = findViewById(R.id.orderStatusTextView);
        mDeliveryEmployeeTextView = findViewById(R.id.deliveryEmployeeTextView);
        mTableNumberTextView = findViewById(R.id.tableNumberTextView);
        mOrderMobileIdTextView = findViewById(R.id.orderMobileIdTextView);
        mShippingContainer = findViewById(R.id.shipping_info_container);
        mShippingSectionTitleTextView = findViewById(R.id.shipping_section_title);
        mShippingBusinessNameTextView = findViewById(R.id.shipping_business_name_text_view);
        mShippingNameTextView = findViewById(R.id.shipping_name_text_view);
        mShippingAddressTextView = findViewById(R.id.shipping_address_text_view);
        mShippingPhoneTextView = findViewById(R.id.shipping_phone_text_view);
        mShippingEmailTextView = findViewById(R.id.shipping_email_text_view);
        mShippingDateTextView = findViewById(R.id.shipping_date_text_view);
        mShippingDeliveryTypeTextView = findViewById(R.id.shipping_delivery_type_text_view);
        mShippingDistanceTextView = findViewById(R.id.shipping_distance_text_view);
        mShippingDurationTextView = findViewById(R.id.shipping_duration_text_view);
        mCanceledOrderTextView = findViewById(R.id.cancelledOrderIndicatorTextView);
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation, so the lookups run here rather than in the
        // constructors.
        super.onFinishInflate();
        setup();
    }

    /**
     * Writes all texts first and visibility last, because setupFieldVisibility hides any TextView
     * whose text is empty; a row whose data is missing is hidden by being given empty or null
     * text.
     */
    public void fillWithOrder(DBOrder order) {
        mOrder = order;

        ReceiptSettings.RenderMode renderMode = mSettings.getRenderMode();
        // True only for KITCHEN_PRINT. It then selects the other date format, wraps the customer
        // name and order reference in their format strings, and allows the cancelled header.
        boolean showFull = renderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;

        DBCustomer customer = order.getCustomer();
        DBEmployee cashier = order.getCashier();
        Shipping.Status shippingStatus = order.getShippingStatus();
        Shipping.Type shippingType = order.getShippingOption();
        Shipping.DeliveryProvider deliveryProvider = order.getDeliveryProvider();
        DBEmployee deliveryEmployee = order.getDeliveryEmployee();

        String dateString = order.getFormattedOrderDate(!showFull);
        String customerName = "";
        String customerAddress = "";
        String customerEmail = "";
        String customerPhone = "";

        // Hides customer details only on screen modes and only when the current user lacks
        // VIEW_CUSTOMER; every print mode gets the full values. The address getter is not given
        // the flag.
        boolean hideSensitiveData =
                !ReceiptSettings.RenderMode.isPrintMode(renderMode) && !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);

        // An invalid customer leaves all four strings empty, which later makes
        // setupFieldVisibility hide those rows.
        if (DBCustomer.isValidCustomer(customer)) {
            customerName = customer.getFullName(hideSensitiveData);
            customerAddress = customer.getSimpleOrCombinedAddressIfExists();
            customerEmail = customer.getEmail(hideSensitiveData);
            customerPhone = customer.getContactPhone(hideSensitiveData);
        }
        // Only a non-empty name is wrapped, so an absent name stays empty and its row stays
        // hidden.
        if (!TextUtils.isEmpty(customerName) && showFull) {
            customerName = LocalizationManager.getString(R.string.order_call_name_format, customerName);
        }

        String orderTableNumber = order.getOrderReference();
        // A null reference stays null; setText(null) shows empty text, so the table-number row is
        // then hidden.
        if (orderTableNumber != null && showFull) {
            orderTableNumber = LocalizationManager.getString(R.string.order_reference_format, orderTableNumber);
        }

        // The cashier row gets text only when the Cashier field is enabled in the settings. A
        // cashier name N on register R becomes "N @ R", and with no register name it stays "N".
        if (mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.Cashier)) {
            String cashierName = mSettings.getFormattedName(DBReceiptDesignerSettings.ReceiptFieldType.CashierView, cashier);
            if (TextUtils.isEmpty(cashierName)) {
                mEmployeeTextView.setText("");
            } else {
                // The register that finalized the order takes precedence; otherwise the name set
                // for this device is used.
                String registerName = !TextUtils.isEmpty(order.finalizedRegisterName) ? order.finalizedRegisterName : ICDevice.getUserDefinedName();
                if (!TextUtils.isEmpty(registerName)) {
                    cashierName = cashierName + " @ " + registerName;
                }

                mEmployeeTextView.setText(cashierName);
            }
        }

        mOrderCreatedDateTextView.setText(dateString);
        mTableNumberTextView.setText(orderTableNumber);
        mCustomerNameTextView.setText(customerName);
        mCustomerAddressTextView.setText(customerAddress);
        mCustomerEmailTextView.setText(customerEmail);
        mCustomerPhoneTextView.setText(customerPhone);

        // May return null, which the preparable branch below turns into an empty string before
        // appending.
        String orderInfoString = ReceiptBuilder.getKitchenHeaderTextForOrder(order);

        // For preparable order types that have a shipping date, the date goes after a blank line.
        // The header is set to "" first because appending to null in Java yields text starting
        // with "null".
        if (shippingType.isPreparable()) {
            Date shippingDate = order.shippingDate;
            if (orderInfoString == null) orderInfoString = "";
            if (shippingDate != null) {
                orderInfoString += "\n\nDATE " + LocalizationManager.formatDate(new Date(shippingDate.getTime()), 131097);
            }
        }

        // An empty header leaves the kitchen view's existing text in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(orderInfoString) && mOrderTypeKitchenTextView != null) {
            mOrderTypeKitchenTextView.setText(orderInfoString);
        }

        DBOrderType orderType = order.getOrderType();
        if (orderType != null) {
            mOrderTypeRegularTextView.setText(orderType.orderTypeName);
        }

        // Status text is set only once the status id is past NotYetShipped; updateItemsVisibility
        // applies the same test together with the render mode.
        if (shippingStatus != null && shippingStatus.getId() > Shipping.Status.NotYetShipped.getId()) {
            mOrderStatusTextView.setText(shippingStatus.toString(shippingType));
        }

        // The label starts as the provider name. A built-in provider with an assigned employee
        // uses that employee's full name. When the provider has a connection type and the order
        // has a mapping for it, the label becomes "Name (id)": with no externalDeliveryProvider,
        // provider name P and external id 123, it is "P (123)". For Uber the id first goes through
        // its token format.
        if (deliveryProvider != null) {
            String deliveryEmployeeFormat;
            String driverName = deliveryProvider.getName();
            String driverId = "";

            if (deliveryProvider == Shipping.DeliveryProvider.BuiltIn && deliveryEmployee != null) {
                driverName = deliveryEmployee.fullName;
            }

            Integer connectionType = DBExternalMapping.getConnectionType(deliveryProvider);
            if (connectionType != null) {
                DBExternalMapping externalMapping = order.getExternalMapping(connectionType);
                if (externalMapping != null) {
                    driverId = externalMapping.externalId != null ? externalMapping.externalId : "";

                    if (deliveryProvider == Shipping.DeliveryProvider.Uber) {
                        driverId = LocalizationManager.getString(R.string.uber_delivery_token_format, driverId);
                    }

                    driverName = String.format("%s (%s)",
                            order.externalDeliveryProvider != null
                                    ? order.externalDeliveryProvider
                                    : deliveryProvider.getName(),
                            driverId);
                }
            }

            // The chosen label is always passed through the delivery-employee format before
            // display.
            deliveryEmployeeFormat = LocalizationManager.getString(R.string.order_delivery_employee_format, driverName);

            mDeliveryEmployeeTextView.setText(deliveryEmployeeFormat);
        }

        // Sets the cancelled header only for deleted orders in kitchen print;
        // updateItemsVisibility shows the view under the same condition.
        if (showFull && order.isDeleted) {
            String cancelledText = LocalizationManager.getString(R.string.kitchen_receipt_cancelled_order_header);
            mCanceledOrderTextView.setText(cancelledText);
        }

        if (mOrderMobileIdTextView != null) {
            // Locale.US keeps the number in ASCII digits whatever the device locale is.
            mOrderMobileIdTextView.setText(String.format(Locale.US, "MID: %d", order.mobileId));
        }

        // Texts are set before these calls because the visibility rules read them.
        // updateCompanyInfo sets its own texts before its own visibility calls.
        updateShippingDetails(order);
        updateItemsVisibility(order);
        updateCompanyInfo(order);
    }

    /**
     * Does nothing for a null field. A TextView with empty text counts as lacking data. A field
     * with data shows if any one of these holds: the render mode is a display mode,
     * succumbToUserPermissions is true, or the receipt designer enables fieldType. For example, in
     * a print mode a field with text but disabled in the designer becomes GONE.
     */
    private void setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType fieldType, View field, boolean requiredDataPresent, boolean succumbToUserPermissions) {
        if (field == null) {
            return;
        }

        if (field instanceof TextView) {
            TextView textView = (TextView) field;
            requiredDataPresent = requiredDataPresent && !TextUtils.isEmpty(textView.getText());
        }

        // On-screen display modes show every field that has data, whatever the designer settings
        // say.
        boolean overridePermissions = ReceiptSettings.RenderMode.isDisplayMode(mSettings.getRenderMode());

        boolean visible = requiredDataPresent && (
                overridePermissions
                        || succumbToUserPermissions
                        || mSettings.isReceiptFieldVisible(fieldType)
        );

        field.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Passes false, so outside display modes the designer setting decides.
     */
    private void setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType fieldType, View field, boolean requiredDataPresent) {
        setupFieldVisibility(fieldType, field, requiredDataPresent, false);
    }

    /**
     * Returns early when the layout has no company container. The block is visible only if
     * mShowCompanyInfo is true and the mode is RECEIPT_PREVIEW, RECEIPT_PRINT or CHECK_PRINT. When
     * the block is hidden, its child texts are left untouched.
     */
    private void updateCompanyInfo(DBOrder order) {
        if (mCompanyDetailsContainer == null) {
            return;
        }

        DBCompany company = order.getCompany();
        boolean dataPresent = company != null;

        ReceiptSettings.RenderMode renderMode = mSettings.getRenderMode();
        // The logo is considered only for RECEIPT_PRINT; CHECK_PRINT still counts as a full page,
        // without a logo.
        boolean showLogo = renderMode == ReceiptSettings.RenderMode.RECEIPT_PRINT;
        boolean isFullPage = showLogo || renderMode == ReceiptSettings.RenderMode.CHECK_PRINT;

        boolean visible = mShowCompanyInfo
                && (renderMode == ReceiptSettings.RenderMode.RECEIPT_PREVIEW || isFullPage);

        // The logo needs a company record, since the bitmap comes from it.
        showLogo = dataPresent && showLogo;

        mCompanyDetailsContainer.setVisibility(visible ? VISIBLE : GONE);

        if (!visible) {
            return;
        }

        // Without a company record, the name row shows the location id built from order.companyId.
        // The address, phone and email rows keep any old text but are hidden below because
        // dataPresent is false.
        if (!dataPresent) {
            mCompanyNameTextView.setText(LocalizationManager.getString(R.string.location_id, order.companyId));
        }
        else {
            DBStateProvince state = company.getState();
            // City "Springfield", state "IL" and zip "62701" give "Springfield, IL 62701". A street
            // line goes above it, and a receipt address replaces both.
            String city = company.city == null ? "" : company.city + ", ";
            String stateAbbr = state == null || state.abbreviation == null ? "" : state.abbreviation;
            // The space before the zip appears only when a state abbreviation exists, so city "X",
            // no state and zip "Z" give "X, Z". With no city, state or zip the address is empty
            // and its row is hidden.
            String zip = company.zip == null ? "" : (stateAbbr.isEmpty() ? "" : " ") + company.zip;
            String address = String.format("%s%s%s", city, stateAbbr, zip);

            if (!TextUtils.isEmpty(company.address)) {
                address = String.format("%s\n%s%s%s", company.address, city, stateAbbr, zip);
            }

            if (!TextUtils.isEmpty(company.receiptAddress)) {
                address = company.receiptAddress;
            }

            // The doing-business-as name is preferred over the legal name. Orders from another
            // company get the id appended, so company 42 shows as "Name (42)".
            String restaurantName = !TextUtils.isEmpty(company.doingBusinessAs) ? company.doingBusinessAs : company.name;

            if (!order.isFromCurrentCompany()) {
                restaurantName += String.format(Locale.US, " (%d)", order.companyId);
            }

            mCompanyNameTextView.setText(String.valueOf(restaurantName));
            mCompanyAddressTextView.setText(address);
            mCompanyEmailTextView.setText(company.adminEmail);
            mCompanyPhoneTextView.setText(LocalizationManager.formatPhoneNumber(company.phone));

            // The bitmap is fetched only when the image view exists and the logo is allowed.
            // showLogo is then reset to whether a bitmap came back, so a company without a logo
            // hides the image view.
            if (mImageView != null && showLogo) {
                Bitmap logo = company.getReceiptLogo();
                mImageView.setImageBitmap(logo);

                showLogo = logo != null;
            }
        }

        // The name row always counts as having data, since it holds either the company name or the
        // location placeholder; the other rows need a company record.
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.CompanyName, mCompanyNameTextView, true);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.CompanyLogo, mImageView, showLogo);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.CompanyAddress, mCompanyAddressTextView, dataPresent);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.CompanyPhone, mCompanyPhoneTextView, dataPresent);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.CompanyEmail, mCompanyEmailTextView, dataPresent);
    }

    /**
     * Visibility of the inner shipping rows is set directly from their texts and the shipping
     * type, so the designer settings do not apply to them; only the whole container goes through
     * setupFieldVisibility, in updateItemsVisibility.
     */
    private void updateShippingDetails(DBOrder order) {
        boolean showFull = mSettings.getRenderMode() == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        Shipping.Info shipping = order.getShippingInfo();
        Shipping.Type shippingType = order.getShippingOption();
        boolean isShip = shippingType == Shipping.Type.Ship;
        boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();

        String businessName = shipping.businessName;
        String customerName = NameFormatter.formatFullName(shipping.firstName, shipping.lastName);
        String address = shipping.getFormattedAddress();
        String phone = LocalizationManager.formatPhoneNumber(shipping.phone);
        String email = shipping.email;
        String deliveryType = null;
        // Shipping wording is the default; the switch below swaps in the heading and date label
        // for store pickup or delivery, and other types keep the default.
        int heading = R.string.receipt_shipping;
        int dateLabel = R.string.shipping_receipt_date;

        if (shipping.deliveryType != null) {
            deliveryType = LocalizationManager.getString(R.string.shipping_delivery_type, shipping.deliveryType.toString());
        }

        switch (shippingType) {
            case StorePickup:
                heading = R.string.receipt_pick_up;
                dateLabel = R.string.shipping_pick_up_date;
                break;
            case Deliver:
                heading = R.string.receipt_delivery;
                dateLabel = R.string.shipping_delivery_date;
                break;
        }

        // Without a date this stays null and the date row is hidden; restaurants and other
        // business types pass different format flags.
        String shippingDate = shipping.date != null ? LocalizationManager.getString(dateLabel, LocalizationManager.formatDate(shipping.date, isRestaurant ? 65557 : 65556)) : null;

        String distance = null;
        String duration = null;

        // The distance is truncated to whole meters, converted to miles and always shown with one
        // decimal, so roughly 804 meters shows as about "0.5".
        if (shipping.estimatedDistanceMeters != null) {
            double miles = LocalizationManager.convertMetersToMiles(shipping.estimatedDistanceMeters.intValue());
            DecimalFormat format = new DecimalFormat("0.0");
            distance = LocalizationManager.getString(R.string.shipping_distance_miles_format, format.format(miles));
        }

        if (shipping.estimatedTimeSeconds != null) {
            // Converts seconds to milliseconds in int arithmetic, so 900 seconds gives 900000. Any
            // value above Integer.MAX_VALUE / 1000 seconds, about 24.8 days, wraps around.
            int millis = shipping.estimatedTimeSeconds.intValue() * 1000;
            duration = LocalizationManager.getString(R.string.shipping_duration_format, LocalizationManager.formatDuration(millis));
        }

        mShippingSectionTitleTextView.setText(heading);
        mShippingBusinessNameTextView.setText(businessName);
        mShippingNameTextView.setText(customerName);
        mShippingAddressTextView.setText(address);
        mShippingPhoneTextView.setText(phone);
        mShippingEmailTextView.setText(email);
        mShippingDateTextView.setText(shippingDate);
        mShippingDeliveryTypeTextView.setText(deliveryType);
        mShippingDistanceTextView.setText(distance);
        mShippingDurationTextView.setText(duration);

        // Business name and delivery type show only for the Ship type. The section title follows
        // the customer name, so an empty name also hides the heading. The date row is hidden in
        // kitchen print, where the kitchen header already carries a date for preparable orders.
        mShippingBusinessNameTextView.setVisibility(isShip && !TextUtils.isEmpty(businessName) ? VISIBLE : GONE);
        mShippingSectionTitleTextView.setVisibility(!TextUtils.isEmpty(customerName) ? VISIBLE : GONE);
        mShippingNameTextView.setVisibility(!TextUtils.isEmpty(customerName) ? VISIBLE : GONE);
        mShippingAddressTextView.setVisibility(!TextUtils.isEmpty(address) ? VISIBLE : GONE);
        mShippingPhoneTextView.setVisibility(!TextUtils.isEmpty(phone) ? VISIBLE : GONE);
        mShippingEmailTextView.setVisibility(!TextUtils.isEmpty(email) ? VISIBLE : GONE);
        mShippingDistanceTextView.setVisibility(!TextUtils.isEmpty(distance) ? VISIBLE : GONE);
        mShippingDurationTextView.setVisibility(!TextUtils.isEmpty(duration) ? VISIBLE : GONE);
        mShippingDeliveryTypeTextView.setVisibility(isShip && !TextUtils.isEmpty(deliveryType) ? VISIBLE : GONE);
        mShippingDateTextView.setVisibility(!showFull && !TextUtils.isEmpty(shippingDate) ? VISIBLE : GONE);
    }

    /**
     * Chooses the font sizes for kitchen print and shows or hides each order and customer row from
     * the render mode, the receipt type and the order's data. Gift receipts hide the customer
     * name, cashier, table number, shipping and regular order-type rows.
     */
    private void updateItemsVisibility(DBOrder order) {
        ReceiptSettings.ReceiptType receiptType = mSettings.getReceiptType();
        ReceiptSettings.RenderMode renderMode = mSettings.getRenderMode();
        boolean isKitchenEnvironment = renderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        boolean isGiftReceipt = ReceiptSettings.ReceiptType.isGiftReceipt(receiptType);
        boolean isDisplayMode = ReceiptSettings.RenderMode.isDisplayMode(renderMode);

        boolean kitchenReceiptHeaderTypeCustomerName = ReceiptBuilder.getDefaultKitchenReceiptHeaderType() == ReceiptBuilder.KitchenReceiptHeaderType.CustomerName;

        Resources resources = getContext().getResources();
        float scale = resources.getDisplayMetrics().density;

        // A dimension in pixels divided by density gives dp, which COMPLEX_UNIT_DIP turns back
        // into the same pixel size. For example, 24 px at density 2 is 12 dp and is drawn at 24 px
        // again.
        float smallFontSize = resources.getDimension(R.dimen.fixed_small_kitchen_receipt_font_size) / scale;
        float mediumFontSize = resources.getDimension(R.dimen.fixed_medium_kitchen_receipt_font_size) / scale;
        float bigFontSize = resources.getDimension(R.dimen.fixed_large_kitchen_receipt_font_size) / scale;

        // Kitchen print enlarges and bolds the date and reference and starts the reference at the
        // text start. Other modes do not reset these sizes here.
        if (isKitchenEnvironment) {
            mSettings.getPrintIndex();

            mOrderCreatedDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mediumFontSize);
            mOrderCreatedDateTextView.setTypeface(null, Typeface.BOLD);

            mTableNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mediumFontSize);
            mTableNumberTextView.setTypeface(null, Typeface.BOLD);
            mTableNumberTextView.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);

            mCustomerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallFontSize);
            mEmployeeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallFontSize);
            mOrderTypeRegularTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallFontSize);
            mOrderStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallFontSize);
            mCanceledOrderTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallFontSize);

            if (mOrderTypeKitchenTextView != null) {
                mOrderTypeKitchenTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigFontSize);
            }
        }

        DBCompany company = DBCompany.currentCompany();
        DBOrderType orderType = order.getOrderType();

        boolean isRestaurantCompany = company != null && company.getBusinessType().isRestaurant();
        boolean hasValidShippingAddress = orderType != null && orderType.showAddressOnReceipt;

        // Hidden in kitchen print when the kitchen header type is CustomerName, and on gift
        // receipts.
        boolean showCustomerName =
                !(isKitchenEnvironment && kitchenReceiptHeaderTypeCustomerName) && !isGiftReceipt;

        boolean showCashier = mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.Cashier) && !isGiftReceipt;
        boolean showTableNumber = !isGiftReceipt;

        Shipping.Type shippingType = order.getShippingOption();
        boolean isShipping = shippingType.isShippable();
        boolean isPreparable = shippingType.isPreparable();
        // && binds tighter than ||, so kitchen print needs a shippable type and an order type that
        // shows the address. Outside kitchen print, any shippable or preparable type qualifies.
        boolean showShipping = (isShipping || isPreparable) && (!isKitchenEnvironment || hasValidShippingAddress && isShipping) && !isGiftReceipt;

        // The big kitchen order-type view shows only in kitchen print for restaurants. The regular
        // order-type text shows for restaurants outside kitchen print, or in kitchen print when
        // the header type is CustomerName.
        boolean showOrderType = isRestaurantCompany && isKitchenEnvironment;
        boolean showOrderTypeText = isRestaurantCompany && (!isKitchenEnvironment || kitchenReceiptHeaderTypeCustomerName) && !isGiftReceipt;
        // Uses the same past-NotYetShipped test as fillWithOrder, but only in kitchen print or
        // display modes.
        boolean showOrderStatus = (isKitchenEnvironment || isDisplayMode) && order.getShippingStatus() != null && order.getShippingStatus().getId() > Shipping.Status.NotYetShipped.getId();

        Shipping.DeliveryProvider deliveryProvider = order.getDeliveryProvider();
        DBEmployee deliveryEmployee = order.getDeliveryEmployee();
        // Any provider other than BuiltIn shows. BuiltIn shows only in a display mode and only
        // with an assigned delivery employee.
        boolean showDeliveryProvider = deliveryProvider != null && (deliveryProvider != Shipping.DeliveryProvider.BuiltIn || isDisplayMode && deliveryEmployee != null);
        boolean showMobileId = !isKitchenEnvironment;

        mOrderTypeRegularTextView.setVisibility(showOrderTypeText ? View.VISIBLE : View.GONE);
        mOrderStatusTextView.setVisibility(showOrderStatus ? View.VISIBLE : View.GONE);
        mDeliveryEmployeeTextView.setVisibility(showDeliveryProvider ? View.VISIBLE : View.GONE);
        // Matches the condition under which fillWithOrder writes the cancelled text.
        mCanceledOrderTextView.setVisibility(isKitchenEnvironment && order.isDeleted ? View.VISIBLE : View.GONE);

        if (showOrderType) {
            if (mOrderTypeKitchenTextView != null) {
                mOrderTypeKitchenTextView.setVisibility(View.VISIBLE);
            }
        }
        else if (mOrderTypeKitchenTextView != null) {
            mOrderTypeKitchenTextView.setVisibility(View.GONE);
        }

        // Both the mobile id and the table number follow the OrderNumber designer field. The
        // mobile id is dropped in kitchen print and the table number on gift receipts. Customer
        // email and phone are dropped in kitchen print, and rows with empty text are hidden in all
        // cases.
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.OrderDate, mOrderCreatedDateTextView, true);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.OrderNumber, mOrderMobileIdTextView, showMobileId);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.OrderNumber, mTableNumberTextView, showTableNumber);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.CustomerName, mCustomerNameTextView, showCustomerName);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.CustomerAddress, mCustomerAddressTextView, true);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.CustomerEmail, mCustomerEmailTextView, !isKitchenEnvironment);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.CustomerPhone, mCustomerPhoneTextView, !isKitchenEnvironment);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.ShippingInfo, mShippingContainer, showShipping);
        setupFieldVisibility(DBReceiptDesignerSettings.ReceiptFieldType.Cashier, mEmployeeTextView, showCashier);
    }
}
