/*
 * Holds refund details for an order or order item: disposition, reason, best-by date, health risk
 * and lot code. The HealthyRisk enum decodes healthRiskId. The lookups match rows by the owner's
 * mobile id, and also by its server id when that id is valid.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Derivatives.OrderAndOrderItemChildObject;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Table(name = "DBRefundDetails", id = "_id")
public class DBRefundDetails extends OrderAndOrderItemChildObject {
    @Column
    public String dispositionName;

    @Column
    public Integer dispositionId;

    @Column
    public Integer reasonId;

    @Column
    public String reasonName;

    @Column
    public Date bestByDate;

    @Column
    public Integer healthRiskId;

    @Column
    public String lotCode;

    /**
     * ids are stored in healthRiskId. toString returns the localized title, so the constants show
     * their label wherever they are converted to text.
     */
    public enum HealthyRisk {
        No(0, R.string.app_general_no),
        Maybe(1, R.string.app_general_maybe),
        Yes(2, R.string.app_general_yes);

        private final int mId;
        private final int mTitle;

        HealthyRisk(int id, int title) {
            mId = id;
            mTitle = title;
        }

        public int getId() {
            return mId;
        }

        /**
         * A null or unknown id gives null here, not a default constant.
         */
        public static HealthyRisk fromId(Integer id) {
            if (id != null) {
                for (HealthyRisk value : values()) {
                    if (id.equals(value.getId())) {
                        return value;
                    }
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(mTitle);
        }
    }

    /**
     * Returns a new ArrayList each call, so callers can change it without touching the enum.
     */
    public static List<HealthyRisk> getHealthyRisks() {
        return new ArrayList<>(Arrays.asList(HealthyRisk.values()));
    }

    /**
     * The two id conditions are joined with OR, so a row linked by either id matches.
     * executeSingle returns one row even if several match.
     */
    public static DBRefundDetails getForOrderItem(DBOrderItem orderItem) {
        From query = new Select().from(DBRefundDetails.class)
                .where("orderItemMobileId = ?", orderItem.mobileId);

        if (isValidEntityId(orderItem.serverId)) {
            query.or("orderItemId = ?", orderItem.serverId);
        }

        return query.executeSingle();
    }

    /**
     * Uses the same OR matching as getForOrderItem, but returns every matching row.
     */
    public static List<DBRefundDetails> getForOrder(DBOrder order) {
        From query = new Select().from(DBRefundDetails.class)
                .where("orderMobileId = ?", order.mobileId);

        if (isValidEntityId(order.serverId)) {
            query.or("orderId = ?", order.serverId);
        }

        return query.execute();
    }
}
