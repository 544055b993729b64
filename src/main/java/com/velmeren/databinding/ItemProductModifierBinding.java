/*
 * Binds the item_product_modifier layout, a RelativeLayout root, to typed references for a title
 * and a detail text view. Both inflate overloads lead to bind, which resolves the two children and
 * builds the binding only if both exist.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemProductModifierBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView detailTextView;

    @NonNull
    public final TextView titleTextView;

    private ItemProductModifierBinding(@NonNull RelativeLayout rootView,
                                       @NonNull TextView detailTextView, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.detailTextView = detailTextView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemProductModifierBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no container, so the root is detached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemProductModifierBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, is used only for layout params here; a true attachToParent with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.item_product_modifier, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemProductModifierBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // detail_text_view is checked before title_text_view, so a layout missing both reports
        // detail_text_view.
        missingId: {
            id = R.id.detail_text_view;
            TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
            if (detailTextView == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a RelativeLayout.
            return new ItemProductModifierBinding((RelativeLayout) rootView, detailTextView,
                    titleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
