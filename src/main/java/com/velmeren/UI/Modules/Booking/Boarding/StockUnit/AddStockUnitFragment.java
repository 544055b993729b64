/*
 * Builds the form for creating a stock unit of a booking log type, and that type must be set
 * through setType before the view is built. onCreateView binds the items, attaches validators that
 * apply to every type, and calls modelToForm. For Playtime and Exercise, modelToForm hides the
 * inventory-unit picker and the amount field. For every other type it adds their validators and
 * loads the unit options. The owning popup calls onSave, which validates the fields in a fixed
 * order, rejects a name already used for this type, and builds and persists a new DBStockUnit,
 * returning null on any failure.
 */
package com.velmeren.UI.Modules.Booking.Boarding.StockUnit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.StringLengthValidator;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class AddStockUnitFragment extends ICFragment {
    private OptionFormItem mTypeItem;
    private TextInputFormItem mUnitNameItem;
    private NumberInputFormItem mUnitValueItem;
    private NumberInputFormItem mDisplayOrderItem;

    /**
     * Message for a duplicate name; validateViews shows it, and any edit of the name hides it
     * again.
     */
    private View mUnitNameErrorView;


    /**
     * Read by modelToForm only during onCreateView, so changing the type after the view exists
     * does not change which fields are shown.
     */
    private DBBookingLog.Type mType;

    public void setType(DBBookingLog.Type type) {
        mType = type;
    }
    public DBBookingLog.Type getType() {
        return mType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_stock_unit, container, false);

        mUnitNameItem = rootView.findViewById(R.id.unit_name_item);
        mUnitValueItem = rootView.findViewById(R.id.unit_value_item);
        mTypeItem = rootView.findViewById(R.id.frequency_item);
        mDisplayOrderItem = rootView.findViewById(R.id.display_order_item);
        mUnitNameErrorView = rootView.findViewById(R.id.unit_name_error_view);

        // The amount is entered on a decimal numpad opened through the child fragment manager,
        // with two fractional digits, so a value such as 12.50 can be typed.
        mUnitValueItem.setFragmentManager(getChildFragmentManager());
        mUnitValueItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);
        mUnitValueItem.setFractionalPartLength(2);

        mDisplayOrderItem.setFragmentManager(getChildFragmentManager());
        // Display order must lie between 0 and 10000.
        mDisplayOrderItem.addValidator(new NumberValidator(0., 10000.));

        mUnitNameItem.addValidator(new NonEmptyStringValidator());
        mUnitNameItem.addValidator(new StringLengthValidator(true, 0, 250));

        mTypeItem.addValidator(new NonEmptyObjectValidator());
        mTypeItem.setAccessoryViewHidden(false);
        // The options are InventoryUnit objects shown by their title; any other object gets null
        // text.
        mTypeItem.setItemTextConverter((option) -> {
            if (option instanceof DBStockUnit.InventoryUnit) {
                return ((DBStockUnit.InventoryUnit) option).getTitle();
            }
            return null;
        });

        mUnitNameItem.setOnTextChangedListener((editable) -> mUnitNameErrorView.setVisibility(View.GONE));

        modelToForm();

        return rootView;
    }

    private void modelToForm() {
        // A new unit starts with an amount and a display order of zero.
        mUnitValueItem.setValue(0);
        mDisplayOrderItem.setValue(0);

        DBBookingLog.Type type = getType();
        boolean isPlaytime = type == DBBookingLog.Type.Playtime;
        boolean isExercise = type == DBBookingLog.Type.Exercise;

        mTypeItem.setVisibility(isPlaytime || isExercise ? View.GONE : View.VISIBLE);
        mUnitValueItem.setVisibility(isPlaytime || isExercise ? View.GONE : View.VISIBLE);

        // The amount must be in the range 0 to 10000 and also non-zero, so the starting value 0
        // fails until the user changes it.
        if (!isPlaytime && !isExercise) {
            mTypeItem.addValidator(new NonEmptyObjectValidator());
            mUnitValueItem.addValidator(new NumberValidator(0., 10000.));
            mUnitValueItem.addValidator(new NonZeroValidator());

            mTypeItem.setOptionsModels(DBStockUnit.InventoryUnit.getAll());
        }
    }

    /**
     * Stops at the first failing field and marks only that one. The order is name rules, then
     * duplicate name, then display order, then amount and unit for the types that use them.
     */
    private boolean validateViews() {
        DBBookingLog.Type type = getType();

        boolean isPlaytime = type == DBBookingLog.Type.Playtime;
        boolean isExercise = type == DBBookingLog.Type.Exercise;

        if (!mUnitNameItem.validateValue()) {
            mUnitNameItem.showFailedValidationState();
            return false;
        }

        // Checks the name against existing units of the same type, and runs only after the name
        // has passed its own validators.
        if (DBStockUnit.existsByName(getType(), mUnitNameItem.getValue())) {
            mUnitNameItem.showFailedValidationState();
            mUnitNameErrorView.setVisibility(View.VISIBLE);
            return false;
        }

        if (!mDisplayOrderItem.validateValue()) {
            mDisplayOrderItem.showFailedValidationState();
            return false;
        }

        if (!isPlaytime && !isExercise) {
            if (!mUnitValueItem.validateValue()) {
                mUnitValueItem.showFailedValidationState();
                return false;
            }

            if (!mTypeItem.validateValue()) {
                mTypeItem.showFailedValidationState();
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null when no type is set or validation fails, which leaves the form open with the
     * failing field marked; otherwise it saves the unit and returns it.
     */
    public DBStockUnit onSave() {
        DBBookingLog.Type type = getType();
        if (type == null) {
            return null;
        }

        mUnitNameItem.clearFocus();

        if (!validateViews()) {
            return null;
        }

        boolean isPlaytime = type == DBBookingLog.Type.Playtime;
        boolean isExercise = type == DBBookingLog.Type.Exercise;

        DBStockUnit stockUnit = new DBStockUnit(type);

        stockUnit.stockUnitName = mUnitNameItem.getValue();
        // intValue drops any fraction, so a display order of 3.7 would be stored as 3.
        stockUnit.displayOrder = mDisplayOrderItem.getValue().intValue();

        if (!isPlaytime && !isExercise) {
            stockUnit.stock = mUnitValueItem.getValue().doubleValue();
            // This cast relies on the picker's options being the InventoryUnit objects loaded in
            // modelToForm, and on the non-empty check in validateViews having passed.
            stockUnit.unit = ((DBStockUnit.InventoryUnit)mTypeItem.getValue()).getId();
        }

        // The unit is persisted here, before the popup is told about it.
        stockUnit.saveWithRelations();

        return stockUnit;
    }
}
