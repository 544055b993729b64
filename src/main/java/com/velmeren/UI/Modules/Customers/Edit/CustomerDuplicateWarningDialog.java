/*
 * Checks whether a customer about to be saved shares a cell phone, phone or email with another
 * customer. If it does, a warning appears before the caller's save action runs, and the user can
 * save anyway. showIfHasDuplicate first searches the local database through
 * DuplicateField.searchCustomerDuplicate, then falls back to an exact remote search while a
 * loading dialog is shown. When a match is found, show stores the existing customer, the matching
 * field and the save action on a new dialog instance, and onCreateDialog later reads those fields
 * to build the message. The save action runs directly when there is no match or the remote search
 * fails, and otherwise only when the user confirms.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CustomerSearchExactTask;
import com.velmeren.Syncronization.Specific.CustomerSearchSyncManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.ICDialogFragment;

import java.util.List;
import java.util.Objects;

public class CustomerDuplicateWarningDialog extends ICDialogFragment {
    /**
     * Run only from the confirming button, which checks it for null first.
     */
    private Runnable mSaveRunnable;
    /**
     * Supplies the field name placed in the message, and onCreateDialog dereferences it, so it
     * must be set before the dialog is shown.
     */
    private DuplicateField mDuplicateField;
    /**
     * The other, already existing customer, not the one being saved; its name and contact details
     * fill the message.
     */
    private DBCustomer mCustomer;

    /**
     * A null field means no duplicate, so this returns without showing anything and without
     * running the save action.
     */
    public static void show(
        DuplicateField duplicateField,
        DBCustomer existingCustomer,
        Runnable saveRunnable,
        FragmentManager fragmentManager
    ) {
        if (duplicateField == null) {
            return;
        }

        CustomerDuplicateWarningDialog dialog = new CustomerDuplicateWarningDialog();
        dialog.setCustomer(existingCustomer);
        dialog.setSaveRunnable(saveRunnable);
        dialog.setDuplicateField(duplicateField);

        // The class name serves as the fragment tag.
        dialog.show(fragmentManager, CustomerDuplicateWarningDialog.class.getName());
    }

    /**
     * The outcome arrives either synchronously or in the remote callback, so callers must not
     * assume the save has happened when this returns.
     */
    public static void showIfHasDuplicate(DBCustomer customer, Runnable saveRunnable, androidx.fragment.app.FragmentManager fragmentManager) {
        if (customer.hasParent()) {
            // No warning is needed for a child customer
            saveRunnable.run();
            return;
        }

        // The local check comes first, and a local hit skips the remote search entirely.
        Pair<DuplicateField, DBCustomer> duplicate = DuplicateField.searchCustomerDuplicate(customer);
        if (duplicate != null) {
            CustomerDuplicateWarningDialog.show(duplicate.first, duplicate.second, saveRunnable, fragmentManager);
            return;
        }

        // Shown only while the remote search runs; both callbacks check it for null before
        // dismissing.
        final ProgressDialog progressDialog = ICProgressDialog.loading();
        // Only the cell phone, phone and email are sent as search values, and the first parameter
        // is passed as null.
        CustomerSearchSyncManager.performExactCustomerSearch(
            CustomerSearchExactTask.prepareParams(null, customer.cellPhone, customer.phone, customer.email),
            new Callback() {
                @Override
                public void onSuccess(Object result) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The result is treated as a list of customers, and a null list falls through
                    // to saving.
                    List<DBCustomer> customers = (List<DBCustomer>) result;
                    DBCustomer detectedCustomer = null;
                    DuplicateField duplicateField = null;
                    if (customers != null) {
                        for (DBCustomer remoteCustomer : customers) {
                            // Skips the record of the customer being saved, recognised by its
                            // mobileId.
                            if (remoteCustomer.mobileId.equals(customer.mobileId)) {
                                continue;
                            }
                            // Within each record the checks run in the order cell phone, phone,
                            // email, and the first record matching any of them wins. For example,
                            // a record sharing only the phone is reported as Phone even if a later
                            // record shares the cell phone.
                            if (!TextUtils.isEmpty(customer.cellPhone) && Objects.equals(remoteCustomer.cellPhone, customer.cellPhone)) {
                                duplicateField = DuplicateField.CellPhone;
                                detectedCustomer = remoteCustomer;
                                break;
                            }
                            if (!TextUtils.isEmpty(customer.phone) && Objects.equals(remoteCustomer.phone, customer.phone)) {
                                duplicateField = DuplicateField.Phone;
                                detectedCustomer = remoteCustomer;
                                break;
                            }
                            if (Objects.equals(remoteCustomer.email, customer.email)) {
                                duplicateField = DuplicateField.Email;
                                detectedCustomer = remoteCustomer;
                                break;
                            }
                        }
                    }
                    if (detectedCustomer != null) {
                        CustomerDuplicateWarningDialog.show(duplicateField, detectedCustomer, saveRunnable, fragmentManager);
                    } else {
                        saveRunnable.run();
                    }
                }

                // A failed search does not block saving; the customer is saved as if no duplicate
                // existed.
                @Override
                public void onError(Exception ex) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    saveRunnable.run();
                }
            }
        );
    }

    public void setSaveRunnable(Runnable runnable) {
        mSaveRunnable = runnable;
    }

    public void setDuplicateField(DuplicateField duplicateField) {
        mDuplicateField = duplicateField;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Picks the contact shown after the name: the cell phone formatted with the customer's
        // country code, else the formatted phone, else the email.
        String customerPhoneOrEmail = LocalizationManager.formatPhoneNumber(mCustomer.cellPhone, false, mCustomer.getPhoneCountryTwoLetterIsoCode());
        if (TextUtils.isEmpty(customerPhoneOrEmail)) {
            customerPhoneOrEmail = LocalizationManager.formatPhoneNumber(mCustomer.phone);
        }
        if (TextUtils.isEmpty(customerPhoneOrEmail)) {
            customerPhoneOrEmail = mCustomer.email;
        }
        // The comma is prepended only when a contact was found, so a customer with none shows as
        // just the name, and one with only an email shows as the name followed by a comma and the
        // email.
        if (!TextUtils.isEmpty(customerPhoneOrEmail)) {
            customerPhoneOrEmail = ", " + customerPhoneOrEmail;
        }
        // Fills the warning text with the duplicated field's name and the existing customer's name
        // and contact.
        String message = LocalizationManager.getString(
            R.string.customer_duplicate_warning,
                mDuplicateField.getNameValue(),
                mCustomer.fullName + customerPhoneOrEmail);

        // Of the two listeners, the first dismisses and then runs the save action, and the second
        // only dismisses, leaving the customer unsaved.
        return ICAlertDialog.confirm(
                LocaleHelper.WARNING,
                message,
                null,
                Integer.valueOf(R.string.create_customer_anyway),
                Integer.valueOf(R.string.app_general_cancel),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (mSaveRunnable != null) mSaveRunnable.run();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
    }


    /**
     * The field on which a duplicate was found, carrying the lowercase name used in the warning
     * text.
     */
    public enum DuplicateField {
        CellPhone("cell phone"),
        Phone("phone"),
        Email("email");

        private String nameValue;

        DuplicateField(String nameValue) {
            this.nameValue = nameValue;
        }

        public String getNameValue() {
            return nameValue;
        }

        // Each call builds a new query, since From.and() adds its condition to the query it is called on
        private static From selectOtherRootCustomers(DBCustomer customer) {
            // Matches non-deleted customers other than this one (compared by mobileId) that have
            // neither parent id set; executeSingle on the result gives one row or null.
            return new Select()
                    .from(DBCustomer.class)
                    .where("isDeleted = 0")
                    .and(String.format("%s != ?", "mobileId"), customer.mobileId)
                    .and("IFNULL(parentCustomerId, parentCustomerMobileId) IS NULL");
        }

        /**
         * Returns the first match in the order cell phone, phone, email, or null when nothing
         * matches, and empty fields are skipped. The cell phone lookup goes through
         * DBCustomer.findByCellPhone with the customer's phone country and excludes only the same
         * mobileId. The phone and email lookups also exclude deleted and child customers.
         */
        public static Pair<DuplicateField, DBCustomer> searchCustomerDuplicate(DBCustomer customer) {
            DBCustomer existingCustomer;

            if (!TextUtils.isEmpty(customer.cellPhone)) {
                existingCustomer = DBCustomer.findByCellPhone(customer.cellPhone, DBCountry.findById(DBCountry.class, customer.phoneCountryId.intValue()));
                if (existingCustomer != null && !Objects.equals(existingCustomer.mobileId, customer.mobileId)) {
                    return new Pair<>(DuplicateField.CellPhone, existingCustomer);
                }
            }

            if (!TextUtils.isEmpty(customer.phone)) {
                existingCustomer = selectOtherRootCustomers(customer).and("phone = ?", customer.phone).executeSingle();
                if (existingCustomer != null) {
                    return new Pair<>(DuplicateField.Phone, existingCustomer);
                }
            }

            if (!TextUtils.isEmpty(customer.email)) {
                existingCustomer = selectOtherRootCustomers(customer).and("email = ?", customer.email).executeSingle();
                if (existingCustomer != null) {
                    return new Pair<>(DuplicateField.Email, existingCustomer);
                }
            }

            return null;
        }
    }
}
