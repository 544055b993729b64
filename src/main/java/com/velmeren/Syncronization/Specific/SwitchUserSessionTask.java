/*
 * Asks the server to switch its session to another employee by posting that employee's id to
 * session/switch. On success, the local session records that employee as the current user on the
 * server. Start, finish and failure are logged with the user id and task hash code, and the usual
 * session restriction check is skipped.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

public class SwitchUserSessionTask extends AuthenticatedJsonTask {
    public static final String EMPLOYEE_ID_KEY = "employeeId";
    private static final String RESOURCE = "session/switch";

    private int mUserId;

    public SwitchUserSessionTask(int userId) {
        super(Request.Method.POST, RESOURCE, null);

        mUserId = userId;
        // The body, holding only employeeId, is set after the super call through setParams.
        Map<String, Object> params = new HashMap<>();
        params.put(EMPLOYEE_ID_KEY, userId);
        setParams(params);
    }

    @Override
    protected void notifyListenerOfFinish() {

        LogManager.log("Switching the session for user %s finished (task %s)", getUserId(), hashCode());

        // The session is updated before listeners run, so they already see the new server-side
        // user.
        UserSession.getInstance().setCurrentUserOnServer(getUserId());

        super.notifyListenerOfFinish();
    }

    public int getUserId() {
        return mUserId;
    }

    @Override
    protected Exception validateRestrictions() {
        return null; // disable session check
    }

    @Override
    public void execute() {
        LogManager.log("Switching the session for user %s started (task %s)", getUserId(), hashCode());

        super.execute();
    }

    @Override
    protected void notifyListenerOfError(final Exception exception) {
        LogManager.log("Switching the session for user %s failed (task %s)", getUserId(), hashCode());

        super.notifyListenerOfError(exception);
    }
}
