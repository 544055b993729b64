/*
 * Dialog for registering a digital shelf tag against a product, opened only after a pincode
 * permission check. showWithPermission rejects a missing product with a toast. Otherwise it asks
 * PincodeDialog to run an action for the current employee under the digital-tag permission rule,
 * with a prompt message and a no-permission message. Only the callback's onSuccess creates the
 * dialog, hands the product to the content fragment and shows the dialog tagged with the class's
 * simple name.
 */
package com.velmeren.UI.Shared.Scanner.Product;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Scanner.BaseScannerDialog;
import com.velmeren.UI.Shared.Scanner.BaseScannerFragment;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class DigitalShelfTagScannerDialog extends BaseScannerDialog {

    /**
     * Created along with the dialog so that setProductService can forward the product before the
     * dialog is shown; the dialog itself keeps no product reference.
     */
    private final DigitalShelfTagScannerFragment mContentFragment = new DigitalShelfTagScannerFragment();

    public void setProductService(DBProductService productService) {
        mContentFragment.setProductService(productService);
    }

    @Override
    protected BaseScannerFragment getContentFragment() {
        return mContentFragment;
    }

    @Override
    protected String getDialogTitle() {
        return LocalizationManager.getString(R.string.register_digital_shelf_tag);
    }

    /**
     * Both parameters are final because the anonymous callback reads them later, when the
     * permission check reports success.
     */
    public static void showWithPermission(final FragmentManager fragmentManager, final DBProductService productService) {
        if (productService == null) {
            ICAlertDialog.toastMessage(R.string.product_is_missing);
            return;
        }

        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ALLOW_REGISTER_DIGITAL_TAGS,
                R.string.enter_managers_pincode_to_register_digigtal_tag,
                R.string.user_has_no_permissions_to_register_digital_tag,
                new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee result) {
                DigitalShelfTagScannerDialog tagScannerDialog = new DigitalShelfTagScannerDialog();
                tagScannerDialog.setProductService(productService);
                tagScannerDialog.show(fragmentManager, tagScannerDialog.getClass().getSimpleName());
            }
        }, fragmentManager);
    }
}
