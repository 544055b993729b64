/*
 * Renders one cash register's drawer-close summary into a printable form: opening and closing
 * details, cash movements, sales totals, per-tender, per-category and per-discount breakdown rows,
 * a prepared/printed footer and the company header. onCreateView binds the layout's views and,
 * when a register is already set, shows or hides rows by the Z-report field settings and then
 * fills the form. setRegister refills the form when the view already exists. modelToForm reads the
 * figures from the register, formats money with Money.formatCurrency and rebuilds the breakdown
 * rows on each call, tracking them in mBreakdownRows so a refresh does not duplicate them. The
 * bound Form is the view handed to the base class for printing.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer.CloseSummary;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DrawerCloseSummaryFragment extends PrintableFormFragment {

    /**
     * Register whose totals are displayed; while it is null, onCreateView returns the bound layout
     * without applying visibility settings or filling any values.
     */
    private DBCashRegister mRegister;

    private TextView mCompanyNameTextView;
    private TextView mCompanyAddress1TextView;
    private TextView mCompanyAddress2TextView;
    private TextView mCompanyEmailTextView;
    private TextView mCompanyPhoneTextView;

    // Drawer Summary
    private TextViewFormItem mOpenedDateItem;
    private TextViewFormItem mClosedDateItem;
    private TextViewFormItem mTransactionNumberItem;
    private TextViewFormItem mStartingCashItem;
    private TextViewFormItem mTotalCashSalesItem;
    private TextViewFormItem mCashReturnsItem;
    private TextViewFormItem mDropsItem;
    private TextViewFormItem mPayoutsItem;
    private TextViewFormItem mClosingAmount;
    private TextViewFormItem mShortItem;

    // Sales Summary
    private TextViewFormItem mSalesItem;
    private TextViewFormItem mDiscountsItem;
    private TextViewFormItem mReturnsItem;
    private TextViewFormItem mSpecialDiscountsItem;
    private TextViewFormItem mVoidsItem;
    private TextViewFormItem mGiftCardsSoldItem;
    private TextViewFormItem mNetSalesItem;
    private TextViewFormItem mTaxItem;
    private TextViewFormItem mConvenienceFeeItem;
    private TextViewFormItem mTotalTenderedItem;

    private TextViewFormItem mGratuityItem;

    private TextViewFormItem mAmountToBeLeftInDrawerItem;
    private TextViewFormItem mAmountToDepositItem;

    private TextView mPrintedOnTextView;

    private ViewGroup mLeftInDrawerContainer;
    private ViewGroup mTendersBreakdownContainer;
    private ViewGroup mSalesBreakdownContainer;
    private ViewGroup mDiscountsBreakdownContainer;

    /**
     * Rows created at run time in the three breakdown containers; modelToForm detaches them from
     * whatever parent holds them and clears this list before building new rows, so calling it
     * again replaces rows rather than appending more.
     */
    private final List<View> mBreakdownRows = new ArrayList<>();
    /**
     * Titles of the voids, gift card and special discount items as read from the layout, kept so
     * each refresh writes "title (count)" from the plain title instead of appending a second count
     * to an earlier one.
     */
    private String mVoidsBaseTitle;
    private String mGiftCardsBaseTitle;
    private String mSpecialDiscountsBaseTitle;

    public DBCashRegister getRegister() {
        return mRegister;
    }

    /**
     * Stores the register and refills the form at once when the view exists; before the view
     * exists, onCreateView fills it after binding.
     */
    public void setRegister(DBCashRegister register) {
        this.mRegister = register;
        if (getView() != null) {
            modelToForm();
        }
    }

    @Override
    protected View getPrintableView() {
        return getForm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_close_summary, container, false);

        setForm((Form) view.findViewById(R.id.form));
        mCompanyNameTextView = view.findViewById(R.id.company_name_text_view);
        mCompanyAddress1TextView = view.findViewById(R.id.company_address1_text_view);
        mCompanyAddress2TextView = view.findViewById(R.id.company_address2_text_view);
        mCompanyEmailTextView = view.findViewById(R.id.company_email_text_view);
        mCompanyPhoneTextView = view.findViewById(R.id.company_phone_text_view);

        mOpenedDateItem = view.findViewById(R.id.opened_date_item);
        mClosedDateItem = view.findViewById(R.id.closed_date_item);
        mTransactionNumberItem = view.findViewById(R.id.transaction_number_item);
        mStartingCashItem = view.findViewById(R.id.starting_cash_item);
        mTotalCashSalesItem = view.findViewById(R.id.total_cash_sales_item);
        mCashReturnsItem = view.findViewById(R.id.cash_returns_item);
        mDropsItem = view.findViewById(R.id.drops_item);
        mPayoutsItem = view.findViewById(R.id.payouts_item);
        mClosingAmount = view.findViewById(R.id.closing_amount_item);
        mShortItem = view.findViewById(R.id.short_item);

        mSalesItem = view.findViewById(R.id.sales_item);
        mDiscountsItem = view.findViewById(R.id.discounts_item);
        mReturnsItem = view.findViewById(R.id.returns_item);
        mVoidsItem = view.findViewById(R.id.voids_item);
        mSpecialDiscountsItem = view.findViewById(R.id.special_discounts_item);
        mGiftCardsSoldItem = view.findViewById(R.id.gift_cards_sold_item);
        mNetSalesItem = view.findViewById(R.id.net_sales_item);
        mGratuityItem = view.findViewById(R.id.gratuity_item);
        mTaxItem = view.findViewById(R.id.tax_item);
        mConvenienceFeeItem = view.findViewById(R.id.convenience_fee_item);
        mTotalTenderedItem = view.findViewById(R.id.total_tendered_item);

        // Captured before modelToForm rewrites these titles with counts; reading them later would
        // pick up an already suffixed title.
        mVoidsBaseTitle = String.valueOf(mVoidsItem.getTitle());
        mGiftCardsBaseTitle = String.valueOf(mGiftCardsSoldItem.getTitle());
        mSpecialDiscountsBaseTitle = String.valueOf(mSpecialDiscountsItem.getTitle());

        mAmountToBeLeftInDrawerItem = view.findViewById(R.id.amount_to_be_left_item);
        mAmountToDepositItem = view.findViewById(R.id.amount_to_deposit_item);

        mLeftInDrawerContainer = view.findViewById(R.id.left_in_drawer_container);

        mTendersBreakdownContainer = view.findViewById(R.id.tenders_breakdown_container);
        mSalesBreakdownContainer = view.findViewById(R.id.sales_breakdown_container);
        mDiscountsBreakdownContainer = view.findViewById(R.id.discounts_breakdown_container);

        mPrintedOnTextView = view.findViewById(R.id.printed_on_text_view);

        // Net sales, total tendered and amount to deposit get the large text style with a bold
        // typeface.
        makeItemBold(mAmountToDepositItem);
        makeItemBold(mNetSalesItem);
        makeItemBold(mTotalTenderedItem);

        getForm().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        // Without a register, the layout's default visibility and empty values stay; a later
        // setRegister fills the values through modelToForm.
        if (mRegister == null) return view;

        setupVisibility();

        modelToForm();

        return view;
    }

    private void setupVisibility() {
        // Pairs each row or container with the receipt designer field that controls it; each pair
        // is then checked against the Z-report settings in mSettings, and the view is shown when
        // the field is visible and otherwise set to GONE so it takes no space.
        Map<View, DBReceiptDesignerSettings.ReceiptFieldType> visibilityMap = new HashMap<>();
        visibilityMap.put(mTransactionNumberItem, DBReceiptDesignerSettings.ReceiptFieldType.NumberOfTransaction);
        visibilityMap.put(mStartingCashItem, DBReceiptDesignerSettings.ReceiptFieldType.OpeningBalance);
        visibilityMap.put(mTotalCashSalesItem, DBReceiptDesignerSettings.ReceiptFieldType.CashSales);
        visibilityMap.put(mCashReturnsItem, DBReceiptDesignerSettings.ReceiptFieldType.CashReturns);
        visibilityMap.put(mPayoutsItem, DBReceiptDesignerSettings.ReceiptFieldType.CashInPayouts);
        visibilityMap.put(mClosingAmount, DBReceiptDesignerSettings.ReceiptFieldType.ClosingAmount);
        visibilityMap.put(mShortItem, DBReceiptDesignerSettings.ReceiptFieldType.Short);
        // Drops and payouts are both keyed to CashInPayouts, so that one setting shows or hides
        // both rows together.
        visibilityMap.put(mDropsItem, DBReceiptDesignerSettings.ReceiptFieldType.CashInPayouts);
        visibilityMap.put(mAmountToBeLeftInDrawerItem, DBReceiptDesignerSettings.ReceiptFieldType.LeftInDrawer);
        visibilityMap.put(mAmountToDepositItem, DBReceiptDesignerSettings.ReceiptFieldType.AmountToDeposit);

        visibilityMap.put(mSalesItem, DBReceiptDesignerSettings.ReceiptFieldType.GrossSales);
        visibilityMap.put(mDiscountsItem, DBReceiptDesignerSettings.ReceiptFieldType.Discount);
        visibilityMap.put(mReturnsItem, DBReceiptDesignerSettings.ReceiptFieldType.GrossReturns);
        visibilityMap.put(mNetSalesItem, DBReceiptDesignerSettings.ReceiptFieldType.NetSales);
        visibilityMap.put(mGratuityItem, DBReceiptDesignerSettings.ReceiptFieldType.Tips);
        visibilityMap.put(mTaxItem, DBReceiptDesignerSettings.ReceiptFieldType.Tax);
        visibilityMap.put(mConvenienceFeeItem, DBReceiptDesignerSettings.ReceiptFieldType.ConvenienceFee);
        visibilityMap.put(mTotalTenderedItem, DBReceiptDesignerSettings.ReceiptFieldType.TotalTendered);

        visibilityMap.put(mTendersBreakdownContainer, DBReceiptDesignerSettings.ReceiptFieldType.TenderBreakdown);

        for (Map.Entry<View, DBReceiptDesignerSettings.ReceiptFieldType> entry : visibilityMap.entrySet()) {
            entry.getKey().setVisibility(mSettings.isReportFieldVisible(entry.getValue(), DBReceiptDesignerSettings.ReceiptDesignerType.Z_REPORT) ? View.VISIBLE : View.GONE);
        }
    }

    private void makeItemBold(TextViewFormItem item) {
        TextView tv = item.getTitleTextView();
        if (tv != null) {
            // The style is applied before the typeface because setTextAppearance can replace the
            // typeface with the style's own; setting bold afterwards keeps it. Title and value
            // views are each null-checked in case an item layout lacks one.
            tv.setTextAppearance(getActivity(), com.velmeren.isskit.R.style.TextLarge);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }

        tv = item.getValueTextView();
        if (tv != null) {
            tv.setTextAppearance(getActivity(), com.velmeren.isskit.R.style.TextLarge);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void modelToForm() {
        if (getView() == null && getRegister() == null) return;

        DBCompany company = DBCompany.currentCompany();

        DBCashRegister register = getRegister();
        // A register counts as closed here when it has a close time. The closing employee is the
        // recorded close employee, falling back to the opener when none is stored; for a
        // still-open register it is the current user.
        boolean isClosed = register.closeDateTime != null;
        DBEmployee openedBy = register.getEmployee();
        DBEmployee closedBy = isClosed ? register.getCloseEmployee() : DBEmployee.getCurrentUser();
        if (isClosed && closedBy == null) {
            closedBy = openedBy;
        }

        // Formats the current time, used below as the print time and as the prepared-on date when
        // the register has no formatted close time; the register's close time is
        // receiptDateString.
        String closedDateString = DBCashRegister.getFormattedDate(new java.util.Date());
        String openedDateString = register.getFormattedOpenDate();
        String receiptDateString = register.getFormattedCloseDate();
        mOpenedDateItem.setValue(String.format("%s\nby %s", openedDateString, openedBy));
        mClosedDateItem.setValue(String.format("%s\nby %s", receiptDateString, closedBy));

        mTransactionNumberItem.setValue(String.valueOf(register.getOrdersCount()));
        mStartingCashItem.setValue(Money.formatCurrency(register.startUpCash));
        mTotalCashSalesItem.setValue(Money.formatCurrency(register.getCashTendered()));
        // Cash returns, payouts, discounts and returns are negated so they read as deductions; for
        // example payouts of 20.00 reach formatCurrency as -20.0. Drops are shown with their
        // stored sign.
        mCashReturnsItem.setValue(Money.formatCurrency(-register.getCashReturns().doubleValue()));
        mDropsItem.setValue(Money.formatCurrency(register.getDrops()));
        mPayoutsItem.setValue(Money.formatCurrency(-register.getPayouts().doubleValue()));
        mClosingAmount.setValue(Money.formatCurrency(register.drawerCount));
        mShortItem.setValue(Money.formatCurrency(register.cashError));
        // A positive cash error is labeled as over; zero or a negative error is labeled as short,
        // with the value shown as stored.
        mShortItem.setTitle(LocalizationManager.getString(register.cashError > 0 ? R.string.cash_error_over : R.string.cash_error_short));
        mAmountToBeLeftInDrawerItem.setValue(Money.formatCurrency(register.amountLeftInDrawer));
        mAmountToDepositItem.setValue(Money.formatCurrency(register.amountToDeposit));

        mSalesItem.setValue(Money.formatCurrency(register.getSalesSubTotal()));
        mDiscountsItem.setValue(Money.formatCurrency(-register.getOrdersDiscount().doubleValue()));
        mReturnsItem.setValue(Money.formatCurrency(-register.getReturnsSubTotal().doubleValue()));
        mNetSalesItem.setValue(Money.formatCurrency(register.getNetSales()));
        mGratuityItem.setValue(Money.formatCurrency(register.getOrdersTips()));
        mTaxItem.setValue(Money.formatCurrency(register.getOrdersTax()));
        mConvenienceFeeItem.setValue(Money.formatCurrency(register.getConvenienceFee()));

        // Counts go into the title and amounts into the value; with a plain title "Voids" and 3
        // voids, the title becomes "Voids (3)". Locale.US keeps the format independent of the
        // device locale.
        mVoidsItem.setTitle(String.format(Locale.US, "%s (%s)", mVoidsBaseTitle, String.valueOf(register.getVoidsCount())));
        mVoidsItem.setValue(Money.formatCurrency(register.getVoidsAmount()));

        mGiftCardsSoldItem.setTitle(String.format(Locale.US, "%s (%s)", mGiftCardsBaseTitle, String.valueOf(register.getGiftCardsCount())));
        mGiftCardsSoldItem.setValue(Money.formatCurrency(register.getGiftCardsAmount()));

        mSpecialDiscountsItem.setTitle(String.format(Locale.US, "%s (%s)", mSpecialDiscountsBaseTitle, String.valueOf(register.getSpecialDiscountsCount())));
        mSpecialDiscountsItem.setValue(Money.formatCurrency(register.getSpecialDiscountsAmount()));

        mTotalTenderedItem.setValue(Money.formatCurrency(register.getTotalTendered()));

        List<DBCashRegister.TendersBreakdownItem> tendersBreakdownList = register.getTendersBreakdown();
        List<DBCashRegister.SalesBreakdownItem> salesBreakdownList = register.getSalesBreakdown();
        List<DBCashRegister.DiscountsBreakdownItem> discountsBreakdownList = register.getDiscountsBreakdown();

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The previous call's breakdown rows are taken out of their containers first; the fixed
        // children that came from the layout are left in place.
        for (View row : mBreakdownRows) {
            ViewGroup parent = (ViewGroup) row.getParent();
            if (parent != null) parent.removeView(row);
        }
        mBreakdownRows.clear();

        // An empty tender list removes the tender container from the form instead of leaving an
        // empty section.
        if (tendersBreakdownList.isEmpty()) {
            getForm().removeView(mTendersBreakdownContainer);
        }

        for (DBCashRegister.TendersBreakdownItem item : tendersBreakdownList) {
            // The anonymous TextViewFormItem subclass only swaps in the drawer summary row layout;
            // the null attribute set means no XML attributes are applied.
            TextViewFormItem formItem = new TextViewFormItem(getActivity(), null) {
                @Override
                protected int getLayoutResourceId() {
                    return R.layout.form_item_text_view_drawer_summary;
                }
            };

            // Generated ids keep dynamically added rows distinct from each other and from the
            // layout's ids.
            formItem.setId(View.generateViewId());
            // A non-empty custom payment method name takes precedence over the generic payment
            // method.
            formItem.setTitle(TextUtils.isEmpty(item.customPaymentMethodName) ? item.paymentMethod : item.customPaymentMethodName);
            formItem.setValue(Money.formatCurrency(item.amount));

            // Rows go in just before the container's last child, which therefore stays last. In a
            // container with two children, the first row is inserted at index 1, making three
            // children; the second goes at index 2, so rows keep list order.
            mTendersBreakdownContainer.addView(formItem, mTendersBreakdownContainer.getChildCount() - 1, params);
            mBreakdownRows.add(formItem);
        }

        // The sales container is removed only when there are no category rows, no voids and no
        // gift cards sold.
        if (salesBreakdownList.isEmpty() && register.getVoidsCount() == 0 && register.getGiftCardsCount() == 0) {
            getForm().removeView(mSalesBreakdownContainer);
        }

        for (DBCashRegister.SalesBreakdownItem item : salesBreakdownList) {
            TextViewFormItem formItem = new TextViewFormItem(getActivity(), null) {
                @Override
                protected int getLayoutResourceId() {
                    return R.layout.form_item_text_view_drawer_summary;
                }
            };

            formItem.setId(View.generateViewId());
            formItem.setTitle(item.categoryName);
            formItem.setValue(Money.formatCurrency(item.netAmount));

            mSalesBreakdownContainer.addView(formItem, mSalesBreakdownContainer.getChildCount() - 1, params);
            mBreakdownRows.add(formItem);
        }

        // Likewise the discounts container is removed only when there are no discount rows and no
        // special discounts.
        if (discountsBreakdownList.isEmpty() && register.getSpecialDiscountsCount() == 0) {
            getForm().removeView(mDiscountsBreakdownContainer);
        }

        for (DBCashRegister.DiscountsBreakdownItem item : discountsBreakdownList) {
            TextViewFormItem formItem = new TextViewFormItem(getActivity(), null) {
                @Override
                protected int getLayoutResourceId() {
                    return R.layout.form_item_text_view_drawer_summary;
                }
            };

            formItem.setId(View.generateViewId());
            formItem.setTitle(item.discountName);
            formItem.setValue(Money.formatCurrency(item.amount));

            mDiscountsBreakdownContainer.addView(formItem, mDiscountsBreakdownContainer.getChildCount() - 1, params);
            mBreakdownRows.add(formItem);
        }

        // The prepared-on line uses the register's formatted close time when there is one, else
        // the current time.
        String printDateLabel = LocalizationManager.getString(R.string.prepared_on,
                receiptDateString != null ? receiptDateString : closedDateString);

        // A printed-on line with the current time is added only when a close time exists and its
        // formatted text differs; a summary printed within the same formatted time as closing
        // shows a single line.
        if (receiptDateString != null && !receiptDateString.equals(closedDateString)) {
            printDateLabel += "\n\n" + LocalizationManager.getString(R.string.printed_on, closedDateString);
        }

        String printedOnLabel;
        String deviceName = register.getDeviceName();
        // The device name is appended only for a closed register with a non-empty device name.
        if (register.isClosed() && !TextUtils.isEmpty(deviceName)) {
            printedOnLabel = String.format("%s\n\n%s", printDateLabel, deviceName);
        } else {
            printedOnLabel = printDateLabel;
        }
        mPrintedOnTextView.setText(printedOnLabel);

        // With no current company, the header stays as laid out and the later steps, hiding the
        // closed date item and setting the left-in-drawer container, are skipped too.
        if (company == null) return;

        DBStateProvince state = company.getState();

        // Missing address parts become empty strings. For example, city "Springfield", state "IL"
        // and zip "62701" join as "Springfield, IL 62701", and with no city only "IL 62701" remains.
        String city = company.city != null ? company.city + ", " : "";
        String stateAbbreviation = (state != null && state.abbreviation != null) ? state.abbreviation : "";
        // The zip takes a leading space only after a state abbreviation, so with no state it reads
        // "62701" alone, or "Springfield, 62701" with a city.
        String zip = company.zip != null ? (stateAbbreviation.isEmpty() ? "" : " ") + company.zip : "";

        mCompanyNameTextView.setText(company.name);
        mCompanyAddress1TextView.setText(company.address);
        mCompanyAddress2TextView.setText(String.format("%s%s%s", city, stateAbbreviation, zip));
        mCompanyEmailTextView.setText(company.adminEmail);
        mCompanyPhoneTextView.setText(LocalizationManager.formatPhoneNumber(company.phone));

        boolean isPrintMode = isPrintMode();

        // The closed date row is shown only when printing a closed register; on screen or for an
        // open register it is hidden.
        mClosedDateItem.setHidden(!isPrintMode || !isClosed);

        // The left-in-drawer container is shown only in print mode and is GONE on screen.
        mLeftInDrawerContainer.setVisibility(isPrintMode ? View.VISIBLE : View.GONE);
    }
}
