/*
 * Binds the item_logs_table_child layout, a LinearLayout row with header and content layouts, to
 * typed fields for its date button, icon, and the type, employee, datetime and description text
 * views. inflate builds the tree and passes the root to bind, which takes container straight from
 * the root and then looks up eight children in a fixed order. bind returns a holder only when all
 * eight are found and otherwise throws NullPointerException naming the first missing id. getRoot
 * and container hand back the same LinearLayout.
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
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemLogsTableChildBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The root view itself, not a separate child; it is the same object as rootView.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Typed to the app's own glyph classes, as is iconView, so bind's assignment throws
     * ClassCastException if the layout uses another widget under these ids.
     */
    @NonNull
    public final MaterialGlyphButton dateInfoView;

    @NonNull
    public final TextView datetimeTextView;

    @NonNull
    public final TextView descriptionTextView;

    @NonNull
    public final TextView employeeTextView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final FontAwesomeGlyphView iconView;

    @NonNull
    public final TextView typeTextView;

    /**
     * Ten parameters in field order; bind passes the root twice, as rootView and as container.
     */
    private ItemLogsTableChildBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout container, @NonNull LinearLayout contentLayout,
            @NonNull MaterialGlyphButton dateInfoView, @NonNull TextView datetimeTextView,
            @NonNull TextView descriptionTextView, @NonNull TextView employeeTextView,
            @NonNull LinearLayout headerLayout, @NonNull FontAwesomeGlyphView iconView,
            @NonNull TextView typeTextView) {
        this.rootView = rootView;
        this.container = container;
        this.contentLayout = contentLayout;
        this.dateInfoView = dateInfoView;
        this.datetimeTextView = datetimeTextView;
        this.descriptionTextView = descriptionTextView;
        this.employeeTextView = employeeTextView;
        this.headerLayout = headerLayout;
        this.iconView = iconView;
        this.typeTextView = typeTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLogsTableChildBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLogsTableChildBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, with parent used only for layout params, so bind always sees the row
        // before any attach.
        View root = inflater.inflate(R.layout.item_logs_table_child, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLogsTableChildBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a failed lookup can report the missing view.
        int id;
        missingId: {
            // Taken by cast, not lookup, so it can never be the reported missing id; a root that
            // is not a LinearLayout throws ClassCastException here.
            LinearLayout container = (LinearLayout) rootView;

            // A row missing both content_layout and type_text_view reports content_layout, since
            // the block exits on the first null.
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.date_info_view;
            MaterialGlyphButton dateInfoView = ViewBindings.findChildViewById(rootView, id);
            if (dateInfoView == null) {
                break missingId;
            }

            id = R.id.datetime_text_view;
            TextView datetimeTextView = ViewBindings.findChildViewById(rootView, id);
            if (datetimeTextView == null) {
                break missingId;
            }

            id = R.id.description_text_view;
            TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = R.id.employee_text_view;
            TextView employeeTextView = ViewBindings.findChildViewById(rootView, id);
            if (employeeTextView == null) {
                break missingId;
            }

            id = R.id.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.icon_view;
            FontAwesomeGlyphView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.type_text_view;
            TextView typeTextView = ViewBindings.findChildViewById(rootView, id);
            if (typeTextView == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded, so every view passed here is
            // non-null.
            return new ItemLogsTableChildBinding((LinearLayout) rootView, container, contentLayout,
                    dateInfoView, datetimeTextView, descriptionTextView, employeeTextView,
                    headerLayout, iconView, typeTextView);
        }
        // The message names the first missing id, for example "com.velmeren:id/header_layout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
