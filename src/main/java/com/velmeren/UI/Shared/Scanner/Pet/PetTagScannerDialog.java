/*
 * Dialog that hosts a PetTagScannerFragment for scanning a pet tag, optionally linked to a
 * customer. The static show methods build a new dialog and pass the customer to both the dialog,
 * which uses it for the title, and the content fragment, which uses it in the registration
 * request. They then attach the listener and show the dialog tagged with the class's simple name.
 */
package com.velmeren.UI.Shared.Scanner.Pet;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Scanner.BaseScannerDialog;
import com.velmeren.UI.Shared.Scanner.BaseScannerFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class PetTagScannerDialog extends BaseScannerDialog {

    private DBCustomer mCustomer;
    /**
     * Created along with the dialog so that setCustomer can reach it before the dialog is shown;
     * getContentFragment returns this same instance.
     */
    private final PetTagScannerFragment mContentFragment = new PetTagScannerFragment();

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
        mContentFragment.setCustomer(customer);
    }

    @Override
    protected BaseScannerFragment getContentFragment() {
        return mContentFragment;
    }

    @Override
    protected String getDialogTitle() {
        // A null customer, as passed by the one-argument show, falls back to the generic title
        // with no customer name.
        if (mCustomer != null) {
            return LocalizationManager.getString(R.string.register_find_my_pet_tag_for_customer, mCustomer.getFullName());
        }
        return LocalizationManager.getString(R.string.register_find_my_pet_tag);
    }

    public static void show(FragmentManager fragmentManager) {
        show(fragmentManager, null, null);
    }

    public static void show(FragmentManager fragmentManager, DBCustomer customer, EventListener eventListener) {
        PetTagScannerDialog petTagScannerDialog = new PetTagScannerDialog();
        petTagScannerDialog.setCustomer(customer);
        petTagScannerDialog.setListener(eventListener);
        petTagScannerDialog.show(fragmentManager, petTagScannerDialog.getClass().getSimpleName());
    }
}
