/*
 * Customer note sync that POSTs the caller's params to customer/notes/sync through
 * CustomersSyncTask, with DBCustomerNote as the entity class.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.Syncronization.Specific.Customer.CustomersSyncTask;

import java.util.Map;

public class CustomerNotesSyncTask extends CustomersSyncTask {

	public CustomerNotesSyncTask(Map<String, Object> params) {
		super(Request.Method.POST, "customer/notes/sync", params, DBCustomerNote.class);
	}
}
