/*
 * Shows the splash screen, sets orientation by device type, prepares the device and update
 * helpers, and decides whether to open the root page directly or check for updates first. The
 * first onStart registers two broadcast receivers and runs the decision: a session that fails to
 * restore, a company id of 0 or the white-label flag skips the check. The version-status receiver
 * then either shows the update dialog or opens the root page. openRootPage finishes this activity
 * before starting RootActivity and ignores later calls. Receivers stay registered until onDestroy,
 * which also tears down UpdateManager and DeviceManager.
 */
package com.velmeren.UI.SplashPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.Update.AppUpdateDialogFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;

public class SplashActivity extends AppCompatActivity {
    /**
     * Stores the received version, name and URL in UpdateManager, then either shows the update
     * dialog, whose listener opens the root page, or opens the root page directly.
     */
    private final BroadcastReceiver mNewAppVerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateManager.setNewAppVersion(intent.getStringExtra("NEW_APP_VER_INFO"), intent.getStringExtra("NEW_APP_NAME_INFO_KEY"), intent.getStringExtra("NEW_APP_URL_INFO_KEY"));
            if (UpdateManager.isNewVersionAvailable()) {
                AppUpdateDialogFragment.EventListener listener = () -> openRootPage();
                AppUpdateDialogFragment.show(getSupportFragmentManager(), listener);
            } else {
                openRootPage();
            }
        }
    };

    /**
     * Turns permission requests sent as broadcasts into system permission prompts; a missing
     * request id becomes 0, and a null or empty list is ignored.
     */
    protected BroadcastReceiver mRuntimePermissionRequestListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int requestID = intent.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0);
            String[] permissions = intent.getStringArrayExtra("EXTRA_RUNTIME_PERMISSIONS_LIST");

            if ( permissions != null && permissions.length > 0 )
                ActivityCompat.requestPermissions(SplashActivity.this, permissions, requestID);
        }
    };

    /**
     * Stops onStart from registering the receivers and starting the check again when the activity
     * returns to the foreground; the flag belongs to this instance, so a recreated activity starts
     * over.
     */
    private boolean mUpdateCheckStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones stay in portrait; tablets and customer displays use landscape
        if (ICDevice.isTablet() == false && Settings.isCustomerDisplayAppConfig() == false) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.activity_splash);

        DeviceManager.setup(this);
        UpdateManager.setup();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!mUpdateCheckStarted) {
            mUpdateCheckStarted = true;
            setObservingBroadcasts(true);

            checkForUpdates();
        }
    }

    /**
     * True registers both receivers and false unregisters them, so the two are always switched
     * together.
     */
    public void setObservingBroadcasts( boolean value )
    {
        BroadcastManager.observeBroadcast(value, "NEW_APP_VER_STATUS_CHANGED", mNewAppVerStatusReceiver);
        BroadcastManager.observeBroadcast(value, "RUNTIME_PERMISSION_REQUEST", mRuntimePermissionRequestListener);
    }

    @Override
    protected void onDestroy() {

        UpdateManager.onDestroy();

        setObservingBroadcasts( false );
        DeviceManager.onDestroy(this);
        super.onDestroy();
    }

    private void checkForUpdates() {
        boolean isAuthorized = UserSession.getInstance().restore();
        if (!isAuthorized) {
            openRootPage();
        } else {
            // A company id of 0 counts as no registered app; either that or the white-label flag
            // skips the update check.
            boolean hasRegisteredApp = UserSession.getInstance().getCurrentCompanyId() != 0;
            boolean isWhiteLabelApp = Settings.getBool("PARTNER_IS_WHITE_LABEL_KEY");
            if (!hasRegisteredApp || isWhiteLabelApp) {
                openRootPage();
            } else {
                // Only onError is overridden, so on a failed check the root page opens with no
                // update prompt.
                UpdateHelper.checkForUpdates(new Callback<Object>() {
                    @Override
                    public void onError(Exception ex) {
                        openRootPage();
                    }
                });
            }
        }
    }

    private void openRootPage() {
        // The receiver stays registered until onDestroy: a later version status (the root page's own
        // device validation) must not open the root page a second time.
        if (isFinishing()) {
            return;
        }
        // finish runs before startActivity so that isFinishing returns true on any later call,
        // making a second call a no-op.
        finish();
        startActivity(new Intent(this, RootActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults decides the outcome, and an empty array counts as
        // denied.
        UpdateManager.handlePermissionAccess(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
}
