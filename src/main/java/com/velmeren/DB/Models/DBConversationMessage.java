/*
 * Stores one message of a customer's conversation and offers queries over that customer's messages
 * by creation and modification time. replaceFromJSON is a variant of the SyncableEntity import. It
 * first looks for an existing row with the messageId from the JSON, creates a new instance if
 * there is none, then maps the JSON fields onto it and saves it without relations.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.text.ParseException;
import java.util.List;

import org.json.JSONObject;

@Table(name = "DBConversationMessage", id = "_id")
public class DBConversationMessage extends SyncableEntity {

    /**
     * Used both as the JSON key and as the column searched when matching an imported message.
     */
    public static final String MESSAGE_ID_FIELD_NAME = "messageId";

    public enum MessageType {
        Sms     (0, R.string.send_via_sms),
        Chat    (1, R.string.send_direct_message);

        private final int mId;
        private final int mTitle;

        MessageType(int id, int title){
            mId = id;
            mTitle = title;
        }

        public int getId() {
            return mId;
        }

        /**
         * A null or unknown id returns Sms.
         */
        public static MessageType fromId(Integer id) {
            if (id == null) {
                return MessageType.Sms;
            }

            for (MessageType type : values()) {
                if (id.equals(type.getId())) {
                    return type;
                }
            }

            return MessageType.Sms;
        }

        /**
         * Displaying a MessageType shows its localized title.
         */
        @Override
        public String toString() {
            return LocalizationManager.getString(mTitle);
        }
    }

    @Column
    public String messageType;

    @Column
    public Integer customerId;

    @Column
    public String messageId;

    @Column
    public String text;

    @Column
    public String date;

    @Column
    public boolean isReceived;

    @Column
    public boolean isMediaReady;

    @Column
    public String statusText;

    @Column
    public Date createdTime;

    @Column
    public Date modifiedTime;

    public static List<DBConversationMessage> getMessagesByCustomerId(Integer customerId) {
        return getMessagesByCustomerId(customerId, null);
    }

    /**
     * createdBefore is exclusive and compared as epoch millis. Results are ordered oldest first.
     */
    public static List<DBConversationMessage> getMessagesByCustomerId(Integer customerId, java.util.Date createdBefore) {
        From from = new Select().from(DBConversationMessage.class)
                .where("customerId = ?", customerId);

        if (createdBefore != null) {
            from.and("createdTime < ?", createdBefore.getTime());
        }

        return from.orderBy("createdTime")
                .execute();
    }

    /**
     * Descending order puts the most recently modified message first. Returns null when the
     * customer has no messages.
     */
    public static java.util.Date getLastModifiedTime(Integer customerId) {
        DBConversationMessage message = new Select().from(DBConversationMessage.class)
                .where("customerId = ?", customerId)
                .orderBy("modifiedTime DESC")
                .executeSingle();

        return message == null ? null : message.modifiedTime;
    }

    /**
     * Ascending order puts the earliest created message first.
     */
    public static java.util.Date getOldestCreatedTime(Integer customerId) {
        DBConversationMessage message = new Select().from(DBConversationMessage.class)
                .where("customerId = ?", customerId)
                .orderBy("createdTime")
                .executeSingle();

        return message == null ? null : message.createdTime;
    }

    public static <T extends SyncableEntity> T replaceFromJSON(Class<T> tClass, JSONObject objectData) throws InstantiationException, IllegalAccessException, ParseException {
        // Only DBConversationMessage is accepted, because matching relies on its messageId field.
        if(tClass != DBConversationMessage.class) {
            throw new RuntimeException("Entity class doesn't match, expected DBConversationMessage. Must call generic version of this method defined in SyncableEntity.java!");
        }

        // Reusing the row that is found makes a repeated import update that message instead of
        // adding a duplicate.
        final T obj = findOrCreateObjectFromJson(tClass, objectData);

        obj.mapPropertyValuesFromJSON(objectData);
        obj.saveWithoutRelations();
        return obj;
    }

    private static <T extends SyncableEntity> T findOrCreateObjectFromJson(Class<T> tClass, JSONObject json) throws IllegalAccessException, InstantiationException {
        T obj = null;
        // optString returns an empty string for a missing key, so JSON without a messageId always
        // produces a new instance.
        final String messageId = json.optString(MESSAGE_ID_FIELD_NAME);
        if (!TextUtils.isEmpty(messageId)) {
            obj = findByField(tClass, MESSAGE_ID_FIELD_NAME, messageId);
        }

        if (obj == null) {
            // Needs an accessible no-argument constructor. Failures propagate as the declared
            // exceptions.
            obj = tClass.newInstance();
        }

        return obj;
    }
}
