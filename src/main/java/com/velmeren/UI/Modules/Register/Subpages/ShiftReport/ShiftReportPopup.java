/*
 * Popup that asks for a date range, then shows the employee's shift report inside a
 * ShiftReportFragment. syncAndGenerateReportData first looks for unsynced local order items, tips
 * or time clock entries for the employee. If any exist, it queues sync scenarios and continues
 * after they finish; otherwise it continues at once. onReportDataPrepared starts a
 * ShiftReportInfoTask with this popup as its listener. onTaskFinished stores the result, and
 * onReportReady hands the filter and the result to the fragment. A tip-off in the fragment
 * restarts the whole cycle through onTipOff.
 */
package com.velmeren.UI.Modules.Register.Subpages.ShiftReport;

import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.ShiftReportInfoTask;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintableWebReportPopup;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Synchronization.SyncScenario;
import com.velmeren.isskit.UI.Components.Navigation.NavigationItem;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class ShiftReportPopup extends PrintableWebReportPopup implements WebTask.WebTaskListener, ShiftReportFragment.EventListener {
    /**
     * Entry point: opens a date filter popup that defaults to Today and offers the present-date
     * filter types. Picking a filter opens the report popup for that filter and employee. The
     * employee must be non-null, because the sync check reads its serverId.
     */
    public static void showPrintableReport(final DBEmployee employee, final FragmentManager fragmentManager) {
        DateFilterPopup popup = new DateFilterPopup();
        popup.setDateFilterTypes(DateFilterFragment.DateFilterType.getPresentDateFilterTypes());
        popup.setListener(new DateFilterPopup.EventListener() {
            @Override
            public void onOrdersDateFilterSelected(DateFilterFragment.DateFilter filter) {
                ShiftReportPopup shiftReportPopup = new ShiftReportPopup();
                shiftReportPopup.setDateFilter(filter);
                shiftReportPopup.setEmployee(employee);
                shiftReportPopup.show(fragmentManager, "shiftReportPopup");
            }
        });
        popup.setDateFilter(new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today));
        popup.setShowDoneButton(true);
        popup.show(fragmentManager, "DateFilterPopup");
    }

    /**
     * One fragment per popup, reused across refreshes, so tip-off reloads update the same view.
     */
    private final ShiftReportFragment mShiftReportFragment = new ShiftReportFragment();
    private DBEmployee mEmployee;

    /**
     * Defaults to Today when setDateFilter is not called before showing.
     */
    private DateFilterFragment.DateFilter mDateFilter = new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);

    public void setDateFilter(DateFilterFragment.DateFilter dateFilter) {
        mDateFilter = dateFilter;
    }

    private ShiftReportInfoTask.ShiftReportInfo mShiftReportInfo;
    private ShiftReportInfoTask mShiftReportInfoTask;

    private ShiftReportInfoTask.ShiftReportInfo getShiftReportInfo() {
        return mShiftReportInfo;
    }
    private void setShiftReportInfo(ShiftReportInfoTask.ShiftReportInfo mShiftReportInfo) {
        this.mShiftReportInfo = mShiftReportInfo;
    }

    private DBEmployee getEmployee() {
        return mEmployee;
    }
    private void setEmployee(DBEmployee employee) {
        mEmployee = employee;
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return mShiftReportFragment;
    }

    @Override
    protected void syncAndGenerateReportData() {
        DBEmployee employee = getEmployee();

        boolean needsToSyncSales = false;

        // Checks order items and tips in turn; order items link to the employee through stylistId,
        // and tips through employeeId. Each query joins to orders that are not on hold, matching
        // either a locally inserted order or a locally inserted child already linked to an
        // orderId. The loop stops at the first table with a match.
        for (Class cls : Arrays.asList(DBOrderItem.class, DBTip.class)) {
            String employeeIdColummName = cls.equals(DBOrderItem.class) ? "stylistId" : "employeeId";
            needsToSyncSales = new Select()
                .from(cls).as("OC")
                .innerJoin(DBOrder.class).as("O").on("OC.orderMobileId = O.mobileId")
                .where("O.isOnHold = 0")
                .and("(O.isInserted = 1 OR (OC.orderId is not null AND OC.isInserted = 1))")
                .and("OC." + employeeIdColummName + " = ?", employee.serverId)
                .exists();

            if (needsToSyncSales) {
                break;
            }
        }

        // Any time clock entry for this employee that is pending insert or update also requires a
        // sync.
        boolean needsToSyncTime = new Select()
                .from(DBTimeClock.class)
                .where("(isInserted = 1 OR isUpdated = 1)")
                .and("employeeId = ?", employee.serverId)
                .exists();

        boolean needToSynchronize = needsToSyncSales || needsToSyncTime;

        // The loading message reflects whether the user is waiting on a sync or only on the totals
        // calculation.
        setLoadingMessage(needToSynchronize ? R.string.cash_register_syncing_sales : R.string.cash_register_calculating_totals);

        if (!needToSynchronize) {
            onReportDataPrepared();
            return;
        }

        Runnable syncCompletionCallback = new Runnable() {
            @Override
            public void run() {
                // Skips the report step if the popup's view is gone by the time the sync
                // completes.
                if (ShiftReportPopup.this.getView() != null) {
                    onReportDataPrepared();
                }
            }
        };

        // The completion callback is attached to the order sync scenario, which is appended to the
        // time clock scenario before both are queued.
        SyncScenario syncScenario = ICSyncScenario.timeClockSyncScenario();
        syncScenario.appendScenario(ICSyncScenario.orderSyncScenario(syncCompletionCallback));
        SyncManager.getInstance().addSyncScenario(syncScenario);
    }

    @Override
    protected int getTitleResId() {
        return R.string.shift_report;
    }

    @Override
    protected NavigationItem getNavigationItem() {
        return mShiftReportFragment.getNavigationItem();
    }
    
    @Override
    protected View.OnClickListener getOnPrintAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mShiftReportFragment.printReceipts();
            }
        };
    }

    @Override
    protected void onReportDataPrepared() {
        super.onReportDataPrepared();
        requestShiftReportInfo(getEmployee());
    }

    private void requestShiftReportInfo(DBEmployee employee) {
        // Stops any earlier request before a new one starts, as happens when onTipOff reloads the
        // report.
        if (mShiftReportInfoTask != null) {
            mShiftReportInfoTask.stop();
        }

        Pair<Date, Date> dateRange = mDateFilter.getDateRange();
        Date dateTo = dateRange.second;
        Date dateFrom = dateRange.first;

        Map<String, Object> reportParams = ShiftReportInfoTask.prepareParams(employee.serverId, dateTo, dateFrom);

        mShiftReportInfoTask = new ShiftReportInfoTask(reportParams);
        mShiftReportInfoTask.setEmployee(employee);
        mShiftReportInfoTask.setListener(this);
        mShiftReportInfoTask.execute();
    }

    @Override
    protected void performAdditionalSetup(View contentView) {
        // Makes this popup the fragment's listener, so the fragment's onTipOff reaches it.
        mShiftReportFragment.setListener(this);

        super.performAdditionalSetup(contentView);
    }

    @Override
    protected void onReportReady() {
        // The filter must be set first, because setShiftReportInfo renders immediately and reads
        // the filter for the range label and the tip-off button.
        mShiftReportFragment.setDateFilter(mDateFilter);
        mShiftReportFragment.setShiftReportInfo(getShiftReportInfo());

        super.onReportReady();
    }

    /**
     * Runs the full preparation again, sync check included, so the reloaded report reflects the
     * tips just paid out.
     */
    @Override
    public void onTipOff() {
        // refresh earnings

        prepareReportData();
    }

    // WebTaskListener implementation

    @Override
    public void onTaskStarted(WebTask task) {
        // Once the request begins, any sync message gives way to the calculating message.
        setLoadingMessage(R.string.cash_register_calculating_totals);
    }

    @Override
    public void onTaskProgressChanged(WebTask task, float progressValue) { }

    @Override
    public void onTaskDataPageChanged(WebTask task, int currentPage, int totalPages) { }

    @Override
    public void onTaskFinished(WebTask task) {
        // The cast holds because the only task given this popup as its listener is the
        // ShiftReportInfoTask created in requestShiftReportInfo.
        setShiftReportInfo(((ShiftReportInfoTask)task).getShiftReportInfo());
        onReportReady();
    }

    @Override
    public void onTaskFailed(WebTask task, Exception exception) {
        // A failed report request closes the popup entirely and shows the error message.
        dismiss();
        ICAlertDialog.error(exception.getMessage());
    }
}
