/*
 * Stores a conversation with a customer, with its unread count and a pinned flag, and computes
 * unread totals. The no-argument getUnreadMessagesCount sums over visible conversations with a raw
 * query on every call. The per-customer version reads a map of sums keyed by customer id. That map
 * is built on first use under the class lock and dropped by clearUnreadMessageCountsCache, which
 * saveWithoutRelations calls on every save.
 */
package com.velmeren.DB.Models;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(name = "DBConversation", id = "_id")
public class DBConversation extends SyncableEntity {

    /**
     * C is the alias of the joined DBCustomer, so this excludes conversations whose customer is
     * deleted or a guest.
     */
    public static final String VISIBLE_CONVERSATIONS_FILTER = "C.isDeleted == 0 AND C.isGuest == 0";

    public static final String CONVERSATION_ID_EXTRAS = "CONVERSATION_ID_EXTRAS";
    public static final String CONVERSATION_DID_SYNC = "CONVERSATION_DID_SYNC";
    public static final String CONVERSATION_UPDATED = "CONVERSATION_UPDATED";
    public static final String CONVERSATION_PIN_CHANGED = "CONVERSATION_PIN_CHANGED";

    @Column
    public String contactPhone;

    @Column
    public String contactName;

    @Column
    public Integer customerId;

    @Column
    public String lastActivityDt;

    @Column
    public Integer unreadMessages;

    @Column
    public Integer sharedCompanyId;

    @Column
    public String sharedCompanyName;

    @Column
    public Long version;

    @Column
    public boolean pinned;

    /**
     * A null customerId or an empty filter adds no condition. The filter is raw SQL appended as it
     * is and must use the column names of this table.
     */
    public static List<DBConversation> getConversations(Integer customerId, String filterStatement) {
        From from = new Select().from(DBConversation.class);

        if (customerId != null) {
            from.and("customerId = ?", customerId);
        }

        if (!TextUtils.isEmpty(filterStatement)) {
            from.and(filterStatement);
        }

        return from.execute();
    }

    public DBCustomer getCustomer() {
        return DBCustomer.findById(DBCustomer.class, this.customerId);
    }

    public static int getUnreadMessagesCount() {
        String sql = "SELECT SUM(O.unreadMessages) FROM DBConversation O LEFT JOIN DBCustomer C ON O.customerId = C.id WHERE " + VISIBLE_CONVERSATIONS_FILTER;
        try (Cursor cursor = ActiveAndroid.rawQuery(sql, null)) {
            // An empty cursor falls through to 0.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }

        return 0;
    }

    public static int getUnreadMessagesCount(DBCustomer customer) {
        if (customer == null) {
            return 0;
        }

        // The count is looked up by the server id of the customer that getParentOrSelf returns.
        DBCustomer parentCustomer = customer.getParentOrSelf();
        Integer customerId = parentCustomer.serverId;
        if (!isValidEntityId(customerId)) {
            return 0;
        }

        Map<Integer, Integer> unreadMessageCountsByCustomerId = getUnreadMessageCountsByCustomerId();

        final Integer unreadCount = unreadMessageCountsByCustomerId != null ? unreadMessageCountsByCustomerId.get(customerId) : null;
        return unreadCount != null ? unreadCount : 0;
    }

    private final static int MAX_DISPLAYED_UNREAD_MESSAGES = 9;

    /**
     * Counts above 9 become the localized over-limit text formatted with 9, so 12 is not shown as
     * a number.
     */
    public static String formatUnreadMessagesCount(int unreadCount) {
        if (unreadCount <= MAX_DISPLAYED_UNREAD_MESSAGES) {
            return String.valueOf(unreadCount);
        }

        return LocalizationManager.getString(R.string.unread_messages_count_over_limit, MAX_DISPLAYED_UNREAD_MESSAGES);
    }

    /**
     * Holds null until first use or after a clear. The reads and writes go through synchronized
     * methods.
     */
    private static volatile Map<Integer, Integer> sCachedUnreadCounts;

    public static synchronized void clearUnreadMessageCountsCache() {
        sCachedUnreadCounts = null;
    }

    @Override
    public boolean saveWithoutRelations() {
        // Clearing on every save makes the next per-customer lookup reload its sums from the
        // database.
        clearUnreadMessageCountsCache();
        return super.saveWithoutRelations();
    }

    /**
     * The database is queried only when no map is cached.
     */
    private static synchronized Map<Integer, Integer> getUnreadMessageCountsByCustomerId() {
        if (sCachedUnreadCounts == null) {
            sCachedUnreadCounts = loadUnreadMessageCounts();
        }
        return sCachedUnreadCounts;
    }

    private static Map<Integer, Integer> loadUnreadMessageCounts() {
        // The inner join and the unreadMessages > 0 condition leave customers with no unread
        // messages out of the map, so the caller's lookup finds nothing and returns 0.
        From from = new Select(
                "O.customerId AS customerId",
                "SUM(O.unreadMessages) AS unreadMessages"
        ).from(DBConversation.class)
                .as("O")
                .innerJoin(DBCustomer.class).as("C")
                .on("C.id = O.customerId")
                .where(VISIBLE_CONVERSATIONS_FILTER)
                .and("O.unreadMessages > 0")
                .groupBy("O.customerId");

        Map<Integer, Integer> map = new HashMap<>();

        try (Cursor cursor = ActiveAndroid.rawQuery(from.toSql(), from.getArguments())) {
            final int customerIdIndex = cursor.getColumnIndexOrThrow("customerId");
            final int unreadMessagesIndex = cursor.getColumnIndexOrThrow("unreadMessages");

            while (cursor.moveToNext()) {
                // Keys are O.customerId values, which getUnreadMessagesCount compares with a
                // customer's serverId.
                map.put(cursor.getInt(customerIdIndex), cursor.getInt(unreadMessagesIndex));
            }
        }

        return map;
    }
}
