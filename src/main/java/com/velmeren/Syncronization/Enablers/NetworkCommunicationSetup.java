/*
 * Supplies the global hooks the web layer consults around requests: a check that can veto syncing,
 * a persisted offline flag and extra request headers. The offline flag is written by
 * onOfflineModeChanged and read back from Settings by isInOfflineMode, so it outlives the
 * callback.
 */
package com.velmeren.Syncronization.Enablers;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.HashMap;
import java.util.Map;

public class NetworkCommunicationSetup implements WebTask.GlobalSetup {
    public static final String OFFLINE_MODE = "OFFLINE_MODE";

    @Override
    public Exception validateRestrictions() {
        // Reseller logins and POS terminals skip the clock check entirely; for others a missing
        // BACKOFFICE_TIME_SYNCED key counts as allowed, and only a stored false blocks syncing.
        if (!UserSession.getInstance().isResellerLogin() && !ICDevice.isPosTerminal()) {
            if (Settings.hasKey("BACKOFFICE_TIME_SYNCED")) {
                if (!Settings.getBool("BACKOFFICE_TIME_SYNCED")) {
                    return new Exception(LocalizationManager.getString(com.velmeren.R.string.no_sync_allowed_with_wrong_time));
                }
            }
        }

        return null;
    }

    @Override
    public void onOfflineModeChanged(boolean isDetected) {
        Settings.putBool(OFFLINE_MODE, isDetected);
    }

    public static boolean isInOfflineMode() {
        return Settings.getBool(OFFLINE_MODE);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        // No header is added without a current company or before it has a server id, so the
        // returned map may be empty.
        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany != null && currentCompany.serverId != null) {
            headers.put("CompanyId", String.valueOf(currentCompany.serverId));
        }

        return headers;
    }
}
