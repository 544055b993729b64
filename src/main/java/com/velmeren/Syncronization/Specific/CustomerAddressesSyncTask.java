/*
 * Customer address sync that POSTs the caller's params to customer/addresses/sync through
 * CustomersSyncTask, with DBCustomerAddress as the entity class.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.Syncronization.Specific.Customer.CustomersSyncTask;

import java.util.Map;

public class CustomerAddressesSyncTask extends CustomersSyncTask {

	public CustomerAddressesSyncTask(Map<String, Object> params) {
		super(Request.Method.POST, "customer/addresses/sync", params, DBCustomerAddress.class);
	}
}
