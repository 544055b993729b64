/*
 * Posts a tip-off for one employee to reports/tipoff. Callers build the body with prepareParams
 * from the employee id, tip amount and shift start and end dates, formatted with the shared send
 * date format, and pass it to the constructor.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TipOffTask extends AuthenticatedJsonTask {
    public TipOffTask(Map<String, Object> params) {
        super(Request.Method.POST, "reports/tipoff", params);
    }

    public static Map<String, Object> prepareParams(int employeeId, double amount, Date startDate, Date endDate) {
        Map<String, Object> params = new HashMap<>();

        params.put("employeeId", employeeId);
        params.put("tips", amount);
        params.put("shiftStartDate", SyncableEntity.getSendDateFormatter().format(startDate));
        params.put("shiftEndDate", SyncableEntity.getSendDateFormatter().format(endDate));

        return params;
    }
}
