/*
 * Binds the layout item_charity to an object holding its root LinearLayout and two TextViews,
 * subtitle and title. inflate creates the view and passes it to bind. bind looks up subtitle, then
 * title, and constructs the object only when both exist. Otherwise it throws a
 * NullPointerException naming the missing id; when both are absent, subtitle is the one named.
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

public final class ItemCharityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private ItemCharityBinding(
        @NonNull LinearLayout rootView,
        @NonNull TextView subtitle,
        @NonNull TextView title
    ) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.title = title;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCharityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCharityBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attach is false and the view is added below, so bind receives the inflated root instead
        // of parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_charity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCharityBinding bind(@NonNull View view) {
        int id;
        // id is set before each lookup so that, at a break, it holds the id that was not found.
        missingId: {
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(view, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) {
                break missingId;
            }

            // Both fields are non-null here. The cast throws a ClassCastException if the root is
            // not a LinearLayout.
            return new ItemCharityBinding((LinearLayout) view, subtitle, title);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
