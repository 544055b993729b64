/*
 * Tracks the device's location and derives a postal code from it, but only while the current
 * company's getParentOrSelf() has saveOrderZipPostal set. setup clears any old listener, starts an
 * IP-based geolocation lookup and then calls start. start gets the location service, asks for
 * location permission once and, once permission is granted, reads the last known fix and registers
 * for a single update. Each new fix is reverse-geocoded with the platform Geocoder first, then
 * with a web geocoding request if that gives nothing. All results go into one shared static
 * LocationInfo, and getPostalCode reads it through a fixed order of fallbacks.
 */
package com.velmeren.Devices;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Syncronization.Specific.GeolocationGetTask;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.JsonTask;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationHelper {
    public static final String LOG_PREFIX = "LocationHelper";
    /**
     * Action of the broadcast sent when an Adyen terminal has GPS off or lacks location
     * permission.
     */
    public static final String LOCATION_ACCESS_REQUEST_ACTION = "LOCATION_ACCESS_REQUEST_ACTION";

    /**
     * Sent with the permission request and matched again in handlePermissionAccess to pick out
     * this helper's result.
     */
    public static final int PERMISSION_REQUEST_CODE = 118;

    /**
     * Serves both as the minimum interval between updates and as the age after which a fix is
     * stale: 60 * 60 * 1000 = 3,600,000 ms.
     */
    public static final long DEFAULT_UPDATE_TIME = 60 * 60 * 1000; // 60 min
    public static final float DEFAULT_UPDATE_DISTANCE = 500; // 500 meters

    /**
     * Null until start gets the service; stop, getLocationProvider and isGpsProviderEnabled each
     * check for null before using it.
     */
    private static LocationManager sLocationManager;
    /**
     * Makes the permission dialog appear at most once per process; later start calls return early
     * while permission is still missing.
     */
    private static boolean sPermissionRequested = false;
    /**
     * One shared instance that getLastLocation hands out and that the listener and the async
     * lookups update in place.
     */
    private static final LocationInfo sLocationInfo = new LocationInfo();

    /**
     * Holds two independent sources: the device fix (location, zipCode) and the IP lookup
     * (ipAddress, postalCode, latitude, longitude).
     */
    public static class LocationInfo {
        public Location location;
        public String ipAddress;
        public String postalCode;
        public String zipCode;
        public Double latitude;
        public Double longitude;

        public void setLocation(Location location) {
            this.location = location;
            // Clearing the IP postal code makes shouldRequestNewData true again, so the next
            // requestGeolocationDataIfNeeded call refetches; zipCode is kept until a new lookup
            // replaces it.
            this.postalCode = null; // reset previous value
        }

        public void setLocationData(GeolocationGetTask.Response responseInfo) {
            if (responseInfo == null) {
                return;
            }

            // Coordinates, IP and postal code are overwritten together from one response; a null
            // response leaves every field unchanged.
            this.latitude = responseInfo.address.latitude;
            this.longitude = responseInfo.address.longitude;
            this.ipAddress = responseInfo.ipAddress;
            this.postalCode = responseInfo.address.zipPostal;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        /**
         * True while either IP-lookup field is null or empty; this decides whether
         * requestGeolocationDataIfNeeded calls out.
         */
        public boolean shouldRequestNewData() {
            return TextUtils.isEmpty(this.ipAddress) || TextUtils.isEmpty(this.postalCode);
        }

        /**
         * Stale when there is no fix or the fix is older than DEFAULT_UPDATE_TIME; a fix taken 90
         * minutes ago gives 5,400,000 > 3,600,000, so true.
         */
        public boolean shouldRequestNextLocation() {
            return this.location == null ||
                    System.currentTimeMillis() - this.location.getTime() > DEFAULT_UPDATE_TIME;
        }

        /**
         * Picks a value in this order: the device-derived zipCode, then the IP postalCode, then
         * null on Adyen terminals, otherwise the current company's zip, or null when there is no
         * company.
         */
        public String getPostalCode() {
            LogManager.logWithPrefix(LOG_PREFIX, "Get zip code -> GET [zip=%s], [postal=%s]", this.zipCode, postalCode);
            if (!TextUtils.isEmpty(this.zipCode)) {
                LogManager.logWithPrefix(LOG_PREFIX, "Get zip code -> ZIP [zip=%s]", this.zipCode);
                return this.zipCode;
            } else if (!TextUtils.isEmpty(this.postalCode)) {
                LogManager.logWithPrefix(LOG_PREFIX, "Get zip code -> GET POSTAL [postal=%s]", this.postalCode);
                return this.postalCode;
            } else if (ICDevice.isAdyenPosTerminal()) {
                LogManager.logWithPrefix(LOG_PREFIX, "Get zip code -> [null] (no location on Adyen terminal)");
                return null;
            }

            DBCompany company = DBCompany.currentCompany();

            if (company == null) {
                return null;
            } else {
                LogManager.logWithPrefix(LOG_PREFIX, "Get zip code -> GET Company [zip=%s]", company.zip);
                return company.zip;
            }
        }

        /**
         * A device fix takes precedence over IP-lookup coordinates; the result is null when
         * neither has been set. getLongitude uses the same precedence.
         */
        public Double getLatitude() {
            if (this.location != null) {
                return this.location.getLatitude();
            }
            return this.latitude;
        }

        public Double getLongitude() {
            if (this.location != null) {
                return this.location.getLongitude();
            }
            return this.longitude;
        }
    }

    /* Initialization */

    public static void setup() {
        // Removes any listener left from an earlier run before the enabled check, so a disabled
        // feature ends up with no active updates.
        stop();

        if (!LocationHelper.isEnabled()) {
            return;
        }

        // The IP lookup does not depend on location permission, so a postal code can still arrive
        // when access is denied.
        LocationHelper.requestGeolocationDataIfNeeded();
        LocationHelper.start(ActivityManagerBase.getApplicationContext());
    }

    public static void start(Context context) {
        if (!isEnabled()) {
            return;
        }

        sLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (sLocationManager == null) {
            return;
        }

        // On first denial this fires the permission request and returns; the flow picks up again
        // in handlePermissionAccess once the user answers.
        if (!LocationHelper.requestPermissionsIfNeeded()) {
            return;
        }

        LocationHelper.requestLastLocation();
    }

    /* Permission Handling */

    private static boolean requestPermissionsIfNeeded() {
        if (isPermissionGranted()) {
            return true;
        }

        if (sPermissionRequested) {
            LogManager.logWithPrefix(LOG_PREFIX, "Permissions is denied");
            return false;
        }

        sPermissionRequested = true;

        BroadcastManager.requestPermissions(PERMISSION_REQUEST_CODE, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        });

        return false;
    }

    private static boolean isPermissionGranted() {
        return ActivityManagerBase.checkApplicationPermissions(new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        });
    }

    /* Get location */

    private static void requestLastLocation() {
        LogManager.logWithPrefix(LOG_PREFIX, "All providers %s", sLocationManager.getAllProviders());
        LogManager.logWithPrefix(LOG_PREFIX, "All enabled providers %s", sLocationManager.getProviders(true));

        String locationProvider = getLocationProvider();
        if (locationProvider == null) {
            LogManager.logWithPrefix(LOG_PREFIX, "Location provider is missing");
            return;
        }

        LogManager.logWithPrefix(LOG_PREFIX,
                "Selected location provider [%s], [active=%s]",
                locationProvider,
                sLocationManager.isProviderEnabled(locationProvider));

        // Null when the provider has no cached fix; LocationInfo then keeps its previous location.
        Location location = sLocationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            setLastLocation(location);
        }

        try {
            // Drops any registration from an earlier call before adding the new one, so the
            // listener is tied only to the provider chosen now.
            stop();

            sLocationManager.requestLocationUpdates(locationProvider,
                    DEFAULT_UPDATE_TIME, DEFAULT_UPDATE_DISTANCE, sLocationListener);
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    /**
     * Prefers GPS when it is present and enabled; otherwise asks for the best enabled provider
     * with fine accuracy, medium power and cost allowed, which can return null.
     */
    private static String getLocationProvider() {
        if (sLocationManager == null) {
            return null;
        }

        if (isGpsProviderEnabled()) {
            return LocationManager.GPS_PROVIDER;
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setCostAllowed(true);

        return sLocationManager.getBestProvider(criteria, true);
    }

    /**
     * Checks that the provider exists before asking whether it is enabled; false while the manager
     * is unset.
     */
    public static boolean isGpsProviderEnabled() {
        return sLocationManager != null &&
                 sLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) &&
                 sLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Acts only on Adyen terminals with the feature enabled: broadcasts the access prompt and
     * returns true when GPS is off or permission is missing, otherwise returns false.
     */
    public static boolean showLocationAccessAlertIfNeeded() {
        if (!LocationHelper.isEnabled() || !ICDevice.isAdyenPosTerminal()) {
            return false;
        }

        if (isGpsProviderEnabled() && isPermissionGranted()) {
            return false;
        }

        LocationHelper.showLocationAccessAlert();

        return true;
    }

    private static void showLocationAccessAlert() {
        BroadcastManager.sendBroadcast(new Intent(LOCATION_ACCESS_REQUEST_ACTION));
    }

    /**
     * Uses the same guards as showLocationAccessAlertIfNeeded before opening the system location
     * settings.
     */
    public static void openGpsSettings() {
        if (!LocationHelper.isEnabled() || !ICDevice.isAdyenPosTerminal()) {
            return;
        }

        if (isGpsProviderEnabled() && isPermissionGranted()) {
            return;
        }

        try {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    .putExtra("hide_home_as_up", true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ActivityManagerBase.getApplicationContext().startActivity(settingsIntent);
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    /**
     * Returns whether the request code is this helper's. With the feature disabled it still claims
     * its own code but does nothing. On a grant it goes straight to requestLastLocation, using the
     * manager that start already set.
     */
    public static boolean handlePermissionAccess(int requestCode, boolean isPermissionGranted) {
        boolean isLocationRequest = requestCode == PERMISSION_REQUEST_CODE;
        if (!LocationHelper.isEnabled()) {
            return isLocationRequest;
        }

        if (!isLocationRequest) {
            return false;
        }

        if (isPermissionGranted) {
            LocationHelper.requestLastLocation();
        }

        return true;
    }

    /* Listener */

    private static final LocationListener sLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LogManager.logWithPrefix(LOG_PREFIX,
                    "Received a new location: [latitude=%s], [longitude=%s], [time=%s]",
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getTime());

            setLastLocation(location);
            stop();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogManager.logWithPrefix(LOG_PREFIX, "Status changed {%s}, [code=%s]", provider, status);
        }

        @Override
        public void onProviderEnabled(String s) {
            LogManager.logWithPrefix(LOG_PREFIX, "Provider {%s} is enabled", s);
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogManager.logWithPrefix(LOG_PREFIX, "Provider {%s} is disabled", provider);
        }
    };

    /**
     * Does nothing until start has set the manager.
     */
    public static void stop() {
        if (sLocationManager == null) {
            return;
        }

        LogManager.logWithPrefix(LOG_PREFIX, "Remove listener from Location manager");
        sLocationManager.removeUpdates(sLocationListener);
    }

    /* Location data */

    private static void setLastLocation(Location location) {
        sLocationInfo.setLocation(location);

        if (location == null) {
            LogManager.logWithPrefix(LOG_PREFIX, "Get zip code -> Location is missing");
            return;
        }

        final String zipCode = LocationHelper.fetchZipCodeByGeocoder(location);
        LogManager.logWithPrefix(LOG_PREFIX, "Get zip code -> from Geocoder [%s]", zipCode);
        if (!TextUtils.isEmpty(zipCode)) {
            sLocationInfo.setZipCode(zipCode);
        } else {
            LocationHelper.fetchZipCodeByGoogle(location);
        }
    }

    /**
     * Synchronous reverse lookup of at most one address; returns its postal code, or null when no
     * address comes back, the address has no code, or the call throws.
     */
    private static String fetchZipCodeByGeocoder(Location location) {
        try {
            Geocoder geocoder = new Geocoder(
                    ActivityManagerBase.getApplicationContext(),
                    Locale.getDefault());

            List<Address> addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(), 1);

            LogManager.logWithPrefix(LOG_PREFIX,
                    "Get zip code -> Available addresses [%s]",
                    addresses != null ? addresses.size() : "empty");

            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getPostalCode();
            }
        } catch (Exception e) {
            LogManager.log(e);
        }

        return null;
    }

    /**
     * Runs asynchronously; the callback overwrites zipCode only with a non-empty result, so a
     * failed request keeps any earlier value.
     */
    private static void fetchZipCodeByGoogle(Location location) {
        GetZipCodeByLocationTask.ZipCodeCompletionListener listener = zipCode -> {
            LogManager.logWithPrefix(LOG_PREFIX, "Get zip code -> from Google [%s]", zipCode);
            if (!TextUtils.isEmpty(zipCode)) {
                sLocationInfo.setZipCode(zipCode);
            }
        };

        new GetZipCodeByLocationTask(location, listener).execute();
    }

    /**
     * Restarts tracking when the fix is missing or over an hour old, but returns the shared object
     * at once, so callers see the old values until a new fix arrives.
     */
    public static LocationInfo getLastLocation() {
        if (sLocationInfo.shouldRequestNextLocation()) {
            LocationHelper.start(ActivityManagerBase.getApplicationContext());
        }

        return sLocationInfo;
    }

    /**
     * The feature switch comes from company.getParentOrSelf(); it is false when there is no
     * current company.
     */
    public static boolean isEnabled() {
        DBCompany company = DBCompany.currentCompany();
        DBCompany parent = company != null ? company.getParentOrSelf() : null;

        return parent != null && parent.saveOrderZipPostal;
    }

    /**
     * Skips the call once both ipAddress and postalCode are known; otherwise passes the stored
     * ipAddress, which may still be null.
     */
    public static void requestGeolocationDataIfNeeded() {
        if (!sLocationInfo.shouldRequestNewData()) {
            return;
        }

        GeolocationGetTask.GeolocationCompletionListener listener = (success, errorMessage, responseInfo) -> {
            if (success && responseInfo != null) {
                // On Adyen terminals an IP result from another country is discarded, leaving the
                // fields empty so a later call tries again.
                if (ICDevice.isAdyenPosTerminal() && !isInSameCountry(responseInfo)) {
                    LogManager.logWithPrefix(LOG_PREFIX,
                            "Ignoring IP location: country does not match the company country [%s]",
                            responseInfo.toString());
                    return;
                }

                LogManager.logWithPrefix(LOG_PREFIX, "Response from API [%s]", responseInfo.toString());
                sLocationInfo.setLocationData(responseInfo);
            }
        };

        new GeolocationGetTask(sLocationInfo.ipAddress, listener).execute();
    }

    /**
     * Returns true when the company country is unknown and false when the response has no country;
     * codes compare case-insensitively, so company US and response us match.
     */
    private static boolean isInSameCountry(GeolocationGetTask.Response response) {
        DBCompany company = DBCompany.currentCompany();
        DBCountry country = company != null ? company.getCountry() : null;
        if (country == null || TextUtils.isEmpty(country.twoLetterISOCode)) {
            return true;
        }

        String responseCountry = response.address != null ? response.address.countryCode : null;

        return !TextUtils.isEmpty(responseCountry) && responseCountry.equalsIgnoreCase(country.twoLetterISOCode);
    }

    /**
     * GET request to the geocoding web API that passes the first postal code in the results, or
     * null on error, to the listener.
     */
    private static class GetZipCodeByLocationTask extends JsonTask {
        private static final String FIELD_RESULTS = "results";
        private static final String FIELD_ADDRESS_COMPONENT = "address_components";
        private static final String FIELD_LONG_NAME = "long_name";
        private static final String FIELD_TYPES = "types";
        private static final String FIELD_POSTAL_CODE = "postal_code";

        private final Location mLocation;
        private final ZipCodeCompletionListener mListener;

        public GetZipCodeByLocationTask(Location location, ZipCodeCompletionListener listener) {
            super(Request.Method.GET, null);

            mLocation = location;
            mListener = listener;
        }

        @Override
        public String getUrl() {
            // Coordinates are formatted with Locale.US so the decimal separator is always a dot;
            // %f gives six decimals, so 52.1 becomes 52.100000.
            return "https://maps.googleapis.com/maps/api/geocode/json?language=en&result_type=postal_code&key=YOUR_GOOGLE_API_KEY"
                    + String.format(Locale.US, "&latlng=%f,%f", mLocation.getLatitude(), mLocation.getLongitude());
        }

        @Override
        protected void onReceivedValidJson(JSONObject jsonObject) {
            LogManager.logWithPrefix(LOG_PREFIX, "Result from Google API -> [%s]", jsonObject.toString());

            final String zipCode = parseZipCodeFromGeocodeResponse(jsonObject);
            notifyCompletionListener(zipCode);
        }

        @Override
        protected void onError(Exception error) {
            LogManager.log(error);
            notifyCompletionListener(null);
        }

        private void notifyCompletionListener(String zipCode) {
            if (mListener != null) {
                mListener.onCompleted(zipCode);
            }
        }

        /**
         * Walks the results in order and returns the first non-empty postal code; null when the
         * results array is missing or nothing matches.
         */
        private String parseZipCodeFromGeocodeResponse(JSONObject jsonObject) {
            JSONArray results = jsonObject.optJSONArray(FIELD_RESULTS);
            if (results == null) {
                return null;
            }

            for (int index = 0; index < results.length(); index++) {
                final String zipCode = findZipCode(results.optJSONObject(index));
                if (!TextUtils.isEmpty(zipCode)) {
                    return zipCode;
                }
            }

            return null;
        }

        /**
         * Returns the long_name of the first component whose types include postal_code; optString
         * gives an empty string for a missing name, which is skipped.
         */
        private static String findZipCode(JSONObject result) {
            if (result == null) {
                return null;
            }

            JSONArray components = result.optJSONArray(FIELD_ADDRESS_COMPONENT);
            if (components == null) {
                return null;
            }

            for (int index = 0; index < components.length(); index++) {
                JSONObject component = components.optJSONObject(index);
                if (component != null && hasPostalCode(component.optJSONArray(FIELD_TYPES))) {
                    final String zipCode = component.optString(FIELD_LONG_NAME);
                    if (!TextUtils.isEmpty(zipCode)) {
                        return zipCode;
                    }
                }
            }

            return null;
        }

        /**
         * Exact, case-sensitive match of postal_code among the type strings.
         */
        private static boolean hasPostalCode(JSONArray types) {
            if (types == null) {
                return false;
            }

            for (int index = 0; index < types.length(); index++) {
                if (FIELD_POSTAL_CODE.equals(types.optString(index))) {
                    return true;
                }
            }

            return false;
        }

        public interface ZipCodeCompletionListener {
            void onCompleted(String zipCode);
        }
    }
}
