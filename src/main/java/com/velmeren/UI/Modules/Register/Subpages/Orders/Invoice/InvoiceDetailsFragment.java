/*
 * Renders one order as a printable invoice: setOrder stores the order, and invalidateView fills
 * the company header, customer block, shipping block, delivery provider line, money footer,
 * product list and waiver list, then the cashier, MID and date lines. Rendering only happens once
 * the fragment has an activity and an inflated view, so onViewCreated runs it again for an order
 * set earlier. Which rows appear is decided by the receipt designer settings in mSettings and by
 * the first printer from preparePrinters. setupFooterInfo and showTotalInfo share
 * mHidedDiscountAmount, so the footer must be built in that order. Two small list adapters share
 * one view holder that scales their text for the system printer.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Invoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderTax;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBSignedWaiver;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.DB.Models.DBWaiverTerms;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Each render reads fresh data from the order and the current company, so calling setOrder again
 * redraws every section in place.
 */
public class InvoiceDetailsFragment extends PrintableFormFragment {

    private TextView mEmployeeTextView;

    private View mCompanyContainer;
    private TextView mCompanyNameTextView;
    private TextView mCompanyAddressTextView;
    private TextView mCompanyEmailTextView;
    private TextView mCompanyPhoneTextView;

    private View mShippingContainer;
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

    private TextView mCustomerNameTextView;
    private TextView mCustomerAddressTextView;
    private TextView mCustomerEmailTextView;
    private TextView mCustomerPhoneTextView;
    private TextView mOrderMobileIdTextView;

    private TextViewFormItem mSubtotalItem;
    private TextViewFormItem mDiscountItem;
    private TextViewFormItem mTipsItem;
    private TextViewFormItem mServiceFeeItem;
    private TextViewFormItem mTotalItem;
    private TextViewFormItem mEarnedRewardPointsItem;
    private TextViewFormItem mRedeemedRewardPointsItem;
    private TextViewFormItem mPaidBalanceItem;
    private TextViewFormItem mBalanceDueItem;

    private ListView mTaxesListView;
    private ListView mIncludedTaxesListView;
    private ListView mPaymentsListView;
    private TextView mReceiptTextTextView;

    private TextView mOrderCreatedDateTextView;

    private ImageView mCompanyImageView;

    private ImageView mReceiptFooterImageView;
    private RecyclerView mProductsRecyclerView;

    private View mWaiverTitleView;
    private View mWaiverDividerView;
    private RecyclerView mWaiverRecyclerView;

    /**
     * Order currently displayed; null until setOrder is called, and while it is null
     * invalidateView draws nothing.
     */
    private DBOrder mOrder;
    /**
     * Line for an external delivery provider; setupDeliveryEmployee hides it for the built-in
     * provider or when there is none.
     */
    private TextView mDeliveryEmployeeTextView;

    /**
     * This is the discount amount removed from the shown discount and subtotal in slim print mode.
     * setupFooterInfo sets it before showTotalInfo and the discount-row check read it, so that
     * order of calls must be kept. It is reset to 0.0 on every render that is not slim.
     */
    private double mHidedDiscountAmount = 0.0;

    /**
     * May be called before the view exists; invalidateView then returns early and onViewCreated
     * draws the stored order later.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
        invalidateView();
    }

    /**
     * Returns the fragment's root view, which is null before onCreateView and after the view is
     * destroyed; preparePrinters checks for that.
     */
    @Override
    protected View getPrintableView() {
        return this.getView();
    }

    /**
     * Appends the system printer to the list getPrinters returns, but only when that printer is
     * enabled. Returns null and shows an error toast when there is no view to print. setupProducts
     * and setupWaivers read only the first entry, so the order of the list matters.
     */
    @Override
    protected List<Printer> preparePrinters() {
        if (getPrintableView() == null) {
            ICAlertDialog.toastError("Error: failed to generate printable receipt");
            return null;
        }

        List<Printer> printers = getPrinters();

        Printer systemPrinter = DeviceManager.getSystemPrinter();
        if (systemPrinter.isEnabled()) {
            printers.add(systemPrinter);
        }

        return printers;
    }

    /**
     * Binds every view into fields first, because adjustViewSizes reads mTotalItem,
     * mCompanyImageView and mReceiptFooterImageView and would fail on null fields.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_details, container, false);

        mCompanyContainer = view.findViewById(R.id.company_details_container);
        mCompanyImageView = view.findViewById(R.id.company_image_view);
        mCompanyNameTextView = view.findViewById(R.id.company_name_text_view);
        mCompanyAddressTextView = view.findViewById(R.id.company_address_text_view);
        mCompanyEmailTextView = view.findViewById(R.id.company_email_text_view);
        mCompanyPhoneTextView = view.findViewById(R.id.company_phone_text_view);
        mOrderCreatedDateTextView = view.findViewById(R.id.order_created_date_text_view);

        mEmployeeTextView = view.findViewById(R.id.employee_name_text_view);
        mCustomerNameTextView = view.findViewById(R.id.customer_name_text_view);
        mCustomerAddressTextView = view.findViewById(R.id.customer_address_text_view);
        mCustomerEmailTextView = view.findViewById(R.id.customer_email_text_view);
        mCustomerPhoneTextView = view.findViewById(R.id.customer_phone_text_view);
        mOrderMobileIdTextView = view.findViewById(R.id.order_mobile_id_text_view);

        mShippingContainer = view.findViewById(R.id.shipping_info_container);
        mShippingSectionTitleTextView = view.findViewById(R.id.shipping_section_title);
        mShippingBusinessNameTextView = view.findViewById(R.id.shipping_business_name_text_view);
        mShippingNameTextView = view.findViewById(R.id.shipping_name_text_view);
        mShippingAddressTextView = view.findViewById(R.id.shipping_address_text_view);
        mShippingPhoneTextView = view.findViewById(R.id.shipping_phone_text_view);
        mShippingEmailTextView = view.findViewById(R.id.shipping_email_text_view);
        mShippingDateTextView = view.findViewById(R.id.shipping_date_text_view);
        mShippingDeliveryTypeTextView = view.findViewById(R.id.shipping_delivery_type_text_view);
        mShippingDistanceTextView = view.findViewById(R.id.shipping_distance_text_view);
        mShippingDurationTextView = view.findViewById(R.id.shipping_duration_text_view);

        mDeliveryEmployeeTextView = view.findViewById(R.id.delivery_employee_text_view);

        mSubtotalItem = view.findViewById(R.id.subtotal_item);
        mDiscountItem = view.findViewById(R.id.discount_item);
        mTaxesListView = view.findViewById(R.id.taxes_list_view);
        mIncludedTaxesListView = view.findViewById(R.id.included_taxes_list_view);
        mTipsItem = view.findViewById(R.id.tips_item);
        mServiceFeeItem = view.findViewById(R.id.service_fee_item);
        mTotalItem = view.findViewById(R.id.total_item);
        mEarnedRewardPointsItem = view.findViewById(R.id.earned_reward_points_item);
        mRedeemedRewardPointsItem = view.findViewById(R.id.redeemed_reward_points_item);
        mPaidBalanceItem = view.findViewById(R.id.paid_balance_item);
        mBalanceDueItem = view.findViewById(R.id.balance_due_item);
        mPaymentsListView = view.findViewById(R.id.payments_list_view);
        mReceiptTextTextView = view.findViewById(R.id.receipt_text);
        mReceiptFooterImageView = view.findViewById(R.id.custom_footer_image_view);
        mProductsRecyclerView = view.findViewById(R.id.products_recycler_view);

        mWaiverTitleView = view.findViewById(R.id.waiver_title_view);
        mWaiverDividerView = view.findViewById(R.id.waiver_divider);
        mWaiverRecyclerView = view.findViewById(R.id.waivers_recycler_view);

        adjustViewSizes();
        return view;
    }

    /**
     * Sizes the total row to the title text size, then scales it by the system printer's text
     * multiplier in bold. The logo and footer image are scaled by the same multiplier. With no
     * context it returns and the layout's own sizes stay in use.
     */
    private void adjustViewSizes() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        float titleTextSize = context.getResources().getDimension(R.dimen.invoice_default_title_text_size);
        mTotalItem.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mTotalItem.getValueTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        Printer printer = DeviceManager.getSystemPrinter();
        float textSizeMultiplier = (float) printer.getTextSizeMultiplier();
        int typeFace = Typeface.BOLD;
        ViewHelper.adjustTextViewStyle(mTotalItem.getTitleTextView(), textSizeMultiplier, typeFace);
        ViewHelper.adjustTextViewStyle(mTotalItem.getValueTextView(), textSizeMultiplier, typeFace);

        // Example: a 60px logo dimension with multiplier 1.5 gives 90px; the int casts below
        // truncate, so 90.9 becomes 90.
        float logoHeightPx = context.getResources().getDimension(R.dimen.invoice_logo_image_size) * textSizeMultiplier;
        float footerImageHeightPx = context.getResources().getDimension(R.dimen.invoice_footer_image_height) * textSizeMultiplier;

        // The casts require the logo's parent to be a ConstraintLayout and the footer image's
        // parent a LinearLayout in fragment_invoice_details.
        ConstraintLayout.LayoutParams logoImageLayoutParms = (ConstraintLayout.LayoutParams) mCompanyImageView.getLayoutParams();
        logoImageLayoutParms.width = logoImageLayoutParms.height = (int)logoHeightPx;
        mCompanyImageView.setLayoutParams(logoImageLayoutParms);

        LinearLayout.LayoutParams footerImageLayoutParams = (LinearLayout.LayoutParams) mReceiptFooterImageView.getLayoutParams();
        footerImageLayoutParams.height = (int) footerImageHeightPx;
        mReceiptFooterImageView.setLayoutParams(footerImageLayoutParams);

    }

    /**
     * Draws the stored order now that the views are bound; setOrder alone cannot do it before this
     * point.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * The order is read into a local once so every section draws from the same object.
     */
    private void invalidateView() {
        DBOrder order = mOrder;

        if (getActivity() == null || getView() == null || order == null) {
            return;
        }

        setupCompanyInfo(order);
        setCustomerInfo(order);
        setupShippingInfo(order);
        setupDeliveryEmployee(order);
        // setupFooterInfo sets the slim-mode discount state before it calls showTotalInfo; the
        // other sections are independent of each other.
        setupFooterInfo(order);
        setupProducts(order);
        setupWaivers(order);

        DBEmployee cashier = order.getCashier();
        String formattedDate = order.getFormattedOrderDate(false);

        // The cashier text is only built when the field is visible; otherwise the row is hidden
        // and its old text is left unused.
        boolean cashierFieldVisible = mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.Cashier);
        if (cashierFieldVisible) {
            String cashierInfo = String.format("%s: %s", LocalizationManager.getString(R.string.cashier), mSettings.getFormattedName(DBReceiptDesignerSettings.ReceiptFieldType.CashierView, cashier));
            mEmployeeTextView.setText(cashierInfo);
        }
        mEmployeeTextView.setVisibility(cashierFieldVisible ? View.VISIBLE : View.GONE);

        // Locale.US keeps the mobile id in ASCII digits whatever the device locale is.
        mOrderMobileIdTextView.setText(String.format(Locale.US, "MID: %d", order.mobileId));
        mOrderCreatedDateTextView.setText(formattedDate);
    }

    /**
     * Builds the rows of the product list from the first printer's settings. A printer with a
     * non-default description type makes every row use the static description. Only rows with item
     * type ITEM are kept. Returns without touching the list when there is no printer.
     */
    private void setupProducts(DBOrder order) {
        List<Printer> printers = preparePrinters();
        if (printers == null || printers.isEmpty()) {
            return;
        }

        Printer printer = printers.get(0);
        if (printer == null) {
            return;
        }

        boolean isStaticDescription = !printer.getProductDescriptionType().isDefault();

        List<DBOrderItem> products = ListHelper.filter(order.getItems(), item -> item.itemType == DBOrderItem.ITEM);
        List<InvoiceProductAdapter.Model> items = new ArrayList<>();
        boolean divideForSections = false;

        // Sectioned layout: items with a customer are grouped per customer, services without a
        // customer go to services, and everything else stays a product. Example: A (customer 5), B
        // (service) and C (plain item) give [Services header, customer 5, A, B, Products header
        // with divider, C].
        if (printer.showServicesAndProducts()) {
            Map<String, List<DBOrderItem>> customerOrderItems = new LinkedHashMap<>();
            Map<String, DBCustomer> customerMap = new LinkedHashMap<>();
            List<DBOrderItem> services = new ArrayList<>();
            List<DBOrderItem> items2 = new ArrayList<>();

            for (DBOrderItem orderProduct : products) {
                // The key prefers the server customer id and falls back to the mobile id, so items
                // for one customer land in one group.
                if (orderProduct.customerId != null || orderProduct.customerMobileId != null) {
                    String key = orderProduct.customerId != null
                            ? String.valueOf(orderProduct.customerId)
                            : String.valueOf(orderProduct.customerMobileId);

                    // LinkedHashMap keeps customers in the order their first item appears in the
                    // order.
                    customerOrderItems.computeIfAbsent(key, s -> new ArrayList<>())
                            .add(orderProduct);
                    customerMap.put(key, orderProduct.getCustomer());
                } else if (orderProduct.isService) {
                    services.add(orderProduct);
                } else {
                    items2.add(orderProduct);
                }
            }

            // Customer groups count as services here, so the Services header also appears when the
            // only sectioned items belong to customers.
            boolean hasServices = !services.isEmpty() || !customerOrderItems.isEmpty();
            if (hasServices) {
                items.add(InvoiceProductAdapter.Model.createHeader(
                        LocalizationManager.getString(R.string.services), false
                ));
            } 
            
            for (String customerId : customerMap.keySet()) {
                DBCustomer customer = customerMap.get(customerId);
                // A group whose customer could not be loaded is skipped, together with its items.
                if (customer == null) {
                    continue;
                }

                List<DBOrderItem> customerItems = customerOrderItems.get(customerId);
                if (customerItems == null || customerItems.isEmpty()) {
                    continue;
                }

                items.add(InvoiceProductAdapter.Model.toModel(customer));
                items.addAll(ListHelper.map(customerItems,
                        orderItem -> InvoiceProductAdapter.Model.toModel(orderItem, isStaticDescription)));
            }

            items.addAll(ListHelper.map(services,
                    orderItem -> InvoiceProductAdapter.Model.toModel(orderItem, isStaticDescription)));

            // The Products header only gets a divider when a Services section was drawn above it;
            // products is narrowed to the leftover items.
            divideForSections = hasServices;
            products = items2;
        }

        // With no products left, no Products header is added; if nothing qualifies, the adapter
        // gets an empty list.
        if (!products.isEmpty()) {
            items.add(InvoiceProductAdapter.Model.createHeader(
                    LocalizationManager.getString(R.string.products), divideForSections
            ));
            items.addAll(ListHelper.map(products,
                    orderItem -> InvoiceProductAdapter.Model.toModel(orderItem, isStaticDescription)));
        }

        // A new adapter is created on every render, so no rows from an earlier order carry over.
        InvoiceProductAdapter adapter = new InvoiceProductAdapter();
        mProductsRecyclerView.setAdapter(adapter);
        adapter.submitList(items);
    }

    /**
     * Lists each waiver once, together with what signed it. A waiver signed on an order item adds
     * that item, and a waiver signed by an item's customer adds that customer. The section is
     * hidden when the printer does not show waivers or when no model is built.
     */
    private void setupWaivers(final DBOrder order) {
        List<Printer> printers = preparePrinters();
        if (printers == null || printers.isEmpty()) {
            return;
        }

        Printer printer = printers.get(0);
        if (printer == null) {
            return;
        }

        if (!printer.showProductWaiver()) {
            setWaiverSectionVisibility(false);
            return;
        }

        List<DBOrderItem> products = ListHelper.filter(order.getItems(), item -> item.itemType == DBOrderItem.ITEM);

        List<InvoiceWaiverAdapter.Model> items = new ArrayList<>();
        // Waiver terms id -> order items and customers that signed it
        Map<Integer, List> waiverObjectsMap = new LinkedHashMap<>();

        for (DBOrderItem orderProduct : products) {
            for (DBSignedWaiver waiver : orderProduct.getSignedWaivers()) {
                waiverObjectsMap.computeIfAbsent(waiver.waiverTermsId, integer -> new ArrayList<>())
                        .add(orderProduct);
            }

            DBCustomer customer = orderProduct.getCustomer();
            if (customer == null) {
                continue;
            }

            List<DBSignedWaiver> customerWaivers = DBSignedWaiver.getForCustomer(customer);
            for (DBSignedWaiver waiver : customerWaivers) {
                waiverObjectsMap.computeIfAbsent(waiver.waiverTermsId, integer -> new ArrayList<>())
                        .add(customer);
            }
        }

        for (Integer waiverTermsId : waiverObjectsMap.keySet()) {
            List waiverObjects = waiverObjectsMap.get(waiverTermsId);
            // Terms are looked up by id; toModel may return null, and that waiver is then left
            // out.
            DBWaiverTerms waiverTerms = SyncableEntity.findById(DBWaiverTerms.class, waiverTermsId);

            InvoiceWaiverAdapter.Model model = InvoiceWaiverAdapter.Model.toModel(waiverTerms, waiverObjects);
            if (model != null) {
                items.add(model);
            }
        }

        // The visibility is set before the early return, so an empty result also hides a section
        // left visible by an earlier render.
        setWaiverSectionVisibility(!items.isEmpty());
        if (items.isEmpty()) {
            return;
        }

        InvoiceWaiverAdapter adapter = new InvoiceWaiverAdapter();
        mWaiverRecyclerView.setAdapter(adapter);
        adapter.submitList(items);
    }

    /**
     * Title, divider and list are toggled together so a header never shows without its list.
     */
    private void setWaiverSectionVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        mWaiverTitleView.setVisibility(visibility);
        mWaiverDividerView.setVisibility(visibility);
        mWaiverRecyclerView.setVisibility(visibility);
    }

    /**
     * Hides the whole company block when the order has no company id. When the company is not
     * stored locally, only the name line is kept and shows the localized location-id text.
     * Otherwise it shows logo, name, address, email and phone.
     */
    private void setupCompanyInfo(DBOrder order) {
        boolean companyInfoVisible = order.companyId != null;

        mCompanyContainer.setVisibility(companyInfoVisible ? View.VISIBLE : View.GONE);
        if (!companyInfoVisible) {
            return;
        }

        DBCompany company = order.getCompany();
        boolean companyLoaded = company != null;

        int visibility = companyLoaded ? View.VISIBLE : View.GONE;

        mCompanyImageView.setVisibility(visibility);
        mCompanyAddressTextView.setVisibility(visibility);
        mCompanyEmailTextView.setVisibility(visibility);
        mCompanyPhoneTextView.setVisibility(visibility);

        if (!companyLoaded) {
            mCompanyNameTextView.setText(LocalizationManager.getString(R.string.location_id, order.companyId));
            return;
        }

        DBStateProvince stateProvince = company.getState();

        // Composed address example: address "1 Main St", city "Springfield", state "IL" and zip
        // "62701" give "1 Main St\nSpringfield, IL 62701". Any null part is left out.
        String companyAddress = TextUtils.isEmpty(company.address)
                ? String.format("%s%s%s", company.city != null ? (company.city + ", ") : "", stateProvince != null && stateProvince.abbreviation != null ? stateProvince.abbreviation : "", company.zip != null ? (stateProvince != null && stateProvince.abbreviation != null ? " " : "") + company.zip : "")
                : String.format("%s\n%s%s%s", company.address, company.city != null ? (company.city + ", ") : "", stateProvince != null && stateProvince.abbreviation != null ? stateProvince.abbreviation : "", company.zip != null ? (stateProvince != null && stateProvince.abbreviation != null ? " " : "") + company.zip : "");

        // A non-empty receipt address replaces the composed address entirely.
        if (!TextUtils.isEmpty(company.receiptAddress)) {
            companyAddress = company.receiptAddress;
        }

        // The doing-business-as name wins when present; otherwise the legal name is used.
        String companyName = TextUtils.isEmpty(company.doingBusinessAs) ? company.name : company.doingBusinessAs;

        DBCompany currentCompany = DBCompany.currentCompany();
        // The location id is appended only for orders of another location. Example: order company
        // 12 while the current company is 7 gives "Name (12)"; the same id gives just "Name".
        boolean isCurrentLocation = currentCompany != null && Objects.equals(currentCompany.serverId, order.companyId);
        String companyId = isCurrentLocation ? "" : String.format(Locale.US, " (%d)", order.companyId);

        Bitmap companyBitmap = company.getReceiptLogo();
        boolean companyHasImage = companyBitmap != null;
        if (companyHasImage) {
            mCompanyImageView.setImageBitmap(companyBitmap);
        }

        // The logo stays hidden when the company has no receipt logo, even though the earlier
        // loaded check made it visible.
        mCompanyImageView.setVisibility(companyHasImage ? View.VISIBLE : View.GONE);
        mCompanyNameTextView.setText(String.format("%s%s", companyName, companyId));
        mCompanyAddressTextView.setText(companyAddress);
        mCompanyEmailTextView.setText(company.adminEmail);
        mCompanyPhoneTextView.setText(LocalizationManager.formatPhoneNumber(company.phone));
    }

    /**
     * Every field starts empty and is filled only for a valid customer, so a render never keeps
     * the previous order's customer. Each row is hidden when its text is empty, which leaves no
     * blank lines for missing data.
     */
    private void setCustomerInfo(DBOrder order) {
        String customerName = "";
        String customerEmail = "";
        String customerPhone = "";
        String customerAddress = "";

        DBCustomer customer = order.getCustomer();
        if (DBCustomer.isValidCustomer(customer)) {
            customerName = customer.getFullName();
            customerEmail = customer.getEmail(false);
            customerPhone = customer.getContactPhone(false);
            customerAddress = customer.getSimpleOrCombinedAddressIfExists();
        }

        mCustomerNameTextView.setText(customerName);
        mCustomerAddressTextView.setText(customerAddress);
        mCustomerEmailTextView.setText(customerEmail);
        mCustomerPhoneTextView.setText(customerPhone);

        mCustomerNameTextView.setVisibility(TextUtils.isEmpty(customerName) ? View.GONE : View.VISIBLE);
        mCustomerAddressTextView.setVisibility(TextUtils.isEmpty(customerAddress) ? View.GONE : View.VISIBLE);
        mCustomerEmailTextView.setVisibility(TextUtils.isEmpty(customerEmail) ? View.GONE : View.VISIBLE);
        mCustomerPhoneTextView.setVisibility(TextUtils.isEmpty(customerPhone) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the shipping block only for shippable or preparable shipping types. The title and date
     * wording follow the type: StorePickup and Deliver have their own strings, and any other type
     * keeps the shipping wording. Each optional line is hidden when its text is empty or null.
     */
    private void setupShippingInfo(DBOrder order) {
        Shipping.Info shippingInfo = order.getShippingInfo();
        Shipping.Type shippingType = order.getShippingOption();

        boolean shouldShippingInfoVisible = shippingType.isShippable() || shippingType.isPreparable();
        mShippingContainer.setVisibility(shouldShippingInfoVisible ? View.VISIBLE : View.GONE);
        if (!shouldShippingInfoVisible) {
            return;
        }

        // Only the Ship type counts as delivery here; the business name and delivery type lines
        // are shown for Ship alone, not for Deliver.
        boolean isDelivery = shippingType == Shipping.Type.Ship;
        boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();

        String shippingBusinessName = shippingInfo.businessName;
        String shippingFullName = NameFormatter.formatFullName(shippingInfo.firstName, shippingInfo.lastName);
        String shippingAddress = shippingInfo.getFormattedAddress();
        String shippingPhone = LocalizationManager.formatPhoneNumber(shippingInfo.phone);
        String shippingEmail = shippingInfo.email;

        String shippingDeliveryType = shippingInfo.deliveryType != null
                ? LocalizationManager.getString(R.string.shipping_delivery_type, shippingInfo.deliveryType.toString())
                : null;

        int shippingSectionTitleResId = R.string.receipt_shipping;
        int shippingDateFormatResId = R.string.shipping_receipt_date;

        switch (shippingType) {
            case StorePickup:
                shippingSectionTitleResId = R.string.receipt_pick_up;
                shippingDateFormatResId = R.string.shipping_pick_up_date;
                break;
            case Deliver:
                shippingSectionTitleResId = R.string.receipt_delivery;
                shippingDateFormatResId = R.string.shipping_delivery_date;
                break;
        }

        // Restaurants also show the time of the date
        int dateFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        String shippingDate = shippingInfo.date != null
                ? LocalizationManager.getString(
                        shippingDateFormatResId,
                        LocalizationManager.formatDate(shippingInfo.date, isRestaurant ? dateFlags | DateUtils.FORMAT_SHOW_TIME : dateFlags))
                : null;

        String shippingDistance = null;
        if (shippingInfo.estimatedDistanceMeters != null) {
            // intValue drops any fraction of a meter. DecimalFormat "0.0" keeps one decimal, so a
            // converted 2.46 miles is shown as 2.5.
            double miles = LocalizationManager.convertMetersToMiles(shippingInfo.estimatedDistanceMeters.intValue());
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String milesStr = decimalFormat.format(miles);

            shippingDistance = LocalizationManager.getString(R.string.shipping_distance_miles_format, milesStr);
        }

        String shippingDuration = null;
        if (shippingInfo.estimatedTimeSeconds != null) {
            // Seconds become milliseconds in int arithmetic; 900 seconds gives 900000. Values
            // above 2147483 seconds overflow the int.
            int durationMillis = shippingInfo.estimatedTimeSeconds.intValue() * 1000;
            String duration = LocalizationManager.formatDuration(durationMillis);

            shippingDuration = LocalizationManager.getString(R.string.shipping_duration_format, duration);
        }

        mShippingSectionTitleTextView.setText(shippingSectionTitleResId);
        mShippingBusinessNameTextView.setText(shippingBusinessName);
        mShippingNameTextView.setText(shippingFullName);
        mShippingAddressTextView.setText(shippingAddress);
        mShippingPhoneTextView.setText(shippingPhone);
        mShippingEmailTextView.setText(shippingEmail);
        mShippingDateTextView.setText(shippingDate);
        mShippingDeliveryTypeTextView.setText(shippingDeliveryType);
        mShippingDistanceTextView.setText(shippingDistance);
        mShippingDurationTextView.setText(shippingDuration);

        mShippingBusinessNameTextView.setVisibility(isDelivery && !TextUtils.isEmpty(shippingBusinessName) ? View.VISIBLE : View.GONE);
        // The section title is tied to the recipient's full name, so a block without a name shows
        // no title.
        mShippingSectionTitleTextView.setVisibility(TextUtils.isEmpty(shippingFullName) ? View.GONE : View.VISIBLE);
        mShippingNameTextView.setVisibility(TextUtils.isEmpty(shippingFullName) ? View.GONE : View.VISIBLE);
        mShippingAddressTextView.setVisibility(TextUtils.isEmpty(shippingAddress) ? View.GONE : View.VISIBLE);
        mShippingPhoneTextView.setVisibility(TextUtils.isEmpty(shippingPhone) ? View.GONE : View.VISIBLE);
        mShippingEmailTextView.setVisibility(TextUtils.isEmpty(shippingEmail) ? View.GONE : View.VISIBLE);
        mShippingDistanceTextView.setVisibility(TextUtils.isEmpty(shippingDistance) ? View.GONE : View.VISIBLE);
        mShippingDurationTextView.setVisibility(TextUtils.isEmpty(shippingDuration) ? View.GONE : View.VISIBLE);
        mShippingDeliveryTypeTextView.setVisibility(isDelivery && !TextUtils.isEmpty(shippingDeliveryType) ? View.VISIBLE : View.GONE);
        mShippingDateTextView.setVisibility(TextUtils.isEmpty(shippingDate) ? View.GONE : View.VISIBLE);
    }

    /**
     * Names the external delivery provider; the line is hidden for no provider and for BuiltIn.
     * When the order has an external mapping for the provider's connection type, the mapping id is
     * added in parentheses, e.g. "Name (id)". A null external id gives "Name ()".
     */
    private void setupDeliveryEmployee(DBOrder order) {
        Shipping.DeliveryProvider provider = order.getDeliveryProvider();
        boolean visible = provider != null && provider != Shipping.DeliveryProvider.BuiltIn;

        mDeliveryEmployeeTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            return;
        }

        String providerName = provider.getName();

        Integer connectionType = DBExternalMapping.getConnectionType(provider);
        if (connectionType != null) {
            DBExternalMapping externalMapping = order.getExternalMapping(connectionType);
            if (externalMapping != null) {
                String externalId = externalMapping.externalId != null ? externalMapping.externalId : "";
                // Uber ids are wrapped in the delivery token format string before they go into the
                // parentheses.
                if (provider == Shipping.DeliveryProvider.Uber) {
                    externalId = LocalizationManager.getString(R.string.uber_delivery_token_format, externalId);
                }

                // A provider name stored on the order wins over the enum's own name.
                String deliveryName = order.externalDeliveryProvider != null ? order.externalDeliveryProvider : provider.getName();
                providerName = String.format("%s (%s)", deliveryName, externalId);
            }
        }

        String deliveryEmployee = LocalizationManager.getString(R.string.order_delivery_employee_format, providerName);
        mDeliveryEmployeeTextView.setText(deliveryEmployee);
    }

    /**
     * Fills the money footer: discount, service fee, tips, subtotal and total, reward points,
     * forwarded balance and balance due, then payments, taxes, receipt text and footer image.
     * Returns at once when there is no current company.
     */
    public void setupFooterInfo(DBOrder order) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return;
        }

        String cdpTypeName = DBCompany.CdpNameType.getCurrentType().toString();
        double order_cdp = order.getServiceFee();
        double discount = order.discount;
        boolean cdpEnabled = order.isCdpEnabled() || order.forceApplyCdp();
        // The service fee is hidden when the company treats it as a discount, when it is neither
        // enabled nor forced for the order, or when it is zero.
        boolean hideCdp = DBCompany.isCdpDiscount() || !cdpEnabled || order_cdp == 0;

        boolean isPrintMode = ReceiptSettings.RenderMode.isPrintMode(mSettings.getRenderMode());
        boolean isMerchantCopy = mSettings.getReceiptType() == ReceiptSettings.ReceiptType.MERCHANT_COPY;
        // Slim mode applies to printed receipts that are not the merchant copy. Example: discount
        // 10.00 with 4.00 hidden shows 6.00, and showTotalInfo lowers a 50.00 subtotal to 46.00.
        boolean isSlimDiscountCalculation = isPrintMode && !isMerchantCopy;
        mHidedDiscountAmount = 0.0;

        if (isSlimDiscountCalculation) {
            double hiddenDiscountAmount = order.getHiddenDiscountAmount();
            mHidedDiscountAmount = hiddenDiscountAmount;

            discount = Money.roundToCents(discount - hiddenDiscountAmount);
        }

        mDiscountItem.setValue(Money.formatCurrency(discount));
        mServiceFeeItem.setValue(Money.formatCurrency(order_cdp));
        // The hidden flag is parked in the view tag and read back below, where all row
        // visibilities are set together.
        mServiceFeeItem.setTag(hideCdp);

        mServiceFeeItem.setTitle(cdpTypeName);

        mTipsItem.setValue(Money.formatCurrency(order.tips));
        showTotalInfo(order, isSlimDiscountCalculation);

        DBLoyaltyProgram program = DBLoyaltyProgram.currentProgram();
        boolean showRewardPoints = program != null && program.showPointsOnCustomerReceipts;
        mEarnedRewardPointsItem.setTitle(LocalizationManager.getString(showRewardPoints ? R.string.receipt_estimated_reward_points : R.string.receipt_estimated_rewards));
        mEarnedRewardPointsItem.setValue(DBLoyaltyProgram.formatReward(order.earnedRewardPoints, false));
        mRedeemedRewardPointsItem.setValue(DBLoyaltyProgram.formatReward(order.rewardPoints, true));

        mPaidBalanceItem.setValue(Money.formatCurrency(order.frwdBalance));
        mBalanceDueItem.setValue(Money.formatCurrency(order.balance));

        setupPaymentsInfo(order);

        setupTaxesList(order);

        boolean taxIsIncluded = order.isPriceIncludeTax();
        // The discount row is hidden when the discount is zero or when all of it is hidden, e.g.
        // discount 4.00 with 4.00 hidden. Outside slim mode the hidden amount is 0, so this test
        // matches the zero test. Both are exact double comparisons.
        boolean discountIsHidden = order.discount == mHidedDiscountAmount;
        mDiscountItem.setHidden(order.discount == 0 || discountIsHidden);
        // Both tax lists hold the same rows; only the one matching tax-inclusive or tax-exclusive
        // pricing is shown.
        mTaxesListView.setVisibility(taxIsIncluded ? View.GONE : View.VISIBLE);
        mIncludedTaxesListView.setVisibility(taxIsIncluded ? View.VISIBLE : View.GONE);
        mServiceFeeItem.setHidden((boolean) mServiceFeeItem.getTag());
        mTipsItem.setHidden(order.tips == 0);

        // Earned points also show when they are zero if the loyalty program is Sumup and the order
        // has a valid customer or customer info.
        boolean hasEarnedRewardPoints = order.earnedRewardPoints != 0
                || (DBLoyaltyProgram.isSumup() && (DBCustomer.isValidCustomer(order.getCustomer()) || order.getCustomerInfo() != null));

        mEarnedRewardPointsItem.setHidden(!hasEarnedRewardPoints);
        mRedeemedRewardPointsItem.setHidden(order.rewardPoints == 0);
        mPaidBalanceItem.setHidden(order.frwdBalance == 0);
        mBalanceDueItem.setHidden(order.balance == 0);

        // Receipt text is only set when present; a null leaves whatever text the view already
        // holds.
        if (company.receiptText != null) {
            mReceiptTextTextView.setText(company.receiptText);
        }

        Bitmap footerImage = company.getReceiptFooterImage();
        if (footerImage != null) {
            mReceiptFooterImageView.setImageBitmap(footerImage);
        } else {
            mReceiptFooterImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops deleted taxes, then sorts by type value descending and by name ascending. Example:
     * types 2 and 1 compare as -(2 - 1) = -1, so type 2 comes first. A null name on the first tax
     * counts as equal; a null name on the second is compared as an empty string.
     */
    private void setupTaxesList(DBOrder order) {
        List<DBOrderTax> taxes = ListHelper.filter(order.getOrderTaxes(), tax -> !tax.isDeleted);
        ListHelper.orderBy(taxes,
                (tax0, tax1) -> -(tax0.getType().getValue() - tax1.getType().getValue()),
                (tax0, tax1) -> {
                    if (tax0.name != null) {
                        return tax0.name.compareTo(tax1.name != null ? tax1.name : "");
                    }
                    return 0;
                });

        // With no taxes left, one synthetic row named with the receipt tax text and rate 0 is
        // added. Its amount is order.taxes, or order.tax when taxes is 0.
        if (taxes.isEmpty()) {
            DBOrderTax defaultTax = new DBOrderTax();
            defaultTax.name = LocalizationManager.getString(R.string.receipt_tax);
            defaultTax.rate = 0.0;
            defaultTax.amount = order.taxes != 0 ? order.taxes : order.tax;

            taxes.add(defaultTax);
        }

        // Each list gets its own adapter over the same list.
        mTaxesListView.setAdapter(new TaxesAdapter(taxes));
        mIncludedTaxesListView.setAdapter(new TaxesAdapter(taxes));
    }

    /**
     * The total is the charge total plus the service fee, added through Money.add. The subtotal is
     * reduced by the hidden discount only when shouldRoundDiscount is true.
     */
    private void showTotalInfo(DBOrder order, boolean shouldRoundDiscount) {
        double total = Money.add(order.getChargeTotal(), order.getServiceFee());

        // In the Canadian French locale the titles are uppercased. The startsWith check stops a
        // second render from adding the prefix again: "Total" becomes "chèque TOTAL", and on the
        // next render it stays "chèque TOTAL".
        if (Locale.getDefault().equals(Locale.CANADA_FRENCH)) {
            String newTitle = mTotalItem.getTitle().startsWith("chèque ")
                    ? mTotalItem.getTitle()
                    : "chèque " + mTotalItem.getTitle().toUpperCase();
            mTotalItem.setTitle(newTitle);

            String newSubTitle = mSubtotalItem.getTitle().toUpperCase();
            mSubtotalItem.setTitle(newSubTitle);
        }

        double subtotal = shouldRoundDiscount
                ? Money.roundToCents(order.subtotalExclTax - mHidedDiscountAmount)
                : order.subtotalExclTax;

        mSubtotalItem.setValue(Money.formatCurrency(subtotal));
        mTotalItem.setValue(Money.formatCurrency(total));
    }

    /**
     * A normal receipt lists every payment. A credit card slip shows the single slip payment
     * chosen by the print index, and an index at or past the end falls back to the first, e.g.
     * index 3 with 2 slips gives slip 0. Payments with no amount, no details and no LevelUp are
     * filtered out.
     */
    private void setupPaymentsInfo(DBOrder order) {
        List<DBPayment> payments = new ArrayList<>();

        if (mSettings.getReceiptType() != ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP) {
            payments.addAll(order.getPayments());
        } else {
            List<DBPayment> paymentsWithCreditCardSlips = order.getPaymentsWithCreditCardSlips();

            int paymentIndex = mSettings.getPrintIndex() < paymentsWithCreditCardSlips.size()
                ? mSettings.getPrintIndex()
                : 0;

            if (!paymentsWithCreditCardSlips.isEmpty()) {
                payments.add(paymentsWithCreditCardSlips.get(paymentIndex));
            }
        }

        List<DBPayment> filteredPayments = ListHelper.filter(payments, new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.paymentAmount != 0 || !TextUtils.isEmpty(item.getPaymentDetails(true)) || item.isLevelUp();
            }
        });

        PaymentsAdapter adapter = new PaymentsAdapter(filteredPayments);
        mPaymentsListView.setAdapter(adapter);
    }

    /**
     * getItem and getItemId return placeholders because the list only displays rows and never
     * looks items up.
     */
    private static class TaxesAdapter extends BaseAdapter
    {
        private final List<DBOrderTax> mItems;

        public TaxesAdapter(List<DBOrderTax> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            // The tag holds the holder set by inflateViews, so a recycled row needs no new
            // findViewById calls.
            FooterViewHolder viewHolder = (FooterViewHolder)convertView.getTag();

            DBOrderTax item = mItems.get(position);

            // Rows with an id add their rate. A percentage is rounded to three places, e.g. "State
            // @ 8.25%", where %% is a literal percent sign. A flat rate is shown as currency. A
            // row without an id shows only its name.
            String title = item.name;
            if (item.getId() != null) {
                if (item.isTaxPercentage) {
                    title = String.format("%s @ %s%%", item.name, Money.round(item.rate, 3));
                } else {
                    title = String.format("%s @ %s", item.name, Money.formatCurrency(item.rate));
                }
            }

            viewHolder.titleTextView.setText(title);
            viewHolder.valueTextView.setText(Money.formatCurrency(item.amount));
            viewHolder.adjustTextViewStyle();

            return convertView;
        }

        private View inflateViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.invoice_order_details_form_item, parent, false);

            FooterViewHolder viewHolder = new FooterViewHolder();

            viewHolder.titleTextView = view.findViewById(R.id.titleTextView);
            viewHolder.valueTextView = view.findViewById(R.id.textViewItemValue);

            view.setTag(viewHolder);

            return view;
        }
    }

    /**
     * Shows one row per payment: the description and the paid amount including any overpayment.
     */
    private static class PaymentsAdapter extends BaseAdapter
    {
        private final List<DBPayment> mItems;

        public PaymentsAdapter(List<DBPayment> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            FooterViewHolder viewHolder = (FooterViewHolder)convertView.getTag();

            DBPayment payment = mItems.get(position);
            // Overpayment is added before rounding, e.g. 20.00 + 1.50 gives 21.50.
            double value = Money.roundToCents(payment.paymentAmount + payment.overPaymentAmount);

            viewHolder.titleTextView.setText(payment.getDisplayDescription());
            viewHolder.valueTextView.setText(Money.formatCurrency(value));
            // Credit card provider 30 paid through the outside payment method
            boolean isOutsidePayment = Objects.equals(payment.creditCardProviderId, 30)
                    && Objects.equals(payment.paymentMethodId, PaymentMethod.Type.OutsidePayment.getId());
            // INVISIBLE rather than GONE keeps the row's layout when a zero amount is hidden.
            viewHolder.valueTextView.setVisibility(value != 0. || isOutsidePayment ? View.VISIBLE : View.INVISIBLE);
            viewHolder.adjustTextViewStyle();
            return convertView;
        }

        private View inflateViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.invoice_order_details_form_item, parent, false);

            FooterViewHolder viewHolder = new FooterViewHolder();

            viewHolder.titleTextView = view.findViewById(R.id.titleTextView);
            viewHolder.valueTextView = view.findViewById(R.id.textViewItemValue);

            view.setTag(viewHolder);

            return view;
        }
    }

    /**
     * Shared by both adapters for their title and value pair.
     */
    private static class FooterViewHolder {
        public TextView titleTextView;
        public TextView valueTextView;

        /**
         * Each bind first resets both texts to the base invoice size and then applies the system
         * printer's multiplier and typeface, so recycled rows start from the same base. Pixels are
         * turned into sp by dividing by scaledDensity, e.g. 42px at 3.0 gives 14sp.
         */
        private void adjustTextViewStyle() {
            Printer printer = DeviceManager.getSystemPrinter();
            float scale = titleTextView.getResources().getDisplayMetrics().scaledDensity;
            float textSizePx = titleTextView.getResources().getDimension(R.dimen.invoice_default_text_size);

            float textSizeSp = textSizePx / scale;
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

            float textSizeMultiplier = (float) printer.getTextSizeMultiplier();
            int typeFace = printer.getTypeFace().getType();

            ViewHelper.adjustTextViewStyle(titleTextView, textSizeMultiplier, typeFace);
            ViewHelper.adjustTextViewStyle(valueTextView, textSizeMultiplier, typeFace);
        }
    }
}
