/*
 * Pairs an employee with whether they provide a given product or service, and renders this as a
 * label with a not-provide suffix when they do not. Availability is computed once in the
 * constructor and can be replaced through setProductServiceAvailable.
 */
package com.velmeren.UI.Modules.Booking;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class SalesPerson {
    private final DBEmployee mEmployee;
    private boolean mProductServiceAvailable;

    public SalesPerson(DBEmployee employee, DBProductService productService) {
        this.mEmployee = employee;
        // Runs after mEmployee is assigned, because the lookup uses it.
        this.mProductServiceAvailable = isProductServiceAvailable(productService);
    }

    public DBEmployee getEmployee() {
        return mEmployee;
    }

    public void setProductServiceAvailable(boolean available) {
        this.mProductServiceAvailable = available;
    }

    private boolean isProductServiceAvailable(DBProductService productService) {
        // A missing product, or one that is not a service, counts as available for every employee.
        // A service needs an employee-service link found by DBEmployeeService.findBy.
        if (productService == null || !productService.isService) {
            return true;
        }

        if (DBEmployeeService.findBy(productService, mEmployee) != null) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // For an unavailable service the label is the full name, a space and the not_provide text.
        // For example, name N gives "N <not_provide text>". Otherwise the label is the name alone.
        String notProvideText = mProductServiceAvailable ? "" : String.format(" %s", LocalizationManager.getString(R.string.not_provide));
        return String.format("%s%s", mEmployee.fullName, notProvideText);
    }
}
