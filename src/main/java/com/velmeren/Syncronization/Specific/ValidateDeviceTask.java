/*
 * Validates the device with the server by posting the current device info, then applies the reply.
 * execute clears the stored backoffice time settings, and onReceivedValidJson refills them from
 * the response data and passes that data to the migration coordinator and processUpdateInfo.
 * notifyListenerOfFinish then broadcasts DEVICE_VALIDATED with the company time fields. Outside
 * display configurations, an error can instead lead to an update notice or an APP_UPDATE_REQUESTED
 * broadcast on a forced update, or to a FORCE_LOGOUT_REQUESTED broadcast on a validation error.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.Helpers.Update.Migration.MigrationRules;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ValidateDeviceTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "v1/common/device/validate";

    public static final String UPDATE_INFO_KEY = "updateInfo";
    public static final String UPDATE_FILE_NAME_KEY = "fileName";
    public static final String UPDATE_URL_KEY = "url";
    public static final String VERSION_NAME_KEY = "versionName";

    public static final String COMPANY_TIME_ZONE_ID_KEY = "companyTimeZone";
    public static final String COMPANY_TIME_KEY = "companyTime";

    public static final String DEVICE_VALIDATED = "DEVICE_VALIDATED";
    public static final String MESSAGE_KEY = "MESSAGE_KEY";

    /**
     * Left null when the response has no data object, and empty when a key is missing, since
     * optString defaults to an empty string.
     */
    private String mCompanyTimeZoneID;
    private String mCompanyTime;

    public ValidateDeviceTask() {
        super(Request.Method.POST, mResourceUrl, null);
    }

    @Override
    protected Exception validateRestrictions() {
        return null;
    }

    @Override
    public boolean allowToSkip() {
        // Display app configurations may skip this validation.
        return Settings.isDisplayAppConfig();
    }

    @Override
    protected String getRequestBody() {
        return JsonParser.toJson(DBDeviceInfo.getCurrent());
    }

    @Override
    public void execute() {
        // Timing settings are re-synchronized with the backoffice on every validation.
        Settings.removeKey("BACKOFFICE_TIMEZONE");
        Settings.removeKey("BACKOFFICE_TIME_SYNCED");
        // Clearing before the request keeps values from an earlier validation from surviving when
        // this response omits them or fails.
        super.execute();
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        logServerResponse();

        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            mCompanyTimeZoneID = data.optString(COMPANY_TIME_ZONE_ID_KEY);
            mCompanyTime = data.optString(COMPANY_TIME_KEY);

            if (!TextUtils.isEmpty(mCompanyTimeZoneID)) {
                Settings.putString("BACKOFFICE_TIMEZONE", mCompanyTimeZoneID);
            }
            if (!TextUtils.isEmpty(mCompanyTime)) {
                // Stored as true when the company time does not differ from the device clock.
                Settings.putBool("BACKOFFICE_TIME_SYNCED", !LocalizationManager.isTimeDiffersFromDevice(mCompanyTime));
            }

            MigrationCoordinator.getInstance().onDeviceValidated(data);

            processUpdateInfo(data);
        }

        // Base handling runs only after the time settings, migration callback and update info are
        // processed.
        super.onReceivedValidJson(response);
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        // Plain display configurations finish without the broadcast, while customer display
        // configurations still send it.
        if (Settings.isDisplayAppConfig() && !Settings.isCustomerDisplayAppConfig()) {
            return;
        }

        Intent intent = new Intent(DEVICE_VALIDATED);
        intent.putExtra(COMPANY_TIME_ZONE_ID_KEY, mCompanyTimeZoneID);
        intent.putExtra(COMPANY_TIME_KEY, mCompanyTime);
        BroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void notifyListenerOfError(Exception error) {
        // Display configurations report any error as a normal finish, so no update or logout
        // broadcast follows.
        if (Settings.isDisplayAppConfig()) {
            super.notifyListenerOfFinish();
            return;
        }

        super.notifyListenerOfError(error);

        if (!ICDevice.isPosTerminal() && getResponseStatus() == ICJsonTask.ResponseStatus.ForcedUpdate) {
            JSONObject json = getResponse();
            if (json != null) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // A true result means the migration coordinator handled the forced update, so
                    // nothing more is done.
                    if (MigrationCoordinator.getInstance().onForcedUpdate(data)) {
                        return;
                    }

                    // Missing or refused update info stops here, while a null response or data
                    // object skips straight to the broadcast.
                    if (!processUpdateInfo(data)) {
                        return;
                    }
                }
            }

            Intent intent = new Intent("APP_UPDATE_REQUESTED");
            intent.putExtra(MESSAGE_KEY, error.getMessage());
            BroadcastManager.sendBroadcast(intent);
        }

        if (getResponseStatus() == ICJsonTask.ResponseStatus.ValidationError) {
            BroadcastManager.sendBroadcast(
                new Intent("FORCE_LOGOUT_REQUESTED")
            );
        }
    }

    /**
     * Returns false without update info or when MigrationRules refuses the version, and true after
     * passing the version, name, file name and URL to UpdateHelper.
     */
    private boolean processUpdateInfo(JSONObject data) {
        JSONObject updateInfo = data.optJSONObject(UPDATE_INFO_KEY);
        if (updateInfo == null) {
            return false;
        }

        String fileName = updateInfo.optString(UPDATE_FILE_NAME_KEY);
        String updateFileUrl = updateInfo.optString(UPDATE_URL_KEY);
        String versionName = updateInfo.optString(VERSION_NAME_KEY);
        int versionCode = -1;
        if (!TextUtils.isEmpty(updateFileUrl)) {
            // version code is the first number found in the update URL
            Matcher matcher = Pattern.compile("\\d+").matcher(updateFileUrl);
            if (matcher.find()) {
                // Example: a URL path /files/app-215.apk with no earlier digits gives 215. With no
                // digits the code stays -1, and a digit run beyond int range makes parseInt throw.
                versionCode = Integer.parseInt(matcher.group());
            }

            if (Settings.isRegister7AppConfig() && !updateFileUrl.contains("register7")) {
                // String.replace changes every occurrence, so register-2.apk becomes
                // register7-2.apk.
                updateFileUrl = updateFileUrl.replace("register", "register7");
                fileName = fileName.replace("register", "register7");
            }
        }

        if (!MigrationRules.allowsUpdate(versionCode)) {
            LogManager.log("Update %d refused: not the due Franpos 10 migration target", versionCode);
            return false;
        }

        UpdateHelper.notifyAboutNewVersionStatus(versionCode, versionName, fileName, updateFileUrl);
        return true;
    }
}
