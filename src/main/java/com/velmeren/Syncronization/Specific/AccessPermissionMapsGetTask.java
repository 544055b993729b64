/*
 * Fetches access permission rule maps with a parameterless GET on the v2 employee endpoint and
 * lets the standard get-task pipeline store them as DBAccessPermissionRulesMaps entities.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.HashMap;

public class AccessPermissionMapsGetTask extends StandardGetTask {

	public AccessPermissionMapsGetTask() {
		super(Request.Method.GET, "v2/employee/accessPermissionRulesMaps", new HashMap<String, Object>(), DBAccessPermissionRulesMaps.class);
	}
}
