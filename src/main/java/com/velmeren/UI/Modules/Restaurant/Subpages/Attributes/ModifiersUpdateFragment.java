/*
 * Shows one menu modifier's name with two switches, "available in store" and "available online",
 * and sends changed values to the server through ModifiersUpdateTask. The modifier must be set
 * before the view is created, because the switches are filled only in onViewCreated. On save,
 * unchanged values or a missing modifier go straight to the listener's onReset. Otherwise a
 * progress dialog opens, the new values are written into the modifier and the task runs. Its
 * callback restores the old values on error, then handleUpdateResult closes the dialog, saves
 * locally or shows an error, and reports onDone or onReset.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ModifiersUpdateTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Collections;

import kotlin.Unit;

public class ModifiersUpdateFragment extends ICFragment {

    /**
     * onDone receives the modifier after a successful update and local save; onReset covers every
     * other outcome: no modifier, no change, or a failed request.
     */
    public interface EventListener {
        void onDone(DBMenuModifier modifier);
        void onReset();
    }

    private DBMenuModifier mMenuModifier;

    private TextView mModifierNameTextView;
    private SwitchFormItem mAvailableInStoreSwitchItem;
    private SwitchFormItem mAvailableOnlineSwitchItem;
    private AlertDialog mProcessingDialog;

    private ModifiersUpdateFragment.EventListener mListener;

    public void setListener(ModifiersUpdateFragment.EventListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The modifier is read into the switches only in onViewCreated, so a modifier set after the
     * view exists is not shown until the view is created again.
     */
    public void setModifier(DBMenuModifier modifier) {
        this.mMenuModifier = modifier;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modifier_update_fragment, container, false);

        mModifierNameTextView = view.findViewById(R.id.product_name_text_view);
        mAvailableInStoreSwitchItem = view.findViewById(R.id.available_switch_item);
        mAvailableOnlineSwitchItem = view.findViewById(R.id.available_online_switch_item);
        Button saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(view1 -> onSave());
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {
        // Before the view exists, or with no modifier, the switches keep their layout defaults.
        if (getView() == null || mMenuModifier == null) {
            return;
        }

        mModifierNameTextView.setText(mMenuModifier.modifierName);
        // The in-store switch is the inverse of isNotForSale, so isNotForSale = true shows the
        // switch off.
        mAvailableInStoreSwitchItem.setValue(!mMenuModifier.isNotForSale);
        mAvailableOnlineSwitchItem.setValue(mMenuModifier.availableOnline);
    }

    private void onSave() {
        boolean availableInStore = mAvailableInStoreSwitchItem.getValue();
        boolean availableOnline = mAvailableOnlineSwitchItem.getValue();

        // check whether the updated data differs from the current values
        if (mMenuModifier == null
                || (mMenuModifier.isNotForSale == !availableInStore
                && mMenuModifier.availableOnline == availableOnline)) {

            // Example: isNotForSale = true and online = false, with the switches left at off and
            // off, match the model, so no request is sent and the listener gets onReset.
            notifyUpdates(false);
            return;
        }

        // createDialog may return null, so every later use of the dialog is null-checked.
        mProcessingDialog = ICProgressDialog.createDialog(LocalizationManager.getString(R.string.processing),
                LocalizationManager.getString(R.string.please_wait), null);

        if (mProcessingDialog != null) {
            mProcessingDialog.show();
        }

        // Captured before the model is changed so that onError can put the modifier back exactly
        // as it was.
        final boolean previousNotForSale = mMenuModifier.isNotForSale;
        final boolean previousAvailableOnline = mMenuModifier.availableOnline;

        Callback<Unit> callback = new Callback<Unit>() {
            @Override
            public void onSuccess(Unit object) {
                handleUpdateResult(true, null);
            }

            @Override
            public void onError(Exception e) {
                // Rolls back the in-memory change; nothing was saved locally, so the stored record
                // still holds these values.
                mMenuModifier.isNotForSale = previousNotForSale;
                mMenuModifier.availableOnline = previousAvailableOnline;
                handleUpdateResult(false, e == null ? null : e.getMessage());
            }
        };

        // The in-memory modifier takes the new values before the request runs. They are saved
        // locally only on success and restored on failure.
        mMenuModifier.isNotForSale = !mAvailableInStoreSwitchItem.getValue();
        mMenuModifier.availableOnline = mAvailableOnlineSwitchItem.getValue();

        // The task is given a one-element list holding the same modifier object the callback later
        // restores or saves.
        ModifiersUpdateTask task = new ModifiersUpdateTask(Collections.singletonList(mMenuModifier), callback);
        task.execute();
    }

    /**
     * Runs for both outcomes; the dialog field is cleared so a later save starts without a stale
     * reference.
     */
    private void handleUpdateResult(boolean success, String error) {
        if (mProcessingDialog != null) {
            mProcessingDialog.dismiss();
            mProcessingDialog = null;
        }

        if (success) {
            // The local save happens only after the server accepts the change.
            mMenuModifier.saveWithRelations();
        } else {
            // Falls back to the localized generic message when there was no exception or it had no
            // message.
            ICAlertDialog.error(error == null ? getString(R.string.error_updating_modifier_occurred) : error);
        }

        notifyUpdates(success);
    }

    /**
     * Without a listener the result is dropped; the model and local save are already settled by
     * this point.
     */
    private void notifyUpdates(boolean success) {
        if (mListener == null) {
            return;
        }

        if (success) {
            mListener.onDone(mMenuModifier);
        } else {
            mListener.onReset();
        }
    }
}
