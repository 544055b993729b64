/*
 * Models a customer group of a company. It offers queries for the current company's groups and its
 * default group, a key derived from the name, and the tax categories the group is exempt from.
 * Exempt categories are stored as JSON arrays of codes, one for goods and one for services. Each
 * getter parses its array once, loads the matching DBTax rows and caches them in memory.
 * saveWithoutRelations clears both caches, so the next read reloads after the codes may have
 * changed.
 */
package com.velmeren.DB.Models;

import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Base64;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmeren.DB.DBManager;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@Table(name = "DBGroup", id = BaseColumns._ID)
public class DBGroup extends SyncableEntity {

    @Column
    public String name;

    @Column
    public String by;

    @Column
    public Integer companyId;

    @Column
    public Integer displayOrder;

    @Column
    public boolean isDefault;

    @Column
    public String discountCode;

    @Column
    public boolean isTaxExempt;

    /**
     * JSON array of strings matched against DBTax taxNameChecksum; it is read only while
     * isTaxExempt is true.
     */
    @Column
    public String exemptFromTaxCategoryCodes;

    @Column
    public boolean isServicesTaxExempt;

    @Column
    public String servicesExemptFromTaxCategoryCodes;

    /**
     * Null means not yet loaded; the getters set these and resetCaches clears them.
     */
    private List<DBTax> mCachedExemptTaxCategories;
    private List<DBTax> mCachedServicesExemptTaxCategories;

    /**
     * Returns only non-deleted groups of the session's company, ordered by displayOrder.
     */
    public static List<DBGroup> getCompanyGroups() {
        return new Select()
                .from(DBGroup.class)
                .and("isDeleted = 0")
                .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .orderBy("displayOrder")
                .execute();
    }

    public boolean isCurrentCompanyGroup() {
        return companyId != null && companyId.equals(UserSession.getInstance().getCurrentCompanyId());
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns a single non-deleted group flagged as default for the current company.
     */
    public static DBGroup getDefaultGroup() {
        return new Select()
                .from(DBGroup.class)
                .where("isDefault = 1")
                .and("isDeleted = 0")
                .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .executeSingle();
    }

    /**
     * Hashes the lower-cased name with MD5 and Base64-encodes it; trim removes the line break that
     * Base64.DEFAULT appends. Names that differ only in case, such as 'Staff' and 'staff', share a
     * key. A null name hashes like an empty one, and any failure returns an empty string.
     */
    public String getGroupKey() {
        String key = "";
        try {
            String groupName = name != null ? name : "";
            groupName = groupName.toLowerCase(Locale.ROOT);
            MessageDigest md = MessageDigest.getInstance("MD5");
            key = Base64.encodeToString(md.digest(groupName.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
            key = key.trim();
        } catch (Exception e) {
            LogManager.log(e);
        }
        return key;
    }

    /**
     * Copying into a set drops duplicate rows and gives callers a collection separate from the
     * cached list.
     */
    public Set<DBTax> getExemptTaxCategories(boolean forServices) {
        return new HashSet<>(forServices ? getServicesExemptTaxCategories() : getExemptTaxCategories());
    }

    /**
     * Returns a new, uncached empty list when the group is not exempt, has no codes, or its JSON
     * holds no entries. Otherwise the first call queries DBTax with an IN clause sized to the code
     * count, so three codes give three placeholders. Later calls return the same cached list.
     */
    public List<DBTax> getExemptTaxCategories() {
        if (!isTaxExempt || TextUtils.isEmpty(exemptFromTaxCategoryCodes)) {
            return new ArrayList<>();
        }

        if (mCachedExemptTaxCategories == null) {
            Gson gson = new Gson();

            Type listType = new TypeToken<List<String>>() {
            }.getType();
            List<String> taxCategoryCodes = gson.fromJson(exemptFromTaxCategoryCodes, listType);

            if (taxCategoryCodes == null || taxCategoryCodes.isEmpty()) {
                return new ArrayList<>();
            }

            mCachedExemptTaxCategories = new Select()
                    .from(DBTax.class)
                    .where(DBManager.buildInClause("taxNameChecksum", taxCategoryCodes.size()), taxCategoryCodes.toArray())
                    .and("isDeleted = 0")
                    .execute();
        }

        return mCachedExemptTaxCategories;
    }

    /**
     * Works like getExemptTaxCategories, but is driven by the services flag and codes and keeps
     * its own cache.
     */
    public List<DBTax> getServicesExemptTaxCategories() {
        if (!isServicesTaxExempt || TextUtils.isEmpty(servicesExemptFromTaxCategoryCodes)) {
            return new ArrayList<>();
        }

        if (mCachedServicesExemptTaxCategories == null) {
            Gson gson = new Gson();

            Type listType = new TypeToken<List<String>>() {}.getType();
            List<String> taxCategoryCodes = gson.fromJson(servicesExemptFromTaxCategoryCodes, listType);

            if (taxCategoryCodes == null || taxCategoryCodes.isEmpty()) {
                return new ArrayList<>();
            }

            mCachedServicesExemptTaxCategories = new Select()
                    .from(DBTax.class)
                    .where(DBManager.buildInClause("taxNameChecksum", taxCategoryCodes.size()), taxCategoryCodes.toArray())
                    .and("isDeleted = 0")
                    .execute();
        }

        return mCachedServicesExemptTaxCategories;
    }

    /**
     * Clears the caches before saving, so lists built from old code strings are not returned after
     * the fields change.
     */
    @Override
    public boolean saveWithoutRelations() {
        resetCaches();
        return super.saveWithoutRelations();
    }

    private void resetCaches() {
        mCachedExemptTaxCategories = null;
        mCachedServicesExemptTaxCategories = null;
    }
}
