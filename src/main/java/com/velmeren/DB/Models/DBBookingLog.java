/*
 * Stores one care-log entry for a booking as an ActiveAndroid row and maps its integer columns to
 * three enums: log type, outcome status and subtype. Each enum turns a stored id into localized
 * strings and says which options apply to which log type. Links to the booking, schedule and stock
 * unit are each kept as a server id plus a mobile id, and lookups use the server id first. The
 * schedule and unit objects found by lookup are cached on the instance, and setters and
 * saveWithoutRelations clear that cache. Static queries filter rows by booking, type, date,
 * subtype or unlinked ids.
 */
package com.velmeren.DB.Models;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rows live in the DBBookingLog table with "_id" as the primary key column.
 */
@Table(name = "DBBookingLog", id = "_id")
public class DBBookingLog extends SyncableEntity {

    public static final String BOOKING_LOGS_DID_DOWNLOAD = "BOOKING_LOGS_DID_DOWNLOAD";
    public static final String BOOKING_LOGS_UPDATED = "BOOKING_LOGS_UPDATED";

    /**
     * Each constant pairs the integer id persisted in typeId with optional string resource ids.
     * The shorter constructors pass null for the resources a type lacks, and each getter then
     * returns "" for it. For example, Addon has only an action title, so getTitle and getLogTitle
     * give "" and toString falls back to "Addon".
     */
    public enum Type {
        Feeding (0, R.string.feeding_schedule, R.string.feeding_schedule_title, R.string.booking_feeding_notes,
                R.string.boarding_feeding_is_missing, R.string.boarding_feeding_log_title, R.string.booking_action_feeding_logs, R.string.booking_action_feeding),
        Medical (1, R.string.medical_schedule, R.string.medical_schedule_title, R.string.booking_medical_notes,
                R.string.boarding_medical_is_missing, R.string.boarding_medical_log_title, R.string.booking_action_medical_logs, R.string.booking_action_medical),
        Cleaning(2, R.string.cleaning_schedule, R.string.cleaning_schedule_title, R.string.booking_cleaning_notes,
                R.string.boarding_cleaning_is_missing, R.string.boarding_cleaning_log_title, R.string.booking_action_cleaning_logs, R.string.booking_action_cleaning),
        Bathroom(3, R.string.boarding_bathroom_log_title, R.string.booking_action_bathroom_logs, R.string.booking_action_bathroom),
        Playtime(4, R.string.boarding_playtime_log_title, R.string.booking_action_playtime_logs, R.string.booking_action_playtime),
        Item(5, R.string.boarding_item_log_title, R.string.booking_action_item_logs, R.string.booking_action_item),
        Addon(6, R.string.addon),

        Exercise (7, R.string.exercise_schedule, R.string.exercise_schedule_title, R.string.booking_exercise_notes,
                R.string.boarding_exercise_is_missing, R.string.boarding_exercise_log_title, R.string.booking_action_exercise_logs, R.string.booking_action_exercise);

        private final int id;
        private final Integer nameId;
        private final Integer titleId;
        private final Integer notesTitleId;
        private final Integer warningMessageId;
        private final Integer logTitleId;
        private final Integer logOptionTitleId;
        private final Integer actionTitleId;

        /**
         * Used by constants that have only an action label, such as Addon; all log-related titles
         * become null.
         */
        Type(int id, Integer actionTitleId) {
            this(id, null, null, actionTitleId);
        }

        /**
         * Used by Bathroom, Playtime and Item, which have log titles but no schedule name, title,
         * notes or warning resources.
         */
        Type(int id, Integer logTitleId, Integer logOptionTitleId, Integer actionTitleId) {
            this(id, null, null, null, null, logTitleId, logOptionTitleId, actionTitleId);
        }

        Type(int id, Integer nameId, Integer titleId, Integer notesTitleId,
             Integer warningMessageId, Integer logTitleId, Integer logOptionTitleId, Integer actionTitleId) {
            this.id = id;
            this.nameId = nameId;
            this.titleId = titleId;
            this.notesTitleId = notesTitleId;
            this.warningMessageId = warningMessageId;
            this.logTitleId = logTitleId;
            this.logOptionTitleId = logOptionTitleId;
            this.actionTitleId = actionTitleId;
        }

        public int getId() {
            return this.id;
        }

        /**
         * defaultValue reaches LocalizationManager only when a title resource exists; types
         * without one return "" and ignore the default.
         */
        public String getTitle(String defaultValue) {
            return this.titleId != null ? LocalizationManager.getString(this.titleId, defaultValue) : "";
        }

        public String getNotesTitle() {
            return this.notesTitleId != null ? LocalizationManager.getString(this.notesTitleId) : "";
        }

        public String getWarningMessage() {
            return this.warningMessageId != null ? LocalizationManager.getString(this.warningMessageId) : "";
        }

        public String getActionTitle() {
            return this.actionTitleId != null ? LocalizationManager.getString(this.actionTitleId) : "";
        }

        @Override
        public String toString() {
            // When there is no name resource, falls back to the Java constant name, so Bathroom
            // prints as "Bathroom".
            return this.nameId != null ? LocalizationManager.getString(this.nameId) : this.name();
        }

        public String getLogTitle() {
            return this.logTitleId != null ? LocalizationManager.getString(this.logTitleId) : "";
        }

        public String getLogOptionTitle() {
            return this.logOptionTitleId != null ? LocalizationManager.getString(this.logOptionTitleId) : "";
        }

        public boolean isEditable() {
            return this != Addon;
        }

        /**
         * Feeding, Medical, Playtime and Exercise allow a custom unit; Cleaning, Bathroom, Item
         * and Addon do not.
         */
        public boolean isCustomUnitSupported() {
            return this == Feeding || this == Medical || this == Playtime || this == Exercise;
        }

        public boolean isCustomScheduleSupported() {
            return this == Feeding || this == Medical || this == Exercise;
        }

        /**
         * Arrays.asList gives a fixed-size list, so callers can't add or remove entries.
         */
        public static List<Type> getNotesSupported() {
            return Arrays.asList(Feeding, Medical);
        }

        /**
         * The order is the list order callers get (Cleaning comes after Playtime), not the id
         * order.
         */
        public static List<Type> getLogSupported() {
            return Arrays.asList(Feeding, Medical, Bathroom, Playtime, Cleaning, Item, Exercise);
        }

        public static List<Type> getScheduleSupported() {
            return Arrays.asList(Feeding, Medical, Cleaning, Exercise);
        }

        public static List<Type> getCareLogsSupported() {
            // List.of returns an immutable list, unlike the Arrays.asList lists beside it.
            return List.of(Feeding, Medical);
        }

        public static boolean isFrequencySupported(Type type) {
            return type == Medical || type == Exercise;
        }

        /**
         * Linear scan over all constants. An unknown id falls back to Feeding instead of null, so
         * an unset typeId of 0 and an unmatched id such as 99 both read as Feeding.
         */
        public static Type fromId(int typeId) {
            Type[] types = Type.values();
            for (Type type : types) {
                if (type.id == typeId) {
                    return type;
                }
            }
            return Type.Feeding;
        }
    }

    /**
     * Outcome recorded on a log, persisted by id in statusId. Ids start at 1, and several statuses
     * are shared between log types.
     */
    public enum Status {
        NA(1, R.string.boarding_log_status_na),
        AteNone(2, R.string.boarding_log_status_none), Ate12(3, R.string.boarding_log_status_12),
        Ate34(4, R.string.boarding_log_status_34), AteAll(5, R.string.boarding_log_status_all),
        Peed(6, R.string.boarding_log_status_peed), DidNotPee(7, R.string.boarding_log_status_did_not_pee),
        NormalStool(8, R.string.boarding_log_status_normal_stool), LooseStool(9, R.string.boarding_log_status_loose_stool),
        Diarrhea(10, R.string.boarding_log_status_diarrhea),
        Played(11, R.string.boarding_log_status_played), DidNotPlay(12, R.string.boarding_log_status_did_not_play),
        CameBackEarly(13, R.string.boarding_log_status_came_back_early),

        DidExercise(14, R.string.boarding_log_status_did_exercise), DidNotDoExercise(15, R.string.boarding_log_status_did_not_do_exercise);

        private final int id;
        private final int titleResId;

        Status(int id, int titleResId) {
            this.id = id;
            this.titleResId = titleResId;
        }

        public int getId() {
            return this.id;
        }

        public String getTitle() {
            return LocalizationManager.getString(this.titleResId);
        }

        /**
         * Returns the statuses offered for a log type. Medical reuses AteNone and AteAll from
         * Feeding, and CameBackEarly appears for both Playtime and Exercise. A null type, or
         * Cleaning, Item or Addon, gets an empty list.
         */
        public static List<Status> getAllByType(Type type) {
            if (type == null) {
                return Collections.emptyList();
            }
            switch (type) {
                case Feeding:
                    return Arrays.asList(NA, AteNone, Ate12, Ate34, AteAll);
                case Medical:
                    return Arrays.asList(NA, AteNone, AteAll);
                case Bathroom:
                    return Arrays.asList(NA, Peed, DidNotPee, NormalStool, LooseStool, Diarrhea);
                case Playtime:
                    return Arrays.asList(Played, DidNotPlay, CameBackEarly);
                case Exercise:
                    return Arrays.asList(CameBackEarly, DidExercise, DidNotDoExercise);
                default:
                    return Collections.emptyList();
            }
        }

        /**
         * Returns null for a null or unmatched id, so callers must handle a missing status. The
         * comparison unboxes the Integer only after the null check.
         */
        public static Status fromId(Integer id) {
            if (id == null) {
                return null;
            }
            Status[] statuses = Status.values();
            for (Status status : statuses) {
                if (status.id == id) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Ids 0 and 1 are persisted in subTypeId. Only Bathroom logs have subtypes.
     */
    public enum Subtype {
        BathroomOf1 (0, R.string.boarding_log_subtype_1),
        BathroomOf2 (1, R.string.boarding_log_subtype_2);

        private final int id;
        private final int titleResId;

        Subtype(int id, int titleResId) {
            this.id = id;
            this.titleResId = titleResId;
        }

        public String getTitle() {
            return LocalizationManager.getString(this.titleResId);
        }

        public static List<Subtype> getAll(Type type) {
            if (type == Type.Bathroom) {
                return Arrays.asList(BathroomOf1, BathroomOf2);
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Same lookup rule as Status.fromId: null in, or no match, gives null.
         */
        public static Subtype fromId(Integer id) {
            if (id == null) {
                return null;
            }
            for (Subtype subtype : Subtype.values()) {
                if (subtype.id == id) {
                    return subtype;
                }
            }
            return null;
        }
    }

    /**
     * Primitive column, so it defaults to 0, which fromId reads as Feeding unless the Type
     * constructor sets it.
     */
    @Column
    public int typeId;

    /**
     * scheduleId and scheduleMId hold the schedule's server id and mobile id. Either may be null,
     * and getSchedule queries by scheduleId when it is set.
     */
    @Column
    public Integer scheduleId;

    @Column
    public Long scheduleMId;

    /**
     * bookingId and bookingMId follow the same server-id/mobile-id pairing; setBooking writes both
     * together.
     */
    @Column
    public Integer bookingId;

    @Column
    public Long bookingMId;

    /**
     * Filled by setModifiedBy with the employee's getEmail(false) result; modifiedDate is stamped
     * in the same call.
     */
    @Column
    public String modifiedBy;

    @Column
    public java.sql.Date modifiedDate;

    /**
     * Server and mobile ids of the linked DBStockUnit, resolved by getUnitType.
     */
    @Column
    public Integer unitTypeId;

    @Column
    public Long unitTypeMId;

    @Column
    public String unitName;

    /**
     * getDescription shows the numeric amount only for Feeding and Medical logs.
     */
    @Column
    public Double unitValue;

    /**
     * Id of a DBBookingSchedule.ProviderType; getDescription shows it only for Feeding.
     */
    @Column
    public Integer providerTypeId;
    @Column
    public Integer statusId;
    @Column
    public Integer subTypeId;

    /**
     * checkedIn and checkedOut hold the time the flag was last set true; null means false.
     */
    @Column
    public java.sql.Date checkedIn;

    @Column
    public java.sql.Date checkedOut;

    /**
     * Starts equal to createdDate. Range queries compare it with epoch milliseconds and sort on
     * it.
     */
    @Column
    public java.sql.Date date;

    @Column
    public java.sql.Date createdDate;

    /**
     * Set from the current company at construction; getAllBySubtype filters on it.
     */
    @Column
    public Integer companyId;

    @Column
    public String note;

    @Column
    public String imageUrl;

    /**
     * Holds base64 image text from setImage(Bitmap, …), or the marker "delete" after clearImage
     * removes a stored URL.
     */
    @Column
    public String imageData;

    /**
     * Not a column, so it is never persisted. It caches getSchedule's result until setSchedule or
     * saveWithoutRelations clears it.
     */
    private DBBookingSchedule mScheduleCache;

    /**
     * Caches getUnitType's result. setUnit, setUnitName, setUnitValue and saveWithoutRelations
     * clear it.
     */
    private DBStockUnit mUnitCache;

    /**
     * The image field prints a boolean that is true when either imageUrl or imageData is
     * non-empty. in and out print whether the check-in and check-out times are set, not the dates
     * themselves.
     */
    @Override
    public String toString() {
        String createdDateStr = (createdDate != null ? SyncableEntity.getReceiveDateFormatter().format(createdDate) : null);
        String dateStr = (date != null ? SyncableEntity.getReceiveDateFormatter().format(date) : null);

        return String.format("%s:type:%s:date:%s:create:%s:status:%s:sub:%s:image:%s:unit:%s:unitMId:%s:value:%s:name:%s:provider:%s:sId:%s:sMId:%s:bId:%s:bMId:%s:in:%s:out:%s",
                super.toString(),
                this.typeId,
                dateStr,
                createdDateStr,
                this.statusId,
                this.subTypeId,
                !TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imageData),
                this.unitTypeId,
                this.unitTypeMId,
                this.unitValue,
                this.unitName,
                this.providerTypeId,
                this.scheduleId,
                this.scheduleMId,
                this.bookingId,
                this.bookingMId,
                (this.checkedIn != null),
                (this.checkedOut != null));
    }

    public Type getType() {
        return Type.fromId(this.typeId);
    }

    public java.util.Date getDate() {
        return (this.date != null ? DateUtil.fromSqlDate(this.date) : null);
    }

    public java.util.Date getCreatedDate() {
        return (this.createdDate != null ? DateUtil.fromSqlDate(this.createdDate) : null);
    }

    /**
     * Converts to String so it can share the String overload; a null CharSequence stores null.
     */
    public void setNote(CharSequence note) {
        this.setNote(note != null ? note.toString() : null);
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns null when neither id is set, and returns the cached schedule if one exists.
     * Otherwise it queries non-deleted schedules by server id, or by mobile id when there is no
     * server id. A lookup that finds nothing caches null, so the next call queries again.
     */
    public DBBookingSchedule getSchedule() {
        if (this.scheduleId == null && this.scheduleMId == null) return null;
        if (this.mScheduleCache != null) return this.mScheduleCache;

        From select = new Select().from(DBBookingSchedule.class).where("isDeleted = 0");
        if (this.scheduleId != null) {
            select.and("id = ?", this.scheduleId);
        } else {
            select.and("mobileId = ?", this.scheduleMId);
        }
        this.mScheduleCache = select.executeSingle();

        return this.mScheduleCache;
    }

    /**
     * Copies both ids from the booking, or clears both for null. No booking object is cached, so
     * there is nothing to reset.
     */
    public void setBooking(DBBooking booking) {
        if (booking == null) {
            this.bookingId = null;
            this.bookingMId = null;
        } else {
            this.bookingId = booking.serverId;
            this.bookingMId = booking.mobileId;
        }
    }

    /**
     * Clears both caches before saving, so the next getSchedule or getUnitType call reloads from
     * the database.
     */
    @Override
    public boolean saveWithoutRelations() {
        this.resetScheduleCache();
        this.resetUnitCache();

        return super.saveWithoutRelations();
    }

    /**
     * Writes both ids, or clears both for null, then drops the cached schedule so getSchedule
     * re-queries with the new ids.
     */
    public void setSchedule(DBBookingSchedule schedule) {
        this.scheduleId = (schedule != null ? schedule.serverId : null);
        this.scheduleMId = (schedule != null ? schedule.mobileId : null);

        this.resetScheduleCache();
    }

    private void resetScheduleCache() {
        this.mScheduleCache = null;
    }

    private void resetUnitCache() {
        this.mUnitCache = null;
    }

    /**
     * companyId stays null when there is no current company. date and createdDate get the same
     * timestamp object, so a new log is dated at its creation time.
     */
    public DBBookingLog() {
        super();

        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            this.companyId = company.serverId;
        }

        this.createdDate = DateUtil.sqlNow();
        this.date = this.createdDate;
    }

    /**
     * Calls the default constructor first for company and dates. A null type throws at getId.
     */
    public DBBookingLog(Type type) {
        this();
        this.typeId = type.getId();
    }

    /**
     * modifiedDate is stamped even when employee is null, in which case modifiedBy is cleared.
     */
    public void setModifiedBy(DBEmployee employee) {
        this.modifiedBy = employee != null ? employee.getEmail(false) : null;
        this.modifiedDate = DateUtil.sqlNow();
    }

    /**
     * Returns modifiedBy as stored, which is the value from setModifiedBy, or "" when unset.
     */
    public String getEmployeeFullName() {
        return this.modifiedBy != null ? this.modifiedBy : "";
    }

    public boolean isCheckedIn() {
        return this.checkedIn != null;
    }

    public boolean isCheckedOut() {
        return this.checkedOut != null;
    }

    /**
     * Each true call replaces the old timestamp with the current time; false clears it.
     */
    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn ? DateUtil.sqlNow() : null;
    }

    public void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut ? DateUtil.sqlNow() : null;
    }

    /**
     * Builds a display line from the fields that apply to the log's type, in this order: value,
     * unit, unit name, subtype, status, provider, item check flags, note. Example: a Feeding log
     * with unitValue 2.0, a unit, unitName "Kibble" and status Ate12 gives "2.0 <unit full name>,
     * Kibble, <Ate12 title>". Only a space separates the value from the unit; later parts are
     * joined with ", ".
     */
    public String getDescription() {
        Type type = this.getType();
        boolean isFeeding = type == Type.Feeding;
        boolean isMedical = type == Type.Medical;
        boolean isExercise = type == Type.Exercise;
        boolean isPlaytime = type == Type.Playtime;
        boolean isBathroom = type == Type.Bathroom;
        boolean isItem = type == Type.Item;

        // Visibility rules per type. Cleaning and Addon match none of these flags, so their
        // description is only the note.
        boolean showUnitType = isMedical || isFeeding || isExercise || isPlaytime;
        boolean showUnitValue = isMedical || isFeeding;
        boolean showUnitName = isMedical || isItem || isFeeding || isExercise;
        boolean showSubtype = isBathroom || isPlaytime;
        boolean showStatus = isFeeding || isMedical || isBathroom || isPlaytime || isExercise;

        StringBuilder builder = new StringBuilder();
        // getUnitType runs a database query the first time it is called; getUnitValue is a plain
        // field read.
        if (this.getUnitValue() != null && showUnitValue) {
            builder.append(this.getUnitValue());
        }
        if (this.getUnitType() != null && showUnitType) {
            this.appendIfEmpty(builder, " ");
            builder.append(this.getUnitType().getFullName());
        }
        if (this.getUnitName() != null && showUnitName) {
            this.appendIfEmpty(builder, ", ");
            builder.append(this.getUnitName());
        }
        if (this.getSubtype() != null && showSubtype) {
            this.appendIfEmpty(builder, ", ");
            builder.append(this.getSubtype().getTitle());
        }
        if (this.getStatus() != null && showStatus) {
            this.appendIfEmpty(builder, ", ");
            builder.append(this.getStatus().getTitle());
        }
        if (this.getProviderType() != null && type == Type.Feeding) {
            this.appendIfEmpty(builder, ", ");
            builder.append(this.getProviderType().getTitle());
        }
        // Item logs always get both flags as localized yes/no, based on whether checkedIn and
        // checkedOut are set.
        if (this.getType() == Type.Item) {
            this.appendIfEmpty(builder, ", ");
            String yesString = LocalizationManager.getString(R.string.app_general_yes);
            String noString = LocalizationManager.getString(R.string.app_general_no);
            builder.append(LocalizationManager.getString(R.string.booking_checked_in)).append(": ").append((this.checkedIn != null) ? yesString : noString)
                    .append(", ").append(LocalizationManager.getString(R.string.booking_checked_out)).append(": ").append((this.checkedOut != null) ? yesString : noString);
        }
        // TextUtils.isEmpty skips both null and "" notes.
        if (!TextUtils.isEmpty(this.note)) {
            this.appendIfEmpty(builder, ", ");
            builder.append(this.note);
        }
        return builder.toString();
    }

    /**
     * Despite its name, appends only when the builder already has text, so the first part of a
     * description never starts with a separator.
     */
    public void appendIfEmpty(StringBuilder stringBuilder, String value) {
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            stringBuilder.append(value);
        }
    }

    /**
     * Returns null when neither unit id is set. Otherwise it resolves the unit through
     * findByIdOrMobileId with both ids and caches a non-null result; a null result is looked up
     * again on the next call.
     */
    public DBStockUnit getUnitType() {
        if (this.unitTypeId == null && this.unitTypeMId == null) return null;
        if (this.mUnitCache == null) {
            this.mUnitCache = findByIdOrMobileId(DBStockUnit.class, this.unitTypeId, this.unitTypeMId);
        }
        return this.mUnitCache;
    }

    /**
     * Writes both ids, or clears both for null, and drops the cached unit so the next read uses
     * the new ids.
     */
    public void setUnit(DBStockUnit unit) {
        this.unitTypeId = (unit != null ? unit.serverId : null);
        this.unitTypeMId = (unit != null ? unit.mobileId : null);

        this.resetUnitCache();
    }

    public Double getUnitValue() {
        return this.unitValue;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
        this.resetUnitCache();
    }

    public void setUnitValue(Double unitValue) {
        this.unitValue = unitValue;
        this.resetUnitCache();
    }

    /**
     * Null providerTypeId gives null without calling fromId.
     */
    public DBBookingSchedule.ProviderType getProviderType() {
        if (this.providerTypeId == null) return null;
        return DBBookingSchedule.ProviderType.fromId(this.providerTypeId);
    }

    public void setProvider(DBBookingSchedule.ProviderType provider) {
        this.providerTypeId = (provider != null ? provider.getId() : null);
    }

    public Status getStatus() {
        return Status.fromId(this.statusId);
    }

    /**
     * Null clears statusId.
     */
    public void setStatus(Status status) {
        this.statusId = (status != null ? status.getId() : null);
    }

    /**
     * Any value that is not a Status, including null, clears statusId.
     */
    public void setStatus(Object status) {
        this.setStatus(status instanceof Status ? (Status)status : null);
    }

    /**
     * The bitmap goes through AssetManager.toBase64 and is stored as imageData next to the url.
     */
    public void setImage(Bitmap image, String url) {
        this.setImage(AssetManager.toBase64(image), url);
    }

    public void setImage(String imageData, String url) {
        this.imageUrl = url;
        this.imageData = imageData;
    }

    public void clearImage() {
        String imageData = (this.imageUrl != null ? "delete" : null);

        try {
            if (this.imageUrl != null && !TextUtils.isEmpty(this.imageUrl) && this.imageUrl.contains("file://")) {
                Uri fileUri = Uri.parse(this.imageUrl);

                // Uri.getPath removes the scheme, leaving a filesystem path for File.
                File file = new File(fileUri.getPath());
                if (file.exists()) file.delete();
            }
        } catch (Exception e) {
            LogManager.log(e);
        }

        this.imageData = imageData;
        this.imageUrl = null;
    }

    public Subtype getSubtype() {
        return Subtype.fromId(this.subTypeId);
    }

    public void setSubtype(Subtype subtype) {
        this.subTypeId = (subtype != null ? subtype.id : null);
    }

    /**
     * Finds rows that match the booking's mobile id but have no bookingId yet. There is no
     * isDeleted filter here, so deleted rows are included. A null booking throws.
     */
    public static List<DBBookingLog> getAllUnlinkedByBooking(DBBooking booking) {
        return new Select().from(DBBookingLog.class)
                .where("bookingMId = ?", booking.mobileId)
                .and("bookingId IS NULL")
                .execute();
    }

    /**
     * Same pattern for the stock unit: matches unitTypeMId where unitTypeId is still null.
     */
    public static List<DBBookingLog> getAllUnlinkedByStockUnit(DBStockUnit unit) {
        return new Select().from(DBBookingLog.class)
                .where("unitTypeMId = ?", unit.mobileId)
                .and("unitTypeId IS NULL")
                .execute();
    }

    /**
     * Same pattern for the schedule: matches scheduleMId where scheduleId is still null.
     */
    public static List<DBBookingLog> getAllUnlinkedBySchedule(DBBookingSchedule schedule) {
        return new Select().from(DBBookingLog.class)
                .where("scheduleMId = ?", schedule.mobileId)
                .and("scheduleId IS NULL")
                .execute();
    }

    /**
     * An empty type list means no type filter, so this returns every non-deleted log of the
     * booking.
     */
    public static List<DBBookingLog> getAll(DBBooking booking) {
        return getAll(booking, Collections.emptyList());
    }

    public static List<DBBookingLog> getAll(DBBooking booking, Type type) {
        return getAll(booking, Collections.singletonList(type));
    }

    public static List<DBBookingLog> getAll(DBBooking booking, List<Type> types) {
        return getAll(booking, types, null, null);
    }

    /**
     * Returns non-deleted logs of the booking, newest first, or an empty list for a null booking.
     * The type filter adds one "?" per type to an IN clause, so [Feeding, Exercise] binds ids 0
     * and 7. The date range applies only when both ends are given, uses epoch milliseconds, and
     * excludes both ends.
     */
    public static List<DBBookingLog> getAll(DBBooking booking, List<Type> types, java.util.Date dateFrom, java.util.Date dateTo) {
        if (booking == null) {
            return Collections.emptyList();
        }

        From select = new Select().from(DBBookingLog.class).where("isDeleted = 0");
        if (types != null && !types.isEmpty()) {
            List<String> placeholders = Collections.nCopies(types.size(), "?");
            select.and(String.format("typeId IN (%s)", ListHelper.join(placeholders)), ListHelper.map(types, Type::getId).toArray());
        }
        if (dateFrom != null && dateTo != null) {
            select.and("date > ?", dateFrom.getTime()).and("date < ?", dateTo.getTime());
        }
        appendBookingClause(select, booking);
        return select.orderBy("date DESC").execute();
    }

    /**
     * Returns logs of one type that are linked to a schedule, oldest first. When a date is given,
     * it keeps logs from the start to the end of that day, both ends included. A null type or
     * booking throws.
     */
    public static List<DBBookingLog> getAll(DBBooking booking, Type type, java.util.Date searchedDate) {
        From select = new Select().from(DBBookingLog.class)
                .where("typeId == ?", type.getId())
                .and("isDeleted = 0")
                .and("(scheduleId IS NOT NULL OR scheduleMId IS NOT NULL)");

        if (searchedDate != null) {
            select.and("date >= ?", DateUtil.beginningOfDay(searchedDate).getTime())
                    .and("date <= ?", DateUtil.endOfDay(searchedDate).getTime());
        }
        appendBookingClause(select, booking);
        return select.orderBy("date").execute();
    }

    /**
     * Filters by company and subtype only, across all bookings.
     */
    public static List<DBBookingLog> getAllBySubtype(int subtypeId, int companyId) {
        return new Select().from(DBBookingLog.class)
                .where("isDeleted = 0")
                .and("companyId = ?", companyId)
                .and("subTypeId = ?", subtypeId)
                .execute();
    }

    /**
     * Uses the server id when present, otherwise the mobile id. If the booking has neither, no
     * booking condition is added to the query.
     */
    private static void appendBookingClause(From select, DBBooking booking) {
        if (booking.serverId != null) {
            select.and("bookingId = ?", booking.serverId);
        } else if (booking.mobileId != null) {
            select.and("bookingMId = ?", booking.mobileId);
        }
    }
}
