/*
 * Binds item_care_logs_table_header to an object holding its root LinearLayout and four TextViews.
 * inflate creates the view and hands it to bind. bind looks up breakfast_time_text_view,
 * dinner_text_view, dinner_title_text_view and lunch_time_text_view in that order. It constructs
 * the object only when all four are present and otherwise throws a NullPointerException naming the
 * first id not found.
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

public final class ItemCareLogsTableHeaderBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts its argument to LinearLayout, so a differently rooted layout
     * fails with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView breakfastTimeTextView;

    @NonNull
    public final TextView dinnerTextView;

    @NonNull
    public final TextView dinnerTitleTextView;

    @NonNull
    public final TextView lunchTimeTextView;

    /**
     * Parameters arrive in bind's lookup order. All four children are TextView, so a reordered
     * call would still compile and bind the wrong views. This order and the call at the end of
     * bind stay tied.
     */
    private ItemCareLogsTableHeaderBinding(
        @NonNull LinearLayout rootView,
        @NonNull TextView breakfastTimeTextView,
        @NonNull TextView dinnerTextView,
        @NonNull TextView dinnerTitleTextView,
        @NonNull TextView lunchTimeTextView
    ) {
        this.rootView = rootView;
        this.breakfastTimeTextView = breakfastTimeTextView;
        this.dinnerTextView = dinnerTextView;
        this.dinnerTitleTextView = dinnerTitleTextView;
        this.lunchTimeTextView = lunchTimeTextView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCareLogsTableHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCareLogsTableHeaderBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated with attach false and added by hand, so bind gets the layout's own root rather
        // than parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_care_logs_table_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCareLogsTableHeaderBinding bind(@NonNull View view) {
        // Tracks the id being looked up. If breakfast_time_text_view is found but dinner_text_view
        // is not, id equals R.id.dinner_text_view at the break, and the message names that view
        // alone.
        int id;
        missingId: {
            id = R.id.breakfast_time_text_view;
            TextView breakfastTimeTextView = ViewBindings.findChildViewById(view, id);
            if (breakfastTimeTextView == null) {
                break missingId;
            }

            id = R.id.dinner_text_view;
            TextView dinnerTextView = ViewBindings.findChildViewById(view, id);
            if (dinnerTextView == null) {
                break missingId;
            }

            id = R.id.dinner_title_text_view;
            TextView dinnerTitleTextView = ViewBindings.findChildViewById(view, id);
            if (dinnerTitleTextView == null) {
                break missingId;
            }

            id = R.id.lunch_time_text_view;
            TextView lunchTimeTextView = ViewBindings.findChildViewById(view, id);
            if (lunchTimeTextView == null) {
                break missingId;
            }

            return new ItemCareLogsTableHeaderBinding((LinearLayout) view,
                    breakfastTimeTextView, dinnerTextView, dinnerTitleTextView,
                    lunchTimeTextView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
