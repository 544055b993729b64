/*
 * Syncs company locations through the standard GET flow and reacts to changes in the current
 * company. The credit card provider is recorded in `prepareEntities` before new rows are stored.
 * After processing, the company is reloaded and compared with that recorded value and with the
 * saved partner id. A changed `accessPermissionId` resets the version of the permission rules
 * table. An optional `Callback` is told of success or error after the base listeners.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;

import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Synchronization.StandardGetTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class LocationsGetTask extends StandardGetTask {

	private static final String RESOURCE_URL = "v2/locations";

	/**
	 * Stays `Unknown` when no company existed before the sync, which blocks the merchant type
	 * broadcast.
	 */
	private DBCompany.MerchantType mMerchantType = DBCompany.MerchantType.Unknown;
	private Callback<WebTask> callback;

	public LocationsGetTask(Map<String, Object> params) {
		super(RESOURCE_URL, params, DBCompany.class);
	}

	public LocationsGetTask(Map<String, Object> params, Callback<WebTask> callback) {
		super(RESOURCE_URL, params, DBCompany.class);
		this.callback = callback;
	}

	@Override
	protected void prepareEntities() {
		super.prepareEntities();

		DBCompany oldCompany = DBCompany.currentCompany();
		if (oldCompany == null) {
			return;
		}

		mMerchantType = oldCompany.getCreditCardProvider();
	}

	@Override
	protected void onEntitiesProcessed() {
		// Clears the cache before `currentCompany` runs, so the freshly stored row is read back.
		DBCompany.clearCurrentCompanyCache();

		final DBCompany currentCompany = DBCompany.currentCompany();

		if (currentCompany != null) {
			// Both getters are called only for their effects; their results are discarded.
			currentCompany.getReceiptLogo();

			currentCompany.getReceiptFooterImage();

			// A null `resellerId` counts as partner 0. For example, a saved value of 0 and a
			// reseller id of 12 store 12, clear the completed flag and reset the partner table
			// version and cache.
			int savedPartnerId = Settings.getInt("PARTNER_ID_SETTINGS_KEY");
			int partnerId = 0;

			if (currentCompany.resellerId != null) {
				partnerId = currentCompany.resellerId;
			}

			if (savedPartnerId != partnerId) {
				Settings.putInt("PARTNER_ID_SETTINGS_KEY", partnerId);
				Settings.putBool("PARTNER_INFO_REQUEST_COMPLETED_KEY", false);

				DBTableVersion.resetVersionForEntity(DBPartner.class);
				DBPartner.clearCurrentPartnerCache();
			}

			// Broadcasts only when a provider was known before the sync and the reloaded company's
			// provider differs from it.
			if (mMerchantType != DBCompany.MerchantType.Unknown && mMerchantType != currentCompany.getCreditCardProvider()) {
				BroadcastManager.sendBroadcast(new Intent("ACTION_MERCHANT_TYPE_CHANGED"));
			}
		}

		// Runs even when there is no current company, before the base class completes.
		UpdateHelper.saveCompanySettings();

		super.onEntitiesProcessed();
	}

	@Override
	protected void notifyListenerOfFinish() {
		super.notifyListenerOfFinish();

		if(callback != null) {
			callback.onSuccess(this);
		}
	}

	@Override
	protected void notifyListenerOfError(Exception error) {
		super.notifyListenerOfError(error);

		if(callback != null) {
			callback.onError(error);
		}
	}

	@Override
	protected List<? extends SyncableEntity> processEntitiesFromArray(JSONArray dataArray) throws JSONException, IllegalAccessException, ParseException, InstantiationException {
		// Read before the base class processes the array, because processing may replace the
		// stored company.
		DBCompany oldCompany = DBCompany.currentCompany();
		List<? extends SyncableEntity> entities = super.processEntitiesFromArray(dataArray);

		// Only the returned entity with the old company's server id is checked, and the permission
		// rules version is reset at most once.
		if (oldCompany != null && entities != null && !entities.isEmpty()) {
			for (Object entity : entities) {
				DBCompany newCompany = (DBCompany) entity;
				if (Objects.equals(newCompany.serverId, oldCompany.serverId)
						&& newCompany.hasPropertyValueChanged("accessPermissionId")) {
					DBTableVersion.resetVersionForEntity(DBAccessPermissionRulesMaps.class);
					break;
				}
			}
		}

		return entities;
	}
}
