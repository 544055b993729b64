/*
 * Holds the customer-display setup synced for each company, plus local settings kept in Settings.
 * Static getters and setters keep the port, IP address, loyalty duration, font scale and two
 * boolean switches, each read with a default. The port and IP setters broadcast
 * CUSTOMER_DISPLAY_SETTINGS_DID_CHANGE after saving. The synced columns are reached through
 * currentDisplay, which picks the newest enabled, non-deleted row for the parent company first and
 * then for the company itself. The availability checks combine that row with whether
 * CustomerDisplayServer has connected clients.
 */
package com.velmeren.DB.Models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.SlideManager;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;

import java.lang.ref.WeakReference;

@Table(id = "_id", name = "DBCustomerDisplay")
public class DBCustomerDisplay extends SyncableEntity {
    /**
     * Intent actions and extra keys used by other code; each value equals its constant's name.
     */
    public static final String CUSTOMER_DISPLAY_TIP_KEY = "CUSTOMER_DISPLAY_TIP_KEY";
    public static final String CUSTOMER_DISPLAY_CHARITY_KEY = "CUSTOMER_DISPLAY_CHARITY_KEY";
    public static final String CUSTOMER_DISPLAY_CUSTOMER_ID_KEY = "CUSTOMER_DISPLAY_CUSTOMER_ID_KEY";
    public static final String CUSTOMER_DISPLAY_DISCOUNT_ID_KEY = "CUSTOMER_DISPLAY_DISCOUNT_ID_KEY";
    public static final String CUSTOMER_DISPLAY_SIGNATURE_KEY = "CUSTOMER_DISPLAY_SIGNATURE_KEY";
    public static final String CUSTOMER_DISPLAY_RECEIPT_OPTIONS_KEY = "CUSTOMER_DISPLAY_RECEIPT_OPTIONS_KEY";
    public static final String CUSTOMER_DISPLAY_ITEM_TO_BUY_ID_KEY = "CUSTOMER_DISPLAY_ITEM_TO_BUY_ID_KEY";
    public static final String CUSTOMER_DISPLAY_ITEM_TO_BUY_SKU_KEY = "CUSTOMER_DISPLAY_ITEM_TO_BUY_SKU_KEY";
    public static final String CUSTOMER_DISPLAY_CUSTOMER_INFO_ID_KEY = "CUSTOMER_DISPLAY_CUSTOMER_INFO_ID_KEY";
    public static final String CUSTOMER_DISPLAY_ITEM_TO_BUY_ADVERTISEMENTS_KEY = "CUSTOMER_DISPLAY_ITEM_TO_BUY_ADVERTISEMENTS_KEY";
    public static final String CUSTOMER_DISPLAY_REGISTERED = "CUSTOMER_DISPLAY_REGISTERED";
    public static final String CUSTOMER_DISPLAY_ACTIVITY_IN_PROGRESS = "CUSTOMER_DISPLAY_ACTIVITY_IN_PROGRESS";
    public static final String CUSTOMER_DISPLAY_ACTIVITY_CANCELLED = "CUSTOMER_DISPLAY_ACTIVITY_CANCELLED";
    public static final String CUSTOMER_DISPLAY_SETTINGS_DID_CHANGE = "CUSTOMER_DISPLAY_SETTINGS_DID_CHANGE";
    public static final String CUSTOMER_DISPLAY_TEXT_SCALE_DID_CHANGE = "CUSTOMER_DISPLAY_TEXT_SCALE_DID_CHANGE";
    public static final String CUSTOMER_DISPLAY_ITEM_TO_BUY_DID_ARRIVE = "CUSTOMER_DISPLAY_ITEM_TO_BUY_DID_ARRIVE";
    public static final String CUSTOMER_DISPLAY_CUSTOMER_INFO_DID_ARRIVE = "CUSTOMER_DISPLAY_CUSTOMER_INFO_DID_ARRIVE";
    public static final String CUSTOMER_DISPLAY_TIPS_DID_ARRIVE = "CUSTOMER_DISPLAY_TIPS_DID_ARRIVE";
    public static final String CUSTOMER_DISPLAY_CHARITY_DID_ARRIVE = "CUSTOMER_DISPLAY_CHARITY_DID_ARRIVE";
    public static final String CUSTOMER_DISPLAY_SIGNATURE_DID_ARRIVE = "CUSTOMER_DISPLAY_SIGNATURE_DID_ARRIVE";
    public static final String CUSTOMER_DISPLAY_RECEIPT_OPTIONS_DID_ARRIVE = "CUSTOMER_DISPLAY_RECEIPT_OPTIONS_DID_ARRIVE";
    public static final String CUSTOMER_DISPLAY_SELECTED_DISCOUNT_DID_ARRIVE = "CUSTOMER_DISPLAY_SELECTED_DISCOUNT_DID_ARRIVE";
    public static final String CUSTOMER_DISPLAY_UNSELECTED_DISCOUNT_DID_ARRIVE = "CUSTOMER_DISPLAY_UNSELECTED_DISCOUNT_DID_ARRIVE";
    public static final String CUSTOMER_DISPLAY_SOURCE_OPTION = "CUSTOMER_DISPLAY_SOURCE_OPTION";
    /**
     * 15000 ms is 15 seconds, returned by getLoyaltyDuration when no value is saved.
     */
    public static final int DEFAULT_LOYALTY_DURATION_IN_MILLISECONDS = 15000;
    public static final int DEFAULT_FONT_SCALE_ID = 0;

    /**
     * getAdvertisementInterval multiplies this by 1000, so the default gives 5000 ms.
     */
    private static final int DEFAULT_ADVERTISEMENT_INTERVAL = 5; // in seconds
    /**
     * Returned by getServerPort until setServerPort saves another value.
     */
    private static final int SERVER_DEFAULT_PORT = 45000;
    private static final String SERVER_IP_ADDRESS_KEY = "CUSTOMER_DISPLAY_SETTINGS_SERVER_IP_ADDRESS_KEY";
    private static final String SERVER_PORT_KEY = "CUSTOMER_DISPLAY_SERVER_PORT_KEY";
    private static final String SHOW_PRINT_RECEIPT_BUTTON_ENABLED_KEY = "SHOW_PRINT_RECEIPT_BUTTON_ENABLED_KEY";
    private static final String SHOW_LOYALTY_POINTS_BALANCE_KEY = "SHOW_LOYALTY_POINTS_BALANCE_KEY";
    private static final String LOYALTY_DURATION_KEY = "LOYALTY_DURATION_IN_MILLISECONDS_KEY";
    private static final String FONT_SCALE_ID_KEY = "FONT_SCALE_KEY";

    /**
     * Held weakly so that storing the context does not keep it from being garbage-collected.
     * getPresentationContext returns null when nothing or null was set, or once the context has
     * been collected.
     */
    private static WeakReference<Context> sPresentationContextRef;
    public static void setPresentationContext(Context context) {
        sPresentationContextRef = (context == null)
                ? null
                : new WeakReference<>(context);
    }

    public static Context getPresentationContext() {
        return (sPresentationContextRef == null)
                ? null
                : sPresentationContextRef.get();
    }

    /**
     * The value is in milliseconds; with nothing saved it is 15000.
     */
    public static int getLoyaltyDuration() {
        return Settings.getInt(LOYALTY_DURATION_KEY, DEFAULT_LOYALTY_DURATION_IN_MILLISECONDS);
    }

    public static void setLoyaltyDuration(int duration) {
        Settings.putInt(LOYALTY_DURATION_KEY, duration);
    }

    /**
     * Font scale ids are stored as given, with no range check. setFontScaleId sends no broadcast;
     * callers call notifyCustomerDisplayTextScaleDidChange themselves.
     */
    public static int getFontScaleId() {
        return Settings.getInt(FONT_SCALE_ID_KEY, DEFAULT_FONT_SCALE_ID);
    }

    public static void setFontScaleId(int fontScaleId) {
        Settings.putInt(FONT_SCALE_ID_KEY, fontScaleId);
    }

    /**
     * Both boolean settings here default to true when nothing is saved.
     */
    public static boolean getPrintReceiptButtonEnabled() {
        return Settings.getBool(SHOW_PRINT_RECEIPT_BUTTON_ENABLED_KEY, true);
    }

    public static void setPrintReceiptButtonEnabled(boolean enabled) {
        Settings.putBool(SHOW_PRINT_RECEIPT_BUTTON_ENABLED_KEY, enabled);
    }

    public static boolean shouldShowLoyaltyPointsBalance() {
        return Settings.getBool(SHOW_LOYALTY_POINTS_BALANCE_KEY, true);
    }

    public static void setShowLoyaltyPointsBalance(boolean shouldShowBalance) {
        Settings.putBool(SHOW_LOYALTY_POINTS_BALANCE_KEY, shouldShowBalance);
    }

    public static int getServerPort() {
        return Settings.getInt(SERVER_PORT_KEY, SERVER_DEFAULT_PORT);
    }

    /**
     * Saves and then broadcasts, even when the port has not changed.
     */
    public static void setServerPort(int port) {
        Settings.putInt(SERVER_PORT_KEY, port);
        notifyCustomerDisplayConnectionSettingsDidChange();
    }

    /**
     * Outside the customer-display app configuration the server is always the loopback address and
     * any saved value is ignored. Inside it, the result is whatever Settings.getString gives for
     * the key.
     */
    public static String getServerIPAddress() {
        if (!Settings.isCustomerDisplayAppConfig()) {
            return "127.0.0.1";
        }
        return Settings.getString(SERVER_IP_ADDRESS_KEY);
    }

    /**
     * Outside the customer-display app configuration this does nothing: no value is saved and no
     * broadcast is sent.
     */
    public static void setServerIPAddress(String address) {
        if (!Settings.isCustomerDisplayAppConfig()) {
            return;
        }
        Settings.putString(SERVER_IP_ADDRESS_KEY, address);
        notifyCustomerDisplayConnectionSettingsDidChange();
    }

    private static void notifyCustomerDisplayConnectionSettingsDidChange() {
        BroadcastManager.sendBroadcast(new Intent(CUSTOMER_DISPLAY_SETTINGS_DID_CHANGE));
    }

    /**
     * Public, unlike the connection notifier, because font-scale changes are announced by the
     * caller rather than by the setter.
     */
    public static void notifyCustomerDisplayTextScaleDidChange() {
        BroadcastManager.sendBroadcast(new Intent(CUSTOMER_DISPLAY_TEXT_SCALE_DID_CHANGE));
    }

    /**
     * Compared by getForCompany with the current company's parentCompanyId first and then with its
     * serverId.
     */
    @Column
    public Integer companyId;

    /**
     * Only rows with this flag set (and isDeleted 0) are ever returned by currentDisplay.
     */
    @Column
    public boolean isEnabled;

    /**
     * A new instance starts with showNumberPad and isSuppressed both true until the fields are set
     * otherwise.
     */
    @Column
    public boolean showNumberPad = true;

    /**
     * Suppressed displays are not available for monitoring.
     */
    @Column
    public boolean isSuppressed = true;

    /**
     * The advertisement display interval in seconds.
     */
    @Column
    public Integer displayInterval;

    /**
     * The URLs of the advertisement images.
     */
    @Column
    public String slideImageUrl1, slideImageUrl2, slideImageUrl3;

    /**
     * Allow/disable signature capturing on customer display.
     */
    @Column
    public boolean enableSignature;

    /**
     * Allow/disable display Loyalty Points to User.
     */
    @Deprecated
    @Column
    public boolean enableLoyalty;

    /**
     * Allow/disable display ad full screen.
     */
    @Deprecated
    @Column
    public boolean showAdFullScreen;

    /**
     * Allow/disable suggest tip to customers.
     */
    @Column
    public boolean enableTips;

    /**
     * The URL to the image for advertisements background.
     */
    @Column
    public String backgroundImageUrl;

    /**
     * Looks up by the parent company's id first and by the company's own serverId only when that
     * finds nothing. For example, company 12 with parent 3 gets company 3's enabled display even
     * if 12 has one too. A null parentCompanyId is handled by getForCompany returning null, which
     * leads straight to the fallback. Nothing is cached: each call runs the queries again.
     */
    public static DBCustomerDisplay currentDisplay() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return null;
        }

        DBCustomerDisplay display = getForCompany(company.parentCompanyId);
        if (display == null) {
            display = getForCompany(company.serverId);
        }

        return display;
    }

    /**
     * Returns true if enabled customer display has any advertisement screen.
     *
     * @return Whether there's an advertising background or not
     */
    public static boolean isBackgroundPresent() {
        DBCustomerDisplay customerDisplay = currentDisplay();

        // TextUtils.isEmpty treats a null URL like an empty one; SlideManager is only asked for
        // slides when there is no background URL.
        return customerDisplay != null &&
                (!TextUtils.isEmpty(customerDisplay.backgroundImageUrl) ||
                        !SlideManager.getSlides(customerDisplay).isEmpty());
    }

    /**
     * When a company has several enabled rows, ordering by _id descending makes executeSingle
     * return the one with the highest local id.
     */
    private static DBCustomerDisplay getForCompany(Integer companyId) {
        if (companyId == null) return null;
        return new Select()
                .from(DBCustomerDisplay.class)
                .where("isEnabled = 1")
                .and("isDeleted = 0")
                .and("companyId = ?", companyId)
                .orderBy("_id DESC")
                .executeSingle();
    }

    /**
     * Uses only this row's flags, not whether any client is connected, unlike the static
     * isAvailable.
     */
    public boolean isAvailableForMonitoring() {
        return isEnabled && !isSuppressed;
    }

    /**
     * Short-circuits, so the server is only asked about connected clients when a row exists and is
     * enabled.
     */
    private static boolean isAvailable(DBCustomerDisplay customerDisplay) {
        return customerDisplay != null
                && customerDisplay.isEnabled
                && CustomerDisplayServer.getInstance().hasConnectedClients();
    }

    public static boolean isAvailable() {
        return isAvailable(currentDisplay());
    }

    /**
     * Expects currentTipSettings() to return a row whenever a display is available. The answer
     * comes from that row's tipsEnabled, not from this class's enableTips column.
     */
    public static boolean canPromptForTips() {
        DBCustomerDisplay customerDisplay = currentDisplay();
        if (!isAvailable(customerDisplay))
            return false;

        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();
        return tipSettings.tipsEnabled;
    }

    public static boolean canCaptureSignature() {
        DBCustomerDisplay customerDisplay = currentDisplay();
        // isAvailable has already ruled out a null display, so reading enableSignature here cannot
        // throw.
        return isAvailable(customerDisplay) && customerDisplay.enableSignature;
    }

    public static int getAdvertisementInterval() {
        DBCustomerDisplay customerDisplay = currentDisplay();
        // A null or zero displayInterval falls back to 5 seconds. For example, 8 gives 8000 ms and
        // 0 gives 5000 ms. Negative stored values are not filtered.
        int interval =  (customerDisplay != null && customerDisplay.displayInterval != null && customerDisplay.displayInterval != 0)
                ? customerDisplay.displayInterval
                : DEFAULT_ADVERTISEMENT_INTERVAL;

        return interval * 1000;
    }

    /**
     * False when there is no current display, whatever the column default.
     */
    public static boolean showNumberPad() {
        DBCustomerDisplay customerDisplay = currentDisplay();
        return customerDisplay != null && customerDisplay.showNumberPad;
    }
}
