/*
 * Customer icon sync that POSTs the caller's params to customer/icons/sync through
 * CustomersSyncTask, with DBCustomerCustomIcon as the entity class.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomerCustomIcon;
import com.velmeren.Syncronization.Specific.Customer.CustomersSyncTask;

import java.util.Map;

public class CustomerCustomIconsSyncTask extends CustomersSyncTask {

	public CustomerCustomIconsSyncTask(Map<String, Object> params) {
		super(Request.Method.POST, "customer/icons/sync", params, DBCustomerCustomIcon.class);
	}

	/**
	 * Clears the DBCustomIcon cache once the synced entities are processed.
	 */
	@Override
	protected void onEntitiesProcessed() {
		DBCustomIcon.clearCache();
	}
}
