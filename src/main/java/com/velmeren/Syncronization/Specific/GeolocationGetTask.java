/*
 * Asks the server to geolocate an IP address and hands the parsed result to one optional listener.
 * The constructor builds the query parameters, and `execute` logs the request before sending it.
 * Every response is logged in `setResponse`. The result then reaches the listener by one of two
 * paths: `onError` reports a failure with the exception message, and `onReceivedValidJson` maps
 * the `data` object onto the nested `Response` and `Address` classes.
 */
package com.velmeren.Syncronization.Specific;

import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GeolocationGetTask extends AuthenticatedJsonTask {
	private static final String RESOURCE_URL = "common/geolocation/ip";

	private final GeolocationCompletionListener mListener;

	public GeolocationGetTask(String ipAddress, GeolocationCompletionListener listener) {
		super(Request.Method.GET, RESOURCE_URL, prepareParams(ipAddress));

		mListener = listener;
	}

	/**
	 * A null or empty address sends no parameter map at all, not a map with an empty value.
	 */
	private static Map<String, Object> prepareParams(String ipAddress) {
		if (TextUtils.isEmpty(ipAddress)) {
			return null;
		}

		Map<String, Object> params = new HashMap<>();
		params.put("ipAddress", ipAddress);
		return params;
	}

	@Override
	public void execute() {
		LogManager.log("Executing %s,\nparams: %s", this, getParamsJsonString());
		super.execute();
	}

	@Override
	public void setResponse(JSONObject jsonResponse) {
		logServerResponse();

		super.setResponse(jsonResponse);
	}

	@Override
	protected void onError(Exception error) {
		notifyCompletionListeners(false, error.getMessage(), null);
	}

	@Override
	protected void onReceivedValidJson(JSONObject json) {
		LogManager.log("Geolocation response received: %s", json);

		// A missing `data` object still counts as success, but the listener receives a null
		// response.
		JSONObject jsonData = json.optJSONObject("data");

		notifyCompletionListeners(true, null,
				jsonData != null ? JsonParser.fromJson(jsonData, Response.class) : null
		);
	}

	private void notifyCompletionListeners(boolean success, String message, Response data) {
		if (mListener != null) {
			mListener.onCompleted(success, message, data);
		}
	}

	public interface GeolocationCompletionListener {
		void onCompleted(boolean success, String message, Response response);
	}

	/**
	 * Filled by `JsonParser` from the `data` object, so the public field names must match the JSON
	 * keys.
	 */
	public static class Response {
		public static class Address {
			public String city;
			public String country;
			public String countryCode;
			public String stateProvince;
			public String stateProvinceCode;
			public String zipPostal;
			public Double latitude;
			public Double longitude;

			@Override
			public String toString() {
				return String.format("%s:city:%s:country:%s:countryCode:%s:stateProvince:%s:stateProvinceCode:%s:zipPostal:%s:latitude:%s:longitude:%s",
						super.toString(), city, country, countryCode, stateProvince, stateProvinceCode, zipPostal, latitude, longitude);
			}
		}

		public String ipAddress;
		public Address address;

		@Override
		public String toString() {
			return String.format(
					"%s:ipAddress:%s:address:{%s}",

					super.toString(),
					ipAddress,
					address != null ? address.toString() : "empty"
			);
		}
	}
}
