/*
 * Stores time windows tied to discounts and loads the non-deleted windows for one or many
 * discounts in a single query keyed by each discount's serverId.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Table(name = "DBDiscountTimeRange", id = "_id")
public class DBDiscountTimeRange extends SyncableEntity {
    @Column
    public Integer discountId;
    @Column
    public Integer startTimeMilliseconds;
    @Column
    public Integer endTimeMilliseconds;
    @Column
    public Integer day;

    /**
     * Wraps the discount in a one-element list so both entry points share the same query.
     */
    public static List<DBDiscountTimeRange> getForDiscount(DBDiscount discount) {
        return getForDiscounts(Collections.singletonList(discount));
    }

    public static List<DBDiscountTimeRange> getForDiscounts(List<DBDiscount> discounts) {
        // An empty list would build an empty IN () clause, so an empty result is returned without
        // querying.
        if (discounts.isEmpty()) {
            return new ArrayList<>();
        }
        // Joins the discounts' serverId values into the text placed inside the IN clause below.
        String discountIds = ListHelper.join(discounts, new ListHelper.ItemDelegate<DBDiscount, Object>() {
            @Override
            public Object getItem(DBDiscount discount) {
                return discount.serverId;
            }
        });
        String where = String.format("isDeleted = 0 AND discountId in (%s)", discountIds);
        return new Select().from(DBDiscountTimeRange.class).where(where).execute();
    }
}
