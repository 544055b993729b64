/*
 * Stores per-booking-status display attributes (a color string, a display order and a notification
 * template) and expands %Token% placeholders in notification text. getNotificationText and both
 * two-argument parseNotificationText overloads all end in the three-argument form. It maps each
 * placeholder to a lazy Callable: company tokens always, booking tokens only for a non-null
 * booking (these include that booking's customer), and customer tokens only for a non-null
 * customer. evaluateMacros then replaces each token found in the text. Without a current company
 * the result is an empty string.
 */
package com.velmeren.DB.Models;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.Map;
import java.util.concurrent.Callable;

@Table(name = "DBBookingStatusAttributes", id = "_id")
@SuppressWarnings({"unused", "WeakerAccess"})
public class DBBookingStatusAttributes extends SyncableEntity {
    @Column
    public Integer statusId;

    @Column
    public String color;

    @Column
    public int displayOrder;

    @Column
    public String notificationText;

    // Fetches the single row whose statusId equals status.getId(); a null status throws before any
    // query runs.
    public static DBBookingStatusAttributes getStatusAttributes(DBBooking.BookingStatus status) {
        return new Select().from(DBBookingStatusAttributes.class).where("statusId = ?", status.getId()).executeSingle();
    }

    // Any parse failure yields Color.TRANSPARENT instead of throwing, including a null or
    // malformed color string.
    public int getColor() {
        try {
            return Color.parseColor(color);
        } catch (Exception ex) {
            return Color.TRANSPARENT;
        }
    }

    public boolean hasNotificationTemplate() {
        return !TextUtils.isEmpty(notificationText);
    }

    // An empty or null template returns "" without looking up the company.
    public String getNotificationText(DBBooking booking) {
        return hasNotificationTemplate() ? parseNotificationText(booking, notificationText) : "";
    }

    public static String parseNotificationText(DBBooking booking, String text) {
        return parseNotificationText(booking, null, text);
    }

    public static String parseNotificationText(DBCustomer customer, String text) {
        return parseNotificationText(null, customer, text);
    }

    // Customer tokens for an explicit customer are added after the booking's own customer tokens,
    // so when both are passed, the explicit customer's values replace the booking customer's for
    // the same keys.
    public static String parseNotificationText(DBBooking booking, DBCustomer customer, String text) {
        final DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return "";
        }

        // Values are Callables, so a lookup such as the parent customer query runs only when its
        // token actually appears in the text.
        Map<String, Callable<String>> macrosMap = new ArrayMap<>();

        addCommonMacros(macrosMap, company);
        if (booking != null) {
            addBookingSpecificMacros(macrosMap, booking);
        }
        if (customer != null) {
            addCustomerSpecificMacros(macrosMap, customer);
        }

        return evaluateMacros(text, macrosMap);
    }

    private static void addCommonMacros(Map<String, Callable<String>> macrosMap, final DBCompany company) {
        macrosMap.put("%CompanyName%", () -> company.name);
        macrosMap.put("%CompanyAddress%", () -> company.address);
        macrosMap.put("%CompanyPhone%", () -> company.phone);
        macrosMap.put("%CompanyEmail%", () -> company.adminEmail);
    }

    private static void addBookingSpecificMacros(Map<String, Callable<String>> macrosMap, final DBBooking booking) {
        // booking.getCustomer() may be null; the customer lambdas check for that and yield "" or
        // the main-contact fallback.
        addCustomerSpecificMacros(macrosMap, booking.getCustomer());
        macrosMap.put("%ServiceName%", () -> (booking.getProductService() != null) ? booking.getProductService().name : "");
        macrosMap.put("%ServiceProvider%", () -> (booking.getEmployee() != null) ? booking.getEmployee().fullName : "");
        macrosMap.put("%ServiceDateTime%", () -> LocalizationManager.formatDate(booking.getStartDate(), 17));
    }

    private static void addCustomerSpecificMacros(Map<String, Callable<String>> macrosMap, final DBCustomer customer) {
        macrosMap.put("%CustomerName%", () -> (customer != null) ? customer.fullName : "");
        macrosMap.put("%CustomerFirstName%", () -> (customer != null) ? customer.firstName : "");
        macrosMap.put("%CustomerLastName%", () -> (customer != null) ? customer.lastName : "");
        // Falls back to the localized main-contact string when there is no customer, no parent
        // customer, or a parent with an empty fullName.
        macrosMap.put("%ParentName%", () -> {
            String mainContact = LocalizationManager.getString(R.string.booking_main_contact_name);
            DBCustomer parentCustomer = (customer != null) ? customer.getParentCustomer() : null;
            if (parentCustomer == null) {
                return mainContact;
            }
            return !TextUtils.isEmpty(parentCustomer.fullName) ? parentCustomer.fullName : mainContact;
        });
    }

    // Only keys contained in the text are evaluated, each at most once, with every occurrence
    // replaced.
    private static String evaluateMacros(String text, Map<String, Callable<String>> macrosMap) {
        for (String macrosKey : macrosMap.keySet()) {
            if (text.contains(macrosKey)) {
                Callable<String> evaluator = macrosMap.get(macrosKey);
                if (evaluator == null) {
                    continue;
                }

                // If an evaluator throws, or returns null (String.replace then throws a
                // NullPointerException), the error is logged and that token stays in the text
                // unchanged.
                try {
                    String macrosValue = evaluator.call();
                    text = text.replace(macrosKey, macrosValue);
                } catch (Exception ex) {
                    LogManager.log(ex);
                }
            }
        }

        return text;
    }
}
