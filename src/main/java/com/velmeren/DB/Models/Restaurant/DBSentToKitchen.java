/*
 * Records which order items were sent to the kitchen, one row per send, keyed by the item's server
 * id and mobile id. It keeps the item's own sent flag in step when rows are added or removed. It
 * also stores the setting for when items are sent, which full-service restaurants cannot change.
 */
package com.velmeren.DB.Models.Restaurant;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.List;

@Table(name = "DBSentToKitchen", id = "_id")
public class DBSentToKitchen extends SyncableEntity {

    /**
     * Ids start at 1, and those ids are what Settings stores.
     */
    public enum TimeToSendAction {
        AfterChargeButton(1),
        AfterPayment(2);

        private final int mActionId;

        TimeToSendAction(int actionId) {
            this.mActionId = actionId;
        }

        public int getActionId() {
            return mActionId;
        }

        /**
         * Null or an unknown id, such as 3, gives AfterChargeButton.
         */
        public static TimeToSendAction fromId(Integer id) {
            for (TimeToSendAction action: TimeToSendAction.values()) {
                if (id != null && id.equals(action.getActionId())) {
                    return action;
                }
            }
            return TimeToSendAction.AfterChargeButton;
        }

        /**
         * Returns the localized label so the enum can be shown directly. The trailing return
         * covers the switch, which has no default branch.
         */
        @Override
        public String toString() {
            switch (this) {
                case AfterChargeButton:
                    return LocalizationManager.getString(R.string.time_to_send_to_kitchen_after_charge_button_action);
                case AfterPayment:
                    return LocalizationManager.getString(R.string.time_to_send_to_kitchen_after_payment_action);
            }
            return LocalizationManager.getString(R.string.time_to_send_to_kitchen_after_charge_button_action);
        }
    }

    private static final String TIME_TO_SEND_TO_KITCHEN_ACTION = "TIME_TO_SEND_TO_KITCHEN_ACTION";

    @Column
    public Integer itemId;

    @Column
    public Long itemMobileId;

    /**
     * Every call inserts a new row, so an item sent more than once has several entries. The item's
     * cached sent flag is set too, as deleteForItems clears it.
     */
    public static void createForOrderItem(DBOrderItem item) {
        DBSentToKitchen entity = new DBSentToKitchen();
        entity.setItem(item);
        entity.saveWithoutRelations();
        item.setSentToKitchen(true);
    }

    private void setItem(DBOrderItem item) {
        itemId = item.serverId;
        itemMobileId = item.mobileId;
    }

    /**
     * Matches on mobile id only, newest first by descending _id.
     */
    public static List<DBSentToKitchen> findForOrderItem(DBOrderItem item) {
        return new Select()
                .from(DBSentToKitchen.class)
                .where("itemMobileId = ?", item.mobileId)
                .orderBy("_id DESC")
                .execute();
    }

    /**
     * Index 0 is the latest row because findForOrderItem sorts in descending order.
     */
    public static DBSentToKitchen findMostRecentForOrderItem(DBOrderItem item) {
        List<DBSentToKitchen> entries = findForOrderItem(item);
        return entries != null && entries.size() > 0 ? entries.get(0) : null;
    }

    public static boolean isItemSentToKitchen(DBOrderItem item) {
        return findMostRecentForOrderItem(item) != null;
    }

    /**
     * Items with no rows are skipped and keep their sent flag unchanged. For every other item, all
     * its rows are deleted and the flag is cleared.
     */
    public static void deleteForItems(List<DBOrderItem> items) {
        for (DBOrderItem item : items) {
            List<DBSentToKitchen> entities = findForOrderItem(item);
            if (entities == null || entities.size() == 0) {
                continue;
            }
            for (DBSentToKitchen entity : entities) {
                entity.deleteWithRelations();
            }
            item.setSentToKitchen(false);
        }
    }

    /**
     * Stores only the id, which getTimeToSendAction ignores for full-service restaurants.
     */
    public static void setTimeToSendAction(TimeToSendAction action) {
        Settings.putInt(TIME_TO_SEND_TO_KITCHEN_ACTION, action.getActionId());
    }

    /**
     * A full-service restaurant always gets AfterChargeButton, whatever is stored. Otherwise the
     * stored id is read, and it defaults to 1 (AfterChargeButton) when nothing was saved.
     */
    public static TimeToSendAction getTimeToSendAction() {
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant) {
            return TimeToSendAction.AfterChargeButton;
        }
        return TimeToSendAction.fromId(Settings.getInt(TIME_TO_SEND_TO_KITCHEN_ACTION,
                TimeToSendAction.AfterChargeButton.getActionId()));
    }
}
