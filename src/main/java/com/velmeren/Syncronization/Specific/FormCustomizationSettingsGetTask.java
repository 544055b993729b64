/*
 * Fetches form field settings through the standard sync GET flow, then clears the cached
 * DBFormFieldSettings before the base class finishes processing.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.Map;

public class FormCustomizationSettingsGetTask extends StandardGetTask {

	public FormCustomizationSettingsGetTask(Map<String, Object> params) {
		super("v2/locations/formcustomization/settings", params, DBFormFieldSettings.class);
	}

	@Override
	protected void onEntitiesProcessed() {
		// Cleared first, so later reads reload the freshly synced rows and not stale cached ones.
		DBFormFieldSettings.clearCache();

		super.onEntitiesProcessed();
	}
}
