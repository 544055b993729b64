/*
 * Holds typed references into the item_kitchen_display_production_item layout: a bottom border
 * view and the quantity and title text views under a LinearLayout root. inflate builds the tree
 * and hands the root to bind, which looks each child up in a fixed order. bind either returns a
 * holder with all three set or throws, naming the first id it could not find.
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

public final class ItemKitchenDisplayProductionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Kept as a plain View, so callers get only View methods on it.
     */
    @NonNull
    public final View bottomBorder;

    @NonNull
    public final TextView quantityTextView;

    @NonNull
    public final TextView titleTextView;

    private ItemKitchenDisplayProductionItemBinding(@NonNull LinearLayout rootView,
            @NonNull View bottomBorder, @NonNull TextView quantityTextView,
            @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.bottomBorder = bottomBorder;
        this.quantityTextView = quantityTextView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemKitchenDisplayProductionItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemKitchenDisplayProductionItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_kitchen_display_production_item, parent, false);
        // A true attachToParent with a null parent makes this addView call throw
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemKitchenDisplayProductionItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a failed lookup can report the missing view.
        int id;
        // Lookups run bottom_border, quantity_text_view, then title_text_view; if both the first
        // and the last were absent, the message would name bottom_border, since the block exits at
        // the first null.
        missingId: {
            id = R.id.bottom_border;
            View bottomBorder = ViewBindings.findChildViewById(rootView, id);
            if (bottomBorder == null) {
                break missingId;
            }

            id = R.id.quantity_text_view;
            TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
            if (quantityTextView == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            return new ItemKitchenDisplayProductionItemBinding((LinearLayout) rootView, bottomBorder,
                    quantityTextView, titleTextView);
        }
        // Reached only through a break, so id holds the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
