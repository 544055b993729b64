/*
 * Shows a compact check-in editor for a walk-in customer, but only for the fields the check-in
 * still lacks. The static show method decides whether the dialog is needed at all. If it is, show
 * copies its settings into an EditCheckInFragment, which is then pushed onto a NavigationFragment
 * inside the popup layout. The navigation bar of that fragment gets a cancel button and a save
 * button. Save checks the form, writes the values into the walk-in model, runs the caller's
 * success callback and closes the dialog.
 */
package com.velmeren.UI.Modules.Register.Subpages.WalkIn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

/**
 * Every setter passes its value straight to the inner fragment. They must run before the fragment
 * builds its view, because the fragment reads these values then.
 */
public class EditCheckInDialog extends PopupFragment {

    private EditCheckInFragment mEditCheckInFragment = new EditCheckInFragment();
    private NavigationFragment mNavigationFragment = new NavigationFragment();
    private Runnable mSuccessRunnable;

    /**
     * When the check-in already has at least one service and an assigned employee, no dialog is
     * shown and the runnable runs at once. For example, a check-in with services but a null
     * employeeId opens the dialog with only the provider picker. A check-in with neither opens it
     * with both pickers.
     */
    public static void show(FragmentManager fragmentManager,
                            DBWalkInCustomer checkin,
                            boolean statusVisible,
                            boolean askPinOnProviderSelect,
                            boolean providerMandatory,
                            Runnable runnable) {
        // Each section is shown only when its value is missing: services only when the list is
        // empty, and providers only when no employee is set.
        boolean isServicesVisible = checkin.getServices().isEmpty();
        boolean isProvidersVisible = checkin.employeeId == null;
        if (!isServicesVisible && !isProvidersVisible) {
            runnable.run();
            return;
        }
        EditCheckInDialog checkInDialog = new EditCheckInDialog();
        checkInDialog.setWalkInCustomer(checkin);
        checkInDialog.setProviderMandatory(providerMandatory);
        checkInDialog.setSuccessRunnable(runnable);
        checkInDialog.setAskPinOnProviderSelect(askPinOnProviderSelect);
        checkInDialog.setServicesVisible(isServicesVisible);
        checkInDialog.setProvidersVisible(isProvidersVisible);
        // The class name is used as the fragment tag.
        checkInDialog.show(fragmentManager, EditCheckInDialog.class.getName());
    }

    public void setWalkInCustomer(DBWalkInCustomer checkIn) {
        mEditCheckInFragment.setWalkInCustomer(checkIn);
    }

    public void setSuccessRunnable(Runnable successRunnable) {
        this.mSuccessRunnable = successRunnable;
    }

    public void setProvidersVisible(boolean providersVisible) {
        mEditCheckInFragment.setProvidersVisible(providersVisible);
    }

    public void setServicesVisible(boolean servicesVisible) {
        mEditCheckInFragment.setServicesVisible(servicesVisible);
    }

    public void setStatusVisible(boolean statusVisible) {
        mEditCheckInFragment.setStatusVisible(statusVisible);
    }

    public void setAskPinOnProviderSelect(boolean askPinOnProviderSelect) {
        mEditCheckInFragment.setAskPinOnProviderSelect(askPinOnProviderSelect);
    }

    public void setProviderMandatory(boolean providerMandatory) {
        mEditCheckInFragment.setProviderMandatory(providerMandatory);
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // Sizes the popup to its content rather than to a share of the screen.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_check_in, container, false);

        final EditCheckInDialog instance = this;
        // Pushed without animation, so the editor is already in place when the dialog first
        // appears.
        mNavigationFragment.pushFragmentAnimated(mEditCheckInFragment, false);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without writing to the model and without running the
                // success callback.
                instance.dismiss();
            }
        });
        mEditCheckInFragment.getNavigationItem().setLeftButton(cancelButton);

        FontRobotoMediumGlyphButton saveButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a failed check, the dialog stays open, and the fragment marks the field that
                // failed. On success, the model is updated before the callback runs, so the
                // callback sees the new values.
                if (mEditCheckInFragment.validate()) {
                    mEditCheckInFragment.formToModel();
                    if (mSuccessRunnable != null) {
                        mSuccessRunnable.run();
                    }
                    instance.dismiss();
                }
            }
        });

        mEditCheckInFragment.getNavigationItem().setRightButton(saveButton);
        // Removes the default right padding so the save button sits flush with the bar edge.
        mEditCheckInFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.checkInFragmentContainer, mNavigationFragment)
                .commit();

        return view;
    }
}
