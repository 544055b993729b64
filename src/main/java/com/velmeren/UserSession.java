package com.velmeren;

import android.content.Intent;
import android.text.TextUtils;

import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.Specific.SwitchUserSessionTask;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.WebTask;

/**
 * The signed-in session: the back-office session key, the current employee and the current
 * company (location), whose database is the connected one. It is kept in the settings, so a
 * restarted app restores it.
 */
public class UserSession {
    public static final String SESSION_OPEN_EVENT = "SESSION_OPEN_EVENT";
    public static final String SESSION_CLOSE_EVENT = "SESSION_CLOSE_EVENT";
    public static final String SESSION_RESTORED_EVENT = "SESSION_RESTORED_EVENT";
    public static final String COMPANY_WILL_SWITCH_EVENT = "COMPANY_WILL_SWITCH_EVENT";
    public static final String COMPANY_DID_SWITCH_EVENT = "COMPANY_DID_SWITCH_EVENT";
    public static final String USER_DID_SWITCH_ON_DEVICE_EVENT = "USER_DID_SWITCH_ON_DEVICE_EVENT";
    public static final String USER_DID_SWITCH_ON_SERVER_EVENT = "USER_DID_SWITCH_ON_SERVER_EVENT";
    public static final String USER_SWITCH_ON_SERVER_FAILED_EVENT = "USER_SWITCH_ON_SERVER_FAILED_EVENT";

    // Global keys of the settings (see Settings.shouldUseGlobalKey).
    private static final String SESSION_KEY = "sessionKey";
    private static final String CURRENT_USER_ID_KEY = "currentUserIdKey";
    private static final String CURRENT_COMPANY_ID_KEY = "currentCompanyIdKey";
    private static final String IS_RESELLER_LOGGED_KEY = "IS_RESELLER_LOGGED";

    private static UserSession sInstance;

    private String mSessionKey;
    private int mCurrentUserId;
    private int mCurrentCompanyId;
    private boolean mIsResellerLogin;
    /**
     * The employee the back-office session acts for, 0 before any switch; not kept across
     * restarts.
     */
    private int mCurrentUserOnServer;

    public static synchronized UserSession getInstance() {
        if (sInstance == null) {
            sInstance = new UserSession();
            sInstance.load();
        }
        return sInstance;
    }

    private void load() {
        mSessionKey = Settings.getString(SESSION_KEY, null);
        mCurrentUserId = Settings.getInt(CURRENT_USER_ID_KEY, 0);
        mCurrentCompanyId = Settings.getInt(CURRENT_COMPANY_ID_KEY, 0);
        mIsResellerLogin = Settings.getBool(IS_RESELLER_LOGGED_KEY, false);
    }

    public boolean isOpened() {
        return !TextUtils.isEmpty(mSessionKey);
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    /**
     * Opens the session with the key the back office gave at login.
     */
    public void open(String sessionKey) {
        forceOpen(sessionKey);
        LogManager.log("Session opened");
        BroadcastManager.sendBroadcast(new Intent(SESSION_OPEN_EVENT));
    }

    /**
     * Takes over the session key without announcing it, e.g. the key a display device receives
     * from its register.
     */
    public void forceOpen(String sessionKey) {
        mSessionKey = sessionKey;
        Settings.commitString(SESSION_KEY, sessionKey);
    }

    /**
     * Ends the session: the key, the employee and the reseller flag are forgotten. The company
     * stays, since the device stays at its location.
     */
    public void close() {
        mSessionKey = null;
        mIsResellerLogin = false;
        mCurrentUserOnServer = 0;
        Settings.commitString(SESSION_KEY, null);
        Settings.commitBool(IS_RESELLER_LOGGED_KEY, false);
        // No user switch is announced: the session close is.
        mCurrentUserId = 0;
        Settings.commitInt(CURRENT_USER_ID_KEY, 0);
        DBEmployee.clearCurrentUserCache();

        LogManager.log("Session closed");
        BroadcastManager.sendBroadcast(new Intent(SESSION_CLOSE_EVENT));
    }

    /**
     * Reads the session kept in the settings and, when there is one, connects the database of its
     * company.
     *
     * @return true when a session was restored
     */
    public boolean restore() {
        load();
        if (!isOpened()) {
            return false;
        }

        DBManager.connectToCompanyDB(mCurrentCompanyId);
        LogManager.log("Session restored for company %d, user %d", mCurrentCompanyId, mCurrentUserId);
        BroadcastManager.sendBroadcast(new Intent(SESSION_RESTORED_EVENT));
        return true;
    }

    public int getCurrentUserId() {
        return mCurrentUserId;
    }

    /**
     * @param userId server id of the employee; null means none
     */
    public void setCurrentUserId(Integer userId) {
        int newUserId = userId != null ? userId : 0;
        boolean changed = newUserId != mCurrentUserId;
        mCurrentUserId = newUserId;
        Settings.commitInt(CURRENT_USER_ID_KEY, newUserId);
        if (changed) {
            // The cached current employee belongs to the previous id; it is dropped before
            // listeners read the new one.
            DBEmployee.clearCurrentUserCache();
            BroadcastManager.sendBroadcast(new Intent(USER_DID_SWITCH_ON_DEVICE_EVENT));
        }
    }

    public int getCurrentCompanyId() {
        return mCurrentCompanyId;
    }

    /**
     * Sets the company without changing the connected database.
     *
     * @param companyId server id of the company; null means none
     */
    public void setCurrentCompanyId(Integer companyId) {
        mCurrentCompanyId = companyId != null ? companyId : 0;
        Settings.commitInt(CURRENT_COMPANY_ID_KEY, mCurrentCompanyId);
    }

    /**
     * Makes the company the current one and connects its database. Listeners hear of the switch
     * before (to stop what works on the old company's data) and after it.
     */
    public void setCurrentCompanyIdAndSwitchDatabase(Integer companyId) {
        LogManager.log("Switching to company %s", companyId);
        BroadcastManager.sendBroadcast(new Intent(COMPANY_WILL_SWITCH_EVENT));

        setCurrentCompanyId(companyId);
        DBManager.connectToCompanyDB(mCurrentCompanyId);

        BroadcastManager.sendBroadcast(new Intent(COMPANY_DID_SWITCH_EVENT));
    }

    public boolean isResellerLogin() {
        return mIsResellerLogin;
    }

    public void setIsResellerLogin(boolean isResellerLogin) {
        mIsResellerLogin = isResellerLogin;
        Settings.commitBool(IS_RESELLER_LOGGED_KEY, isResellerLogin);
    }

    public int getCurrentUserOnServer() {
        return mCurrentUserOnServer;
    }

    public void setCurrentUserOnServer(int userId) {
        mCurrentUserOnServer = userId;
        BroadcastManager.sendBroadcast(new Intent(USER_DID_SWITCH_ON_SERVER_EVENT));
    }

    /**
     * Asks the back office to let the session act for the employee. The task records the switch
     * once it has succeeded (setCurrentUserOnServer); a failure is announced.
     */
    public void switchUserOnServer(int userId) {
        SwitchUserSessionTask task = new SwitchUserSessionTask(userId);
        task.setListener(new WebTask.WebTaskListener() {
            @Override
            public void onTaskStarted(WebTask webTask) {
            }

            @Override
            public void onTaskDataPageChanged(WebTask webTask, int page, int totalPages) {
            }

            @Override
            public void onTaskProgressChanged(WebTask webTask, float progress) {
            }

            @Override
            public void onTaskFinished(WebTask webTask) {
            }

            @Override
            public void onTaskFailed(WebTask webTask, Exception error) {
                BroadcastManager.sendBroadcast(new Intent(USER_SWITCH_ON_SERVER_FAILED_EVENT));
            }
        });
        task.execute();
    }
}
