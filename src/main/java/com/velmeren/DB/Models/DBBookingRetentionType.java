/*
 * Lists booking retention types with a display order, a default flag and a stored colour, and
 * converts that colour into an Android colour.
 */
package com.velmeren.DB.Models;

import android.graphics.Color;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

@Table(name = "DBBookingRetentionType", id = "_id")
public class DBBookingRetentionType extends SyncableEntity {
    @Column
    public Integer displayOrder;

    @Column
    public String bookingTypeName;

    @Column
    public boolean isDefault;

    @Column
    public Integer bookingColor;

    @Column
    public Integer companyId;

    public static List<DBBookingRetentionType> retentionTypes() {
        return new Select()
                .from(DBBookingRetentionType.class)
                .where("isDeleted = 0")
                .orderBy("displayOrder, bookingTypeName, id")
                .execute();
    }

    /**
     * Uses the retentionTypes order with flagged defaults first; when none is flagged it returns
     * the first type in display order, and null when no row exists.
     */
    public static DBBookingRetentionType getDefaultRetentionType() {
        return new Select()
                .from(DBBookingRetentionType.class)
                .where("isDeleted = 0")
                .orderBy("isDefault DESC, displayOrder, bookingTypeName, id")
                .executeSingle();
    }

    @Override
    public String toString() {
        return this.bookingTypeName;
    }

    /**
     * Reads the stored integer as 0xRRGGBB, ignores higher bits and returns an opaque colour:
     * 0x336699 gives red 0x33, green 0x66, blue 0x99. A null colour falls back to Color.BLUE.
     */
    public int bookingColor() {
        if (bookingColor == null) {
            return Color.BLUE;
        }

        int blue = bookingColor & 0xff;
        int green = (bookingColor & 0xff00) >> 8;
        int red = (bookingColor & 0xff0000) >> 16;

        return Color.rgb(red, green, blue);
    }
}
