/*
 * Reuses the booking sync and its broadcast, but leaves the stored row version unchanged and adds
 * version=1 to the request parameters before each HTTP request.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.isskit.DB.SyncableEntity;

import java.util.Map;

public class BookingRefreshGetTask extends BookingGetTask {

	public BookingRefreshGetTask(String resourceUrl, Map<String, Object> params, Class<? extends SyncableEntity> outputEntityType) {
		super(resourceUrl, params, outputEntityType);
	}

	@Override
	protected void updateRowVersion(Long rowVersion) {
		// Row version is left unchanged by this task
	}

	@Override
	protected void performHttpRequest() {
		// The shared parameter map is changed in place; put replaces the old entry, so repeated
		// requests keep a single version key.
		getParams().put("version", 1);
		super.performHttpRequest();
	}

}
