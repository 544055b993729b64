/*
 * Fetches a shift report from reports/shiftreport for a date range and picks out one employee's
 * entry. Callers build the body with prepareParams, create the task, and must call setEmployee
 * before the response arrives, because the handler matches entries against that employee's server
 * id. The matching entry is copied into a ShiftReportInfo, which can be read through
 * getShiftReportInfo once the finish notification fires. A missing data array, a missing employee
 * or no matching entry is reported as an error instead.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShiftReportInfoTask extends AuthenticatedJsonTask {
    /**
     * Holds the totals for one employee's shift. Fields absent from the entry read as 0 for the
     * int counts and as NaN for the amounts, as optInt and optDouble return.
     */
    public class ShiftReportInfo {
        public DBEmployee employee;
        public int transactionsNumber;
        public double productsTotal;
        public double servicesTotal;
        public double cashTotal;
        public double creditCardTotal;
        public double totalSales;
        public double tips;
        public double tipOffAmount;
        public double commissions;
        public int workingMinutes;
        public double workingPay;
    }

    private ShiftReportInfo mShiftReportInfo;
    private DBEmployee mEmployee;

    public ShiftReportInfo getShiftReportInfo() {
        return mShiftReportInfo;
    }

    public DBEmployee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DBEmployee employee) {
        mEmployee = employee;
    }

    public ShiftReportInfoTask(Map<String, Object> params) {
        super(Request.Method.POST, "reports/shiftreport", params);
    }

    /**
     * Takes the end date before the start date. Both dates are formatted with the shared send date
     * format.
     */
    public static Map<String, Object> prepareParams(int employeeId, Date shiftEndDate, Date shiftStartDate) {
        Map<String, Object> params = new HashMap<>();

        params.put("shiftStartDate", SyncableEntity.getSendDateFormatter().format(shiftStartDate));
        params.put("shiftEndDate", SyncableEntity.getSendDateFormatter().format(shiftEndDate));
        params.put("employeeId", employeeId);

        return params;
    }

    /*****************************************************************
     * AuthenticatedTask implementation
     *****************************************************************/

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray == null) {
            notifyListenerOfError(new Exception("Failed to find 'data' in response"));
            return;
        }
        if (getEmployee() == null) {
            notifyListenerOfError(new Exception("Employee not found"));
            return;
        }
        JSONObject shiftReport = null;
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject data = dataArray.optJSONObject(i);
            // Takes the first entry whose employeeId equals the employee's server id. Elements
            // that are not objects are skipped, and an entry without employeeId reads as 0.
            if (data != null && data.optInt("employeeId") == getEmployee().serverId.intValue()) {
                shiftReport = data;
                break;
            }
        }
        if (shiftReport == null) {
            notifyListenerOfError(new Exception("Failed to find info for current user"));
            return;
        }

        ShiftReportInfo info = new ShiftReportInfo();
        info.employee = getEmployee();
        info.transactionsNumber = shiftReport.optInt("transactionsNumber");
        info.productsTotal = shiftReport.optDouble("productsTotal");
        info.servicesTotal = shiftReport.optDouble("servicesTotal");
        info.cashTotal = shiftReport.optDouble("cashTotal");
        info.creditCardTotal = shiftReport.optDouble("creditCardTotal");
        info.totalSales = shiftReport.optDouble("totalSales");
        info.tips = shiftReport.optDouble("tips");
        info.tipOffAmount = shiftReport.optDouble("tipOffAmount");
        info.commissions = shiftReport.optDouble("commissions");
        info.workingMinutes = shiftReport.optInt("workingMinutes");
        info.workingPay = shiftReport.optDouble("workingPay");

        // The result is stored before the finish notification so that listeners can already read
        // it through getShiftReportInfo.
        mShiftReportInfo = info;
        notifyListenerOfFinish();
    }

}
