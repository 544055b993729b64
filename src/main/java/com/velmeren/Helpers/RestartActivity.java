/*
 * Relaunches the app's launch activity in a fresh task that replaces the current one, then
 * finishes and ends this process.
 */
package com.velmeren.Helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velmeren.isskit.Helpers.LogManager;

public class RestartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logging failure is swallowed so the relaunch still happens.
        try { LogManager.log("RestartActivity: relaunching main process"); } catch (Exception e) {}
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
        // Ends the whole process hosting this activity, not only the activity.
        Runtime.getRuntime().exit(0);
    }
}
