package com.velmeren.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmeren.isskit.Helpers.LogManager;

/**
 * Called by the launcher once the partner's home-screen shortcut is pinned; the home screen is
 * then shown when the request asked for it.
 */
public class ShortcutCreationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.log("Home-screen shortcut pinned");
        if (intent.getBooleanExtra("EXTRA_SHOW_HOME_SCREEN", false)) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(homeIntent);
        }
    }
}
