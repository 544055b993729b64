/*
 * Maps per-company payment method settings rows and decodes each row's JSON settings text into
 * typed option classes such as CreditCardSettings and DepositSettings. Two static caches sit in
 * front of this: one holds parsed settings objects keyed by method and provider, and the other
 * holds rows found by a caller-supplied selection. clearCachedSettings is the only call here that
 * empties them.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;
import android.util.SparseArray;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.Objects;

@Table(name = "DBPaymentSettings", id = "_id")
public class DBPaymentSettings extends SyncableEntity {

    @Column
    public int companyId;

    @Column
    public int paymentMethodId;

    @Column
    public String settings;

    @Column
    public Integer displayOrder;

    @Column
    public boolean giveChange;

    @Column
    public Integer providerId;

    @Column
    public boolean promptTip;

    @Column
    public boolean tipAdjust;

    @Column
    public boolean isActive;

    @Column
    public boolean openDrawer;

    @Column
    public boolean checkPrint;

    private static final SparseArray<Object> mCachedSettings = new SparseArray<>();
    private static final SparseArray<DBPaymentSettings> mCachedSettingsBySelection = new SparseArray<>();

    public boolean isTipPromptNeeded() {
        return promptTip;
    }

    public static void clearCachedSettings() {
        mCachedSettings.clear();
        mCachedSettingsBySelection.clear();
    }

    public <T> T getSettings(Class<T> settingsClass) {
        if (TextUtils.isEmpty(this.settings)) {
            return null;
        }

        // The key ignores the settings text, so after a row's JSON changes, the old parsed object
        // is returned until clearCachedSettings runs. A cached object of another class is replaced
        // by a fresh parse into the requested class.
        int cacheKey = Objects.hash(this.paymentMethodId, this.providerId);
        Object cachedSettings = mCachedSettings.get(cacheKey);
        if (cachedSettings == null || !settingsClass.isInstance(cachedSettings)) {
            cachedSettings = JsonParser.fromJson(this.settings, settingsClass);
            mCachedSettings.append(cacheKey, cachedSettings);
        }
        return settingsClass.cast(cachedSettings);
    }

    public static DBPaymentSettings getPaymentSettingsBySelection(int paymentMethodId, String paymentProviderSelection) {
        // paymentProviderSelection is SQL text added as an extra where condition, and its exact
        // string goes into the cache key, so equivalent conditions written differently are cached
        // separately.
        int cacheKey = Objects.hash(paymentMethodId, paymentProviderSelection);

        DBPaymentSettings paymentSettings = mCachedSettingsBySelection.get(cacheKey);
        if (paymentSettings != null) {
            return paymentSettings;
        }

        // When several rows match, the one with the highest providerId is taken; a miss is not
        // cached and queries again next time.
        paymentSettings = new Select()
                .from(DBPaymentSettings.class)
                .where("paymentMethodId = ?", paymentMethodId)
                .and(paymentProviderSelection)
                .orderBy("providerId DESC")
                .executeSingle();

        if (paymentSettings != null) {
            mCachedSettingsBySelection.append(cacheKey, paymentSettings);
        }

        return paymentSettings;
    }

    public static DBPaymentSettings getPaymentSettings(PaymentMethod.Type paymentMethodType) {
        // No caching, ordering or isDeleted filter here: a single row with this method id is
        // returned, or null when none exists.
        return new Select()
                .from(DBPaymentSettings.class)
                .where("paymentMethodId = ?", paymentMethodType.getId())
                .executeSingle();
    }

    public static boolean isStoreCreditEnabled() {
        DBPaymentSettings paymentSettings = getPaymentSettings(PaymentMethod.Type.StoreCredit);
        // A missing row counts as disabled.
        return paymentSettings != null && paymentSettings.isActive;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inner classes
    ///////////////////////////////////////////////////////////////////////////

    public static class CreditCardSettings {
        @SerializedName("EnableManualEntryForm")
        public boolean isManualEntryFormEnabled;
    }

    public static class DepositSettings {
        /**
         * Java field names differ from the short JSON keys t and r; the keys must match the stored
         * settings text for Gson to fill these fields.
         */
        @SerializedName("t")
        public boolean isTakeDepositEnabled;

        @SerializedName("r")
        public boolean isRedeemDepositEnabled;

        public static DepositSettings get() {
            // Deposit options are read from the gift card method's row whose providerId equals the
            // HouseAccount ordinal, so reordering DBGiftCard.Type changes which row is read. The
            // result is null when that row or its settings text is missing.
            DBPaymentSettings paymentSettings = new Select()
                    .from(DBPaymentSettings.class)
                    .where("paymentMethodId = ?", PaymentMethod.Type.GiftCard.getId())
                    .and("providerId = ?", DBGiftCard.Type.HouseAccount.ordinal())
                    .executeSingle();

            return paymentSettings != null ? paymentSettings.getSettings(DepositSettings.class) : null;
        }
    }
}
