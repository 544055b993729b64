/*
 * Binds the age_date_picker_dialog layout: inflate builds the view tree and bind finds its six
 * child views by ID, requiring each of them, before the private constructor stores them in final
 * fields. No field can be null once a binding exists.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;

public final class AgeDatePickerDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout ageContainerLayout;

    @NonNull
    public final DatePicker datePicker;

    /**
     * dayOld, monthOld and yearOld share the StepperNumberInputFromItem type, so the order of
     * arguments in bind's return must match the constructor exactly; a swap between them would
     * still compile.
     */
    @NonNull
    public final StepperNumberInputFromItem dayOld;

    @NonNull
    public final TextView descriptionTextView;

    @NonNull
    public final StepperNumberInputFromItem monthOld;

    @NonNull
    public final StepperNumberInputFromItem yearOld;

    private AgeDatePickerDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout ageContainerLayout, @NonNull DatePicker datePicker,
            @NonNull StepperNumberInputFromItem dayOld,
            @NonNull TextView descriptionTextView,
            @NonNull StepperNumberInputFromItem monthOld,
            @NonNull StepperNumberInputFromItem yearOld) {
        this.rootView = rootView;
        this.ageContainerLayout = ageContainerLayout;
        this.datePicker = datePicker;
        this.dayOld = dayOld;
        this.descriptionTextView = descriptionTextView;
        this.monthOld = monthOld;
        this.yearOld = yearOld;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AgeDatePickerDialogBinding inflate(
         @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgeDatePickerDialogBinding inflate(
         @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false applies parent's layout parameters without
        // attaching; when attachToParent is true, parent must be non-null because addView is
        // called on it directly.
        View root = inflater.inflate(R.layout.age_date_picker_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AgeDatePickerDialogBinding bind(@NonNull View rootView) {
        // A missing required view leaves the block with its ID in id.
        int id;
        missingId: {
            // Each id assignment precedes its lookup, so a break leaves the ID of the first absent
            // view; with date_picker and yearOld both absent, the message names date_picker.
            id = R.id.age_container_layout;
            LinearLayout ageContainerLayout = ViewBindings.findChildViewById(rootView, id);
            if (ageContainerLayout == null) {
                break missingId;
            }

            id = R.id.date_picker;
            DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
            if (datePicker == null) {
                break missingId;
            }

            id = R.id.dayOld;
            StepperNumberInputFromItem dayOld = ViewBindings.findChildViewById(rootView, id);
            if (dayOld == null) {
                break missingId;
            }

            id = R.id.description_text_view;
            TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = R.id.monthOld;
            StepperNumberInputFromItem monthOld = ViewBindings.findChildViewById(rootView, id);
            if (monthOld == null) {
                break missingId;
            }

            id = R.id.yearOld;
            StepperNumberInputFromItem yearOld = ViewBindings.findChildViewById(rootView, id);
            if (yearOld == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a tree with another root type fails with
            // ClassCastException rather than the missing-view error.
            return new AgeDatePickerDialogBinding((ConstraintLayout) rootView, ageContainerLayout,
                    datePicker, dayOld, descriptionTextView, monthOld, yearOld);
        }
        // Runs only after a break and puts the resource name of the absent view into the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
