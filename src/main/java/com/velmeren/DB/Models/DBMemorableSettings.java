/*
 * Stores memorable-moment settings, each holding a JSON array of message templates. Enabled,
 * non-deleted rows are read once into a static cache that stays until
 * clearEnabledMemorableSettingCache is called. A template is found by reading the setting row by
 * key, then parsing its templates JSON and picking the entry whose seed matches.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Specific.MemorableMomentsGetTask;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

@Table(name = "DBMemorableSettings", id = "_id")
public class DBMemorableSettings extends SyncableEntity {
    /**
     * Filled on the first call to getEnabledMemorableSettings and reused afterwards. Nothing here
     * refreshes it on save, so it stays stale until cleared.
     */
    private static List<DBMemorableSettings> sEnabledMemorableSettingCache;

    public static void clearEnabledMemorableSettingCache() {
        sEnabledMemorableSettingCache = null;
    }

    @Column public String key;
    @Column public String name;
    @Column public boolean isEnabled;
    /**
     * JSON array of Template objects, parsed on demand by Template.listFromJson.
     */
    @Column public String templates;
    @Column public Date date;
    @Column public Integer daysBefore;
    @Column public Integer daysAfter;
    @Column public long internalMobileId;

    public static class Template {
        public String subject;
        public String icon;
        public String text;
        public int seed;
        public String animationUrl;
        public String animationId;

        /**
         * Null, empty or unparseable JSON gives an immutable empty list, and parse failures are
         * logged rather than thrown.
         */
        public static List<Template> listFromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return Collections.emptyList();
            }
            try {
                return JsonParser.fromJson(json, new TypeToken<List<Template>>() {}.getType());
            } catch (Exception ex) {
                LogManager.log(ex, "Templates deserialization failed");
            }
            return Collections.emptyList();
        }

        /**
         * Parses the whole JSON on every call and returns the first template with the given seed,
         * or null.
         */
        public static Template findBySeed(String templates, int seed) {
            for(Template template : Template.listFromJson(templates)) {
                if (template.seed == seed) {
                    return template;
                }
            }
            return null;
        }

        public static String toJson(List<Template> templates) {
            return JsonParser.toJson(templates);
        }
    }

    public static List<DBMemorableSettings> getEnabledMemorableSettings() {
        if (sEnabledMemorableSettingCache == null) {
            sEnabledMemorableSettingCache = new Select()
                    .from(DBMemorableSettings.class)
                    .where("isEnabled = 1")
                    .and("isDeleted = 0")
                    .execute();
        }

        return sEnabledMemorableSettingCache;
    }

    /**
     * Reads through the static cache, so it can be stale until the cache is cleared.
     */
    public static boolean hasEnabledMemorableMoments() {
        return !getEnabledMemorableSettings().isEmpty();
    }

    /**
     * additionalData must not be null. The row is chosen by key among non-deleted rows only,
     * without checking isEnabled, and a missing row or seed gives null.
     */
    public static Template getTemplateBy(MemorableMomentsGetTask.AdditionalData additionalData) {
        if (TextUtils.isEmpty(additionalData.settingKey)) {
            return null;
        }

        DBMemorableSettings settings = new Select()
                .from(DBMemorableSettings.class)
                    .where("key = ?", additionalData.settingKey)
                .and("isDeleted = 0")
                .executeSingle();

        if (settings == null) {
            return null;
        }

        return DBMemorableSettings.Template.findBySeed(settings.templates, additionalData.templateSeed);
    }
}
