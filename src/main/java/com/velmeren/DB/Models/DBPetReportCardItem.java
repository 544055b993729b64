package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-category score and optional notes belonging to a
 * {@link DBPetReportCard}.
 */
@Table(name = "DBPetReportCardItem", id = "_id")
public class DBPetReportCardItem extends SyncableEntity {

    @Column
    public Integer petReportCardId;

    @Column
    public Integer petHealthCategoryId;

    @Column
    public Integer score;

    @Column
    public String adviceText;

    /**
     * Category-specific follow-up notes.
     */
    @Column
    public String flaggedNotes;

    /**
     * Comma-separated list of product SKUs selected for this category.
     */
    @Column
    public String selectedProductSkus;

    /**
     * Returns the follow-up text for this category: advice text takes
     * precedence over flagged notes, and {@code null} is returned when
     * neither is populated.
     */
    public String getFollowUpText() {
        // Empty strings count as absent, so advice text wins only when it is non-empty.
        if (!TextUtils.isEmpty(adviceText)) {
            return adviceText;
        }
        if (!TextUtils.isEmpty(flaggedNotes)) {
            return flaggedNotes;
        }
        return null;
    }

    @SuppressWarnings("unused")
    public static List<DBPetReportCardItem> findByCardId(Integer petReportCardId) {
        // Returns an empty list, never null, so callers can iterate without a check.
        if (petReportCardId == null) {
            return new ArrayList<>();
        }

        return new Select()
                .from(DBPetReportCardItem.class)
                .where("isDeleted = 0")
                .and("petReportCardId = ?", petReportCardId)
                .execute();
    }
}
