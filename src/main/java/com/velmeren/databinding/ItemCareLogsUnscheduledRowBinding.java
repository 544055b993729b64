/*
 * Binds the layout item_care_logs_unscheduled_row, which exposes no child views, to an object
 * holding only its root LinearLayout. bind performs no id lookups, so any non-null LinearLayout
 * can be bound.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ItemCareLogsUnscheduledRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ItemCareLogsUnscheduledRowBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCareLogsUnscheduledRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCareLogsUnscheduledRowBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated detached so bind receives the root. parent must be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.item_care_logs_unscheduled_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCareLogsUnscheduledRowBinding bind(@NonNull View view) {
        // With no children to check, failure comes only from a null view, reported with the text
        // "rootView", or from a non-LinearLayout view at the cast below.
        if (view == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemCareLogsUnscheduledRowBinding((LinearLayout) view);
    }
}
