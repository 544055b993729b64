/*
 * Centralizes app preferences as static getters and setters over one private SharedPreferences
 * file, routing every key through getCompanySpecificKey so that, once a company id is stored,
 * per-company values live under "<id>_<key>" while a fixed list of device-wide keys stays
 * unprefixed. String values can instead go to an encrypted preferences file, rebuilt whenever the
 * current activity changes, with the plain file used when no activity or encrypted store is
 * available. Typed helpers add lists as JSON, synced entities by mobile id, update metadata and
 * self-ordering flags. Build checks derive from appConfigName and appBuildType, and two nested
 * enums map stored ids to build flavors and to decimal formatters.
 */
package com.velmeren.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.gson.reflect.TypeToken;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Settings extends ActivityManagerBase {
    public static final int UPDATE_SQUARE_SEPARATION_VERSION = 325;

    @Deprecated
    public static final String LAST_ACTIVITY_STOP_TIME = "LAST_ACTIVITY_STOP_TIME";
    public static final String APP_RESTART_REQUEST = "APP_RESTART_REQUEST";
    public static final String APP_REBOOT_REQUEST = "APP_REBOOT_REQUEST";
    public static final String DB_MAINTENANCE_COMPLETION_DATE = "DB_MAINTENANCE_COMPLETION_DATE";
    public static final String DB_SERVICE_TIME = "DB_SERVICE_TIME";
    public static final String DB_SERVICE_TIME_INITIAL_ALERT_SHOWN = "DB_SERVICE_TIME_INITIAL_ALERT_SHOWN";
    /**
     * The stored key is the string value, not the constant name, so changing
     * "CLEAN_UP_ATTEMPT_DATE" would leave values saved under the old name unread.
     */
    public static final String EXTRA_CLEAN_UP_DATE = "CLEAN_UP_ATTEMPT_DATE";
    public static final String SCREEN_DPI = "SCREEN_DPI";
    public static final String FIRST_SYNC_DID_FINISH = "FIRST_SYNC_DID_FINISH";

    /**
     * Name of the encrypted preferences file; changing it makes earlier encrypted values
     * unreachable, and getStringEncrypted would then fall back to the plain file.
     */
    public static final String ENCRYPTED_PREFERENCES_NAME = "com.franpos.settings.v1";

    /**
     * These keys are camelCase strings while most others are upper case; the stored text must stay
     * exactly as written for existing values to be found.
     */
    public static final String AUTO_PRINT_RECEIPT = "autoPrintReceipt";
    public static final String AUTO_PRINT_GIFT_CARD_SLIPS = "autoPrintGiftCardSlips";
    public static final String AUTO_SEND_TEXT_RECEIPT = "autoSendTextReceipt";
    public static final String SHOW_CLOCK = "showClock";
    public static final String SYNC_ORDERS_IMMEDIATELY = "syncOrdersImmediately";
    public static final String CHECKOUT_BOOKING_IDS = "CHECKOUT_BOOKING_IDS";

    /**
     * Used as a suffix appended to another key rather than as a complete key.
     */
    public static final String LAST_ALERT_TIME_KEY_SUFFIX = "_LAST_ALERT_TIME_KEY";
    public static final String UNFINISHED_ORDER_MID_KEY = "UNFINISHED_ORDER_MID_KEY";

    public static final String PRICE_EMBEDDED_BARCODE_PATTERN = "PRICE_EMBEDDED_BARCODE_PATTERN";
    public static final String SKIP_WEIGHT_CONFIRMATION = "SKIP_WEIGHT_CONFIRMATION";
    public static final String REQUIRE_SIGNATURE = "REQUIRE_SIGNATURE";
    public static final String AUTO_CLOSE_MODIFIERS = "AUTO_CLOSE_MODIFIERS";
    public static final String SKIP_RECEIPT_SCREEN = "SKIP_RECEIPT_SCREEN";
    public static final String SKIP_RECEIPT_SCREEN_TIMEOUT = "SKIP_RECEIPT_SCREEN_TIMEOUT";
    public static final String AUTO_SAVE_ITEM_CHANGES = "AUTO_SAVE_ITEM_CHANGES";
    public static final String REQUIRE_SIMPLE_DISCOUNT_REASON = "REQUIRE_SIMPLE_DISCOUNT_REASON";
    public static final String JOIN_LOYALTY_PROGRAM = "JOIN_LOYALTY_PROGRAM";
    public static final String ALWAYS_DISPLAY_DISABLED_ITEMS = "ALWAYS_DISPLAY_DISABLED_ITEMS";
    public static final String APPLY_LOYALTY_PROGRAM_BEFORE_PAYMENT = "APPLY_LOYALTY_PROGRAM_BEFORE_PAYMENT";
    public static final String UNICODE_MESSAGE_FORMAT = "UNICODE_MESSAGE_FORMAT";
    public static final String AUTO_UPDATE_REWARDS = "AUTO_UPDATE_REWARDS";
    public static final String FINGERPRINT_SCAN_ENABLED = "FINGERPRINT_SCAN_ENABLED";
    public static final String ASTRO_PRODUCT_CODES = "ASTRO_PRODUCT_CODES";
    public static final String REGISTER_HOME_PAGE = "REGISTER_HOME_PAGE";
    public static final String OFFLINE_DRAWER_CLOSE_ENABLED = "OFFLINE_DRAWER_CLOSE_ENABLED";
    public static final String DRAWER_AUTH_PROTECTION = "DRAWER_AUTH_PROTECTION";
    public static final String BACKOFFICE_TIMEZONE = "BACKOFFICE_TIMEZONE";
    public static final String BACKOFFICE_TIME_SYNCED = "BACKOFFICE_TIME_SYNCED";
    public static final String CURRENT_APP_VERSION_KEY = "CURRENT_APP_VERSION_KEY";
    public static final String APP_RELAUNCH_ATTEMPTS = "APP_RELAUNCH_ATTEMPTS";

    public static final String APP_START_ON_BOOT = "APP_START_ON_BOOT";
    public static final String RECEIVE_ONLINE_ORDERS = "RECEIVE_ONLINE_ORDERS";
    public static final String SEND_TO_KITCHEN_ONHOLD = "sendOnHold";
    public static final String SEND_TO_KITCHEN_VOID = "sendVoid";

    public static final String ONLINE_ORDER_AUDIBLE_SOUND = "ONLINE_ORDER_AUDIBLE_SOUND";
    public static final String ONLINE_ORDER_AUDIBLE_SOUND_REPEAT = "ONLINE_ORDER_AUDIBLE_SOUND_REPEAT";
    public static final String ONLINE_ORDER_AUDIBLE_SOUND_REPEAT_INTERVAL = "ONLINE_ORDER_AUDIBLE_SOUND_REPEAT_INTERVAL";

    public static final String IDLE_TIMEOUT = "IDLE_TIMEOUT";
    public static final String IDLE_TIMEOUT_DID_CHANGE = "IDLE_TIMEOUT_DID_CHANGE";
    public static final String SHOW_CLOCK_SETTINGS_DID_CHANGE = "showClockSettingsDidChange";

    public static final String ONLINE_ORDER_IMMEDIATE_PROCESSING = "ONLINE_ORDER_IMMEDIATE_PROCESSING";
    public static final String ONLINE_ORDER_NOTIFICATION_SLIP = "ONLINE_ORDER_NOTIFICATION_SLIP";
    public static final String ONLINE_ORDER_NOTIFICATION_SLIP_TYPE = "ONLINE_ORDER_NOTIFICATION_SLIP_TYPE";
    public static final String SHOW_PRINT_BUTTON_FOR_PICKUP_ORDERS = "SHOW_PRINT_BUTTON_FOR_PICKUP_ORDERS";
    public static final String TIP_ADJUST_ENABLED = "TIP_ADJUST_ENABLED";

    public static final String CUSTOMER_NOTES_FILTER_TYPE_NAME = "CUSTOMER_NOTES_FILTER_TYPE_NAME";
    public static final String CUSTOMER_NOTES_FILTER_ALERTS_ONLY = "CUSTOMER_NOTES_FILTER_ALERTS_ONLY";
    public static final String AUTO_APPLY_CUSTOMER_PREFERRED_PAYMENT_TYPES = "AUTO_APPLY_CUSTOMER_PREFERRED_PAYMENT_TYPES";

    public static final String APP_ITEMS_LAYOUT_CHANGED = "APP_ITEMS_LAYOUT_CHANGED";
    public static final String APP_INVENTORY_ITEM_SIZE = "APP_INVENTORY_ITEM_SIZE";
    public static final String APP_QSR_MENU_NUMBER_OF_COLUMNS = "APP_QSR_MENU_NUMBER_OF_COLUMNS";
    public static final String SELF_ORDERING_ACTIVE = "SELF_ORDERING_ACTIVE";
    public static final String SELF_ORDERING_MENU_COLUMNS = "SELF_ORDERING_MENU_COLUMNS";
    public static final String SELF_ORDERING_CATEGORY_COMPACT_MODE = "SELF_ORDERING_CATEGORY_COMPACT_MODE";
    public static final String SELF_ORDERING_MODIFIER_SECTIONS_MODE = "SELF_ORDERING_MODIFIER_SECTIONS_MODE";
    public static final String SELF_ORDERING_CART_COMPACT_MODE = "SELF_ORDERING_CART_COMPACT_MODE";
    public static final String SCALE_DECIMAL_FORMAT = "SCALE_DECIMAL_FORMAT";
    public static final String MESSAGES_ALLOWED = "MESSAGES_ALLOWED";
    public static final String SHOW_MESSAGES_MODULE = "SHOW_MESSAGES_MODULE";
    public static final String SHOW_MODIFIER_IMAGES = "SHOW_MODIFIER_IMAGES";
    public static final String PARALLEL_SYNC_ENABLED = "PARALLEL_SYNC_ENABLED";

    /**
     * File name for all plain settings of every company plus the global keys; renaming it starts
     * from an empty store.
     */
    public static final String PREFERENCES_NAME = "velmeRen_v3";
    public static final String LAST_ACTIVITY_STOP_TIME_FORMATTED = "LAST_ACTIVITY_STOP_TIME_FORMATTED";

    private static final String REMOTE_VERSION_KEY = "REMOTE_VERSION_KEY";
    private static final String REMOTE_VERSION_NAME_KEY = "REMOTE_VERSION_NAME_KEY";
    private static final String REMOTE_FILE_NAME_KEY = "REMOTE_FILE_NAME_KEY";
    private static final String REMOTE_FILE_URL_KEY = "REMOTE_FILE_URL_KEY";

    public static final String APP_CONFIG_REGISTER = "register";
    public static final String APP_CONFIG_REGISTER7 = "register7";
    public static final String APP_CONFIG_REGISTER_PETPLANET = "registerPP";
    public static final String APP_CONFIG_SUMUP = "sumup";
    public static final String APP_CONFIG_ADYEN_STORE = "adyenStore";
    public static final String APP_CONFIG_REGISTER_SQUARE19 = "registerSquare19";
    public static final String APP_CONFIG_REGISTER_SQUARE21 = "registerSquare21";
    public static final String APP_CONFIG_CUSTOMER_DISPLAY = "customerDisplay";
    public static final String APP_CONFIG_KITCHEN_DISPLAY = "kitchenDisplay";
    public static final String APP_CONFIG_WALKIN_DISPLAY = "walkin";
    public static final String APP_CONFIG_DELIVERY = "delivery";
    public static final String APP_CONFIG_SELFCHECKOUT = "selfCheckout";

    /**
     * Sentinel stored or returned when no remote version is known; getRemoteAppVersion swaps it
     * for the installed build number.
     */
    public static final int REMOTE_VERSION_INVALID = -1;

    /**
     * Matches keys that already start with one or more digits and an underscore, which is the
     * shape getCompanySpecificKey produces.
     */
    private static final Pattern COMPANY_SETTINGS_PREFIX_PATTERN;
    static {
        COMPANY_SETTINGS_PREFIX_PATTERN = Pattern.compile("^\\d+_.*");
    }

    /**
     * Upper bound on concurrent page fetches, handed out only to register configurations with
     * parallel sync enabled.
     */
    private static final int PARALLEL_PAGE_FETCH_LIMIT = 4;

    /**
     * With appConfigName returning APP_CONFIG_REGISTER, isRegisterAppConfig is true, so the result
     * is 4 unless PARALLEL_SYNC_ENABLED was stored as false, in which case fetching is sequential
     * with 1.
     */
    public static int getParallelPageFetchLimit() {
        return isRegisterAppConfig() && isParallelSyncEnabled() ? PARALLEL_PAGE_FETCH_LIMIT : 1;
    }

    public static boolean isParallelSyncEnabled() {
        // Parallel sync is on by default: an absent key reads as true.
        return getBool(PARALLEL_SYNC_ENABLED, true);
    }

    /**
     * Exact, case-sensitive comparison against the single configured name.
     */
    public static boolean isAppConfig(String appConfig) {
        return appConfigName().equals(appConfig);
    }

    public static boolean isCheckoutCapableAppConfig() {
        return isRegisterAppConfig() || isAppConfig(APP_CONFIG_SELFCHECKOUT);
    }

    public static boolean isRegisterAppConfig() {
        // True for the plain register name and each register variant constant; display, delivery
        // and self-checkout names are excluded.
        return isAppConfig(APP_CONFIG_REGISTER)
            || isSumupRegisterAppConfig()
            || isSquareRegisterAppConfig()
            || isAdyenRegisterAppConfig()
            || isRegister7AppConfig()
            || isPetPlanetRegisterAppConfig();
    }

    public static boolean isSquareRegisterAppConfig() {
        return isAppConfig(APP_CONFIG_REGISTER_SQUARE19) || isAppConfig(APP_CONFIG_REGISTER_SQUARE21);
    }

    public static boolean isPetPlanetRegisterAppConfig() {
        return isAppConfig(APP_CONFIG_REGISTER_PETPLANET);
    }

    public static boolean isSumupRegisterAppConfig() {
        return isAppConfig(APP_CONFIG_SUMUP);
    }

    public static boolean isAdyenRegisterAppConfig() {
        return isAppConfig(APP_CONFIG_ADYEN_STORE);
    }

    public static boolean isRegister7AppConfig() {
        return isAppConfig(APP_CONFIG_REGISTER7);
    }

    public static boolean isCustomerDisplayAppConfig() {
        return isAppConfig(APP_CONFIG_CUSTOMER_DISPLAY);
    }

    public static boolean isDisplayAppConfig() {
        // Kitchen and walk-in names are checked directly since they have no dedicated helpers.
        return isCustomerDisplayAppConfig() || isAppConfig(APP_CONFIG_KITCHEN_DISPLAY) || isAppConfig(APP_CONFIG_WALKIN_DISPLAY);
    }

    /**
     * Hash of the activity that built the cached encrypted store; a different hash forces a
     * rebuild.
     */
    private static int sLastActivityHash = 0;
    /**
     * Cached encrypted store, null until the first successful build.
     */
    @Nullable
    private static SharedPreferences sEncryptedSharedPreferences = null;

    /**
     * Unknown names resolve to BuildFlavor.Register via fromId.
     */
    public static BuildFlavor appBuildFlavor() {
        return BuildFlavor.fromId(appConfigName());
    }

    public static String appConfigName() {
        // Fixed at compile time, so every app-config check in this class resolves against
        // "register".
        return APP_CONFIG_REGISTER;
    }

    public static String appBuildType() {
        // Fixed to "release", which makes isDebug and isBeta false and isProduction true.
        return "release";
    }

    public static boolean isProduction() {
        return !(isDebug() || isBeta());
    }

    public static boolean isDebug() {
        return appBuildType().equals("debug");
    }

    public static boolean isBeta() {
        return appBuildType().equals("beta");
    }

    public static SharedPreferences getSharedPreferences() {
        // Private mode keeps the file readable only by this app; all plain getters and setters go
        // through this one file.
        return getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    public static SharedPreferences getEncryptedSharedPreferences() {
        // The encrypted store is built from an activity context, so without a current activity
        // callers get null and must fall back to plain preferences.
        Activity activity = getActivity();
        if(activity == null) return null;

        int currentHash = activity.hashCode();
        // Rebuilds when the activity changed or nothing is cached yet; otherwise the cached
        // instance is reused across calls.
        if(sLastActivityHash != currentHash || sEncryptedSharedPreferences == null) {
            try {
                MasterKey key = new MasterKey.Builder(activity)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
                // Key names are encrypted deterministically (SIV) so lookups by name still work,
                // while values use GCM.
                sEncryptedSharedPreferences = EncryptedSharedPreferences.create(
                        activity,
                        ENCRYPTED_PREFERENCES_NAME,
                        key,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
                // The hash is updated only after a successful build, so a failure retries on the
                // next call.
                sLastActivityHash = currentHash;
            } catch(Exception e) {
                // On failure the error is logged and the previously cached store, possibly null or
                // built for an earlier activity, is returned.
                LogManager.log(e);
            }
        }

        return sEncryptedSharedPreferences;
    }

    /**
     * Returns the key unchanged if it is already in company specific format or is a global key,
     * otherwise prefixes it with the current company id.
     *
     * @param simpleKey Key has simple format
     */
    public static String getCompanySpecificKey(String simpleKey) {
        // Reads the raw preferences instead of getInt, because getInt itself calls this method and
        // would recurse; the key "currentCompanyIdKey" is global and never prefixed.
        int companyId = getSharedPreferences().getInt("currentCompanyIdKey", 0);
        // Makes the method idempotent: the overloads below call it twice on the same key, and the
        // second pass returns the already prefixed key unchanged.
        if(isCompanyKeyFormat(simpleKey)) {
            return simpleKey;
        }

        // Example: with company id 42, "showClock" becomes "42_showClock", while "sessionKey"
        // stays as is; with no stored company (0) every key stays unprefixed.
        if(!shouldUseGlobalKey(simpleKey) && companyId > 0) {
            return String.format("%s_%s", companyId, simpleKey);
        }
        return simpleKey;
    }

    /**
     * Checks whether the key is already in company specific format, e.g. 12353774_SCALE_DECIMAL_FORMAT
     */
    public static boolean isCompanyKeyFormat(String key) {
        // Null or empty keys are reported as not prefixed.
        if(TextUtils.isEmpty(key)) return false;

        // matches() requires the whole key to fit, so "12_x" qualifies but "x_12" and "12x" do
        // not.
        Matcher matcher = COMPANY_SETTINGS_PREFIX_PATTERN.matcher(key);
        return matcher.matches();
    }

    public static boolean shouldUseGlobalKey(String key) {
        // Null or empty keys are treated as company-specific.
        if(TextUtils.isEmpty(key)) return false;

        // Exact names cover session, login, endpoint, update and device-level keys that must
        // survive a company switch.
        return key.equals("sessionKey")
                || key.equals("currentUserIdKey")
                || key.equals("currentCompanyIdKey")
                || key.equals("IS_RESELLER_LOGGED")
                || key.equals("END_POINT_DOMAIN_KEY")
                || key.equals("END_POINT_BACKOFFICE_KEY")
                || key.equals(CURRENT_APP_VERSION_KEY)
                || key.equals(REMOTE_VERSION_KEY)
                || key.equals(REMOTE_VERSION_NAME_KEY)
                || key.equals(REMOTE_FILE_NAME_KEY)
                || key.equals(REMOTE_FILE_URL_KEY)
                || key.equals(APP_START_ON_BOOT)
                || key.equals(APP_RELAUNCH_ATTEMPTS)
                || key.equals(SCREEN_DPI)
                || key.equals(APP_RESTART_REQUEST)
                || key.equals(APP_REBOOT_REQUEST)
                || key.equals(EXTRA_CLEAN_UP_DATE)
                || key.equals(LAST_ACTIVITY_STOP_TIME_FORMATTED)
                || key.contains("DB_FILE_COUNTER")
                || key.contains("COMPANY_DB_VERSION");
    }

    public static boolean hasKey(String key) {
        SharedPreferences prefs = getSharedPreferences();
        // Checks presence under the resolved key only; a value stored under the unprefixed name
        // before a company was set is not found once a company id exists.
        return prefs.contains(getCompanySpecificKey(key));
    }

    public static String getString(String key) {
        // The key is resolved twice here and in the overload; the second call is a no-op because
        // the result already matches the prefix pattern.
        return getString(getCompanySpecificKey(key), null);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getString(getCompanySpecificKey(key), defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = getSharedPreferences();
        // apply() writes asynchronously, so a crash right after may lose the value; the commit
        // variants below block until written.
        prefs.edit().putString(getCompanySpecificKey(key), value).apply();
    }

    public static void commitString(String key, String value) {
        SharedPreferences prefs = getSharedPreferences();
        // Synchronous write for values that must be on disk before continuing, such as before a
        // restart.
        prefs.edit().putString(getCompanySpecificKey(key), value).commit();
    }

    public static void putStringEncrypted(String key, String value) {
        SharedPreferences encryptedPrefs = getEncryptedSharedPreferences();
        String companySpecificKey = getCompanySpecificKey(key);
        // Falls back to the plain file when the encrypted store is unavailable, so the value is
        // then stored unencrypted under the same resolved key.
        if(encryptedPrefs != null) {
            encryptedPrefs.edit().putString(companySpecificKey, value).apply();
        } else {
            putString(companySpecificKey, value);
        }
    }

    public static String getStringEncrypted(String key, String defaultValue) {
        SharedPreferences encryptedPrefs = getEncryptedSharedPreferences();
        String companySpecificKey = getCompanySpecificKey(key);
        // Reads from the encrypted file only when the key exists there; otherwise it checks the
        // plain file, which picks up values written through the fallback in putStringEncrypted.
        if(encryptedPrefs != null && encryptedPrefs.contains(companySpecificKey)) {
            return encryptedPrefs.getString(companySpecificKey, defaultValue);

        }
        return getString(companySpecificKey, defaultValue);
    }

    public static boolean getBool(String key) {
        // Absent keys read as false.
        return getBool(getCompanySpecificKey(key), false);
    }

    public static boolean getBool(String key, boolean defaultValue) {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getBoolean(getCompanySpecificKey(key), defaultValue);
    }

    public static void putBool(String key, boolean value) {
        SharedPreferences prefs = getSharedPreferences();
        prefs.edit().putBoolean(getCompanySpecificKey(key), value).apply();
    }

    public static void commitBool(String key, boolean value) {
        SharedPreferences prefs = getSharedPreferences();
        prefs.edit().putBoolean(getCompanySpecificKey(key), value).commit();
    }

    public static int getInt(String key) {
        // Absent keys read as 0.
        return getInt(getCompanySpecificKey(key), 0);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getInt(getCompanySpecificKey(key), defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = getSharedPreferences();
        prefs.edit().putInt(getCompanySpecificKey(key), value).apply();
    }

    public static void commitInt(String key, int value) {
        SharedPreferences prefs = getSharedPreferences();
        prefs.edit().putInt(getCompanySpecificKey(key), value).commit();
    }

    public static long getLong(String key) {
        // Absent keys read as 0.
        return getLong(getCompanySpecificKey(key), 0);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getLong(getCompanySpecificKey(key), defaultValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences prefs = getSharedPreferences();
        prefs.edit().putLong(getCompanySpecificKey(key), value).apply();
    }

    public static <T> void putList(String key, List<T> list) {
        String fullKey = getCompanySpecificKey(key);
        // The list is stored as a single JSON string under the resolved key.
        String value = JsonParser.toJson(list);
        putString(fullKey, value);
    }

    public static <T> List<T> getList(String key, Class<T> clazz) {
        String value = getString(key);
        // A missing or empty stored value yields null rather than an empty list.
        if(TextUtils.isEmpty(value))  return null;

        // Builds the runtime type List<clazz> so the parser creates elements of the requested
        // class instead of generic maps.
        Type listType = TypeToken.getParameterized(List.class, clazz).getType();
        try {
            return (List<T>) JsonParser.fromJson(value, listType);
        } catch(Exception e) {
            LogManager.log(e);
            return null;
        }
    }

    public static void putEntity(String key, SyncableEntity entity) {
        // Only the entity's mobile id is stored; a null entity is stored as 0.
        long entityId = entity == null ? 0 : entity.mobileId;
        putLong(getCompanySpecificKey(key), entityId);
    }

    public static <T extends SyncableEntity> T getEntity(String key, Class<T> clazz) {
        // Reads back the id written by putEntity, defaulting to 0 when nothing was stored.
        long entityId = getLong(getCompanySpecificKey(key), 0);
        // Lookup happens only when SyncableEntity.isValidEntityId accepts the id; otherwise null
        // is returned without querying.
        if(SyncableEntity.isValidEntityId(entityId)) {
            return SyncableEntity.findByMobileId(clazz, entityId);
        }
        return null;
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getStringSet(getCompanySpecificKey(key), defValue);
    }

    public static void commitStringSet(String key, Set<String> value) {
        SharedPreferences prefs = getSharedPreferences();
        // Synchronous write; passing a null set through the editor removes the key.
        prefs.edit().putStringSet(getCompanySpecificKey(key), value).commit();
    }

    public static void removeKey(String key) {
        SharedPreferences prefs = getSharedPreferences();
        // Removes only the resolved key, so for a company-specific key only the current company's
        // value goes.
        prefs.edit().remove(getCompanySpecificKey(key)).apply();
    }

    public static void resetAll() {
        SharedPreferences prefs = getSharedPreferences();
        // Clears the whole plain file, including global keys and every company's values; the
        // encrypted file is untouched.
        prefs.edit().clear().apply();
    }

    public static ScaleDecimalFormatter getScaleDecimalFormatter() {
        // The stored int selects the formatter; with nothing stored getInt gives 0, which maps to
        // Default.
        return ScaleDecimalFormatter.fromId(Settings.getInt(SCALE_DECIMAL_FORMAT));
    }

    public static void logAll() {
        SharedPreferences prefs = getSharedPreferences();
        Map<String, ?> allEntries = prefs.getAll();
        StringBuilder result = new StringBuilder("Device settings:");

        // Keys are logged as stored, including their company prefixes.
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key;
            // A failure reading one entry is logged and that entry skipped so the rest still
            // print.
            try {
                key = entry.getKey();
            } catch (Exception e) {
                LogManager.log("Error reading key of entry [%s]: ", entry, e.getMessage());
                continue;
            }
            // The session key value is omitted only in production; debug and beta logs include it.
            if(!Objects.equals(key, "sessionKey") || !isProduction()) {
                // String.valueOf prints null values as "null" and string sets through their
                // toString.
                result.append(String.format("\n%s : %s", key, String.valueOf(entry.getValue())));
            }

        }
        LogManager.log(result.toString());
    }

    public static int getCurrentAppVersion() {
        return getInt(CURRENT_APP_VERSION_KEY);
    }

    public static void setCurrentAppVersion(int value) {
        putInt(CURRENT_APP_VERSION_KEY, value);
    }

    public static int getRemoteAppVersion() {
        // Example: nothing stored gives -1, so the installed build from LocalizationManager is
        // returned; a stored 420 returns 420.
        int remoteVersion = getInt(REMOTE_VERSION_KEY, REMOTE_VERSION_INVALID);
        return (remoteVersion == REMOTE_VERSION_INVALID) ? LocalizationManager.getAppBuild() : remoteVersion;
    }

    public static void setRemoteAppVersion(int value) {
        putInt(REMOTE_VERSION_KEY, value);
    }

    public static String getRemoteAppVersionName() {
        return getString(REMOTE_VERSION_NAME_KEY, "");
    }

    public static void setRemoteAppVersionName(String value) {
        // An empty or null name removes the key, so the getter returns "" afterwards; the same
        // rule holds for the file name and URL setters below.
        if(TextUtils.isEmpty(value)) {
            removeKey(REMOTE_VERSION_NAME_KEY);
        } else {
            putString(REMOTE_VERSION_NAME_KEY, value);
        }
    }

    public static String getRemoteAppFileName() {
        return getString(REMOTE_FILE_NAME_KEY, "");
    }

    public static void setRemoteAppFileName(String value) {
        if(TextUtils.isEmpty(value)) {
            removeKey(REMOTE_FILE_NAME_KEY);
        } else {
            putString(REMOTE_FILE_NAME_KEY, value);
        }
    }

    public static String getRemoteAppFileUrl() {
        return getString(REMOTE_FILE_URL_KEY, "");
    }

    public static void setRemoteAppFileUrl(String value) {
        if(TextUtils.isEmpty(value)) {
            removeKey(REMOTE_FILE_URL_KEY);
        } else {
            putString(REMOTE_FILE_URL_KEY, value);
        }
    }

    // SelfOrdering
    // Category list compact mode
    public static void setSelfOrderingCategoryCompactModeEnabled(boolean enabled) {
        Settings.putBool(SELF_ORDERING_CATEGORY_COMPACT_MODE, enabled);
    }

    public static boolean isSelfOrderingCategoryCompactModeEnabled() {
        // Self-ordering layout flags default to off when never set.
        return Settings.getBool(SELF_ORDERING_CATEGORY_COMPACT_MODE, false);
    }

    // Compact mode for cart
    public static void setSelfOrderingCartCompactModeEnabled(boolean enabled) {
        Settings.putBool(SELF_ORDERING_CART_COMPACT_MODE, enabled);
    }

    public static boolean isSelfOrderingCartCompactModeEnabled() {
        return Settings.getBool(SELF_ORDERING_CART_COMPACT_MODE, false);
    }

    // Self Ordering modifiers mode
    public static void setSelfOrderingModifierSectionsModeEnabled(boolean enabled) {
        Settings.putBool(SELF_ORDERING_MODIFIER_SECTIONS_MODE, enabled);
    }

    public static boolean isSelfOrderingModifierSectionsModeEnabled() {
        return Settings.getBool(SELF_ORDERING_MODIFIER_SECTIONS_MODE, false);
    }

    public static void setAlwaysDisplayDisabledItems(boolean enabled) {
        Settings.putBool(ALWAYS_DISPLAY_DISABLED_ITEMS, enabled);
    }

    public static boolean isAlwaysDisplayDisabledItems() {
        return Settings.getBool(ALWAYS_DISPLAY_DISABLED_ITEMS, false);
    }

    public static void setModifierImagesEnabled(boolean enabled) {
        Settings.putBool(SHOW_MODIFIER_IMAGES, enabled);
    }

    public static boolean isModifierImagesEnabled() {
        // Unlike the neighbouring flags, modifier images default to shown.
        return Settings.getBool(SHOW_MODIFIER_IMAGES, true);
    }

    /**
     * Maps a configuration name to a flavor and a display label; several flavors share the label
     * "Register", and configuration names without an entry have no flavor of their own.
     */
    public enum BuildFlavor {
        Register(APP_CONFIG_REGISTER, "Register"),
        RegisterSquare19(APP_CONFIG_REGISTER_SQUARE19, "Register"),
        RegisterSquare21(APP_CONFIG_REGISTER_SQUARE21, "Register"),
        WalkIn(APP_CONFIG_WALKIN_DISPLAY, "Walk-In"),
        CustomerDisplay(APP_CONFIG_CUSTOMER_DISPLAY, "Display"),
        KitchenDisplay(APP_CONFIG_KITCHEN_DISPLAY, "KDS"),
        SelfCheckout(APP_CONFIG_SELFCHECKOUT, "Kiosk");

        private String mConfigName;
        private String mName;

        BuildFlavor(String configName, String name) {
            this.mConfigName = configName;
            this.mName = name;
        }

        public String getConfigName() {
            return mConfigName;
        }

        public String getName() {
            return mName;
        }

        /**
         * Linear scan by exact configuration name; any unmatched name, including null, returns
         * Register, so names such as "register7" or "delivery" resolve to Register.
         */
        public static BuildFlavor fromId(String configName) {
            for (BuildFlavor item : values()) {
                if(item.getConfigName().equals(configName)) return item;
            }
            return Register;
        }
    }

    /**
     * Each constant pairs a persisted id (0 to 4) with an optional precision and a decimal
     * pattern; Default has no precision and shows up to four fraction digits.
     */
    public enum ScaleDecimalFormatter {
        Default(0, R.string.auto, null, "0.####"),
        One(1, com.velmeren.isskit.R.plurals.decimals, 1, "0.0"),
        Two(2, com.velmeren.isskit.R.plurals.decimals, 2, "0.00"),
        Three(3, com.velmeren.isskit.R.plurals.decimals, 3, "0.000"),
        Four(4, com.velmeren.isskit.R.plurals.decimals, 4, "0.0000");

        private int mId;
        private int mResourceId;
        private Integer mPrecision;
        private DecimalFormat mFormat;

        /**
         * Unknown ids fall back to Default, so a stored id outside 0 to 4 still yields a usable
         * formatter.
         */
        public static ScaleDecimalFormatter fromId(int id) {
            for (ScaleDecimalFormatter formatter : values()) {
                if(formatter.mId == id) {
                    return formatter;
                }
            }
            return Default;
        }

        ScaleDecimalFormatter(int id, int resourceId, Integer precision, String formatPattern) {
            this.mId = id;
            this.mResourceId = resourceId;
            this.mPrecision = precision;

            // Symbols come from the default locale when the enum is first initialized, so a later
            // locale change does not alter the decimal separator.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            mFormat = new ScaleDecimalFormat(formatPattern, symbols);
        }

        /**
         * DecimalFormat routes format(double) through the overridden format in ScaleDecimalFormat,
         * so the value is rounded by round() first.
         */
        public String format(double value) {
            return mFormat.format(value);
        }

        public double round(double value) {
            // Default has a null precision and is returned unchanged, leaving rounding to its
            // pattern; the others round through Money.round to 1 to 4 places.
            if(mPrecision != null) {
                value = Money.round(value, mPrecision);
            }
            return value;
        }

        public int getId() {
            return mId;
        }

        public Integer getPrecision() {
            return mPrecision;
        }

        @Override
        public String toString() {
            // Default shows a plain localized label, while the others use a plural resource with
            // the precision as both quantity and argument, as in a label for 2 decimals.
            if(this == Default) {
                return LocalizationManager.getString(mResourceId);
            } else {
                return LocalizationManager.getQuantityString(mResourceId, mPrecision, mPrecision);
            }
        }

        // Rounds to the formatter's precision before formatting
        private class ScaleDecimalFormat extends DecimalFormat {
            /**
             * Non-static inner class, so each instance is bound to the enum constant that created
             * it and uses that constant's precision.
             */
            ScaleDecimalFormat(String pattern, DecimalFormatSymbols symbols) {
                super(pattern, symbols);
            }

            @Override
            public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition) {
                // Example with Two: 3.14159 is rounded by round() to two places, then the "0.00"
                // pattern prints "3.14".
                return super.format(ScaleDecimalFormatter.this.round(number), result, fieldPosition);
            }
        }
    }
}
