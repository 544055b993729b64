/*
 * Handles the system boot broadcast. It ignores other actions, records analytics events about the
 * boot and schedules an app launch when a saved setting asks for one. Event names add suffixes to
 * a base name for an open session, one chain and a case-study location of the current company.
 */
package com.velmeren.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.LogManager;

/**
 * Helper class to receive a notification of boot completed broadcast
 * The notification is required to launch the app automatically on device boot
 */
public class BootCompletedBroadcastReceiver extends BroadcastReceiver {
    private static final String BOOT_EVENT_NAME = "user_boot_completed";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        LogManager.log("Boot action received: %s", action);
        // Any other action delivered to this receiver stops here.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            return;
        }

        LogManager.log("+++++++++++ DEVICE BOOT COMPLETED +++++++++++");

        DeviceManager.recordAnalyticsEvent(BOOT_EVENT_NAME);
        if (UserSession.getInstance().isOpened()) {
            DeviceManager.recordAnalyticsEvent(String.format("%s_active_session", BOOT_EVENT_NAME));
        }

        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany != null) {
            // Only this one chain gets a chain-specific event, named from the enum's string form.
            if (currentCompany.getChain() == DBCompany.Chain.RUNZA) {
                DeviceManager.recordAnalyticsEvent(String.format("%s_%s", BOOT_EVENT_NAME, currentCompany.getChain()));
            }

            DBCompany.Chain.CaseStudyLocation caseStudyLocation = DBCompany.Chain.CaseStudyLocation.fromId(currentCompany.serverId);
            // fromId can return null, so the null check runs before contains.
            if (caseStudyLocation != null && DBCompany.Chain.CaseStudyLocation.ALL.contains(caseStudyLocation)) {
                DeviceManager.recordAnalyticsEvent(String.format("%s_%s", BOOT_EVENT_NAME, caseStudyLocation));
            }
        }

        // The start-on-boot flag is cleared before scheduling, so it triggers a single boot. The
        // self-ordering flag is left set and schedules a launch on every boot.
        if (Settings.getBool("APP_START_ON_BOOT") || Settings.getBool("SELF_ORDERING_ACTIVE")) {
            Settings.commitBool("APP_START_ON_BOOT", false);

            LogManager.log("Scheduling app launch on boot");
            // The launch is scheduled with a delay of 3 instead of being started directly from the
            // receiver.
            ICDevice.scheduleAppLaunchAfterDelay(context, 3);
        }
    }
}
