package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of customer note. noteTypeRoleId tells what the app uses the type for (see Type); types
 * that the back office adds get Custom.
 */
@Table(name = "DBCustomerNoteType", id = "_id")
public class DBCustomerNoteType extends SyncableEntity {

    public enum Type {
        Custom(0, "Custom"),
        General(1, "General"),
        Booking(2, "Booking"),
        Boarding(3, "Boarding"),
        Feeding(4, "Feeding"),
        Medical(5, "Medical"),
        Cleaning(6, "Cleaning"),
        Exercise(7, "Exercise");

        private final int id;
        private final String name;

        Type(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        // The note type that holds the notes of a boarding log type; null for log types without
        // notes.
        static Type fromLogType(DBBookingLog.Type logType) {
            if (logType == null) {
                return null;
            }
            switch (logType) {
                case Feeding:
                    return Feeding;
                case Medical:
                    return Medical;
                case Cleaning:
                    return Cleaning;
                case Exercise:
                    return Exercise;
                default:
                    return null;
            }
        }
    }

    @Column
    public String name;

    @Column
    public Integer noteTypeRoleId;

    @Column
    public Integer companyId;

    @Column
    public Integer displayOrder;

    public static List<DBCustomerNoteType> getNoteTypes() {
        return new Select()
                .from(DBCustomerNoteType.class)
                .where("isDeleted = 0")
                .orderBy("displayOrder, name")
                .execute();
    }

    /**
     * The types of the live notes of the customer and of its family members (the rows the notes
     * list shows). No customer gives an empty list.
     */
    public static List<DBCustomerNoteType> getAvailableNoteTypes(DBCustomer customer) {
        if (customer == null) {
            return new ArrayList<>();
        }

        return new Select("DBCustomerNoteType.*")
                .from(DBCustomerNoteType.class)
                .innerJoin(DBCustomerNote.class).on("DBCustomerNote.customerNoteTypeId = DBCustomerNoteType.id")
                .innerJoin(DBCustomer.class).on("DBCustomerNote.customerId = DBCustomer.id OR DBCustomerNote.customerMobileId = DBCustomer.mobileId")
                .where("DBCustomerNote.isDeleted = 0 AND DBCustomer.isDeleted = 0")
                .and("(DBCustomer.id = ? OR DBCustomer.parentCustomerId = ? OR DBCustomer.mobileId = ? OR DBCustomer.parentCustomerMobileId = ?)",
                        customer.serverId, customer.serverId, customer.mobileId, customer.mobileId)
                .groupBy("DBCustomerNoteType._id")
                .orderBy("DBCustomerNoteType.displayOrder, DBCustomerNoteType.name")
                .execute();
    }

    private static DBCustomerNoteType getByType(Type type) {
        if (type == null) {
            return null;
        }

        return new Select()
                .from(DBCustomerNoteType.class)
                .where("noteTypeRoleId = ?", type.getId())
                .and("isDeleted = 0")
                .orderBy("displayOrder, id")
                .executeSingle();
    }

    public static DBCustomerNoteType getDefaultNoteType() {
        return getByType(Type.General);
    }

    public static DBCustomerNoteType getBookingNoteType(boolean isBoarding) {
        return getByType(isBoarding ? Type.Boarding : Type.Booking);
    }

    public static DBCustomerNoteType getByLogType(DBBookingLog.Type logType) {
        return getByType(Type.fromLogType(logType));
    }

    private Type getType() {
        if (noteTypeRoleId != null) {
            for (Type type : Type.values()) {
                if (type.getId() == noteTypeRoleId) {
                    return type;
                }
            }
        }
        return Type.Custom;
    }

    // The note kept on a boarding booking itself.
    public boolean isBoardingType() {
        return getType() == Type.Boarding;
    }

    // A note that a boarding booking links through DBBookingCustomerNoteMap (one per log type).
    public boolean isBoardingSupportedType() {
        Type type = getType();
        return type == Type.Feeding || type == Type.Medical || type == Type.Cleaning || type == Type.Exercise;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
