package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.Syncronization.Specific.Customer.CustomersSyncTask;

import java.util.Map;

/**
 * Syncs DBCustomerAddress rows through customer/addresses/sync using the shared customer sync
 * flow.
 */
public class CustomerAddressesSyncTask extends CustomersSyncTask {

	public CustomerAddressesSyncTask(Map<String, Object> params) {
		super(1, "customer/addresses/sync", params, DBCustomerAddress.class);
	}
}
