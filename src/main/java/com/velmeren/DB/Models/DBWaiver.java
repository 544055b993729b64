/*
 * Models a synced waiver and the kinds of visit it covers, stored in appliedTo as a bit mask whose
 * flags are the AppliedTo constants. Lookups return non-deleted waivers whose mask overlaps one
 * flag, optionally narrowed to a single id. getActiveTerms picks which DBWaiverTerms version is in
 * force now.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
@Table(id = "_id", name = "DBWaiver")
public class DBWaiver extends SyncableEntity {
    public static final String WAIVER_DATA_DID_REFRESH = "WAIVER_DATA_DID_REFRESH";

    @Column
    public Integer companyId;

    @Column
    public Integer appliedTo;

    @Column
    public String statement;

    @Column
    public boolean signOnEachVisit;

    @Column
    public Date modifiedDate;

    /**
     * Each flag is a separate power of two, so several can be combined in appliedTo.
     */
    public enum AppliedTo {
        WalkIn(1),
        Booking(2),
        ClassEvent(4),
        OnDemand(8),
        Product (16),
        MobileGrooming(32),
        Boarding(64),
        Daycare(128);

        private final int fieldBitMask;

        AppliedTo(int bitMask) {
            this.fieldBitMask = bitMask;
        }

        public int getBitMask() {
            return this.fieldBitMask;
        }

        /**
         * Decodes a mask in declaration order, e.g. 5 gives WalkIn and ClassEvent.
         */
        public static List<AppliedTo> fromBitMask(int bitMask) {
            List<AppliedTo> result = new ArrayList<>();

            for (AppliedTo appliedTo : AppliedTo.values())
                if (appliedTo.isPresentIn(bitMask))
                    result.add(appliedTo);

            return result;
        }

        public boolean isPresentIn(int bitMask) {
            // True only when every bit of this flag is set in the mask.
            return (bitMask & getBitMask()) == getBitMask();
        }
    }

    public static List<DBWaiver> getWaivers(AppliedTo appliedTo) {
        return getWaivers(appliedTo, null);
    }

    public static List<DBWaiver> getWaivers(AppliedTo appliedTo, Integer waiverId) {
        int bitMask = appliedTo.getBitMask();
        // A waiver matches if it shares any bit with the requested flag; waiverId narrows the same
        // query to one row.
        From query = new Select()
                .from(DBWaiver.class)
                .where("isDeleted = 0")
                .and("(appliedTo & ?) != 0", bitMask);
        if (waiverId != null) {
            query.and("id = ?", waiverId);
        }
        return query.execute();
    }

    public static DBWaiver getWaiver(Integer waiverId) {
        return new Select()
                .from(DBWaiver.class)
                .where("id = ?", waiverId)
                .and("isDeleted = 0")
                .executeSingle();
    }

    public DBWaiverTerms getActiveTerms() {
        // Newest effective date first, with ties broken by the highest id.
        List<DBWaiverTerms> versions = new Select()
                .from(DBWaiverTerms.class)
                .where("waiverId = ?", serverId)
                .and("isDeleted = 0")
                .orderBy("effectiveDate DESC, id DESC")
                .execute();

        DBWaiverTerms nilEffectiveDateVersion = null;
        final Date now = DateUtil.sqlNow();
        for (DBWaiverTerms version : versions) {
            // The first version already in effect wins, e.g. with versions dated tomorrow and last
            // week, last week's is returned. Future versions are skipped, and undated ones are
            // kept as a fallback: the last undated one met in the sort order is returned when no
            // dated version has started.
            if (version.effectiveDate != null && !version.effectiveDate.after(now)) {
                return version;
            }
            if (version.effectiveDate == null) {
                nilEffectiveDateVersion = version;
            }
        }
        return nilEffectiveDateVersion;
    }
}
