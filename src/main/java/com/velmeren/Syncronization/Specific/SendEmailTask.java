/*
 * Builds a POST to common/sendemail that asks the server to send email template 121. The template
 * is filled with the current company id, the current employee's full name and the current device
 * description. The body is assembled by a static helper called from the constructor, so it
 * reflects the session as it stands when the task is created.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

public class SendEmailTask extends AuthenticatedJsonTask {
    public static int SECURITY_REPORT_TEMPLATE = 121;

    public SendEmailTask() {
        super(Request.Method.POST, "common/sendemail", prepareParams());
    }

    private static Map<String, Object> prepareParams() {
        Map<String, Object> requestParams = new HashMap<>();

        UserSession userSession = UserSession.getInstance();
        // Without a session the request goes out with an empty body, carrying neither the template
        // id nor its parameters.
        if (userSession == null) {
            return requestParams;
        }

        Map<String, String> parameters = new HashMap<>();
        DBEmployee currentEmployee = SyncableEntity.findById(DBEmployee.class, userSession.getCurrentUserId());

        parameters.put("%CompanyId%", String.valueOf(userSession.getCurrentCompanyId()));
        // Falls back to the unknown label when the current user id has no local employee record.
        parameters.put("%Employee%", currentEmployee == null ? LocaleHelper.UNKNOWN : currentEmployee.fullName);
        parameters.put("%DeviceInfo%", DBDeviceInfo.getCurrent().toString());

        requestParams.put("EmailTemplateId", SECURITY_REPORT_TEMPLATE);
        requestParams.put("Parameters", parameters);

        return requestParams;
    }
}
