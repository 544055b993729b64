/*
 * Fetches a customer's Astro rewards from the server, caches them in static fields tied to one
 * customer, and derives a per-program list from that cache. requestAstroRewards answers from the
 * cache when the parent-or-self customer matches; otherwise it clears the cache and queues a
 * scenario that first uploads the customer and then fetches rewards. Only a successful fetch
 * refills the cache, and getAstroPrograms returns cached programs only for that same customer.
 */
package com.velmeren.Syncronization.Managers;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.Astro.GetAstroRewardsTask;
import com.velmeren.Syncronization.Specific.SingleCustomerPutTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class AstroRewardsSyncManager extends ICSyncManager {
    private static final String SHOW_FREQUENT_FEEDER_PROGRESS = "SHOW_FREQUENT_FEEDER_PROGRESS";
    /**
     * Parent-or-self customer that both caches belong to; clearCache resets all three statics
     * together.
     */
    private static DBCustomer sTargetCustomer;
    private static List<GetAstroRewardsTask.AstroReward> sAstroRewardsCache;
    private static List<GetAstroRewardsTask.AstroReward> sAstroProgramsCache;

    public static boolean showFrequentFeederProgress() {
        DBCompany currentCompany = DBCompany.currentCompany();

        // Requires Astro integration on the current company; the user setting defaults to true
        // when never stored.
        return (currentCompany != null && currentCompany.enableAstroIntegration) &&
                Settings.getBool(SHOW_FREQUENT_FEEDER_PROGRESS, true);
    }

    public static void setShowFrequentFeederProgress(boolean showFrequentFeederProgress) {
        Settings.putBool(SHOW_FREQUENT_FEEDER_PROGRESS, showFrequentFeederProgress);
    }

    public static void clearCache() {
        sTargetCustomer = null;
        sAstroProgramsCache = null;
        sAstroRewardsCache = null;
    }

    public static List<GetAstroRewardsTask.AstroReward> getAstroPrograms(@Nullable DBCustomer targetCustomer) {
        if (sAstroProgramsCache != null &&
                !sAstroProgramsCache.isEmpty() &&
                sTargetCustomer != null &&
                targetCustomer != null) {
            // Callers may pass a child customer, so its parent-or-self is compared, matching how
            // requestAstroRewards stores the key; a mismatch or empty cache gives a fresh empty
            // list.
            if(sTargetCustomer.equals(targetCustomer.getParentOrSelf())) {
                return sAstroProgramsCache;
            }
        }

        return new ArrayList<>();
    }

    private static void updateAstroPrograms() {
        if (sAstroRewardsCache == null || sAstroRewardsCache.isEmpty()) {
            return;
        }

        Map<String, GetAstroRewardsTask.AstroReward> programs = new HashMap<>();

        for (GetAstroRewardsTask.AstroReward reward : sAstroRewardsCache) {
            GetAstroRewardsTask.AstroReward savedValue = programs.get(reward.programName);
            // Keeps the reward with the smallest currentQuantity per program name; e.g. rewards
            // A/5, A/2, B/3 give programs A/2 and B/3, and ties keep the first seen.
            if (savedValue == null || reward.currentQuantity < savedValue.currentQuantity) {
                programs.put(reward.programName, reward);
            }
        }

        sAstroProgramsCache = new ArrayList<>(programs.values());
    }

    private static ICSyncScenario requestAstroRewardsSyncScenario(DBCustomer customer, TaskWithResultCompletionListener<List<GetAstroRewardsTask.AstroReward>> listener) {
        ICSyncScenario syncScenario = new ICSyncScenario();

        syncScenario.addTask(new SingleCustomerPutTask(customer, null) {
            @Override
            protected void onError(Exception error) {
                super.onError(error);
                // A failed upload reports failure to the listener with the upload's message and no
                // result.
                listener.onCompleted(this, false, error.getMessage(), null);
            }
        });


        syncScenario.addTask(new GetAstroRewardsTask(customer, (task, success, errorMessage, result) -> {
            if (success) {
                // The cache is filled before the listener runs, so the listener already sees the
                // new programs.
                sTargetCustomer = customer;
                sAstroRewardsCache = result;
                updateAstroPrograms();
            }

            listener.onCompleted(task, success, errorMessage, result);
        }));

        return syncScenario;
    }

    public static void requestAstroRewards(DBCustomer targetCustomer, TaskWithResultCompletionListener<List<GetAstroRewardsTask.AstroReward>> completionListener) {
        DBCustomer customer = targetCustomer.getParentOrSelf();

        if (sTargetCustomer != null && sTargetCustomer.equals(customer)) {
            // A cache hit reports success with a null task and no network call.
            completionListener.onCompleted(null, true, null, sAstroRewardsCache);
            return;
        }

        // Clearing first means a failed request leaves no data from a different customer behind.
        clearCache();

        AstroRewardsSyncManager syncManager = new AstroRewardsSyncManager();
        syncManager.addSyncScenario(requestAstroRewardsSyncScenario(customer, completionListener));
    }
}
