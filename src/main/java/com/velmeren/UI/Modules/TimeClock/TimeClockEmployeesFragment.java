/*
 * Reuses the customer list to show employees. The cursor reads DBEmployee rows with customer-style
 * columns, and a row is loaded as a DBEmployee, which the list handles as a DBCustomer. The server
 * search button is disabled and its title cleared.
 */
package com.velmeren.UI.Modules.TimeClock;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;

/**
 * The employee list of the time clock: the store's employees in the customer list's rows and
 * search, with no server search.
 */
public class TimeClockEmployeesFragment extends CustomerListFragment {

    @Override
    protected Cursor getDataCursor(String selection) {
        // Only employees with isAdmin set, not deleted and with store access are listed.
        String where = "isAdmin = 1 AND isDeleted = 0 AND hasAccessToStore = 1";
        // The caller's selection is wrapped in parentheses so an OR inside it cannot widen the
        // fixed conditions. It is put into the SQL text as is, with no bound arguments.
        if (!TextUtils.isEmpty(selection)) {
            where += " AND (" + selection + ")";
        }
        String sql = "SELECT fullName, firstName, lastName, imageUrl, email, cellPhone, phone, companyId, _id, id, mobileId,"
                + " parentCustomerMobileId, parentCustomerId, isArchived, phoneCountryId FROM DBEmployee WHERE " + where
                + " ORDER BY fullName COLLATE NOCASE";
        return ActiveAndroid.rawQuery(sql, null);
    }

    @Override
    protected DBCustomer loadCustomer(long rowId) {
        return DBEmployee.load(DBEmployee.class, rowId);
    }

    @Override
    protected void invalidateRemoteSearchView() {
        setSearchButtonEnabled(false);
        setSearchButtonTitle("");
    }
}
