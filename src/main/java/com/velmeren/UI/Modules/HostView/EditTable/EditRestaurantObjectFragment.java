/*
 * Edits a restaurant object's name and, for tables only, its capacity, and offers a delete button
 * whose label names the object's type. The object must be set before the view is created, because
 * onViewCreated fills the form from it. A later call refreshes the form in place, while a call
 * made before the view exists only stores the object. The hosting dialog reads the results through
 * validateForm, getName and getCapacity, and delete taps go to the listener.
 */
package com.velmeren.UI.Modules.HostView.EditTable;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class EditRestaurantObjectFragment extends ICFragment {
    private TextInputFormItem mNameFormItem;
    private QuantityFormItem mCapacityFormItem;
    private Button mDeleteButton;
    private DBRestaurantObject mRestaurantObject;

    public void setRestaurantObject(DBRestaurantObject restaurantObject) {
        mRestaurantObject = restaurantObject;
        invalidateView();
    }

    public String getName() {
        return mNameFormItem.getValue();
    }
    /**
     * Call after validateForm: for tables that ensures a capacity above zero, while a hidden
     * capacity returns its stored value unchecked.
     */
    public int getCapacity() {
        return mCapacityFormItem.getValue().intValue();
    }

    public interface EventListener extends ICFragment.EventListener {
        void onDeleteTable();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_table, container, false);
        mNameFormItem = (TextInputFormItem)view.findViewById(R.id.name_form_item);
        mCapacityFormItem = (QuantityFormItem)view.findViewById(R.id.table_capacity);
        mDeleteButton = (Button)view.findViewById(R.id.delete_button);
        mCapacityFormItem.setFragmentManager(getChildFragmentManager());
        // Adds a non-zero rule to the capacity item itself; validateForm separately rejects values
        // at or below zero.
        mCapacityFormItem.addValidator(new NonZeroValidator());
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onDeleteTable();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    private void invalidateView() {
        // setRestaurantObject can run before the view exists, and returning here leaves the
        // filling to onViewCreated.
        if (getView() == null) {
            return;
        }

        String name = null;
        String type = null;
        // Picks the title for the name field and the type word for the delete label; a type not
        // listed leaves both null.
        switch (mRestaurantObject.getType()) {
            case Table:
                name = LocalizationManager.getString(R.string.restaurant_table_name);
                type = getString(R.string.restaurant_table);
                break;
            case Area:
                name = LocalizationManager.getString(R.string.restaurant_area_text);
                type = getString(R.string.restaurant_area);
                break;
            case Text:
                name = LocalizationManager.getString(R.string.restaurant_text);
                type = getString(R.string.restaurant_text);
                break;
        }

        // Joins the localized delete word and the type word with one space, so a table gets the
        // delete string followed by the table string.
        String deleteButtonTitle = String.format("%s %s", LocalizationManager.getString(R.string.app_general_delete), type);
        mDeleteButton.setText(deleteButtonTitle);
        mNameFormItem.setTitle(name);
        mNameFormItem.setValue(mRestaurantObject == null ? null : mRestaurantObject.name);
        EditText editText = mNameFormItem.getEditText();
        // Puts the cursor after the last character of the loaded name.
        editText.setSelection(editText.getText().length());
        mCapacityFormItem.setValue(mRestaurantObject == null ? null : Integer.valueOf(mRestaurantObject.capacity));
        // Capacity is shown only for tables, and validateForm skips the capacity check while it is
        // hidden.
        mCapacityFormItem.setHidden(mRestaurantObject.getType() != DBRestaurantObject.Type.Table);
    }

    public boolean validateForm() {
        // The name is checked first, so an empty or null name fails without the capacity being
        // checked, and at most one field shows a failed state per call.
        mNameFormItem.clearFocus();
        if (TextUtils.isEmpty(mNameFormItem.getValue())) {
            mNameFormItem.showFailedValidationState();
            return false;
        } else if (!mCapacityFormItem.isHidden() && mCapacityFormItem.getValue() <= 0.0) {
            mCapacityFormItem.showFailedValidationState();
            return false;
        }

        return true;
    }
}
