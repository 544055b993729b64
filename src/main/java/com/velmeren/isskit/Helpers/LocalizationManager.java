package com.velmeren.isskit.Helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;

import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for text formatting, masking of personal data, app package info and time zone
 * handling. All resource and system access goes through getApplicationContext().
 */
public class LocalizationManager extends ActivityManagerBase {

    private static final String REMOVE_FORMATTING_REGEX = "[\\W]+";
    private static final String NUMERIC_STRING_REGEX = "\\D+";

    /**
     * Callbacks wait here until the next time zone update finishes. They are then all notified
     * once and cleared, on success or on error. Being a set, the same callback instance added
     * twice is notified once.
     */
    private static HashSet<Callback<TimeZone>> sCallbacks = new HashSet<>();

    public static final String TIME_ZONE_UPDATE = "TIME_ZONE_UPDATE";
    public static final String TIME_ZONE_ID_KEY = "timeZone";

    public static String currentCountryTwoLetterIsoCode = "US";

    public static enum MaskBehavior {
        LastName,
        Email,
        Phone
    }

    private static PackageInfo getPackageInfo() {
        Context context = getApplicationContext();
        PackageInfo result = null;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.log(e);
        }
        return result;
    }

    private static Resources getResources(){
        return getApplicationContext().getResources();
    }

    /**
     * Get App version
     *
     * @return the version number
     */
    public static String getAppVersion() {
        // Falls back to "unknown" when the package info cannot be read.
        String result = "unknown";
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            result = packageInfo.versionName;
        }
        return result;
    }

    /**
     * Get App build
     *
     * @return the build number
     */
    public static int getAppBuild() {
        int result = 0;
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            result = packageInfo.versionCode;
        }
        return result;
    }

    public static long getLastApkUpdateDate() {
        long result = 0;
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            result = packageInfo.lastUpdateTime;
        }
        return result;
    }

    /**
     * Get localized string resource by an ID and optional format arguments
     *
     * @param resId String resource ID
     * @return localized string
     */
    public static String getString(int resId) {
        // Returns "" instead of throwing when resources are unavailable or the ID is not found.
        // The same holds for the overloads below.
        String result = "";
        try {
            if (getResources() != null) {
                result = getResources().getString(resId);
            }
        } catch (Resources.NotFoundException | NullPointerException e) {
            //do nothing
        }
        return result;
    }

    public static String getString(int resId, Object ... formatArgs) {
        String result = "";
        try {
            if (getResources() != null) {
                result = getResources().getString(resId, formatArgs);
            }
        } catch (Resources.NotFoundException | NullPointerException e) {
            //do nothing
        }
        return result;
    }

    public static String getQuantityString(int resId, int quantity) {
        String result = "";
        try {
            if (getResources() != null) {
                result = getResources().getQuantityString(resId, quantity);
            }
        } catch (Resources.NotFoundException | NullPointerException e) {
            //do nothing
        }
        return result;
    }

    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        String result = "";
        try {
            if (getResources() != null) {
                result = getResources().getQuantityString(resId, quantity, formatArgs);
            }
        } catch (Resources.NotFoundException | NullPointerException e) {
            //do nothing
        }
        return result;
    }
    /**
     * Format card number string with dashes in between groups of four digits
     *
     * @param cardNumber raw card number (could contain non-numeric characters)
     * @return formatted card number in XXXX-XXXX-XXXX-XXXX format
     */
    public static String formatCardNumber(String cardNumber) {
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(cardNumber)) {
            return cardNumber;
        }

        cardNumber = getNumericString(cardNumber);
        // A dash goes in before every fourth digit. The step is 5 because each inserted dash
        // shifts the later digits by one. For example, "1234567812345678" gets dashes at 4, 9 and
        // 14, giving "1234-5678-1234-5678". Exactly four digits get no dash, and five give
        // "1234-5".
        int i = 4;
        while (i < cardNumber.length()) {
            cardNumber = new StringBuffer(cardNumber).insert(i, '-').toString();
            i += 5;
        }

        return cardNumber;
    }

    /**
     * Formats phone number (only) to Xxx-Xxx-Xxxx or Xxx.Xxx.Xxxx (depends on localized format string)
     *
     * @param value digits-only phone number
     * @return properly formatted phone number, localized separators
     */
    public static String formatPhoneNumber(String value) {
        return formatPhoneNumber(value, false);
    }

    /**
     * This is just a shortcut for LocalizationManager.formatPhoneNumber(value, maskSensitiveData, null)
     */
    public static String formatPhoneNumber(String value, boolean maskSensitiveData) {
        return formatPhoneNumber(value, maskSensitiveData, null);
    }

    /**
     * Formats phone number: If the number contains 9 digits or more we assume it is a
     * proper format number including country code and we format it with ICPhoneNumber,
     * otherwise we use Android phone number formatting util
     * @param value phone number
     * @param maskSensitiveData should mask sensitive data?
     * @param twoLetterCountryIsoCode country ISO code
     * @return formatted phone number
     */
    public static String formatPhoneNumber(String value, boolean maskSensitiveData, String twoLetterCountryIsoCode) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        String phoneNumber = getNumericString(value);
        // Nine digits is the cutoff. Shorter numbers use the Android formatter on the stripped
        // digits. Longer ones pass the raw value, not the digits, to ICPhoneNumber.
        if (phoneNumber.length() < 9) {
            //fallback to android's formatter if the number has less than 9 digits
            phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
        } else {
            phoneNumber = new ICPhoneNumber(value, twoLetterCountryIsoCode).toDisplayString();
        }

        if (!maskSensitiveData) {
            return phoneNumber;
        }

        // Masking formats the already formatted string again through redactPhoneNumber, then hides
        // all but the last four characters.
        return maskString(phoneNumber, MaskBehavior.Phone);
    }

    public static String formatEmail(String email, boolean maskSensitiveData) {
        if (TextUtils.isEmpty(email) || !maskSensitiveData) {
            return email;
        }

        return maskString(email, MaskBehavior.Email);
    }

    /**
     * Formats birthday date to month day, year format and age or without year
     *
     * @param date birth date
     * @param hideAge if true the year is masked and age will not be added
     * @return date string without time, Xxx dd, yyyy (age) or Xxx dd, **** if hideAge is true
     */
    public static String formatBirthday(Date date, boolean hideAge) {
        // '*' is not a SimpleDateFormat pattern letter, so "****" is printed literally in place of
        // the year. Locale.US keeps month abbreviations in English whatever the device locale.
        String pattern = hideAge ? "MMM dd, ****" : "MMM dd, yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        String formattedDate = formatter.format(date);
        if (hideAge) {
            return formattedDate;
        }

        return String.format("%s (%s)", formattedDate, DateUtil.getFormattedAge(date));
    }

    public static String formatAddress(String address, String city, String region, String postalCode, String country) {
        return formatAddress(false, true, address, city, region, postalCode, country);
    }

    /**
     * Formats given address data into single-line or multi-line address with postal code
     *
     * @param shouldMask true if sensitive data (e.g. street) should be masked
     * @param isSingleLineString true a single line address string: 100 Main Street, Los Angeles, CA, 94115, USA
     *                           false multi-line address string: 100 Main Street
     *                                                            Los Angeles CA 94115
     *                                                            USA
     * @param address address (e.g. "100 Main Street")
     * @param city city ("Los Angeles" in current example)
     * @param region region, state, or province ("CA" in current example)
     * @param postalCode postal code ("94115" in current example)
     * @param country country name ("USA" in current example)
     */
    public static String formatAddress(boolean shouldMask, boolean isSingleLineString, String address, String city, String region, String postalCode, String country) {
        // Remove empty fields from the address.
        String delimiter = isSingleLineString? "" : "\n";
        // Empty fields are dropped, so no separator is doubled. In multi-line mode the street and
        // postal code carry a trailing "\n" and the region is padded with spaces. Joining with ""
        // then gives "100 Main Street\nLos Angeles CA 94115\nUSA". Single-line mode joins with ",
        // " to give "100 Main Street, Los Angeles, CA, 94115, USA".
        List<String> addressFields = new ArrayList<>();
        if (!TextUtils.isEmpty(address)) {
            String streetString = address + delimiter;
            if (shouldMask) {
                // The street is replaced by ten asterisks. The line break is kept so the
                // multi-line layout holds.
                streetString = "**********" + delimiter;
            }
            addressFields.add(streetString);
        }

        if (!TextUtils.isEmpty(city)) {
            addressFields.add(city);
        }
        if (!TextUtils.isEmpty(region)) {
            if (!isSingleLineString)
                addressFields.add(" " + region + " ");
            else
                addressFields.add(region);
        }

        if (!TextUtils.isEmpty(postalCode)) {
            if (!isSingleLineString)
                addressFields.add(postalCode + delimiter);
            else
                addressFields.add(postalCode);
        }

        if (!TextUtils.isEmpty(country)) {
            addressFields.add(country);
        }

        // When every field is empty the result is "", never null.
        if(addressFields.isEmpty()) {
            return "";
        }

        // The delimiter is reused here as the join separator. Its earlier value only served as the
        // line break appended to fields.
        delimiter = isSingleLineString?", ":"";

        return ListHelper.join(addressFields, delimiter);
    }

    public static String getNumericString(String value) {
        return removeFormatting(value, NUMERIC_STRING_REGEX);
    }

    public static String removeFormatting(String value) {
        return removeFormatting(value, REMOVE_FORMATTING_REGEX);
    }

    /**
     * Null or empty input gives "". REMOVE_FORMATTING_REGEX drops everything except letters,
     * digits and '_'. NUMERIC_STRING_REGEX keeps digits only.
     */
    private static String removeFormatting(String value, String regex) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return value.replaceAll(regex, "");
    }

    /**
     * Produces redacted phone number, replacing every digit except those in the last four characters with wildcards
     *
     * @param phoneNumber raw phone number
     * @return redacted phone number, e.g. (***) ***-4444
     */
    public static String redactPhoneNumber(String phoneNumber) {
        phoneNumber = formatPhoneNumber(phoneNumber);
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }

        // Each digit with at least four characters after it becomes '*', so the last four
        // characters stay visible whether or not they are digits. For example, "555-123-4444"
        // becomes "***-***-4444".
        return phoneNumber.replaceAll("\\d(?=.{4})", "*");
    }

    /**
     * Redact token (e.g., in order to log it), replacing everything except first (start) characters with wildcards
     *
     * @param token token string
     * @param start number of characters from the beginning that should be left as is (others would be replaced with wildcards)
     * @return redacted token
     */
    public static String redactToken(String token, int start) {
        if (TextUtils.isEmpty(token)) {
            return "<empty token>";
        }

        // The first start characters are kept and "****" is appended. A token no longer than start
        // is shown whole, followed by "****". start must not be negative.
        return String.format("%s****", token.length() > start ? token.substring(0, start) : token);
    }

    private static String normalizeWhiteSpace(String string) {
        if(TextUtils.isEmpty(string)) {
            return "";
        }
        
        string = string.trim();
        string = string.replaceAll("\\s+", " ");
        return string;
    }

    public static String removeSubstring(String removingString, String string) {
        if(TextUtils.isEmpty(string)) {
            return "";
        }

        if(!TextUtils.isEmpty(removingString)) {
            // removingString is used as a case-insensitive regular expression, so any regex
            // metacharacters in it take effect. Whitespace is only collapsed when something was
            // given to remove.
            string = string.replaceAll("(?i)" + removingString, "");
            string = normalizeWhiteSpace(string);
        }

        return string;
    }

    public static String ellipsize(String value, int maxLength) {
        // value must not be null. A truncated result is maxLength + 1 characters long, counting
        // the ellipsis.
        if (value.length() > maxLength) {
            return value.substring(0, maxLength) + '\u2026';
        }

        return value;
    }

    public static String formatDate(Date date, int formatFlags) {
        if (date == null) {
            // A null date gives null, not "".
            return null;
        }
        return DateUtils.formatDateTime(getApplicationContext(), date.getTime(), formatFlags);
    }

    public static String getFormattedDate(){
        return getFormattedDate(new Date());
    }

    public static String getFormattedDate(Date date){
        return formatDate(date, DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * Formats duration in milliseconds to days, hours, minutes to be able to show in interface.
     *
     * @param milliseconds duration in milliseconds.
     * @return String - duration in format - d day(s) h hour(s) m minute(s).
     */
    public static String formatDuration(long milliseconds) {
        Context context = getApplicationContext();
        StringBuilder sb = new StringBuilder();
        // days * DAY_IN_MILLIS is computed in long, so subtracting large spans does not overflow
        // int. Leftover seconds are dropped. Zero days and zero hours are skipped, but minutes
        // always appear, so anything under a minute shows as 0 minutes. For example, 90061000 ms
        // gives 1 day, 1 hour, 1 minute, and every unit is followed by a space, including the
        // last.
        int days = (int) (milliseconds / DateUtils.DAY_IN_MILLIS);
        if (days > 0) {
            sb.append(days).append(" ").append(context.getResources().getQuantityString(R.plurals.days, days)).append(" ");
            milliseconds -= days * DateUtils.DAY_IN_MILLIS;
        }
        int hours = (int) (milliseconds / DateUtils.HOUR_IN_MILLIS);
        if (hours > 0) {
            sb.append(hours).append(" ").append(context.getResources().getQuantityString(R.plurals.hours, hours)).append(" ");
            milliseconds -= hours * DateUtils.HOUR_IN_MILLIS;
        }
        int minutes = (int) (milliseconds / DateUtils.MINUTE_IN_MILLIS);
        sb.append(minutes).append(" ").append(context.getResources().getQuantityString(R.plurals.minutes, minutes)).append(" ");
        return sb.toString();
    }

    public static boolean validateEmail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validatePhone(String phone) {
        // Separators are stripped before matching, so "555-123-4444" and "5551234444" are checked
        // the same way.
        phone = getNumericString(phone);
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     *  Replaces 'small' by 'large' in an image URL.
     *
     * @param urlSmallImage, URL of the image to be replaced
     * @return large image URL
     */
    public static String convertToLargeImageUrl(String urlSmallImage){
        // Empty input gives null. Every case-sensitive "small" is replaced.
        if(TextUtils.isEmpty(urlSmallImage)){
            return null;
        } else{
            urlSmallImage = urlSmallImage.replace("small", "large");
            return urlSmallImage;
        }
    }

    public static String getSafeString(String value){
        if(TextUtils.isEmpty(value)){
            return "";
        } else{
            return value.trim();
        }
    }

    /**
     * Returns uppercase initial character followed by a period
     * e.g. Jones => J.
     *
     */
    public static String convertToInitial(String name){
        // The value is trimmed first, so leading whitespace never becomes the initial.
        name = getSafeString(name);
        if(!TextUtils.isEmpty(name)){
            name = name.substring(0, 1).toUpperCase();
            name = String.format("%s.", name);
        }
        return name;
    }

    private static String maskString(String value, MaskBehavior behavior) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        int idx;
        switch (behavior) {
            case LastName:
                return convertToInitial(value);
            case Phone:
                return redactPhoneNumber(value);
            case Email:
                idx = value.indexOf('@');
                if (idx == -1) {
                    return value;
                }

                int maskStart = idx - 4;
                return new StringBuilder()
                        .append(value.substring(0, (maskStart > 0) ? maskStart : 0))
                        .append("****")
                        .append(value.substring(idx))
                        .toString();
        }

        return value;
    }

    public static boolean isTimeDiffersFromDevice(String companyTimeString) {
        // The device time is formatted and parsed with the same formatter as the company time, so
        // both carry the same precision and zone handling. A parse failure or a null result counts
        // as differing.
        SimpleDateFormat sdf = SyncableEntity.getReceiveDateFormatter();
        String currentDeviceTimeString = sdf.format(DateUtil.now());
        try {
            Date companyTime = sdf.parse(companyTimeString);
            Date currentDeviceTime = sdf.parse(currentDeviceTimeString);
            if (currentDeviceTime != null && companyTime != null) {
                return isTimeDiffersFromDevice(currentDeviceTime, companyTime);
            }
        }
        catch (Exception ex) {
        }
        return true;
    }

    public static boolean isTimeDiffersFromDevice(Date deviceTime, Date companyTime) {
        long nowMilliseconds = deviceTime.getTime();
        long companyTimeMilliseconds = companyTime.getTime();
        String debugTag = "TimeDiff";
        LogManager.logWithPrefix(debugTag, "Device time: %s, company time: %s", deviceTime, companyTime);
        long timeDifferenceInMillis = Math.abs(companyTimeMilliseconds - nowMilliseconds);
        LogManager.logWithPrefix(debugTag, "Time difference: %s sec", timeDifferenceInMillis / 1000);
        // The threshold is 15 minutes (900000 ms) in either direction. A gap of exactly 15 minutes
        // does not count as differing.
        return timeDifferenceInMillis > 15 * 60 * 1000;
    }

    private static ArrayList<TimeZoneInfo> sTimeZoneInfosCache;
    private static TimeZoneInfo sCurrentTimeZoneInfo;
    private static TimeZone sLastRequestedTimeZone;

    /**
     * Loaded once under the class lock. Once created, the list is never reloaded, even if the
     * asset was missing and the list stayed empty.
     */
    public static synchronized List<TimeZoneInfo> getTimeZoneInfosCache() {
        if (sTimeZoneInfosCache != null) {
            return sTimeZoneInfosCache;
        }

        sTimeZoneInfosCache = new ArrayList<>();
        JSONObject timeZoneListJson = AssetManager.loadJSONObject("shortTimeZoneList.json");
        if (timeZoneListJson == null) return sTimeZoneInfosCache;

        JSONArray timeZoneIds = timeZoneListJson.optJSONArray("timezones");
        for (int i = 0; i < timeZoneIds.length(); i++) {
            final TimeZone timeZone = TimeZone.getTimeZone(timeZoneIds.optString(i));
            sTimeZoneInfosCache.add(new TimeZoneInfo(timeZone));
        }

        return sTimeZoneInfosCache;
    }

    public static synchronized TimeZoneInfo getCurrentTimeZoneInfo() {
        if (sCurrentTimeZoneInfo == null) {
            // Cached until resetCache(). It is derived from the default zone at the moment of the
            // first call.
            sCurrentTimeZoneInfo = getAvailableTimeZoneEquivalent(Calendar.getInstance().getTimeZone());
        }
        return sCurrentTimeZoneInfo;
    }

    public static boolean isTimeZoneChanged(String timeZoneID) {
        // TimeZone.getTimeZone returns GMT for an unknown ID, so an unrecognised ID is compared as
        // GMT.
        return isTimeZoneChanged(TimeZone.getTimeZone(timeZoneID));
    }

    public static synchronized boolean isTimeZoneChanged(TimeZone timeZone) {
        TimeZoneInfo timeZoneInfo = getAvailableTimeZoneEquivalent(timeZone);
        return !getCurrentTimeZoneInfo().equals(timeZoneInfo);
    }

    private static TimeZoneInfo getAvailableTimeZoneEquivalent(TimeZone timeZone) {
        // An exact ID match is tried first. Failing that, the first listed zone with the same raw
        // offset and daylight-saving use is taken, so list order decides between zones that are
        // equal on both. As a last resort the zone is wrapped as it is.
        TimeZoneInfo infoByID = findTimeZoneInfoByID(timeZone);
        if (infoByID == null) {
            infoByID = findTimeZoneInfoByRawOffset(timeZone);
        }

        if (infoByID != null) {
            return infoByID;
        }

        return new TimeZoneInfo(timeZone);
    }

    private static TimeZoneInfo findTimeZoneInfoByID(final TimeZone timeZone) {
        return ListHelper.firstOrDefault(getTimeZoneInfosCache(), (ListHelper.ItemDelegate<TimeZoneInfo, Boolean>) item -> {
            TimeZone currentTimeZone = item.getTimeZone();
            String currentTimeZoneID = currentTimeZone.getID();
            return currentTimeZoneID.equals(timeZone.getID());
        });
    }

    private static TimeZoneInfo findTimeZoneInfoByRawOffset(final TimeZone timeZone) {
        return ListHelper.firstOrDefault(getTimeZoneInfosCache(), (ListHelper.ItemDelegate<TimeZoneInfo, Boolean>) item -> {
            TimeZone currentTimeZone = item.getTimeZone();
            return currentTimeZone.getRawOffset() == timeZone.getRawOffset()
                    && currentTimeZone.useDaylightTime() == timeZone.useDaylightTime();
        });
    }

    public static void setDeviceTimeZoneWithPermission(TimeZone timeZone, Callback<TimeZone> callback) {
        Context context = getApplicationContext();
        // The callback is registered before the null check so it still receives onError for a null
        // zone.
        sLastRequestedTimeZone = timeZone;
        sCallbacks.add(callback);
        if (timeZone == null) {
            onTimeZoneUpdateError(new Exception("Invalid time zone!"));
            return;
        }
        try {
            setDeviceTimeZone(context, timeZone);
            onTimeZoneUpdateSuccess(timeZone);
        }
        catch (Exception ex) {
            onTimeZoneUpdateError(ex);
        }
    }

    private static void setDeviceTimeZone(Context context, TimeZone timeZone) throws Exception {
        if (context == null) {
            throw new Exception("Invalid app state!");
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // AlarmManager.setTimeZone needs the SET_TIME_ZONE permission. A SecurityException
            // from it reaches the catch above and is reported through onError.
            alarmManager.setTimeZone(timeZone.getID());
        }
    }

    private static void onTimeZoneUpdateSuccess(TimeZone timeZone) {
        LogManager.log("Time zone update successful: %s, \n%s", timeZone.getDisplayName(), timeZone);
        for (Callback<TimeZone> callback : sCallbacks) {
            callback.onSuccess(timeZone);
        }
        sCallbacks.clear();
        sLastRequestedTimeZone = null;
    }

    private static void onTimeZoneUpdateError(Exception e) {
        // The requested zone is logged before it is cleared below, so this order must stay.
        LogManager.log("Time zone update failed: %s", sLastRequestedTimeZone);
        LogManager.log(e);
        for (Callback<TimeZone> callback : sCallbacks) {
            callback.onError(e);
        }
        sCallbacks.clear();
        sLastRequestedTimeZone = null;
    }

    public static void checkDeviceTimeZone(String currentCompanyTimeZoneID) {
        if (TextUtils.isEmpty(currentCompanyTimeZoneID)) return;
        if (!isTimeZoneChanged(currentCompanyTimeZoneID)) return;
        LogManager.log("Time zone changed to: %s, posting notification", currentCompanyTimeZoneID);

        Intent intent = new Intent(TIME_ZONE_UPDATE);
        intent.putExtra(TIME_ZONE_ID_KEY, currentCompanyTimeZoneID);
        // The broadcast is sticky, so a receiver registered later still gets the latest company
        // time zone ID.
        BroadcastManager.sendStickyBroadcast(intent);
    }

    public static void showSystemTimeSettings() {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        // NEW_TASK is set because the settings screen runs outside the app's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static synchronized void resetCache() {
        // The cache must be cleared first so that getCurrentTimeZoneInfo() recomputes from the
        // current default zone before DateUtil is updated.
        sCurrentTimeZoneInfo = null;
        DateUtil.updateTimeZone(getCurrentTimeZoneInfo().getTimeZone());
    }

    /**
     * Converts meters to miles
     */
    public static double convertMetersToMiles(double meters) {
        // One international mile is 1609.344 m, so 1000 m gives about 0.621 miles.
        return meters / 1609.344;
    }
}
