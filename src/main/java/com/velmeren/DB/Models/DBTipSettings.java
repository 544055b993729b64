/*
 * Holds the company's tip configuration as one synced row and serves it through a static cache.
 * currentTipSettings loads the first non-deleted row once, or an unsaved default instance when
 * there is none, and keeps it until clearCache. Per-item tip rules are stored as Option ordinals,
 * one for products and one for services. The preset tip choices sit in a JSON column that
 * getTipSettings parses lazily into TipSettings, and saving resets that parsed cache.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

@SuppressWarnings("unused")
@Table(id = "_id", name = "DBTipSettings")
public class DBTipSettings extends SyncableEntity {

    /**
     * Shared by all callers until clearCache, so later changes to the row are not seen before
     * that.
     */
    private static DBTipSettings sSettingsCache;

    @Column
    public boolean tipsEnabled = false;

    @Column
    public boolean allowTipOnlyTransaction = true;

    @Column
    public boolean requireCashTipReporting = false;

    @Column
    public boolean allowToSkipTipOnEmployeeSide  = true;

    @Column
    public boolean calculateTipOnTrueItemPrice = false;

    /**
     * Stored as an ordinal: products default to All and services to None.
     */
    @Column
    public int productTipCustomizationOptionId = Option.All.ordinal();

    @Column
    public int serviceTipCustomizationOptionId = Option.None.ordinal();

    @Column
    public Integer companyId;

    @Column
    public String tipSettings;

    @Column
    public Double maxAllowedTipPercentage;

    @Column
    public String tipsInfo;

    /**
     * Values are persisted by ordinal, so the order None, All, Customize must not change.
     */
    public enum Option {
        None,
        All,
        Customize
    }

    // Tip option per item: None - no tip for the item, All - tip always allowed, Customize - decided per item.

    public static DBTipSettings currentTipSettings() {
        if (sSettingsCache != null) {
            return sSettingsCache;
        }

        // executeSingle picks one non-deleted row; no company filter is applied here.
        DBTipSettings settings = new Select()
                .from(DBTipSettings.class)
                .where("isDeleted = 0")
                .executeSingle();

        if (settings == null) {
            // Falls back to defaults, so tips are off; this instance is cached but not saved.
            settings = new DBTipSettings();
        }

        sSettingsCache = settings;
        return settings;
    }

    public static void clearCache() {
        sSettingsCache = null;
    }

    public boolean customizedPerItem(boolean isService) {
        return getCustomizationOption(isService) == Option.Customize;
    }

    public boolean enabledForItem(boolean isService) {
        return getCustomizationOption(isService) != Option.None;
    }

    private Option getCustomizationOption(boolean isService) {
        // Maps the stored ordinal back to an Option: 0 is None, 1 is All and 2 is Customize.
        return Option.values()[isService ? serviceTipCustomizationOptionId : productTipCustomizationOptionId];
    }

    /**
     * Parsed form of the tipSettings column; it stays stale if the column changes without a save
     * or a reloadTipSettings call.
     */
    private TipSettings mTipSettingsCache;

    public TipSettings getTipSettings() {
        if (mTipSettingsCache == null) {
            mTipSettingsCache =  TipSettings.fromJson(tipSettings);
        }
        return mTipSettingsCache;
    }

    public void reloadTipSettings() {
        mTipSettingsCache = null;
    }

    @Override
    public boolean saveWithoutRelations() {
        // Drops the parsed cache so the next getTipSettings reparses the saved JSON.
        reloadTipSettings();
        return super.saveWithoutRelations();
    }

    public static class TipSettings {
        @SerializedName("fixedValues")
        private List<Double> fixedValues;

        @SerializedName("percentageValues")
        private List<Double> percentageValues;

        /**
         * A missing key leaves it at 0.
         */
        @SerializedName("threshold")
        private double threshold;

        public double getThreshold() {
            return threshold;
        }

        public void setThreshold(double threshold) {
            this.threshold = threshold;
        }

        public List<Double> getPercentageValues() {
            return percentageValues;
        }

        public void setPercentageValues(List<Double> percentageValues) {
            this.percentageValues = percentageValues;
        }

        public List<Double> getFixedValues() {
            return fixedValues;
        }

        public void setFixedValues(List<Double> fixedValues) {
            this.fixedValues = fixedValues;
        }

        /**
         * True only when neither list holds a value; a null list and an empty list count alike.
         */
        public boolean isEmpty() {
            return (percentageValues == null || percentageValues.isEmpty()) &&
                   (fixedValues == null || fixedValues.isEmpty());
        }

        public static TipSettings fromJson(String json) {
            // Null or empty JSON and parse failures both give an empty TipSettings instead of an
            // exception.
            if (TextUtils.isEmpty(json)) {
                return new TipSettings();
            }

            try {
                return JsonParser.fromJson(json, TipSettings.class);
            } catch (Exception e) {
                LogManager.log(e, "tipSettings deserialization failed");
                return new TipSettings();
            }
        }

        public String toJson() {
            return JsonParser.toJson(this, true);
        }
    }
}
