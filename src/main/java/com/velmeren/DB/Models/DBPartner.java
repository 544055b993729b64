package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * The reseller partner of the current company (DBCompany.resellerId): its branding and update
 * source.
 */
@Table(name = "DBPartner", id = "_id")
public class DBPartner extends SyncableEntity {
    private static DBPartner sCurrentPartner;

    @Column
    public String name;

    @Column
    public String appName;

    @Column
    public String logoUrl;

    @Column
    public String iconUrl;

    @Column
    public String wallpaperUrl;

    @Column
    public String termsUrl;

    @Column
    public String privacyUrl;

    @Column
    public boolean isWhiteLabel;

    @Column
    public boolean customUpdatesEnabled;

    @Column
    public String customUpdatesUrl;

    /**
     * True once the partner request (location/partners) has completed for the current partner id,
     * whether or not the company has a partner. Read from the settings, so it works before a
     * company database is open.
     */
    public static boolean isInfoAvailable() {
        return Settings.getBool("PARTNER_INFO_REQUEST_COMPLETED_KEY", false);
    }

    // Null when there is no company, the company has no reseller or its partner is not synced.
    public static DBPartner currentPartner() {
        if (sCurrentPartner == null) {
            DBCompany company = DBCompany.currentCompany();
            if (company != null && isValidEntityId(company.resellerId)) {
                sCurrentPartner = findById(DBPartner.class, company.resellerId);
            }
        }
        return sCurrentPartner;
    }

    public static void clearCurrentPartnerCache() {
        sCurrentPartner = null;
    }

    public boolean usesCustomUpdates() {
        return customUpdatesEnabled && !TextUtils.isEmpty(customUpdatesUrl);
    }
}
