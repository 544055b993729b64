/*
 * Shows a printable shift summary for one employee: a company header, sales, commissions, tips,
 * tips still owed, worked time, wage and a total payout, plus a button that records a tip payout
 * on the server. The host supplies data through setDateFilter and setShiftReportInfo. modelToForm
 * renders only once both the view and the report info exist, so it is called from onCreateView and
 * from the setter, whichever comes later. Row visibility is first set from receipt designer
 * settings and then adjusted by a permission check on each render. A successful tip-off notifies
 * the listener through onTipOff so the host can reload the figures.
 */
package com.velmeren.UI.Modules.Register.Subpages.ShiftReport;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ShiftReportInfoTask;
import com.velmeren.Syncronization.Specific.TipOffTask;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ShiftReportFragment extends PrintableFormFragment {
    /**
     * Formatting flags shared by the printed-on timestamp and both ends of the report range, so
     * all three dates render in the same style.
     */
    private static final int DATE_FORMATTING_FLAGS = 131093;


    /**
     * Host callback, fired only after the server accepts a tip-off, so the host can fetch fresh
     * figures in which the paid tips are no longer owed.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onTipOff();
    }

    /**
     * Narrowing cast: whatever listener is set on this fragment must implement EventListener, or
     * this throws ClassCastException.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    /**
     * Supplies both the range label and the range sent with a tip-off; while it is null the range
     * label is not set and the tip-off button stays hidden.
     */
    private DateFilterFragment.DateFilter mDateFilter;

    public void setDateFilter(DateFilterFragment.DateFilter dateFilter) {
        mDateFilter = dateFilter;
    }

    private TextView mCompanyNameTextView;
    private TextView mCompanyAddress1TextView;
    private TextView mCompanyAddress2TextView;
    private TextView mCompanyEmailTextView;
    private TextView mCompanyPhoneTextView;
    private TextViewFormItem mEmployeeNameItem;
    private TextViewFormItem mTransactionNumberItem;
    private TextViewFormItem mProductSalesItem;
    private TextViewFormItem mServicesSalesItem;
    private TextViewFormItem mCommissionsItem;
    private TextViewFormItem mTipsItem;
    private TextViewFormItem mTipsDebtItem;
    private TextViewFormItem mTotalTimeItem;
    private TextViewFormItem mTotalWageItem;
    private TextViewFormItem mPayoutItem;
    private TextView mPrintedOnTextView;
    private TextView mReportDateRangeTextView;
    private Button mTipOffButton;

    private ShiftReportInfoTask.ShiftReportInfo mShiftReportInfo;
    public ShiftReportInfoTask.ShiftReportInfo getShiftReportInfo() {
        return mShiftReportInfo;
    }
    /**
     * Renders at once if the view already exists; otherwise modelToForm returns early and
     * onCreateView renders later.
     */
    public void setShiftReportInfo(ShiftReportInfoTask.ShiftReportInfo shiftReportInfo) {
        mShiftReportInfo = shiftReportInfo;
        modelToForm();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x_report, container, false /* attachToRoot */);
        setForm((Form)view.findViewById(R.id.form));

        mCompanyNameTextView = (TextView)view.findViewById(R.id.company_name_text_view);
        mCompanyAddress1TextView = (TextView)view.findViewById(R.id.company_address1_text_view);
        mCompanyAddress2TextView = (TextView)view.findViewById(R.id.company_address2_text_view);
        mCompanyEmailTextView = (TextView)view.findViewById(R.id.company_email_text_view);
        mCompanyPhoneTextView = (TextView)view.findViewById(R.id.company_phone_text_view);
        mEmployeeNameItem = (TextViewFormItem)view.findViewById(R.id.employee_name_text_item);
        mTransactionNumberItem = (TextViewFormItem)view.findViewById(R.id.transaction_number_item);
        mProductSalesItem = (TextViewFormItem)view.findViewById(R.id.products_sales_item);
        mServicesSalesItem = (TextViewFormItem)view.findViewById(R.id.services_sales_item);
        mCommissionsItem = (TextViewFormItem)view.findViewById(R.id.commissions_item);
        mTipsItem = (TextViewFormItem)view.findViewById(R.id.tips_item);
        mTipsDebtItem = (TextViewFormItem)view.findViewById(R.id.tips_debt_item);
        mTotalTimeItem = (TextViewFormItem)view.findViewById(R.id.total_time_item);
        mTotalWageItem = (TextViewFormItem)view.findViewById(R.id.total_wage_item);
        mPayoutItem = (TextViewFormItem)view.findViewById(R.id.payout_item);
        mPrintedOnTextView = (TextView)view.findViewById(R.id.printed_on_text_view);
        mReportDateRangeTextView = (TextView)view.findViewById(R.id.report_date_range_text_view);
        mTipOffButton = (Button)view.findViewById(R.id.tip_off_button);

        // Enlarges and bolds the employee name value; the payout row below gets both its title and
        // its value emphasised.
        if (mEmployeeNameItem.getTitleTextView() != null) {
            mEmployeeNameItem.getValueTextView().setTextAppearance(getActivity(), com.velmeren.isskit.R.style.TextLarge);
            mEmployeeNameItem.getValueTextView().setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (mPayoutItem.getValueTextView() != null) {
            mPayoutItem.getValueTextView().setTextAppearance(getActivity(), com.velmeren.isskit.R.style.TextLarge);
            mPayoutItem.getValueTextView().setTypeface(Typeface.DEFAULT_BOLD);
            mPayoutItem.getTitleTextView().setTextAppearance(getActivity(), com.velmeren.isskit.R.style.TextLarge);
            mPayoutItem.getTitleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        }

        getForm().setShowDividers(0);

        // Must run before modelToForm, because modelToForm can then override the designer-driven
        // visibility of the product and service rows according to the user's permission.
        setupVisibility();

        modelToForm();

        return view;
    }

    /**
     * Pairs each configurable row with its receipt field type and shows or hides it from the
     * inherited mSettings for the SHIFT_REPORT designer. The company header, employee name,
     * transaction count and date lines are not in the map and are untouched here.
     */
    private void setupVisibility() {
        Map<View, DBReceiptDesignerSettings.ReceiptFieldType> receiptFieldTypeViewMap = new HashMap<>();
        receiptFieldTypeViewMap.put(mProductSalesItem, DBReceiptDesignerSettings.ReceiptFieldType.Products);
        receiptFieldTypeViewMap.put(mServicesSalesItem, DBReceiptDesignerSettings.ReceiptFieldType.Service);
        receiptFieldTypeViewMap.put(mCommissionsItem, DBReceiptDesignerSettings.ReceiptFieldType.Commissions);
        receiptFieldTypeViewMap.put(mTipsItem, DBReceiptDesignerSettings.ReceiptFieldType.Tips);
        receiptFieldTypeViewMap.put(mTipsDebtItem, DBReceiptDesignerSettings.ReceiptFieldType.TipsDebt);
        receiptFieldTypeViewMap.put(mTotalTimeItem, DBReceiptDesignerSettings.ReceiptFieldType.TotalTime);
        receiptFieldTypeViewMap.put(mTotalWageItem, DBReceiptDesignerSettings.ReceiptFieldType.TotalWage);
        receiptFieldTypeViewMap.put(mPayoutItem, DBReceiptDesignerSettings.ReceiptFieldType.EstimatedEarnings);

        for (Map.Entry<View, DBReceiptDesignerSettings.ReceiptFieldType> entry : receiptFieldTypeViewMap.entrySet()) {
            entry.getKey().setVisibility(mSettings.isReportFieldVisible(entry.getValue(), DBReceiptDesignerSettings.ReceiptDesignerType.SHIFT_REPORT) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends the owed tips amount captured at render time, together with the employee's server id
     * and the filter's date range. It does nothing without report info or a filter.
     */
    private void tipOff(double tipsDebt) {
        ShiftReportInfoTask.ShiftReportInfo reportInfo = getShiftReportInfo();
        if (reportInfo == null || mDateFilter == null) return;

        int employeeId = reportInfo.employee.serverId;
        Pair<Date, Date> dateRange = mDateFilter.getDateRange();
        Map<String, Object> params = TipOffTask.prepareParams(employeeId, tipsDebt, dateRange.first, dateRange.second);

        // Hidden for the duration of the request to prevent a second submission; it reappears only
        // on failure, because on success the host reloads the report.
        mTipOffButton.setVisibility(View.GONE);

        final ProgressDialog loading = ICProgressDialog.loading();

        TipOffTask tipOffTask = new TipOffTask(params);
        tipOffTask.setListener(new WebTask.WebTaskListener() {
            @Override public void onTaskStarted(WebTask task) { }
            @Override public void onTaskProgressChanged(WebTask task, float progress) { }
            @Override public void onTaskDataPageChanged(WebTask task, int page, int totalPages) { }

            @Override
            public void onTaskFinished(WebTask task) {
                loading.dismiss();
                // A listener may not be attached, so the success callback is optional.
                if (getListener() != null) {
                    getListener().onTipOff();
                }
            }

            @Override
            public void onTaskFailed(WebTask task, Exception e) {
                // Restores the button so the user can retry, then logs the failure and shows its
                // message.
                mTipOffButton.setVisibility(View.VISIBLE);
                loading.dismiss();
                LogManager.log(e.getMessage());
                ICAlertDialog.error(e.getMessage());
            }
        });
        tipOffTask.execute();
    }

    @Override
    protected View getPrintableView() {
        return getForm();
    }

    /**
     * Copies the report info and the current company into the views; it is a no-op until both the
     * form and the report info are present.
     */
    private void modelToForm() {
        if (getForm() == null || getShiftReportInfo() == null) return;
        
        DBCompany company = DBCompany.currentCompany();
        ShiftReportInfoTask.ShiftReportInfo reportInfo = getShiftReportInfo();
        
        DBEmployee employee = reportInfo.employee;
        String printedDateTimeString = LocalizationManager.formatDate(new Date(), DATE_FORMATTING_FLAGS);
        int transactionNumber = reportInfo.transactionsNumber;
        double productsSale = reportInfo.productsTotal;
        double servicesSale = reportInfo.servicesTotal;
        double commissions = reportInfo.commissions;
        double tipsSale = reportInfo.tips;
        int totalMinutes = reportInfo.workingMinutes;
        double totalWage = reportInfo.workingPay;
        
        // Splits minutes into hours and remainder: with 60 minutes per hour, 135 becomes "2 h 15
        // m", while 45 gives 0 hours and prints just "45 m".
        int totalHours = totalMinutes / DateUtil.MINUTES_PER_HOUR;
        int remainingMinutes = totalMinutes % DateUtil.MINUTES_PER_HOUR;
        
        String totalTimeString;
        if (totalHours > 0) {
            totalTimeString = String.format(Locale.US, "%d h %d m", totalHours, remainingMinutes);
        } else {
            totalTimeString = String.format(Locale.US, "%d m", remainingMinutes);
        }

        // Tips still owed are total tips minus what was already tipped off, e.g. 50.00 − 30.00 =
        // 20.00; this amount drives the debt row, the payout and the tip-off button.
        double tipsDebt = Money.subtract(tipsSale, reportInfo.tipOffAmount);
        String tipsDebtString = Money.formatCurrency(tipsDebt);
        
        // Payout adds commissions, owed tips and wage, e.g. 40 + 20 + 100 = 160; product and
        // service sales are shown but not counted.
        double payout = commissions + tipsDebt + totalWage;
        
        mEmployeeNameItem.setValue(employee.fullName);
        mTransactionNumberItem.setValue(String.valueOf(transactionNumber));

        // Re-evaluated on every render: with the permission, both rows are set visible regardless
        // of the result of setupVisibility; without it, they are hidden.
        if (DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.SHOW_PRODUCT_AND_SERVICE_SALES_IN_EMPLOYEE_SHIFT_REPORT)) {
            mProductSalesItem.setValue(Money.formatCurrency(productsSale));
            mServicesSalesItem.setValue(Money.formatCurrency(servicesSale));
            mProductSalesItem.setVisibility(View.VISIBLE);
            mServicesSalesItem.setVisibility(View.VISIBLE);
        } else {
            mProductSalesItem.setVisibility(View.GONE);
            mServicesSalesItem.setVisibility(View.GONE);
        }
        mCommissionsItem.setValue(Money.formatCurrency(commissions));
        mTipsItem.setValue(Money.formatCurrency(tipsSale));
        mTipsDebtItem.setValue(tipsDebtString);
        mTotalTimeItem.setValue(totalTimeString);
        mTotalWageItem.setValue(Money.formatCurrency(totalWage));
        mPayoutItem.setValue(Money.formatCurrency(payout));
        mPrintedOnTextView.setText(LocalizationManager.getString(R.string.printed_on, printedDateTimeString));

        // The range label is only written when a filter has been supplied.
        if (mDateFilter != null) {
            Pair<Date, Date> dateRange = mDateFilter.getDateRange();
            String date1 = LocalizationManager.formatDate(dateRange.first, DATE_FORMATTING_FLAGS);
            String date2 = LocalizationManager.formatDate(dateRange.second, DATE_FORMATTING_FLAGS);

            mReportDateRangeTextView.setText(LocalizationManager.getString(R.string.shift_report_date_range, date1, date2));
        }

        // Without a current company, rendering stops here, so neither the header nor the tip-off
        // button is configured.
        if (company == null) return;
        
        DBStateProvince state = company.getState();
        
        // Builds the second address line, e.g. "Springfield, " + "IL" + " " + "62701" →
        // "Springfield, IL 62701". The space is added only when both state and zip are non-empty,
        // so a missing state gives "Springfield, 62701".
        String city = company.city != null ? company.city + ", " : "";
        String stateAbbreviation = state != null && state.abbreviation != null ? state.abbreviation : "";
        String zip = company.zip != null ? company.zip : "";

        mCompanyNameTextView.setText(company.name);
        mCompanyAddress1TextView.setText(company.address);
        mCompanyAddress2TextView.setText(String.format("%s%s%s%s", city, stateAbbreviation, !stateAbbreviation.isEmpty() && !zip.isEmpty() ? " " : "", zip));
        mCompanyEmailTextView.setText(company.adminEmail);
        mCompanyPhoneTextView.setText(LocalizationManager.formatPhoneNumber(company.phone));
        // Shown only with a filter and a positive debt. The click listener is replaced on each
        // render and captures that render's tipsDebt value.
        mTipOffButton.setVisibility(mDateFilter != null && tipsDebt > 0 ? View.VISIBLE : View.GONE);
        mTipOffButton.setText(LocalizationManager.getString(R.string.shift_report_tip_off, tipsDebtString));
        mTipOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipOff(tipsDebt);
            }
        });
    }
}
