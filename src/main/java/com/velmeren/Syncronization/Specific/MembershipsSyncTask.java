/*
 * Syncs membership records through the customer sync flow, posting the caller's extra parameters
 * to memberships/sync and storing the results as DBMembershipInfo.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.Syncronization.Specific.Customer.CustomersSyncTask;

import java.util.Map;

public class MembershipsSyncTask extends CustomersSyncTask {
    public MembershipsSyncTask(Map<String, Object> additionalParams) {
        super(Request.Method.POST, "memberships/sync", additionalParams, DBMembershipInfo.class);
    }
}
