/*
 * Defines icons that can be attached to customers through DBCustomerCustomIcon link rows.
 * iconTypeId decides whether an icon draws from a font glyph or an image. showInId is a bit mask
 * of TargetType flags that says which screens show the icon. Per-customer icon lists are served
 * from a static map keyed by customer server id. updateCache builds that map in full,
 * setCustomIconsFor and cacheIconsForCustomer patch single entries, and clearCache drops it so the
 * next read rebuilds it.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
@Table(name = "DBCustomIcon", id = "_id")
public class DBCustomIcon extends SyncableEntity {
    // Null means not built yet. Readers go through getCacheCustomIcons or cacheIconsForCustomer,
    // which build it on first use.
    private static Map<Integer, List<DBCustomIcon>> sCachedCustomerIcons;

    @Column
    public String iconCode;

    @Column
    public String name;

    @Column
    public Integer displayOrder;

    @Column
    public int iconTypeId;

    @Column
    public String unicode;

    @Column
    public String fontReference;

    @Column
    public String imageUrl;

    @Column
    public Integer color;

    // A bit mask combining TargetType ids.
    @Column
    public Integer showInId;

    @Column
    public Integer companyId;

    @Column
    public Integer internalMobileId;

    public enum IconType {
        Font(0),
        Image(1),
        None(2);

        private final int mId;

        public int getId() {
            return mId;
        }

        IconType(int id) {
            mId = id;
        }

        /**
         * A null id or one with no match falls back to Font. So an unknown id such as 7 makes
         * isFontIcon return true.
         */
        public static IconType fromId(Integer id) {
            if (id == null) {
                return IconType.Font;
            }

            for (IconType value : IconType.values()) {
                if (id.equals(value.getId())) {
                    return value;
                }
            }

            return IconType.Font;
        }
    }

    // Each id is a single bit, so flags can be OR-ed together. For example, 5 means customer
    // profile plus booking calendar.
    public enum TargetType {
        CUSTOMER_PROFILE(0x0001),
        OTHER_CONTACT_PROFILE(0x0002),
        BOOKING_CALENDAR(0x0004);

        private final int id;

        TargetType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * A null mask never matches. With a mask of 5, BOOKING_CALENDAR gives 5 & 4 = 4 and
         * matches, while OTHER_CONTACT_PROFILE gives 5 & 2 = 0 and does not.
         */
        public static boolean contains(Integer showInId, TargetType targetType) {
            if (showInId == null) {
                return false;
            }
            return (showInId & targetType.getId()) != 0;
        }
    }

    public boolean isFontIcon() {
        return IconType.fromId(this.iconTypeId) == IconType.Font;
    }

    public boolean isImage() {
        return IconType.fromId(this.iconTypeId) == IconType.Image;
    }

    public boolean isNone() {
        return IconType.fromId(this.iconTypeId) == IconType.None;
    }

    // A font icon can only be drawn when both the glyph text and the font it comes from are set.
    public boolean isFontIconAvailable() {
        return isFontIcon() && !TextUtils.isEmpty(unicode) && !TextUtils.isEmpty(fontReference);
    }

    public boolean isImageIconAvailable() {
        return isImage() && !TextUtils.isEmpty(imageUrl);
    }

    public boolean showInCustomerProfile() {
        return TargetType.contains(this.showInId, TargetType.CUSTOMER_PROFILE);
    }

    public boolean showInBookingCalendar() {
        return TargetType.contains(this.showInId, TargetType.BOOKING_CALENDAR);
    }

    public boolean showInOtherContactProfile() {
        return TargetType.contains(this.showInId, TargetType.OTHER_CONTACT_PROFILE);
    }

    // Accepts either the literal glyph or escape text made of a backslash, a "u" and hex digits.
    // For example, the escape for hex 41 parses to code point 65 and returns "A". Hex that does
    // not parse returns null instead of the raw text.
    public String getUnicodeString() {
        if (this.unicode == null) {
            return null;
        }

        if (this.unicode.startsWith("\\u")) {
            try {
                int codePoint = Integer.parseInt(this.unicode.substring(2), 16);

                return new String(Character.toChars(codePoint));
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return this.unicode;
        }
    }

    public static List<DBCustomIcon> getAllCustomIcons() {
        // Passing 0 leaves out the showInId filter, so every non-deleted icon is returned.
        return getAllCustomIcons(0);
    }

    public static List<DBCustomIcon> getAllCustomIcons(int showInId) {
        From query = new Select("DBCustomIcon.*")
                .from(DBCustomIcon.class)
                .where("DBCustomIcon.isDeleted = 0");

        if (showInId != 0) {
            // In SQLite & binds tighter than !=, so this keeps rows whose mask shares at least one
            // bit with showInId.
            query.and("DBCustomIcon.showInId & ? != 0", showInId);
        }

        return query.orderBy("DBCustomIcon.displayOrder ASC")
                .execute();
    }

    public static List<DBCustomIcon> getCustomIconsFor(Integer customerId) {
        return getCustomIconsFor(customerId, null);
    }

    // customerId is compared with the link table's customerId. Links and icons must both be
    // non-deleted, and they are joined by iconCode.
    public static List<DBCustomIcon> getCustomIconsFor(Integer customerId, TargetType targetType) {
        From query = new Select("DBCustomIcon.*")
                .from(DBCustomIcon.class)
                .innerJoin(DBCustomerCustomIcon.class)
                .on("DBCustomIcon.iconCode = DBCustomerCustomIcon.iconCode")
                .where("DBCustomerCustomIcon.customerId = ?", customerId)
                .and("DBCustomerCustomIcon.isDeleted = 0")
                .and("DBCustomIcon.isDeleted = 0");

        if (targetType != null) {
            query.and("DBCustomIcon.showInId & ? != 0", targetType.getId());
        }

        return query.orderBy("DBCustomIcon.displayOrder ASC")
                .execute();
    }

    // Works out what to add and what to remove by comparing the new list with the icons now
    // linked. For example, with old {A,B} and new {B,C}, C is added and A's link is soft-deleted.
    // When the change only removes icons, a change broadcast is sent here. Otherwise
    // createCustomIconsFor receives the icons to add, which may be an empty list.
    public static void setCustomIconsFor(DBCustomer customer, List<DBCustomIcon> customIcons) {
        List<DBCustomIcon> oldCustomIcons = getCustomIconsFor(customer.serverId);

        List<DBCustomIcon> addIcons = new ArrayList<>(customIcons);
        addIcons.removeAll(oldCustomIcons);

        boolean iconForDelete = false;
        for (DBCustomIcon customIcon : oldCustomIcons) {
            if (!customIcons.contains(customIcon)) {
                DBCustomerCustomIcon customerCustomIcon = DBCustomerCustomIcon.getByCustomer(customer.serverId, customIcon.iconCode);
                if (customerCustomIcon != null) {
                    customerCustomIcon.markAsDeleted();
                    customerCustomIcon.saveWithoutRelations();
                    iconForDelete = true;
                }
            }
        }

        // Stores the caller's list in the cache before the new links are written.
        cacheIconsForCustomer(customer, customIcons);

        if (iconForDelete && addIcons.isEmpty()) {
            IntentBuilder.dataDidChange(DBCustomerCustomIcon.class).broadcast();
        } else {
            DBCustomerCustomIcon.createCustomIconsFor(customer, addIcons);
        }
    }

    // Builds the whole map first if needed. A customer without a server id is not cached.
    public static void cacheIconsForCustomer(DBCustomer customer, List<DBCustomIcon> customIcons) {
        if (sCachedCustomerIcons == null) {
            sCachedCustomerIcons = updateCache();
        }

        if (customer.serverId != null) {
            sCachedCustomerIcons.put(customer.serverId, customIcons);
        }
    }

    public static Map<Integer, List<DBCustomIcon>> getCacheCustomIcons() {
        if (sCachedCustomerIcons == null) {
            sCachedCustomerIcons = updateCache();
        }

        return sCachedCustomerIcons;
    }

    // Returns a new map without assigning the static field, so callers decide where to store it.
    // Icons without a server id are left out of the index, and so are links whose icon is not in
    // it.
    public synchronized static Map<Integer, List<DBCustomIcon>> updateCache() {
        Map<Integer, List<DBCustomIcon>> customerCustomIcons = new HashMap<>();

        List<DBCustomIcon> customIcons = getAllCustomIcons();
        Map<Integer, DBCustomIcon> customIconsByServerId = new HashMap<>();
        for (DBCustomIcon customIcon : customIcons) {
            Integer customIconServerId = customIcon.serverId;
            if (customIconServerId == null) {
                continue;
            }

            customIconsByServerId.put(customIconServerId, customIcon);
        }

        // The CASE picks which bit an icon needs: customers with a non-zero parent id need
        // OTHER_CONTACT_PROFILE, others CUSTOMER_PROFILE. For example, a child contact with an
        // icon mask of 1 gives 1 & 2 = 0 and is left out. Ordering by displayOrder makes each
        // customer's list come out in display order.
        List<DBCustomerCustomIcon> relations = new Select("DBCustomerCustomIcon.*")
                .from(DBCustomerCustomIcon.class)
                .innerJoin(DBCustomer.class)
                .on("DBCustomer.id = DBCustomerCustomIcon.customerId")
                .innerJoin(DBCustomIcon.class)
                .on("DBCustomIcon.iconCode = DBCustomerCustomIcon.iconCode")
                .where("DBCustomer.isDeleted = 0")
                .and("DBCustomerCustomIcon.isDeleted = 0")
                .and("DBCustomIcon.isDeleted = 0")
                .and("(DBCustomIcon.showInId & CASE WHEN (DBCustomer.parentCustomerMobileId IS NOT NULL AND DBCustomer.parentCustomerMobileId != 0) OR (DBCustomer.parentCustomerId IS NOT NULL AND DBCustomer.parentCustomerId != 0) THEN ? ELSE ? END) != 0",
                        TargetType.OTHER_CONTACT_PROFILE.getId(),
                        TargetType.CUSTOMER_PROFILE.getId())
                .orderBy("DBCustomIcon.displayOrder ASC")
                .execute();

        for (DBCustomerCustomIcon relation : relations) {
            Integer customerServerId = relation.customerId;
            Integer customIconServerId = relation.customIconId;

            if (customerServerId == null || customIconServerId == null) {
                continue;
            }
            
            DBCustomIcon customIcon = customIconsByServerId.get(customIconServerId);
            if (customIcon == null) {
                continue;
            }

            if (!customerCustomIcons.containsKey(customerServerId)) {
                customerCustomIcons.put(customerServerId, new ArrayList<DBCustomIcon>());
            }

            customerCustomIcons.get(customerServerId).add(customIcon);
        }

        return customerCustomIcons;
    }

    // After this, the next call to getCacheCustomIcons or cacheIconsForCustomer rebuilds the map
    // from the database.
    public synchronized static void clearCache() {
        sCachedCustomerIcons = null;
    }

}
