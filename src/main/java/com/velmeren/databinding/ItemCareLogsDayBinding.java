/*
 * Binds the layout item_care_logs_day to an object exposing its root LinearLayout, two TextViews
 * and two LinearLayout containers. inflate creates the view and passes it to bind. bind looks each
 * child up by id in a fixed order and builds the object only if all four are present. The first
 * missing id ends the lookups and is named in a NullPointerException.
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

public final class ItemCareLogsDayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dateTextView;

    @NonNull
    public final TextView markerTextView;

    /**
     * Both containers are typed LinearLayout, so the views carrying these ids must be LinearLayout
     * or a subclass. Otherwise the assignment from findChildViewById in bind fails with a
     * ClassCastException instead of reaching the missing-id path.
     */
    @NonNull
    public final LinearLayout schedulesContainer;

    @NonNull
    public final LinearLayout unscheduledLogsContainer;

    private ItemCareLogsDayBinding(
        @NonNull LinearLayout rootView,
        @NonNull TextView dateTextView,
        @NonNull TextView markerTextView,
        @NonNull LinearLayout schedulesContainer,
        @NonNull LinearLayout unscheduledLogsContainer
    ) {
        this.rootView = rootView;
        this.dateTextView = dateTextView;
        this.markerTextView = markerTextView;
        this.schedulesContainer = schedulesContainer;
        this.unscheduledLogsContainer = unscheduledLogsContainer;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCareLogsDayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCareLogsDayBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attach false and adding the view by hand keeps root as the inflated
        // layout, which bind needs. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_care_logs_day, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCareLogsDayBinding bind(@NonNull View view) {
        // Holds the id under lookup, so after a break it names the view that was not found. If
        // date_text_view and marker_text_view exist but schedules_container does not, id is
        // R.id.schedules_container at the break.
        int id;
        missingId: {
            id = R.id.date_text_view;
            TextView dateTextView = ViewBindings.findChildViewById(view, id);
            if (dateTextView == null) {
                break missingId;
            }

            id = R.id.marker_text_view;
            TextView markerTextView = ViewBindings.findChildViewById(view, id);
            if (markerTextView == null) {
                break missingId;
            }

            id = R.id.schedules_container;
            LinearLayout schedulesContainer = ViewBindings.findChildViewById(view, id);
            if (schedulesContainer == null) {
                break missingId;
            }

            id = R.id.unscheduled_logs_container;
            LinearLayout unscheduledLogsContainer = ViewBindings.findChildViewById(view, id);
            if (unscheduledLogsContainer == null) {
                break missingId;
            }

            return new ItemCareLogsDayBinding((LinearLayout) view,
                    dateTextView, markerTextView, schedulesContainer, unscheduledLogsContainer);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
