/*
 * Walk-in page that hosts a CustomerEditFragment as a child, to edit or create a customer.
 * createView sets up the child's field-visibility and required-field flags before it commits the
 * child. On submit, the form is validated and turned into a model. It is then saved directly, or
 * handed to the duplicate-warning dialog as a save action. Saving pops this page and passes the
 * customer to the callback. When submitIfCustomerValid is set, the page starts hidden and presses
 * submit by itself, so it is shown only if the form is invalid.
 */
package com.velmeren.UI.Modules.Walkin.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.Edit.CustomerDuplicateWarningDialog;
import com.velmeren.UI.Modules.Customers.Edit.CustomerEditFragment;
import com.velmeren.UI.Modules.Walkin.WalkInBasePageFragment;
import com.velmeren.UI.Shared.Controls.CircleGlyphButton;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class WalkInCustomerEditPage extends WalkInBasePageFragment {
    private CustomerEditFragment mCustomerEditFragment;
    private DBCustomer mCustomer;
    private Callback mCallback;

    private CircleGlyphButton mBackButton;
    private CircleGlyphButton mSubmitButton;

    private ViewGroup mRootViewGroup;

    /**
     * Passed to getFormFieldsWalkIn when the visibility flags are built, so it only has an effect
     * if it is set before createView runs.
     */
    private String mFlagForHiddenCustomField;

    public void setFlagForHiddenCustomField(String mFlagForHiddenCustomField) {
        this.mFlagForHiddenCustomField = mFlagForHiddenCustomField;
    }

    public String getFlagForHiddenCustomField() {
        return mFlagForHiddenCustomField;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    /**
     * True only for a customer that has no id and no parent customer. A null customer gives false.
     */
    public boolean isNewCustomerForm() {
        return mCustomer != null && mCustomer.getId() == null && mCustomer.getParentCustomer() == null;
    }

    /**
     * When true, onViewCreated presses the submit button automatically once the view is up.
     */
    private boolean submitIfCustomerValid;

    public boolean isSubmitIfCustomerValid() {
        return submitIfCustomerValid;
    }

    public void setSubmitIfCustomerValid(boolean submitIfCustomerValid) {
        this.submitIfCustomerValid = submitIfCustomerValid;
    }

    /**
     * Order matters: the customer is stored and saved, this page is popped without animation, and
     * only then is the callback given the saved customer.
     */
    private void saveCustomer(DBCustomer newCustomer) {
        setCustomer(newCustomer);
        newCustomer.markAsUpdated();
        newCustomer.saveWithoutRelations();

        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment != null) {
            navigationFragment.popFragmentAnimated(false);
        }

        Callback callback = getCallback();
        if (callback != null) {
            callback.onSuccess(newCustomer);
        }
    }

    private View.OnClickListener mBackButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling only notifies the listener; nothing is saved here.
            if (getListener() != null) {
                getListener().onCancelButtonPressed(WalkInCustomerEditPage.this);
            }
        }
    };

    private View.OnClickListener mSubmitButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();

            // Stops on invalid input and leaves the page open.
            if (!mCustomerEditFragment.validateItemValues()) {
                return;
            }

            final DBCustomer newCustomer = mCustomerEditFragment.formToModel();

            Runnable saveAction = new Runnable() {
                @Override
                public void run() {
                    saveCustomer(newCustomer);
                }
            };

            // Checks fullName on the customer passed to setCustomer, not on the model built from
            // the form. When it is null, the save is handed to CustomerDuplicateWarningDialog as
            // saveAction instead of running at once. An existing name skips that check.
            if (getCustomer().fullName == null) {
                CustomerDuplicateWarningDialog.showIfHasDuplicate(newCustomer, saveAction, getChildFragmentManager());
            } else {
                saveCustomer(newCustomer);
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk_in_customer_edit_page, container, false);
        mBackButton = (CircleGlyphButton) view.findViewById(R.id.backButton);
        mSubmitButton = (CircleGlyphButton) view.findViewById(R.id.submitButton);

        mRootViewGroup = (ViewGroup) view.findViewById(R.id.walk_in_edit_customer_root);
        DBWalkIn walkIn = getWalkIn();
        if (walkIn != null) {
            // The walk-in's button color is applied to both buttons. Without a walk-in they keep
            // their default colors.
            final int colorRGB = walkIn.getSafeButtonColor();

            mBackButton.setColor(colorRGB);
            mSubmitButton.setColor(colorRGB);
        }

        mBackButton.setOnClickListener(mBackButtonOnClickListener);
        mSubmitButton.setOnClickListener(mSubmitButtonOnClickListener);

        mCustomerEditFragment = new CustomerEditFragment();
        // The child receives the customer before setupCustomerFormFields sets its flags and before
        // the transaction commits it.
        mCustomerEditFragment.setCustomer(getCustomer());

        setupCustomerFormFields();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.formContainer, mCustomerEditFragment)
                .commit();

        // Stays hidden until onViewCreated decides whether the page should be shown.
        mRootViewGroup.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (submitIfCustomerValid) {
            // Posting defers the check to a later main-thread message instead of running it inside
            // onViewCreated.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // If the form is invalid, the page is made visible. performClick still runs,
                    // and its own validation stops the save, so the user sees the form to correct
                    // it. If the form is valid, the page saves and pops without ever being shown.
                    if (!mCustomerEditFragment.validateItemValues()) {
                        mRootViewGroup.setVisibility(View.VISIBLE);
                    }
                    mSubmitButton.performClick();
                }
            });
        } else {
            mRootViewGroup.setVisibility(View.VISIBLE);
        }
    }

    private void setupCustomerFormFields() {
        DBWalkIn walkIn = getWalkIn();
        if (walkIn != null) {
            // Lets the walk-in set up its custom form field before the flags below are read.
            walkIn.setupCustomFormField();
        }

        // Both lookups pass the same first argument, 4. Visibility uses the hidden-custom-field
        // flag, while the required-fields lookup passes an empty string.
        mCustomerEditFragment.setVisibilityFieldFlags(ICAppearanceManager.getFormFieldsWalkIn(4, getFlagForHiddenCustomField(), "visibility_fields"));
        mCustomerEditFragment.setRequiredFieldFlags(ICAppearanceManager.getFormFieldsWalkIn(4, "", "required_fields"));
        mCustomerEditFragment.setShowCustomFields(false);
        mCustomerEditFragment.setModelFormType(DBFormFieldSettings.WALK_IN_CUSTOMER_FORM);
    }
}
