/*
 * Persists a section of a restaurant room, linked to its room by server id and mobile id, and
 * gives access to the floor-plan objects placed in it. When the section receives a permanent id,
 * the objects that point to it by mobile id get its ids in one transaction.
 */
package com.velmeren.DB.Models.Restaurant;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

@Table(name = "DBRestaurantSection", id = "_id")
public class DBRestaurantSection extends SyncableEntity {

    @Column
    public String color;

    @Column
    public Integer companyId;

    @Column
    public Integer roomId;

    @Column
    public Long roomMobileId;

    public void setRoom(DBRestaurantRoom room) {
        roomId = room.serverId;
        roomMobileId = room.mobileId;
    }

    /**
     * Tries server id before mobile id; returns null when the room has neither.
     */
    public static DBRestaurantSection findWithRoom(DBRestaurantRoom room) {
        From query = new Select().from(DBRestaurantSection.class);

        if (room.serverId != null) {
            return query
                    .where("roomId = ?", room.serverId)
                    .executeSingle();
        }

        if (room.mobileId != null) {
            return query
                    .where("roomMobileId = ?", room.mobileId)
                    .executeSingle();
        }

        return null;
    }

    /**
     * Filters on server id if set, else on mobile id. With neither set, only the isDeleted filter
     * applies, so every non-deleted object is returned.
     */
    public List<DBRestaurantObject> getRestaurantObjects() {
        From query = new Select().from(DBRestaurantObject.class);

        query.where("isDeleted = 0");

        if (this.serverId != null) {
            query.and("sectionId = ?", this.serverId);
        } else if (mobileId != null) {
            query.and("sectionMobileId = ?", mobileId);
        }

        return query.execute();
    }

    @Override
    protected void onPermanentIdAssigned(Integer permanentId) {
        super.onPermanentIdAssigned(permanentId);

        // Objects are found by mobile id because they may have been linked before the section had
        // a server id; setSection then copies the section's current ids onto each.
        List<DBRestaurantObject> objects = new Select().from(DBRestaurantObject.class)
                .where("sectionMobileId = ?", mobileId).execute();
        ActiveAndroid.beginTransaction();
        for (DBRestaurantObject object : objects) {
            object.setSection(this);
            object.saveWithoutRelations();
        }
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }
}
