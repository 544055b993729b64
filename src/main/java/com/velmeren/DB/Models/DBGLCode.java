/*
 * Holds general ledger code rows with a code, an optional description and an appliedToId bitmask
 * of the GlCodeType values a code serves. getAllActive loads the non-deleted codes ordered by
 * code, and getAllActiveForType filters that list in memory through isApplicableTo. getDefault
 * resolves the id that the given GlCodeType reports as its default.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBGLCodeProductMap.GlCodeType;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

@Table(name = "DBGLCode", id = "_id")
public class DBGLCode extends SyncableEntity {
    @Column
    public Integer companyId;

    @Column
    public String code;

    @Column
    public String description;

    @Column
    public Integer appliedToId;

    /**
     * With code "4000" and description "Sales" this gives "4000 - Sales"; an empty description
     * gives just the code, and a null code gives "".
     */
    public String getDisplayName() {
        if (this.code == null) return "";

        return !TextUtils.isEmpty(this.description)
                ? String.format("%s - %s", this.code, this.description)
                : this.code;
    }

    /**
     * The localized suffix is appended with no added separator.
     */
    public String getDisplayName(boolean appendDefaultLabel) {
        String displayName = getDisplayName();

        if (appendDefaultLabel) {
            displayName += LocalizationManager.getString(R.string.gl_code_default_label_suffix);
        }

        return displayName;
    }

    public static DBGLCode getDefault(GlCodeType glCodeType) {
        Integer defaultGlCodeId = glCodeType.getDefaultGlCodeId();
        // A type without a default id yields null without a query.
        if (defaultGlCodeId == null) return null;
        return findById(DBGLCode.class, defaultGlCodeId);
    }

    public static List<DBGLCode> getAllActive() {
        List<DBGLCode> result = new Select()
                        .from(DBGLCode.class)
                        .where("isDeleted = 0")
                        .orderBy("code")
                        .execute();
        return result != null ? result : new ArrayList<>();
    }

    /**
     * A null or None type, or an appliedToId of null or 0, applies everywhere; otherwise every bit
     * of the type value must be set, e.g. appliedToId 6 fits type value 2 but not 1.
     */
    public boolean isApplicableTo(@Nullable GlCodeType type) {
        return type == null ||
                type == GlCodeType.None ||
                appliedToId == null ||
                appliedToId == 0 ||
                ((appliedToId & type.getValue()) == type.getValue());
    }

    public static List<DBGLCode> getAllActiveForType(GlCodeType type) {
        List<DBGLCode> result = new ArrayList<>();
        for (DBGLCode codeItem : getAllActive()) {
            if (codeItem.isApplicableTo(type)) {
                result.add(codeItem);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s@companyId:%s@code:%s@description:%s@appliedToId:%s", super.toString(), companyId, code, description, appliedToId);
    }
}
