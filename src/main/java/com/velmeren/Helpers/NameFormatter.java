package com.velmeren.Helpers;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Locale;

/**
 * Person names as the app shows them. Missing parts are left out.
 */
public class NameFormatter {
    /**
     * The name formats a receipt designer field can choose.
     */
    public enum Type {
        FirstNameLastInitial(0),
        FullName(1),
        FirstName(2);

        private final int mId;

        Type(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * @return the type of the id; an unknown id gives FirstNameLastInitial
         */
        public static Type fromId(int id) {
            for (Type type : values()) {
                if (type.mId == id) {
                    return type;
                }
            }
            return FirstNameLastInitial;
        }
    }

    public static String formatName(Type type, DBCustomer person) {
        if (person == null) {
            return "";
        }
        switch (type) {
            case FullName:
                return formatFullName(person.firstName, person.lastName);
            case FirstName:
                return LocalizationManager.getSafeString(person.firstName);
            default:
                return formatFirstNameWithLastInitial(person.firstName, person.lastName);
        }
    }

    /**
     * E.g. "Ann Jones"; ("Ann", null) gives "Ann".
     */
    public static String formatFullName(String firstName, String lastName) {
        return join(LocalizationManager.getSafeString(firstName), LocalizationManager.getSafeString(lastName));
    }

    /**
     * E.g. "Ann J."
     */
    public static String formatFirstNameWithLastInitial(String firstName, String lastName) {
        return join(LocalizationManager.getSafeString(firstName), LocalizationManager.convertToInitial(lastName));
    }

    /**
     * The full name for an employee allowed to see customer details (permission 15), the first
     * name with the last initial for others.
     */
    public static String formatMaskedFullName(String firstName, String lastName) {
        return DBCustomer.formatFullName(firstName, lastName, !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER));
    }

    /**
     * E.g. "AJ" for Ann Jones.
     */
    public static String formatInitials(String firstName, String lastName) {
        return (initial(firstName) + initial(lastName)).toUpperCase(Locale.getDefault());
    }

    private static String initial(String name) {
        String safeName = LocalizationManager.getSafeString(name);
        return safeName.isEmpty() ? "" : safeName.substring(0, 1);
    }

    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        return TextUtils.isEmpty(second) ? first : first + " " + second;
    }
}
