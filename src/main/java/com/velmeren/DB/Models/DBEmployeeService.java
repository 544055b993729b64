/*
 * Holds one employee's settings for a product service: commission, enablement, price, member
 * price, and service, process and finish times in minutes. It finds the row for a service and
 * employee pair. It lazily loads and caches the linked product service. It renders a label made of
 * the service name, the formatted price and a localized hours-and-minutes duration.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Table(name = "DBEmployeeService", id = "_id")
public class DBEmployeeService extends SyncableEntity {
    @Column
    public Integer companyId;
    @Column
    public Integer employeeId;
    @Column
    public double commissionValue;
    @Column
    public boolean isCommissionPercentage;
    @Column
    public boolean isEnabled;
    @Column
    public Integer productId;
    @Column
    public Integer customerId;
    @Column
    public Integer serviceTime;
    @Column
    public Integer processTime;
    @Column
    public Integer finishTime;
    @Column
    public double price;
    @Column
    public Double memberPrice;

    private DBProductService mProductService;

    /**
     * Matches on the service's and employee's server ids; executeSingle returns one matching row
     * or null.
     */
    public static DBEmployeeService findBy(DBProductService service, DBEmployee employee) {
        if (service == null || employee == null) {
            return null;
        }

        return (DBEmployeeService) new Select()
            .from(DBEmployeeService.class)
            .where("productId = ?", service.serverId)
            .and("employeeId = ?", employee.serverId)
            .executeSingle();
    }

    public DBProductService getProductService() {
        // The result is cached after the first successful lookup; while it is still null, every
        // call queries again.
        if (mProductService == null && productId != null) {
            mProductService = (DBProductService)new Select().from(DBProductService.class).where("id = ?", productId).executeSingle();
        }
        return mProductService;
    }

    /**
     * Extended time counts only when both process and finish times are positive; either one alone
     * is ignored.
     */
    public boolean hasExtendedTime() {
        boolean hasProcess = this.processTime != null && this.processTime > 0;
        boolean hasFinish = this.finishTime != null && this.finishTime > 0;
        return hasProcess && hasFinish;
    }

    public String getDuration() {
        int durationSeconds;
        int serviceTime = this.serviceTime != null ? this.serviceTime : 0;

        if (hasExtendedTime()) {
            int processTime = this.processTime != null ? this.processTime : 0;
            int finishTime = this.finishTime != null ? this.finishTime : 0;
            // The minutes are summed and then converted to seconds, e.g. 30 + 15 + 20 = 65 minutes
            // gives 3900 seconds.
            durationSeconds = (serviceTime + processTime + finishTime) * 60;
        } else {
            durationSeconds = (serviceTime) * 60;
        }

        // Integer division runs before the value widens to double. For example, 3900 seconds gives
        // 1 hour, and (3900 % 3600) / 60 gives 5 minutes. A zero part is left out, so a zero
        // duration returns an empty string.
        double durationHrs = durationSeconds / 3600;
        double durationMin = (durationSeconds % 3600) / 60;

        List<String> elements = new ArrayList<>();

        if (durationHrs > 0) {
            final String hoursFormat = LocalizationManager.getString(R.string.booking_hours_abbr);
            elements.add(String.format(Locale.US, "%d %s", (int)durationHrs, hoursFormat));
        }

        if (durationMin > 0) {
            String minutesFormat = LocalizationManager.getString(R.string.booking_minutes_abbr);
            elements.add(String.format(Locale.US, "%d %s", (int)durationMin, minutesFormat));
        }

        return TextUtils.join(" ", elements);
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        if (getProductService() == null) {
            return super.toString();
        } else {
            return String.format("%s, %s, %s", getProductService().name, Money.formatCurrency(getPrice()), getDuration());
        }
    }

    /**
     * A null, zero or negative member price counts as not set.
     */
    public static boolean isValidMemberPrice(Double memberPrice) {
        return memberPrice != null && memberPrice > 0;
    }
}
