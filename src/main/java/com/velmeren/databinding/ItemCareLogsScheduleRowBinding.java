/*
 * Binds the layout item_care_logs_schedule_row to an object holding its root LinearLayout and
 * fifteen child views. The breakfast, lunch, dinner and onTime groups each contribute a
 * MaterialGlyphView, a LinearLayout container and a state TextView. Three further TextViews, name,
 * type and value, stand alone. inflate creates the view and passes it to bind, which resolves
 * every child by id in a fixed order and only then calls the constructor. The first missing id
 * ends the lookups and is reported in a NullPointerException.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemCareLogsScheduleRowBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the view given to bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as MaterialGlyphView, as are the dinner, lunch and onTime glyph fields, so each view
     * with these ids must be that class or a subclass. Otherwise the assignment in bind fails with
     * a ClassCastException rather than reaching the missing-id path.
     */
    @NonNull
    public final MaterialGlyphView breakfastCheckBoxView;

    @NonNull
    public final LinearLayout breakfastContainer;

    @NonNull
    public final TextView breakfastStateTextView;

    @NonNull
    public final MaterialGlyphView dinnerCheckBoxView;

    @NonNull
    public final LinearLayout dinnerContainer;

    @NonNull
    public final TextView dinnerStateTextView;

    @NonNull
    public final MaterialGlyphView lunchCheckBoxView;

    @NonNull
    public final LinearLayout lunchContainer;

    @NonNull
    public final TextView lunchStateTextView;

    @NonNull
    public final TextView nameTextView;

    @NonNull
    public final MaterialGlyphView onTimeCheckBoxView;

    @NonNull
    public final LinearLayout onTimeContainer;

    @NonNull
    public final TextView onTimeStateTextView;

    @NonNull
    public final TextView typeTextView;

    @NonNull
    public final TextView valueTextView;

    /**
     * Parameters come in the same order bind passes them. Most share the types TextView or
     * LinearLayout, so swapping two of one type would still compile but bind the wrong views. This
     * order and the call at the end of bind must stay matched.
     */
    private ItemCareLogsScheduleRowBinding(
        @NonNull LinearLayout rootView,
        @NonNull MaterialGlyphView breakfastCheckBoxView,
        @NonNull LinearLayout breakfastContainer,
        @NonNull TextView breakfastStateTextView,
        @NonNull MaterialGlyphView dinnerCheckBoxView,
        @NonNull LinearLayout dinnerContainer,
        @NonNull TextView dinnerStateTextView,
        @NonNull MaterialGlyphView lunchCheckBoxView,
        @NonNull LinearLayout lunchContainer,
        @NonNull TextView lunchStateTextView,
        @NonNull TextView nameTextView,
        @NonNull MaterialGlyphView onTimeCheckBoxView,
        @NonNull LinearLayout onTimeContainer,
        @NonNull TextView onTimeStateTextView,
        @NonNull TextView typeTextView,
        @NonNull TextView valueTextView
    ) {
        this.rootView = rootView;
        this.breakfastCheckBoxView = breakfastCheckBoxView;
        this.breakfastContainer = breakfastContainer;
        this.breakfastStateTextView = breakfastStateTextView;
        this.dinnerCheckBoxView = dinnerCheckBoxView;
        this.dinnerContainer = dinnerContainer;
        this.dinnerStateTextView = dinnerStateTextView;
        this.lunchCheckBoxView = lunchCheckBoxView;
        this.lunchContainer = lunchContainer;
        this.lunchStateTextView = lunchStateTextView;
        this.nameTextView = nameTextView;
        this.onTimeCheckBoxView = onTimeCheckBoxView;
        this.onTimeContainer = onTimeContainer;
        this.onTimeStateTextView = onTimeStateTextView;
        this.typeTextView = typeTextView;
        this.valueTextView = valueTextView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCareLogsScheduleRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCareLogsScheduleRowBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attach is false so that the returned root, not parent, goes to bind; the view is then
        // added by hand. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_care_logs_schedule_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCareLogsScheduleRowBinding bind(@NonNull View view) {
        // Keeps the id under lookup so that, after a break, it identifies the view that was not
        // found.
        int id;
        missingId: {
            // Lookups run breakfast, dinner, lunch, name, onTime, type, value, and only the
            // earliest missing view is reported. With both lunch_container and value_text_view
            // absent, the message names lunch_container.
            id = R.id.breakfast_check_box_view;
            MaterialGlyphView breakfastCheckBoxView = ViewBindings.findChildViewById(view, id);
            if (breakfastCheckBoxView == null) {
                break missingId;
            }

            id = R.id.breakfast_container;
            LinearLayout breakfastContainer = ViewBindings.findChildViewById(view, id);
            if (breakfastContainer == null) {
                break missingId;
            }

            id = R.id.breakfast_state_text_view;
            TextView breakfastStateTextView = ViewBindings.findChildViewById(view, id);
            if (breakfastStateTextView == null) {
                break missingId;
            }

            id = R.id.dinner_check_box_view;
            MaterialGlyphView dinnerCheckBoxView = ViewBindings.findChildViewById(view, id);
            if (dinnerCheckBoxView == null) {
                break missingId;
            }

            id = R.id.dinner_container;
            LinearLayout dinnerContainer = ViewBindings.findChildViewById(view, id);
            if (dinnerContainer == null) {
                break missingId;
            }

            id = R.id.dinner_state_text_view;
            TextView dinnerStateTextView = ViewBindings.findChildViewById(view, id);
            if (dinnerStateTextView == null) {
                break missingId;
            }

            id = R.id.lunch_check_box_view;
            MaterialGlyphView lunchCheckBoxView = ViewBindings.findChildViewById(view, id);
            if (lunchCheckBoxView == null) {
                break missingId;
            }

            id = R.id.lunch_container;
            LinearLayout lunchContainer = ViewBindings.findChildViewById(view, id);
            if (lunchContainer == null) {
                break missingId;
            }

            id = R.id.lunch_state_text_view;
            TextView lunchStateTextView = ViewBindings.findChildViewById(view, id);
            if (lunchStateTextView == null) {
                break missingId;
            }

            id = R.id.name_text_view;
            TextView nameTextView = ViewBindings.findChildViewById(view, id);
            if (nameTextView == null) {
                break missingId;
            }

            id = R.id.on_time_check_box_view;
            MaterialGlyphView onTimeCheckBoxView = ViewBindings.findChildViewById(view, id);
            if (onTimeCheckBoxView == null) {
                break missingId;
            }

            id = R.id.on_time_container;
            LinearLayout onTimeContainer = ViewBindings.findChildViewById(view, id);
            if (onTimeContainer == null) {
                break missingId;
            }

            id = R.id.on_time_state_text_view;
            TextView onTimeStateTextView = ViewBindings.findChildViewById(view, id);
            if (onTimeStateTextView == null) {
                break missingId;
            }

            id = R.id.type_text_view;
            TextView typeTextView = ViewBindings.findChildViewById(view, id);
            if (typeTextView == null) {
                break missingId;
            }

            id = R.id.value_text_view;
            TextView valueTextView = ViewBindings.findChildViewById(view, id);
            if (valueTextView == null) {
                break missingId;
            }

            // Reached only after all fifteen lookups returned non-null, which keeps every public
            // field non-null.
            return new ItemCareLogsScheduleRowBinding((LinearLayout) view,
                    breakfastCheckBoxView, breakfastContainer, breakfastStateTextView,
                    dinnerCheckBoxView, dinnerContainer, dinnerStateTextView,
                    lunchCheckBoxView, lunchContainer, lunchStateTextView, nameTextView,
                    onTimeCheckBoxView, onTimeContainer, onTimeStateTextView, typeTextView,
                    valueTextView);
        }
        // The failed id's full resource name goes into the message, and an exception is thrown
        // instead of returning a partly filled object.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
