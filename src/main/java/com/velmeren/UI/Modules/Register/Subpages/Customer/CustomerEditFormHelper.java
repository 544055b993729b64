/*
 * Opens a customer edit form and carries the edit through checks, permission prompts and saving.
 * On a tablet where the navigation pane is under half the screen width, a new customer opens in a
 * CustomerEditDialog; otherwise a CustomerEditFragment is pushed onto the NavigationFragment with
 * its own cancel and done buttons. Done leads to onCustomerEditDonePressed, which validates, may
 * ask for a manager pincode, a duplicate check or a server account number update, and then calls
 * saveCustomer to pop the form, persist, broadcast and notify the done listener. Cancel leads to
 * showSaveFormDialog, which closes a clean form at once and otherwise asks whether to discard or
 * save. The form type and button visibility are read when the form is shown, while the cancel
 * action and listener are read when buttons are pressed.
 */
package com.velmeren.UI.Modules.Register.Subpages.Customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBGroup;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Customer.CustomerUpdateAccountNumberTask;
import com.velmeren.UI.Modules.Customers.Edit.CustomerDuplicateWarningDialog;
import com.velmeren.UI.Modules.Customers.Edit.CustomerEditDialog;
import com.velmeren.UI.Modules.Customers.Edit.CustomerEditFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Validation.Validator;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Objects;

/**
 * One helper serves one NavigationFragment and hands itself to each CustomerEditFragment it
 * creates, so the setters below affect every form it opens afterwards.
 */
public class CustomerEditFormHelper {
    /**
     * Receives the customer after it has been written locally, or the customer passed back from a
     * CustomerEditDialog callback.
     */
    public interface EditCustomerDoneListener {
        void onCustomerEditDone(DBCustomer customer);
    }

    private final NavigationFragment mNavigationFragment;
    /**
     * Used only to host the follow-up child contact dialog in saveCustomer; when null, the
     * navigation fragment's child fragment manager is used instead.
     */
    private FragmentManager mFragmentManager;
    private EditCustomerDoneListener mEditCustomerDoneListener;
    /**
     * Runs when Cancel closes a form that has no changes, or when Discard is chosen in the
     * unsaved-changes prompt.
     */
    private Runnable mOnEditCanceledAction;
    /**
     * Null keeps the fragment's default form type; any other value is passed to the fragment, and
     * the sub-contact value also changes the title.
     */
    private Integer mModelFormType;
    /**
     * When false, the form gets no title, cancel button or done button from this helper and its
     * navigation item is hidden.
     */
    private boolean mShowNavigationButtons = true;

    public CustomerEditFormHelper(NavigationFragment navigationFragment) {
        mNavigationFragment = navigationFragment;
    }

    /**
     * Same as the single-argument constructor, but also sets the listener that saveCustomer and
     * the dialog callbacks call.
     */
    public CustomerEditFormHelper(NavigationFragment navigationFragment, EditCustomerDoneListener listener) {
        mNavigationFragment = navigationFragment;
        setEditCustomerDoneListener(listener);
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setEditCustomerDoneListener(EditCustomerDoneListener listener) {
        mEditCustomerDoneListener = listener;
    }

    public void setOnEditCanceledAction(Runnable onEditCanceledAction) {
        mOnEditCanceledAction = onEditCanceledAction;
    }

    public void setModelFormType(Integer formType) {
        mModelFormType = formType;
    }

    public void setShowNavigationButtons(boolean showNavigationButtons) {
        mShowNavigationButtons = showNavigationButtons;
    }

    public void createNewCustomer(Context context) {
        createNewCustomer(context, null);
    }

    /**
     * Checks the add permission first, so a user without it sees only a toast and no form.
     */
    public void createNewCustomer(Context context, String defaultPhone) {
        if (!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ADD_CUSTOMER)) {
            ICAlertDialog.toastError(R.string.check_access_add_customer);
            return;
        }

        DBCustomer customer = DBCustomer.createNew();

        if (!TextUtils.isEmpty(defaultPhone)) {
            customer.setCellPhone(defaultPhone);
        }

        // The view is null before layout or after it is destroyed; in that case the dialog branch
        // is skipped and the pushed form is used.
        if (mNavigationFragment.getView() != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int navigationFragmentWidth = mNavigationFragment.getView().getWidth();

            // Example: on a tablet with a 2000 px wide screen and a 900 px pane, 900 < 1000, so
            // the customer opens in a dialog. A 1200 px pane falls through to the pushed form.
            if (ICDevice.isTablet() && navigationFragmentWidth < screenWidth * 0.5) {
                CustomerEditDialog.show(customer, mNavigationFragment.getChildFragmentManager(), 0, new CustomerEditDialog.EventListener() {
                    @Override
                    public void onCustomerEditDone(DBCustomer customer) {
                        mEditCustomerDoneListener.onCustomerEditDone(customer);
                    }
                });
                return;
            }
        }

        // New-ness is passed explicitly here, because the just-created customer is always treated
        // as new.
        showEditFormForCustomer(context, customer, null, true);
    }

    public void showEditFormForCustomer(Context context, final DBCustomer customer, DBFormFieldSettings.CustomerFormField fieldToFocus) {
        // Derives new-ness from whether the customer has been saved yet.
        showEditFormForCustomer(context, customer, fieldToFocus, !customer.isSaved());
    }

    public void showEditFormForCustomer(Context context, final DBCustomer customer, DBFormFieldSettings.CustomerFormField fieldToFocus, final boolean isNewCustomer) {
        if (customer == null) {
            ICAlertDialog.toastError("Customer is null");
            return;
        }

        // Only existing customers need the edit permission; a new one goes through without this
        // check.
        if (!isNewCustomer && !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.EDIT_UPDATE_CUSTOMER)) {
            ICAlertDialog.toastError(R.string.check_access_edit_customer);
            return;
        }

        // Refuses to stack a second edit form on top of one already showing.
        if (mNavigationFragment.getTopFragment() instanceof CustomerEditFragment) {
            ICAlertDialog.toastError(R.string.customer_edit_in_progress);
            return;
        }

        final CustomerEditFragment customerEditFragment = new CustomerEditFragment();
        customerEditFragment.setFieldToFocus(fieldToFocus);
        customerEditFragment.setCustomer(customer);
        // The fragment keeps this helper, so its own actions can call back into the same listener
        // and cancel action.
        customerEditFragment.setEditFormHelper(this);

        if (mShowNavigationButtons) {
            FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(context, null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
            final FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(context, null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel goes through the unsaved-changes prompt. The cancel action runs here
                    // only when the form closed without a prompt; otherwise Discard runs it.
                    showSaveFormDialog(customerEditFragment);

                    Form form = customerEditFragment.getForm();
                    if (mOnEditCanceledAction != null && form != null && !form.isDirty()) {
                        mOnEditCanceledAction.run();
                    }
                }
            });

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCustomerEditDonePressed(customerEditFragment, isNewCustomer);
                }
            });

            // The title says "new" or "edit" depending on isNewCustomer.
            String title = LocalizationManager.getString(isNewCustomer ? R.string.customer_new_customer : R.string.customer_edit_customer);
            // Form type 3 is the sub-contact form
            if (mModelFormType != null && DBFormFieldSettings.SUB_CONTACT_FORM == mModelFormType) {
                title = DBFormFieldSettings.getSubContactsTitle(isNewCustomer);
            }

            customerEditFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
            customerEditFragment.getNavigationItem().setTitle(title);
            customerEditFragment.getNavigationItem().setLeftButton(cancelButton);
            customerEditFragment.getNavigationItem().setRightButton(doneButton);
        }
        // Applied even when the buttons were not built, so a hidden navigation item stays hidden.
        customerEditFragment.getNavigationItem().setVisible(mShowNavigationButtons);

        if (mModelFormType != null) {
            customerEditFragment.setModelFormType(mModelFormType);
        }

        // The form appears only after all the configuration above has been applied.
        mNavigationFragment.pushFragmentAnimated(customerEditFragment, false);
    }

    /**
     * Wraps validation and saving in editDoneAction. New customers run it at once. Existing
     * customers run it directly unless the lead source changed, in which case a manager pincode
     * must be accepted first.
     */
    private void onCustomerEditDonePressed(final CustomerEditFragment customerEditFragment, final boolean isNewCustomer) {
        final Runnable editDoneAction = new Runnable() {
            @Override
            public void run() {
                customerEditFragment.validate(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // The edited values are read from the form, while oldCustomer holds the
                        // values from before the edit for comparison.
                        DBCustomer savedCustomer = customerEditFragment.formToModel();
                        DBCustomer oldCustomer = customerEditFragment.getOldCustomer();

                        final Runnable saveRunnable = () -> saveCustomer(savedCustomer);

                        // A new customer is not saved here; saveRunnable is handed to the
                        // duplicate warning dialog, which decides when to run it.
                        if (isNewCustomer) {
                            CustomerDuplicateWarningDialog.showIfHasDuplicate(
                                    savedCustomer,
                                    saveRunnable,
                                    mNavigationFragment.getChildFragmentManager());
                            return;
                        }

                        // Customers with a parent skip the account number update and are saved
                        // directly.
                        if (savedCustomer.hasParent()) {
                            saveRunnable.run();
                            return;
                        }

                        DBCompany company = DBCompany.currentCompany();
                        // Account numbers apply only when the company has deposits or house
                        // accounts enabled.
                        final boolean accountNumbersEnabled = company != null && (company.isEnableDeposit() || company.houseAccountEnabled);

                        boolean nameChanged = !Objects.equals(savedCustomer.getFullName(), oldCustomer.getFullName());
                        boolean phoneChanged = !Objects.equals(savedCustomer.cellPhone, oldCustomer.cellPhone);

                        // Example: old phone set, name unchanged, phone changed, deposits on: the
                        // server task runs before saving. If the old phone was empty, the customer
                        // is saved directly even though the phone changed.
                        if (accountNumbersEnabled
                                && !TextUtils.isEmpty(oldCustomer.cellPhone)
                                && (phoneChanged || nameChanged)) {
                            final ProgressDialog dialog = ICProgressDialog.loading();
                            // The task gets the server id plus the old and new name and phone. On
                            // failure an error is shown and saveCustomer is not called, so the
                            // form stays open.
                            new CustomerUpdateAccountNumberTask(
                                    savedCustomer.serverId,
                                    oldCustomer.getFullName(),
                                    savedCustomer.getFullName(),
                                    oldCustomer.cellPhone,
                                    savedCustomer.cellPhone,
                                    (task, isSucceeded, errorMessage) -> {
                                        dialog.cancel();
                                        if (isSucceeded) {
                                            saveRunnable.run();
                                        } else {
                                            ICAlertDialog.error(errorMessage);
                                        }
                                    }).execute();
                        } else {
                            saveRunnable.run();
                        }
                    }
                });
            }
        };

        if (isNewCustomer) {
            editDoneAction.run();
            return;
        }

        // NOTE: editing of customer lead source requires manager permission
        DBGroup oldLeadSource = customerEditFragment.getCustomer().getLeadSource();
        DBGroup newLeadSource = customerEditFragment.getSelectedLeadSource();
        // Lead sources are compared by name, and two nulls count as unchanged. Example: old "Web",
        // new "Web" is unchanged; old null, new "Web" is changed.
        boolean hasLeadSourceChanged =
                (oldLeadSource == null && newLeadSource != null) ||
                        (oldLeadSource != null && newLeadSource == null) ||
                        (oldLeadSource != null && newLeadSource != null && !oldLeadSource.name.equals(newLeadSource.name));
        if (!hasLeadSourceChanged) {
            editDoneAction.run();
            return;
        }

        // editDoneAction runs only from the success callback, so a rejected pincode leaves the
        // form open and nothing is saved.
        PincodeDialog.runActionWithPermission(
                DBEmployee.getCurrentUser(),
                DBAccessPermissionRules.ALLOW_TO_CHANGE_LEAD_SOURCE,
                R.string.enter_managers_pincode_to_change_lead_source,
                R.string.user_has_no_permissions_to_change_lead_source,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        editDoneAction.run();
                    }
                },
                customerEditFragment.getChildFragmentManager());
    }

    /**
     * Pops the form before saving, then stores the customer, broadcasts the change and notifies
     * the listener, possibly after opening a child contact dialog.
     */
    private void saveCustomer(DBCustomer savedCustomer) {
        mNavigationFragment.popFragmentAnimated(false);
        DBCompany company = DBCompany.currentCompany();
        boolean addOtherContactEnabled = company != null && company.requireOtherContact;
        // Read before the save below, so it reflects the customer's state as it was on entry.
        boolean isNewCustomer = !savedCustomer.isSaved();

        DBCustomer parent = savedCustomer.getParentCustomer();

        if (parent != null) {
            savedCustomer.setParentCustomer(parent);
        }

        // Marks the record as updated and saves it without its relations, then broadcasts a data
        // change for DBCustomer so other screens can refresh.
        savedCustomer.markAsUpdated();
        savedCustomer.saveWithoutRelations();
        IntentBuilder.dataDidChange(DBCustomer.class).broadcast();

        // When the listener is a CustomerEditDialog, the new customer's mobileId is also broadcast
        // under the NEW_CUSTOMER_CREATED action.
        if (mEditCustomerDoneListener instanceof CustomerEditDialog) {
            Intent intent = new Intent("NEW_CUSTOMER_CREATED");
            intent.putExtra("mobileId", savedCustomer.mobileId);
            BroadcastManager.sendBroadcast(intent);
        }

        // A new top-level customer gets a follow-up dialog for a child contact when the company
        // requires another contact. Customers with a parent never trigger it, so the chain stops
        // after one level.
        if (isNewCustomer && addOtherContactEnabled && !savedCustomer.hasParent()) {
            DBCustomer childCustomer = DBCustomer.createNew();
            childCustomer.setParentCustomer(savedCustomer);

            FragmentManager fragmentManager = getFragmentManager();

            CustomerEditDialog.show(
                    childCustomer,
                    fragmentManager != null ? fragmentManager : mNavigationFragment.getChildFragmentManager(),
                    3,
                    new CustomerEditDialog.EventListener() {
                        @Override
                        public void onCustomerEditDone(DBCustomer customer) {
                            mEditCustomerDoneListener.onCustomerEditDone(customer);
                        }
                    });
        }

        // The saved customer is reported after any child contact dialog has been opened.
        if (mEditCustomerDoneListener != null) {
            mEditCustomerDoneListener.onCustomerEditDone(savedCustomer);
        }
    }

    /**
     * A form with no changes is popped right away; otherwise a three-way prompt offers Discard,
     * Save or Cancel. A null form skips the dirty check and always prompts.
     */
    public void showSaveFormDialog(final CustomerEditFragment customerEditFragment) {
        Form form = customerEditFragment.getForm();
        if (form != null) {
            // Clearing focus comes before the dirty check so the value in the field being edited
            // is part of it.
            form.clearFocus();
            if (!form.isDirty()) {
                mNavigationFragment.popFragmentAnimated(false);
                return;
            }
        }

        // Cancel has no listener, so choosing it leaves the form open as it is.
        ICAlertDialog.confirm(null,
                LocalizationManager.getString(R.string.save_unsaved),
                R.string.app_general_discard,
                R.string.save,
                R.string.cancel,
                new DialogInterface.OnClickListener() { // Discard
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mNavigationFragment.popFragmentAnimated(false);
                        if (mOnEditCanceledAction != null) {
                            mOnEditCanceledAction.run();
                        }
                    }
                },
                new DialogInterface.OnClickListener() { // Save
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Save takes the same path as the done button, with new-ness taken again
                        // from whether the customer has been saved.
                        onCustomerEditDonePressed(customerEditFragment, !customerEditFragment.getCustomer().isSaved());
                    }
                }, null);
    }

    /**
     * These static helpers accept a null item: setting does nothing and getting returns null.
     */
    public static <T> void setItemValue(FormItem<T> item, T value) {
        if (null == item) {
            return;
        }

        item.setValue(value);
    }

    public static <T> T getItemValue(FormItem<T> item) {
        if (null == item) {
            return null;
        }

        return item.getValue();
    }

    /**
     * Replaces all existing validators on the item with the single one given.
     */
    public static <T> void setItemValidator(FormItem<T> item, Validator<T> validator) {
        if (null == item) {
            return;
        }

        item.resetValidators();
        item.addValidator(validator);
    }
}
