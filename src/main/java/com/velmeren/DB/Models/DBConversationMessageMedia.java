/*
 * Holds one attachment of a conversation message, linked to its message only by the messageId
 * string rather than a local row reference. getMediaByMessageId lists the live attachments of one
 * message.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * A file attached to a conversation message. ConversationMessageGetTask stores each media object
 * with its parent's messageId.
 */
@Table(name = "DBConversationMessageMedia", id = "_id")
public class DBConversationMessageMedia extends SyncableEntity {
    @Column
    public String messageId;

    @Column
    public String name;

    @Column
    public String url;

    @Column
    public boolean isImage;

    /**
     * Soft-deleted rows are skipped, and ordering by _id returns attachments in the order they
     * were saved on this device.
     */
    public static List<DBConversationMessageMedia> getMediaByMessageId(String messageId) {
        return new Select()
                .from(DBConversationMessageMedia.class)
                .where("messageId = ?", messageId)
                .and("isDeleted = 0")
                .orderBy("_id")
                .execute();
    }
}
