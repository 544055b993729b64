package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Helpers.Settings;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.reflect.Type;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Table(name = "DBNotification", id = "_id")
public class DBNotification extends SyncableEntity {
    public static final String FRANPOS_NOTIFICATION_UPDATED = "FRANPOS_NOTIFICATION_UPDATED";
    public static final String UNREAD_NOTIFICATION_IDS = "UNREAD_NOTIFICATION_IDS";

    @Column public String subject;
    @Column public String message;
    @Column public int notificationTypeId;
    @Column public Date startDate;
    @Column public Date creationDate;

    /**
     * This cache is shared by all companies and holds whatever the last read or save loaded.
     * clearCache must be called when the company changes, or stale ids are returned.
     */
    private static List<Integer> mCachedUnreadIDs;

    /**
     * The ten newest notifications by startDate.
     */
    public static List<DBNotification> getLastNotifications() {
        return new Select()
                .from(DBNotification.class)
                .where("isDeleted = 0")
                .orderBy("startDate DESC")
                .limit(10)
                .execute();
    }

    public static List<DBNotification> getNotificationsByIDs(List<Integer> ids) {
        if (ids != null && !ids.isEmpty()) {
            Integer[] idsArray = ids.toArray(new Integer[0]);
            // One bound placeholder per id. Example: three ids give "id IN (?, ?, ?)".
            String numbersStr = TextUtils.join(", ", Collections.nCopies(idsArray.length, "?"));
            return new Select()
                    .from(DBNotification.class)
                    .where("isDeleted = 0")
                    .and("id IN (" + numbersStr + ")", (Object[]) idsArray)
                    .execute();
        } else {
            return new ArrayList<>();
        }
    }

    public static List<DBNotification> getUnreadNotifications() {
        List<Integer> unreadIDs = getUnreadNotificationIDs();
        return getNotificationsByIDs(unreadIDs);
    }

    public static void clearCache() {
        mCachedUnreadIDs = null;
    }

    public static List<Integer> getUnreadNotificationIDs() {
        if (mCachedUnreadIDs == null) {
            String key = getUnreadNotificationKey();
            // With no company, a fresh, uncached list is returned, so ids added to it are dropped
            // and saving does nothing.
            if (key == null) {
                return new ArrayList<>();
            }

            String idsStr = Settings.getString(key, "[]");
            Type typeOfListOfIDs = new TypeToken<List<Integer>>() {
            }.getType();

            try {
                mCachedUnreadIDs = new Gson().fromJson(idsStr, typeOfListOfIDs);
            } catch (JsonSyntaxException e) {
                LogManager.log("DBNotification", "Failed to parse " + UNREAD_NOTIFICATION_IDS, e);
                mCachedUnreadIDs = new ArrayList<>();
            }
        }

        return mCachedUnreadIDs;
    }

    public static void saveUnreadNotificationIDs(List<Integer> unreadIDs) {
        String key = getUnreadNotificationKey();
        if (key == null) return;

        Settings.putString(key, new Gson().toJson(unreadIDs));
        mCachedUnreadIDs = unreadIDs;
    }

    public static void addUnreadNotificationID(int notificationID) {
        List<Integer> unreadIDs = getUnreadNotificationIDs();
        // Mutates the cached list in place before persisting, and the same id can be added twice.
        unreadIDs.add(notificationID);
        saveUnreadNotificationIDs(unreadIDs);
    }

    public static boolean isUnread(Integer notification) {
        return getUnreadNotificationIDs().contains(notification);
    }

    // returns true on success
    public static boolean markAsRead(Integer notificationId) {
        List<Integer> unreadIDs = getUnreadNotificationIDs();

        if (unreadIDs.contains(notificationId)) {
            // The argument is an Integer, so List.remove(Object) runs and removes the value, not
            // an index. Only its first copy is removed.
            unreadIDs.remove(notificationId);
            saveUnreadNotificationIDs(unreadIDs);

            return true;
        }

        return false;
    }

    public String getFormattedStartDate() {
        return startDate == null ? null : getReceiveDateFormatter().format(startDate);
    }

    private static String getUnreadNotificationKey() {
        int companyId = UserSession.getInstance().getCurrentCompanyId();
        if (companyId == 0) return null;

        // Example: company 12 gives the key "12_UNREAD_NOTIFICATION_IDS".
        return String.format("%s_%s", companyId, UNREAD_NOTIFICATION_IDS);
    }
}
