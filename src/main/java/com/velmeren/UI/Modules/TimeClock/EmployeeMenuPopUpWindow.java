/*
 * A popup menu of actions for one employee: set or change a PIN code, open the shift report,
 * enroll a fingerprint, and delete the stored fingerprint. The constructor inflates the layout,
 * hides the buttons whose feature is off, and sizes the window to its measured content. A click
 * first dismisses the menu. It then asks the employee to authorize through PincodeDialog and runs
 * the chosen action in the success callback. Every change is written back to the same DBEmployee,
 * and the FragmentManager passed in hosts the dialogs opened later.
 */
package com.velmeren.UI.Modules.TimeClock;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.ShiftReport.ShiftReportPopup;
import com.velmeren.UI.Modules.TimeClock.Fingerpint.EnrollFingerprintPopupFragment;
import com.velmeren.UI.Modules.TimeClock.Fingerpint.FingerprintManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class EmployeeMenuPopUpWindow extends PopupWindow implements View.OnClickListener {

    private DBEmployee mEmployee;
    private FragmentManager mFragmentManager;

    private Button mPinCodeButton;
    private Button mShiftReportButton;
    private Button mSaveFingerprintButton;
    private Button mDeleteFingerprintButton;


    public EmployeeMenuPopUpWindow(Context context, DBEmployee employee, FragmentManager fragmentManager) {
        mEmployee = employee;
        mFragmentManager = fragmentManager;
        instanceInitialize(context);
    }

    private void instanceInitialize(Context context) {
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_employee_menu, null, false);

        mPinCodeButton = (Button) contentView.findViewById(R.id.pin_code);
        mShiftReportButton = (Button) contentView.findViewById(R.id.shift_report);
        mSaveFingerprintButton = (Button) contentView.findViewById(R.id.save_fingerprint_button);
        mDeleteFingerprintButton = (Button) contentView.findViewById(R.id.delete_fingerprint_button);

        mPinCodeButton.setOnClickListener(this);
        mShiftReportButton.setOnClickListener(this);
        mSaveFingerprintButton.setOnClickListener(this);
        mDeleteFingerprintButton.setOnClickListener(this);

        // The PIN button stays hidden unless a current company exists and enables PIN codes. When
        // it is shown, its label reads "change" if the employee already has a non-empty pinCode
        // and "set" otherwise.
        boolean isPinCodeEnabled = false;

        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            isPinCodeEnabled = company.enablePinCode;
        }

        if (!isPinCodeEnabled) {
            mPinCodeButton.setVisibility(View.GONE);
        } else {
            mPinCodeButton.setText(!TextUtils.isEmpty(mEmployee.pinCode)
                    ? R.string.change_pincode : R.string.set_pincode);
        }

        boolean isFingerprintSaveEnabled = FingerprintManager.isDeviceCompatibleWithReader()
                && FingerprintManager.isFingerprintScanEnabled();

        mSaveFingerprintButton.setVisibility(isFingerprintSaveEnabled ? View.VISIBLE : View.GONE);
        // The delete button depends only on whether fingerprint data is stored. It can therefore
        // appear even when the reader check above hides the save button.
        mDeleteFingerprintButton.setVisibility(mEmployee.fingerprintData != null ? View.VISIBLE : View.GONE);

        setContentView(contentView);

        // PopupWindow does not size itself from its content. Measuring with UNSPECIFIED gives the
        // content's natural size, which is then set as the window's width and height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());

        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set together with focusable and outside-touchable, so a touch
        // outside the window dismisses the menu.
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View view) {
        // The menu closes before any dialog opens, whichever button was pressed.
        dismiss();

        if (view == mPinCodeButton) {
            PincodeDialog.authorizeAsEmployee(mEmployee, R.string.authorize_to_change_pin, new Runnable() {
                @Override
                public void run() {
                    changePinCode();
                }
            });
        } else if (view == mShiftReportButton) {
            // 353: permission to view the shift report
            if (DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_SHIFT_REPORT)) {
                // The current user's permission is checked before the employee is asked to
                // authorize. Without that permission, only an error is shown and no PIN prompt
                // appears.
                PincodeDialog.authorizeAsEmployee(mEmployee, R.string.please_authorize_for_shift_report, new Runnable() {
                    @Override
                    public void run() {
                        showShiftReport(mEmployee);
                    }
                });
            } else {
                ICAlertDialog.error(R.string.user_has_no_permissions_to_view_shift_report);
            }
        } else if (view == mSaveFingerprintButton) {
            PincodeDialog.authorizeAsEmployee(mEmployee, R.string.authorize_to_save_fingerprint, new Runnable() {
                @Override
                public void run() {
                    saveFingerprint(mEmployee);
                }
            });
        } else if (view == mDeleteFingerprintButton) {
            PincodeDialog.authorizeAsEmployee(mEmployee, R.string.authorize_to_delete_fingerprint, new Runnable() {
                @Override
                public void run() {
                    // Clearing the data, marking the row updated and saving without relations
                    // writes only the employee row.
                    mEmployee.setFingerprintData(null);
                    mEmployee.markAsUpdated();
                    mEmployee.saveWithoutRelations();
                }
            });
        }
    }

    private void showShiftReport(DBEmployee employee) {
        ShiftReportPopup.showPrintableReport(employee, mFragmentManager);
    }

    /**
     * A two-step PIN change. The first dialog takes the new PIN and the second confirms it.
     * Brute-force protection is turned off on both, because the employee has already authorized.
     */
    private void changePinCode() {
        final PincodeDialog p = new PincodeDialog();
        p.setBruteForceProtectionEnabled(false);
        p.show(mFragmentManager, LocalizationManager.getString(R.string.enter_your_new_pincode), null, new PincodeDialog.PincodeDialogResponseCallback() {
            @Override
            public void onPincodeEntered(final String theNewPincode, DBEmployee employee) {
                // A non-null employee means the entered PIN resolved to an existing employee. That
                // PIN is refused and the field is cleared, so the first dialog stays open.
                if (employee != null) {
                    ICAlertDialog.error(R.string.you_cant_use_this_pincode);
                    p.resetPincode();
                } else {
                    p.dismiss();

                    final PincodeDialog pd = new PincodeDialog();
                    pd.setBruteForceProtectionEnabled(false);
                    pd.show(mFragmentManager, LocalizationManager.getString(R.string.confirm_your_new_pincode), null, new PincodeDialog.PincodeDialogResponseCallback() {
                        @Override
                        public void onPincodeEntered(final String thePincode, DBEmployee e) {
                            // On a mismatch the confirm field is cleared without a message and the
                            // dialog stays open. On a match the value from encryptPincode is
                            // stored, not the typed digits, and the save includes relations,
                            // unlike the fingerprint paths.
                            if (!thePincode.equals(theNewPincode)) {
                                pd.resetPincode();
                            } else {
                                mEmployee.pinCode = pd.encryptPincode(thePincode);
                                mEmployee.markAsUpdated();
                                mEmployee.saveWithRelations();

                                pd.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * On successful enrollment the returned fingerprint data replaces any earlier value and only
     * the employee row is saved. Closing the enroll popup without success changes nothing.
     */
    private void saveFingerprint(DBEmployee employee) {
        EnrollFingerprintPopupFragment.EventListener callback = new EnrollFingerprintPopupFragment.EventListener() {
            @Override
            public void onSuccess(String fingerprintData) {
                mEmployee.setFingerprintData(fingerprintData);
                mEmployee.markAsUpdated();
                mEmployee.saveWithoutRelations();
            }

            @Override
            public void onDismiss() {

            }
        };

        FingerprintManager.showEnrollPopup(mFragmentManager, employee, true, true, callback);
    }
}
